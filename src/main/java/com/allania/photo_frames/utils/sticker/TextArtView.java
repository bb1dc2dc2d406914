/*
 * Holds a TextView with the border and close button that StickerImageView.addControls adds. Each
 * touch goes both to a GestureDetector for taps and to a MultiTouchListener for moving. Taps and
 * the close button are passed to the TextArtListener, which may be set at any time because every
 * callback checks it for null. setTextArtEntity sets the content and size, and disableAll hides
 * the controls.
 */
package com.allania.photo_frames.utils.sticker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allania.photo_frames.stickerview.StickerImageView;
import com.myandroid.views.MultiTouchListener;

/**
 * A piece of text that can be moved by touch, with a border and a close button while editing.
 * Taps are reported to the TextArtListener.
 */
public class TextArtView extends FrameLayout {

    /**
     * Fixed at construction; when it is null, setTextArtEntity falls back to a fixed size.
     */
    private final StickerUtils utils;
    private final TextView text;
    private final View close;
    private TextArtListener listener;

    /**
     * utils may be null when layout has not happened yet; the text then gets a fixed size.
     */
    public TextArtView(Context context, StickerUtils utils) {
        super(context);
        this.utils = utils;
        text = new TextView(context);
        // The close button first removes this view from its parent and then reports onClosed.
        close = StickerImageView.addControls(this, text, () -> {
            if (listener != null) {
                listener.onClosed(this);
            }
        });
        MultiTouchListener mover = new MultiTouchListener();
        // onSingleTapConfirmed fires only once the double-tap timeout has passed without a second
        // tap, so a double tap never also counts as a single tap.
        GestureDetector taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTapped(TextArtView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    // Hands the listener the current text, colour and typeface in one call.
                    listener.onDoubleTapped(TextArtView.this, text.getText().toString(),
                            text.getCurrentTextColor(), text.getTypeface());
                }
                return true;
            }
        });
        // The non-short-circuit | sends every event to both handlers; with || the mover would miss
        // each event the detector reports as handled.
        setOnTouchListener((v, event) -> taps.onTouchEvent(event) | mover.onTouch(v, event));
    }

    /**
     * shaderType is not used: the text is always drawn in the given colour.
     */
    public void setTextArtEntity(JSONResponse.TextArtEntity entity, String text, int color, Typeface typeface, int shaderType) {
        this.text.setText(text);
        this.text.setTextColor(color);
        this.text.setTypeface(typeface);
        if (utils != null) {
            // The pixel size comes from utils and the entity's textSize; without utils the text
            // falls back to 24 sp.
            this.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, utils.getPercentageRelativeToLayoutWidth(entity.textSize));
        } else {
            this.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }
    }

    /**
     * Hides only the border and close button; the view can still be moved and tapped.
     */
    public void disableAll() {
        StickerImageView.showControls(text, close, false);
    }

    public void setOnTextArtListener(TextArtListener listener) {
        this.listener = listener;
    }

    public interface TextArtListener {
        void onSingleTapped(View caller);

        void onDoubleTapped(View caller, String text, int selectedColor, Typeface typeface);

        void onClosed(View view);
    }
}
