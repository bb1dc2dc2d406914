/*
 * Lists font asset files, previewing each row in its own typeface, and on tap applies that font to
 * the editor's text field and records the chosen index in the App object. Each bind installs a
 * fresh listener on the holder, and the holder calls it with its position at click time.
 */
package com.allania.photo_frames.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allania.photo_frames.App;
import com.allania.photo_frames.R;
import com.allania.photo_frames.activity.FrameEditorActivity;

public class GridFontAdapter extends RecyclerView.Adapter<GridFontAdapter.FontViewHolder> {

    /**
     * Asset-relative paths given to Typeface.createFromAsset; the row index is the font index.
     */
    private final String[] fontList;
    private final Context context;
    private App mGlobal;

    public GridFontAdapter(String[] fontList, Context context) {
        this.fontList = fontList;
        this.context = context;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_row_font, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FontViewHolder holder, final int position) {

        // Requires the context passed to the constructor to be the App instance, since this cast
        // would throw otherwise.
        mGlobal = (App) context;

        //Set Typeface
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontList[position]);
        holder.tv_fontStyle.setTypeface(typeface);

        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {

                // Uses the position supplied at click time rather than the bind position, so the
                // stored index matches the row actually tapped.
                mGlobal.setPosition(position);
                //Apply typeface to selected text
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontList[position]);
                // Writes straight to the static text field in FrameEditorActivity, so that editor
                // must already have set it.
                FrameEditorActivity.edt_addText.setTypeface(typeface);

                Log.e("Text Font", "Position - " + mGlobal.getPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontList.length;
    }

    public interface ItemClickListener {
        void onClick(View view, int position, boolean isLongClick);
    }

    public class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView tv_fontStyle;
        private ItemClickListener clickListener;

        public FontViewHolder(View view) {
            super(view);

            tv_fontStyle = view.findViewById(R.id.tv_fontStyle);

            view.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            // getPosition() is read at tap time and becomes the position the listener receives.
            clickListener.onClick(view, getPosition(), false);
        }
    }
}
