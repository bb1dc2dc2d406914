/*
 * Pairs an image path, given at construction, with a folder name that stays null until setFolder
 * is called. Both values can be replaced later.
 */
package com.allania.photo_frames.model;

public class Model_images {
    private String folder;
    private String imagepath;

    public Model_images(String imagepath )
    {
        super();
        this.imagepath = imagepath;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }
}
