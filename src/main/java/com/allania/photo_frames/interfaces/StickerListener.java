/*
 * Callback pair: onStart, then onEnd with an error string and a StickerItem list.
 */
package com.allania.photo_frames.interfaces;

import com.allania.photo_frames.model.StickerItem;

import java.util.ArrayList;

public interface StickerListener {

    void onStart();

    void onEnd(String error, ArrayList<StickerItem> stickers);
}
