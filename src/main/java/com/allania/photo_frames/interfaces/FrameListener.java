/*
 * Callback pair: onStart, then onEnd with an error string and a FrameItem list.
 */
package com.allania.photo_frames.interfaces;

import com.allania.photo_frames.model.FrameItem;

import java.util.ArrayList;

public interface FrameListener {

    void onStart();

    void onEnd(String error, ArrayList<FrameItem> frames);
}
