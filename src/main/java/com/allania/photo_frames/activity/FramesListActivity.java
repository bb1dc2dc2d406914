/*
 * Shows the frames of one category in a two-column grid and keeps the device copy of them up to
 * date. onCreate reads the category from the launching intent and calls getOnlineFrames. That
 * method either fetches the list with FrameLoader or, when offline, falls back to the list cached
 * in TinyDB under the category name. A successful fetch replaces the shown list, caches it and
 * hands it to DownloadService along with a DownloadReceiver. The receiver closes the progress
 * dialog and redraws the grid once the service reports 100, and swipe-to-refresh reruns the same
 * path.
 */
package com.allania.photo_frames.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allania.photo_frames.R;
import com.allania.photo_frames.adapters.FramesAdapter;
import com.allania.photo_frames.asyncTask.FrameLoader;
import com.allania.photo_frames.helper.Constant;
import com.allania.photo_frames.helper.Methods;
import com.allania.photo_frames.helper.TinyDB;
import com.allania.photo_frames.interfaces.FrameListener;
import com.allania.photo_frames.model.FrameItem;
import com.allania.photo_frames.service.DownloadService;

import java.util.ArrayList;

public class FramesListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    String categoryID;
    String categoryName;
    /**
     * The one list the adapter was built over; every load changes its contents in place instead of
     * swapping it, so notifyDataSetChanged is enough for the grid to follow.
     */
    ArrayList<FrameItem> frameItemArrayList;
    FramesAdapter framesAdapter;
    FrameLoader frameLoader;
    TinyDB tinyDB;
    /**
     * Kept so DownloadReceiver can stop the same service this screen started.
     */
    Intent intent;
    ImageView errorView;
    LinearLayout adView;
    Methods methods;
    private ProgressDialog progressDialog;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar loader;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames_list);
        frameItemArrayList = new ArrayList<>();
        methods = new Methods(this);
        tinyDB = new TinyDB(this);
        categoryID = getIntent().getStringExtra("category_id");
        categoryName = getIntent().getStringExtra("category_name");
        // Published through the static Constant field, which outlives this activity.
        Constant.categoryName = categoryName;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(categoryName);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        progressDialog = new ProgressDialog(this);
        errorView = findViewById(R.id.errorView);
        adView = findViewById(R.id.adView);
        loader = findViewById(R.id.loader);
        recyclerView = findViewById(R.id.frames_rv);
        swipeRefreshLayout = findViewById(R.id.swipeRefresh);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        framesAdapter = new FramesAdapter(this, frameItemArrayList);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setAdapter(framesAdapter);
        getOnlineFrames();
    }

    /**
     * Cache-first variant: appends the TinyDB list for this category to whatever is shown and only
     * goes online when that cache is empty; onCreate and onRefresh call getOnlineFrames directly
     * instead.
     */
    void initFramesLoader() {
        frameItemArrayList.addAll(tinyDB.getFrames(categoryName));
        if (frameItemArrayList.size() > 0) {
            framesAdapter.notifyDataSetChanged();
        } else
            getOnlineFrames();
    }

    /**
     * Online, the refresh indicator is turned on before the request and turned off in onEnd;
     * offline, the cached list is shown at once and a toast explains why. Both branches end with
     * the refresh indicator off and the loader hidden.
     */
    void getOnlineFrames() {
        if (methods.isNetworkAvailable()) {
            swipeRefreshLayout.setRefreshing(true);
            frameLoader = new FrameLoader(new FrameListener() {
                @Override
                public void onStart() {
                    loader.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEnd(String error, ArrayList<FrameItem> frameItemArrayList_loader) {
                    // The error string is not read; an empty result leaves the current grid as it
                    // is and only shows the error image.
                    if (frameItemArrayList_loader.size() != 0) {
                        // Clears and refills the same list, then overwrites the cached copy for
                        // this category with the new result.
                        frameItemArrayList.clear();
                        framesAdapter.notifyDataSetChanged();
                        frameItemArrayList.addAll(frameItemArrayList_loader);
                        tinyDB.putFrames(categoryName, frameItemArrayList);
                        framesAdapter.notifyDataSetChanged();
                        errorView.setVisibility(View.GONE);
                        progressDialog.setTitle("Downloading Frames");
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setCancelable(true);
                        // If the window can no longer take a dialog, the exception is only printed
                        // and the download below still starts.
                        try {
                            progressDialog.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // The dialog is dismissed when the receiver reports progress 100, or
                        // with the screen.
                        startService(frameItemArrayList);
                    } else {
                        Toast.makeText(getApplicationContext(), "No Frames Available", Toast.LENGTH_SHORT).show();
                        errorView.setVisibility(View.VISIBLE);
                    }
                    loader.setVisibility(View.INVISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
            Log.e("URL", Constant.URL_FRAME_BY_CAT + categoryID);
            frameLoader.execute(Constant.URL_FRAME_BY_CAT + categoryID);
        } else {
            // Offline, the grid is rebuilt from the TinyDB copy for this category; an empty copy
            // leaves the grid empty and shows the error image.
            frameItemArrayList.clear();
            framesAdapter.notifyDataSetChanged();
            frameItemArrayList.addAll(tinyDB.getFrames(categoryName));

            if (frameItemArrayList.size() > 0) {
                framesAdapter.notifyDataSetChanged();
                errorView.setVisibility(View.GONE);
            } else
                errorView.setVisibility(View.VISIBLE);
            loader.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, "No Internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is loaded again on every resume when Constant.itemAbout enables banners, and
        // the adapter is asked to set up its own ads again.
        if (Constant.itemAbout.isBanner_ad())
            methods.loadAd(adView);
        if (framesAdapter != null)
            framesAdapter.setAdMob();
    }

    /**
     * Passes the whole list, a "frames" type tag and a receiver to DownloadService. The receiver's
     * Handler is tied to the looper of the thread that builds it, so its callbacks run on that
     * thread.
     */
    void startService(ArrayList<FrameItem> frameItems) {
        intent = new Intent(this, DownloadService.class);
        intent.putExtra("frames", frameItems);
        intent.putExtra("type", "frames");
        intent.putExtra("receiver", new DownloadReceiver(new Handler()));
        startService(intent);
    }

    @Override
    public void onRefresh() {
        getOnlineFrames();
    }

    /**
     * The progress dialog goes with this screen, so a download that ends later finds it closed.
     */
    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Acts only on UPDATE_PROGRESS reports whose "progress" is exactly 100; other codes and lower
     * values such as 40 do nothing. At 100 it stops the service through the stored intent, closes
     * the dialog and redraws the grid.
     */
    private class DownloadReceiver extends ResultReceiver {

        DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == DownloadService.UPDATE_PROGRESS) {
                // A missing "progress" key reads as 0 under Bundle.getInt, so such a report never
                // counts as finished.
                int progress = resultData.getInt("progress");
                if (progress == 100) {
                    stopService(intent);
                    progressDialog.dismiss();
                    framesAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the adapter unchanged, whatever the request code.
        framesAdapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
