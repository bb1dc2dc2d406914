/*
 * Builds the palette entirely in code: a four-column GridLayout of plain views, each backed by a
 * GradientDrawable filled with one colour. Every swatch's click handler passes its colour to the
 * listener and then dismisses the dialog; the grid becomes the dialog's view at the end of the
 * constructor.
 */
package com.allania.photo_frames.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import com.allania.photo_frames.helper.Utils;

/**
 * A palette of twelve colour swatches, the initial colour with a thicker border. Tapping a swatch
 * reports its colour and dismisses the dialog.
 */
public class ColorPickerDialog extends AlertDialog {

    /**
     * Twelve colours in four columns give three rows; the hex literals are ARGB with full alpha.
     */
    private static final int[] COLORS = {
            Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA, 0xFF795548
    };

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        super(context);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        // Each swatch is 48 dp square with a 6 dp margin on every side, and the grid padding is
        // twice that margin, 12 dp.
        int size = Utils.dpToPx(context, 48);
        int margin = Utils.dpToPx(context, 6);
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
        for (int color : COLORS) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(color);
            // The match is exact int equality, so an initial colour not in COLORS leaves every
            // swatch with the 1 dp border.
            swatch.setStroke(Utils.dpToPx(context, color == initialColor ? 4 : 1), Color.DKGRAY);
            View view = new View(context);
            view.setBackground(swatch);
            // The lambda captures this iteration's colour, so each swatch reports its own value.
            view.setOnClickListener(v -> {
                listener.onColorSelected(color);
                dismiss();
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(view, params);
        }
        setView(grid);
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
