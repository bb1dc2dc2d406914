package com.allania.photo_frames.asyncTask;

import android.os.AsyncTask;

import com.allania.photo_frames.helper.Constant;
import com.allania.photo_frames.helper.Methods;
import com.allania.photo_frames.interfaces.AboutListener;
import com.allania.photo_frames.model.AboutItem;
import com.google.gson.Gson;

/**
 * Loads the app's details from Constant.URL_ABOUT into Constant.itemAbout. On an error the
 * details stay as they were and onEnd gets the error text ("" when the load worked).
 */
public class DetailsLoader extends AsyncTask<String, Void, AboutItem> {

    private AboutListener listener;
    private String error = "";

    public DetailsLoader(AboutListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected AboutItem doInBackground(String... strings) {
        try {
            return new Gson().fromJson(Methods.getJSONString(Constant.URL_ABOUT), AboutItem.class);
        } catch (Exception e) {
            error = e.toString();
            return null;
        }
    }

    @Override
    protected void onPostExecute(AboutItem aboutItem) {
        if (aboutItem != null) {
            Constant.itemAbout = aboutItem;
        }
        listener.onEnd(error);
    }
}
