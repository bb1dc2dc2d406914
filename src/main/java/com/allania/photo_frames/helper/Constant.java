/*
 * Holds the backend URLs, all built on SERVER_URL, next to mutable static state that screens
 * share: the loaded details, the current category name and its frame list.
 */
package com.allania.photo_frames.helper;

import com.allania.photo_frames.model.AboutItem;
import com.allania.photo_frames.model.FrameItem;

import java.util.ArrayList;

/**
 * App-wide values. SERVER_URL is the one setting for the backend's address; every backend URL
 * below is built on it.
 */
public class Constant {

    public static final String SERVER_URL = "http://localhost:8089/";

    public static final String URL_ABOUT = SERVER_URL + "api/details";
    public static final String URL_FRAME_CATEGORY = SERVER_URL + "api/frame_categories";
    /**
     * Both "?cat_id=" URLs end with the query key, so callers append the category id, for example
     * URL_FRAME_BY_CAT + "5".
     */
    public static final String URL_FRAME_BY_CAT = SERVER_URL + "api/frames?cat_id=";
    public static final String URL_FRAME_STICKER = SERVER_URL + "api/sticker_categories";
    public static final String URL_STICKER_BY_CAT = SERVER_URL + "api/stickers?cat_id=";
    public static final String PRIVACY_URL = SERVER_URL + "privacy.html";

    /**
     * Starts as an empty AboutItem so it is never null; DetailsLoader replaces it only after a
     * successful load.
     */
    public static AboutItem itemAbout = new AboutItem();
    public static String categoryName = "";
    public static ArrayList<FrameItem> frameItems = new ArrayList<>();
    public static int downloadLimit = 2;
}
