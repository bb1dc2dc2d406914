package com.allania.photo_frames.helper;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Screen helpers: network state, ads, and reading a backend URL.
 */
public class Methods {

    private Context context;

    public Methods(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        return new Utils(context).isNetworkAvailable();
    }

    public void initAds(Context context) {
        MobileAds.initialize(context, Constant.itemAbout.getAdmob_app_id());
    }

    /**
     * A medium rectangle banner, used on the home and share screens.
     */
    public void loadBigAd(LinearLayout adView) {
        loadBanner(adView, AdSize.MEDIUM_RECTANGLE);
    }

    public void loadAd(LinearLayout adView) {
        loadBanner(adView, AdSize.BANNER);
    }

    /**
     * Replaces whatever the layout holds with a new banner and requests an ad for it.
     */
    private void loadBanner(LinearLayout layout, AdSize adSize) {
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(Constant.itemAbout.getBanner_ad_id());
        layout.removeAllViews();
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Reads the whole body of a URL as UTF-8 text. Runs on the caller's thread.
     */
    public static String getJSONString(String url) throws IOException {
        try (InputStream input = new URL(url).openStream()) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            return output.toString("UTF-8");
        }
    }

    /**
     * Parses a JSON array into a list; null or "null" gives an empty list.
     */
    public static <T> ArrayList<T> toList(String json, Class<T[]> type) {
        T[] items = new Gson().fromJson(json, type);
        return items == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(items));
    }
}
