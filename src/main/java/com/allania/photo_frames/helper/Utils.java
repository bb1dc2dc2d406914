/*
 * Sizes a layout box to a given aspect ratio inside a parent, and provides small view helpers:
 * dp-to-px conversion, percentage sizes, hex colour strings, a network check and a bounce
 * animation. getInstance stores the parent size and the ratio in static fields and recomputes the
 * box through init. The getters read those same statics, so every caller sees the box from the
 * latest getInstance call.
 */
package com.allania.photo_frames.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.allania.photo_frames.R;

public class Utils {

    /**
     * Shared instance, created on the first getInstance call by the no-argument constructor, so it
     * holds no context.
     */
    private static Utils utils;
    private static int parentLayoutWidth;
    private static int parentLayoutHeight;

    /**
     * Box computed by init. It is static, so every Utils instance reads the values set by the most
     * recent getInstance call.
     */
    static int layoutWidth;
    static int layoutHeight;
    static int xRatio = 1, yRatio = 1;

    private Context context;

    /**
     * Index 0 of each array is the width or x part and index 1 is the height or y part, so both
     * arrays need at least two elements.
     */
    public static Utils getInstance(Context mContext, int[] parentSize, int[] ratio) {
        if (utils == null) {
            utils = new Utils();
        }
        parentLayoutWidth = parentSize[0];
        parentLayoutHeight = parentSize[1];

        xRatio = ratio[0];
        yRatio = ratio[1];
        init(mContext);
        return utils;
    }

    /**
     * Fits the ratio inside the parent, and integer division truncates: a parent 1080x1920 at
     * ratio 4:3 gives a height of 3*1080/4 = 810, and a parent 800x300 gives a width of 4*300/3.
     */
    private static void init(Context mContext) {
        // Cross-multiplying compares the parent's shape with the ratio using integers only. The
        // test is true when the parent is relatively taller, so width is the limiting side.
        if (xRatio * parentLayoutHeight > yRatio * parentLayoutWidth) {
            layoutWidth = parentLayoutWidth;
            layoutHeight = (yRatio * layoutWidth) / xRatio;
        } else if (xRatio * parentLayoutHeight < yRatio * parentLayoutWidth) {
            layoutHeight = parentLayoutHeight;
            layoutWidth = (xRatio * layoutHeight) / yRatio;
        } else {
            // A ratio of the parent's own shape fills the parent.
            layoutWidth = parentLayoutWidth;
            layoutHeight = parentLayoutHeight;
        }

    }



    /**
     * Scales by the density bucket's dpi over DENSITY_DEFAULT (160), so 10 dp at 320 dpi gives 20 px.
     */
    public static int dpToPx(Context context, int dp) {
        float logicalDensity = context.getResources().getDisplayMetrics().densityDpi;
        return Math.round(dp * (logicalDensity / DisplayMetrics.DENSITY_DEFAULT));
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    /**
     * For example, 25 percent of a box 800 wide gives 200.
     */
    public float getPercentageRelativeToLayoutWidth(float percentage) {
        return percentage * layoutWidth / 100;
    }

    public float getPercentageRelativeToLayoutHeight(float percentage) {
        return percentage * layoutHeight / 100;
    }

    /**
     * Keeps only the low 24 bits, so the top byte is dropped: 0x80FF0000 gives "#FF0000".
     */
    public String getColor(int alpha) {
        int alphaValue = 0xFFFFFF & alpha;
        return String.format("#%06X", alphaValue);
    }

    public Utils() {
    }


    public Utils(Context c) {
        context = c;
    }

    /**
     * Needs the context passed to Utils(Context). Returns false when there is no active network or
     * it is not connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void animate(Context context, View iBtn) {
        final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);

        // Bounce the view using a custom interpolator
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        iBtn.startAnimation(myAnim);
    }
}
