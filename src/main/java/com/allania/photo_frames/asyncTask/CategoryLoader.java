package com.allania.photo_frames.asyncTask;

import android.os.AsyncTask;

import com.allania.photo_frames.helper.Methods;
import com.allania.photo_frames.interfaces.CategoryListener;
import com.allania.photo_frames.model.CategoryItem;

import java.util.ArrayList;

/**
 * Loads the categories listed at the URL given to execute(). onEnd gets the error text ("" when the load
 * worked) and the list, which is empty on an error.
 */
public class CategoryLoader extends AsyncTask<String, Void, ArrayList<CategoryItem>> {

    private CategoryListener listener;
    private String error = "";

    public CategoryLoader(CategoryListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected ArrayList<CategoryItem> doInBackground(String... urls) {
        try {
            return Methods.toList(Methods.getJSONString(urls[0]), CategoryItem[].class);
        } catch (Exception e) {
            error = e.toString();
            return new ArrayList<>();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<CategoryItem> items) {
        listener.onEnd(error, items);
    }
}
