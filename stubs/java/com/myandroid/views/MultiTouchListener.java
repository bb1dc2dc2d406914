// Stand-in for a multi-touch gesture library (not served by any registry): drag, pinch and rotate.
package com.myandroid.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user move a view with one finger and zoom (0.5x to 4x) and rotate it with two.
 * Touch points are mapped to the parent's coordinates, so the view's own transform does not
 * feed back into the gesture.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private float lastX, lastY, startDistance, startAngle, startScale, startRotation;

    public MultiTouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        MotionEvent e = MotionEvent.obtain(event);
        e.transform(view.getMatrix());
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX(0);
                lastY = e.getY(0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (e.getPointerCount() == 2) {
                    startDistance = distance(e);
                    startAngle = angle(e);
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays drags from where it is now.
                int remaining = e.getActionIndex() == 0 ? 1 : 0;
                lastX = e.getX(remaining);
                lastY = e.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() == 1) {
                    view.setTranslationX(view.getTranslationX() + e.getX(0) - lastX);
                    view.setTranslationY(view.getTranslationY() + e.getY(0) - lastY);
                    lastX = e.getX(0);
                    lastY = e.getY(0);
                } else if (startDistance > 0) {
                    float scale = Math.max(0.5f, Math.min(4f, startScale * distance(e) / startDistance));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(startRotation + angle(e) - startAngle);
                }
                break;
        }
        e.recycle();
        return true;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
