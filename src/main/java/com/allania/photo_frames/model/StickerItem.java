package com.allania.photo_frames.model;

import java.io.Serializable;

/**
 * One sticker of a category, as the backend lists it.
 */
public class StickerItem implements Serializable {

    private String id;
    private String category_name;
    private String sticker_url;

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return category_name;
    }

    public String getStickerUrl() {
        return sticker_url;
    }
}
