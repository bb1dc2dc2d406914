/*
 * Callback pair: onStart, then onEnd with an error string.
 */
package com.allania.photo_frames.interfaces;

public interface AboutListener {

    void onStart();

    void onEnd(String error);
}
