/*
 * Wraps one SharedPreferences file with typed getters and setters. Objects and lists are written
 * through a single Gson instance as JSON strings, and lists are read back through Methods.toList.
 * Writes use apply(), which commits to memory at once and to disk in the background.
 */
package com.allania.photo_frames.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.allania.photo_frames.model.AboutItem;
import com.allania.photo_frames.model.CategoryItem;
import com.allania.photo_frames.model.FrameItem;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The app's cache in SharedPreferences. Lists and the details are kept as JSON; a missing key
 * reads as false, 0, an empty list or a new AboutItem.
 */
public class TinyDB {

    /**
     * List keys come from callers and share the same file, so they must differ from this key.
     */
    private static final String DETAILS = "appDetails";
    private SharedPreferences preferences;
    private Gson gson = new Gson();

    public TinyDB(Context context) {
        // The file is named after the package, so every TinyDB built from the same app shares one
        // store.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public AboutItem getDetails() {
        // A missing key gives a null string, Gson then returns null, and a new AboutItem is
        // returned in its place.
        AboutItem aboutItem = gson.fromJson(preferences.getString(DETAILS, null), AboutItem.class);
        return aboutItem == null ? new AboutItem() : aboutItem;
    }

    public void addDetails(AboutItem aboutItem) {
        putObject(DETAILS, aboutItem);
    }

    public ArrayList<CategoryItem> getCategories(String key) {
        return getList(key, CategoryItem[].class);
    }

    /**
     * Stored as a JSON array, so getCategories with the same key reads it back.
     */
    public void putCategories(String key, ArrayList<CategoryItem> categories) {
        putObject(key, categories);
    }

    public ArrayList<FrameItem> getFrames(String key) {
        return getList(key, FrameItem[].class);
    }

    public void putFrames(String key, ArrayList<FrameItem> frames) {
        putObject(key, frames);
    }

    private void putObject(String key, Object value) {
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }

    /**
     * A missing key passes null to toList, which yields an empty list.
     */
    private <T> ArrayList<T> getList(String key, Class<T[]> type) {
        return Methods.toList(preferences.getString(key, null), type);
    }
}
