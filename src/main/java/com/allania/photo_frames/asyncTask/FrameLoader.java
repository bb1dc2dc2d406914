package com.allania.photo_frames.asyncTask;

import android.os.AsyncTask;

import com.allania.photo_frames.helper.Methods;
import com.allania.photo_frames.interfaces.FrameListener;
import com.allania.photo_frames.model.FrameItem;

import java.util.ArrayList;

/**
 * Loads the frames listed at the URL given to execute(). onEnd gets the error text ("" when the load
 * worked) and the list, which is empty on an error.
 */
public class FrameLoader extends AsyncTask<String, Void, ArrayList<FrameItem>> {

    private FrameListener listener;
    private String error = "";

    public FrameLoader(FrameListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected ArrayList<FrameItem> doInBackground(String... urls) {
        try {
            return Methods.toList(Methods.getJSONString(urls[0]), FrameItem[].class);
        } catch (Exception e) {
            error = e.toString();
            return new ArrayList<>();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<FrameItem> items) {
        listener.onEnd(error, items);
    }
}
