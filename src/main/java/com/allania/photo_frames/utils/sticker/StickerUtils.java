package com.allania.photo_frames.utils.sticker;

import android.content.Context;

import com.allania.photo_frames.helper.Utils;

/**
 * The Utils sizes as used by stickers and text art; the sizes themselves are the static ones in
 * Utils.
 */
public class StickerUtils extends Utils {

    private static StickerUtils stickerUtils;

    /**
     * Sets the sizes through Utils.getInstance and returns the one shared StickerUtils.
     */
    public static StickerUtils getInstance(Context context, int[] parentSize, int[] ratio) {
        Utils.getInstance(context, parentSize, ratio);
        if (stickerUtils == null) {
            stickerUtils = new StickerUtils();
        }
        return stickerUtils;
    }
}
