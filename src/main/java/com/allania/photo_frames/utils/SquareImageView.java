/*
 * Forces its height to equal its measured width, which makes grid cells square.
 */
package com.allania.photo_frames.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that is always as tall as it is wide.
 */
public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures normally first and then reuses the width as the height, ignoring
        // heightMeasureSpec; a cell 300 px wide becomes 300 px tall.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
