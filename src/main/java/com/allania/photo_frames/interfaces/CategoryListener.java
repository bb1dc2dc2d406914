/*
 * Callback pair: onStart, then onEnd with an error string and a CategoryItem list.
 */
package com.allania.photo_frames.interfaces;

import com.allania.photo_frames.model.CategoryItem;

import java.util.ArrayList;

public interface CategoryListener {

    void onStart();

    void onEnd(String error, ArrayList<CategoryItem> categories);
}
