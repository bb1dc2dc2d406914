package com.allania.photo_frames.model;

import java.io.Serializable;

/**
 * A frame or sticker category, as the backend lists it.
 */
public class CategoryItem implements Serializable {

    private String id;
    private String name;
    private String image_thumb;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_thumb() {
        return image_thumb;
    }
}
