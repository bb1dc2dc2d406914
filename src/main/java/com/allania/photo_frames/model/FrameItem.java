/*
 * Holds one frame as Gson fills it from the backend's JSON: the snake_case fields match the JSON
 * keys and the getters give camelCase access. Serializable, so it can be put into an Intent or a
 * Bundle.
 */
package com.allania.photo_frames.model;

import java.io.Serializable;

/**
 * One frame of a category, as the backend lists it.
 */
public class FrameItem implements Serializable {

    private String id;
    /**
     * Gson fills fields by name, so renaming one leaves it null after parsing.
     */
    private String category_name;
    private String frame_thumb_url;
    private String frame_url;

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return category_name;
    }

    public String getFrameThumbUrl() {
        return frame_thumb_url;
    }

    public String getFrameUrl() {
        return frame_url;
    }
}
