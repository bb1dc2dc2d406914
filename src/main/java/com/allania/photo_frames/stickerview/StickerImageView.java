package com.allania.photo_frames.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allania.photo_frames.R;
import com.allania.photo_frames.helper.Utils;
import com.myandroid.views.MultiTouchListener;

/**
 * A sticker image that can be moved by touch, with a border and a close button while editing.
 */
public class StickerImageView extends FrameLayout {

    private final ImageView image;
    private final View close;

    public StickerImageView(Context context) {
        super(context);
        image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setMaxWidth(Utils.dpToPx(context, 150));
        image.setMaxHeight(Utils.dpToPx(context, 150));
        close = addControls(this, image, null);
        setOnTouchListener(new MultiTouchListener());
    }

    public void setImageBitmap(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    public void setControlVisibility(boolean visible) {
        showControls(image, close, visible);
    }

    /**
     * Adds body to host, inset by half a close button's height, and the close button over its top-right
     * corner, and shows the border. The close button removes host from its parent and then runs
     * onClose if given. Returns the close button. Shared with TextArtView.
     */
    public static View addControls(FrameLayout host, View body, Runnable onClose) {
        Context context = host.getContext();
        int size = Utils.dpToPx(context, 24);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(size / 2, size / 2, size / 2, size / 2);
        int padding = Utils.dpToPx(context, 4);
        body.setPadding(padding, padding, padding, padding);
        host.addView(body, params);
        ImageView close = new ImageView(context);
        close.setImageResource(R.drawable.ic_delete_button);
        close.setAdjustViewBounds(true);
        close.setOnClickListener(v -> {
            ((ViewGroup) host.getParent()).removeView(host);
            if (onClose != null) {
                onClose.run();
            }
        });
        host.addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.TOP | Gravity.END));
        showControls(body, close, true);
        return close;
    }

    /**
     * Shows or hides the border around body and the close button.
     */
    public static void showControls(View body, View close, boolean visible) {
        GradientDrawable border = null;
        if (visible) {
            border = new GradientDrawable();
            border.setStroke(Utils.dpToPx(body.getContext(), 1), Color.WHITE);
        }
        body.setBackground(border);
        close.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
