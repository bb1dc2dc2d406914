/*
 * Maps animation time to a bouncing progress value; amplitude sets how fast the swing dies away
 * and frequency how often it swings.
 */
package com.allania.photo_frames.helper;

import android.view.animation.Interpolator;

/**
 * Damped bounce: -e^(-t/amplitude) * cos(frequency*t) + 1, starting at 0 and settling at 1.
 */
public class MyBounceInterpolator implements Interpolator {

    private final double amplitude;
    private final double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // At time 0 this is -1 * 1 + 1 = 0; a larger amplitude makes the decay slower, so values
        // overshoot 1 for longer before settling.
        return (float) (-Math.exp(-time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
