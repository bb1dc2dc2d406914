package com.allania.photo_frames.asyncTask;

import android.os.AsyncTask;

import com.allania.photo_frames.helper.Methods;
import com.allania.photo_frames.interfaces.StickerListener;
import com.allania.photo_frames.model.StickerItem;

import java.util.ArrayList;

/**
 * Loads the stickers listed at the URL given to execute(). onEnd gets the error text ("" when the load
 * worked) and the list, which is empty on an error.
 */
public class StickerLoader extends AsyncTask<String, Void, ArrayList<StickerItem>> {

    private StickerListener listener;
    private String error = "";

    public StickerLoader(StickerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected ArrayList<StickerItem> doInBackground(String... urls) {
        try {
            return Methods.toList(Methods.getJSONString(urls[0]), StickerItem[].class);
        } catch (Exception e) {
            error = e.toString();
            return new ArrayList<>();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<StickerItem> items) {
        listener.onEnd(error, items);
    }
}
