package com.allania.photo_frames.utils.sticker;

/**
 * Text-art styles; only the default style is used.
 */
public class JSONResponse {

    /**
     * A text-art style: its name and its text size as a percentage of the layout width.
     */
    public static class TextArtEntity {
        public String name;
        public float textSize = 8f;
    }

    public static TextArtEntity getDefaultTextArt(String name) {
        TextArtEntity entity = new TextArtEntity();
        entity.name = name;
        return entity;
    }
}
