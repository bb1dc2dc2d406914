/*
 * Lists frame thumbnails for a category and drives the path from a tapped frame to the editor. A
 * frame PNG already on disk leads, possibly via an interstitial ad, to an image picker; a missing
 * one is fetched through DownloadService behind a progress dialog. The picked photo comes back
 * through onActivityResult, which the hosting activity must forward, is decoded to a bitmap,
 * handed to App.setImage, and then the saved editor intent starts. frameId, intent, gotoEditor and
 * serviceIntent carry state between these asynchronous steps.
 */
package com.allania.photo_frames.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.allania.AdController;
import com.allania.photo_frames.App;
import com.allania.photo_frames.R;
import com.allania.photo_frames.activity.FrameEditorActivity;
import com.allania.photo_frames.helper.Constant;
import com.allania.photo_frames.helper.Methods;
import com.allania.photo_frames.helper.Utils;
import com.allania.photo_frames.model.FrameItem;
import com.allania.photo_frames.service.DownloadService;
import com.allania.photo_frames.utils.FileUtils;
import com.allania.photo_frames.utils.MarshMallowPermission;

import java.io.File;
import java.util.ArrayList;

public class FramesAdapter extends RecyclerView.Adapter {
    /**
     * Debounce gap in milliseconds, applied only to taps on frames already downloaded.
     */
    private static final long CLICK_TIME_INTERVAL = 500;
    /**
     * Request code for the image picker, matched in onActivityResult to tell its result apart from
     * others the activity receives.
     */
    private static final int SELECT_FILE = 222;
    /**
     * Root folder <data dir>/files/frames; each category gets a subfolder and each frame is stored
     * as Frame<id>.png, e.g. category Love with id 7 gives frames/Love/Frame7.png.
     */
    private File appDir;
    private ArrayList<FrameItem> frameItems;
    private Activity activity;
    private InterstitialAd interstitialAd;
    private ProgressDialog progressDialog;
    private Methods methods;
    /**
     * serviceIntent is kept so the receiver can stop the same service; intent is the editor intent
     * built in gotoEditor and launched only after a photo is picked.
     */
    private Intent serviceIntent, intent;
    private File file;
    private String frameId;
    private MarshMallowPermission permission;
    /**
     * Set when a tap may show the ad, so onAdClosed knows to continue to the editor; it is cleared
     * there before navigating so it is consumed once.
     */
    private boolean gotoEditor = false;
    private long mLastClickTime = 0;

    public FramesAdapter(Activity activity, ArrayList<FrameItem> frameItems) {
        this.frameItems = frameItems;
        // Empties the list Constant.frameItems held before, then points that shared field at this
        // adapter's list.
        Constant.frameItems.clear();
        Constant.frameItems = frameItems;
        this.activity = activity;

        permission = new MarshMallowPermission(this.activity);
        appDir = new File(this.activity.getApplicationContext().getApplicationInfo().dataDir + "/files/frames");
        // mkdir creates only the last folder, so this relies on <data dir>/files already existing.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        progressDialog = new ProgressDialog(this.activity);
        methods = new Methods(this.activity);

        setAdMob();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        final FrameItem frameItem = frameItems.get(position);

        // Each bind makes sure the category folder exists and computes the frame's expected file,
        // which the click handler checks to choose between editing and downloading.
        File frameDir = new File(appDir + File.separator + frameItem.getCategoryName());
        if (!frameDir.exists()) {
            frameDir.mkdir();
        }
        final File frame = new File(frameDir + File.separator, "Frame" + frameItem.getId() + ".png");

        // Cache-only thumbnail load first; onError retries with network access allowed.
        RequestCreator creator = Picasso.get().load(frameItem.getFrameThumbUrl()).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.loading);
        final MyViewHolder holder = (MyViewHolder) viewHolder;
        creator.into(holder.frameThumb, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {
                Picasso.get().load(frameItem.getFrameThumbUrl()).placeholder(R.drawable.loading).into(holder.frameThumb);
            }
        });

        holder.frameThumb.setOnClickListener(view -> {

            // Recorded on every tap before either branch, so gotoEditor, a later ad close, or a
            // finished download all use the most recently tapped frame.
            frameId = frameItem.getId();

            if (frame.exists()) {
                long currentClickTime = System.currentTimeMillis();
                long elapsedTime = currentClickTime - mLastClickTime;

                if (elapsedTime < CLICK_TIME_INTERVAL) {
                    return;
                }

                mLastClickTime = currentClickTime;
                //#### Animate View
                Utils.animate(activity, viewHolder.itemView);
                gotoEditor = true;
                if (AdController.FramesOnClick) {
                    if (Constant.itemAbout.isInterstitial_ad()) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            gotoEditor();
                        }
                    } else {
                        gotoEditor();
                    }
                } else {
                    gotoEditor();
                }
            } else {
                // Not yet downloaded: a network connection is required. The dialog is cancelable,
                // and dismissing it does not stop DownloadService.
                if (methods.isNetworkAvailable()) {

                    progressDialog.setTitle("Downloading Frame");
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCancelable(true);

                    // show() is wrapped because it can throw if the activity's window is no longer
                    // valid; the download starts either way.
                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    startService(frameItem);
                } else {
                    Toast.makeText(activity, "No Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Builds the editor intent but does not start it, because the editor first needs a photo. On
     * API 23 and up without storage permission it only requests the permission, so the user has to
     * tap again after granting it; otherwise it opens a chooser for images with SELECT_FILE.
     */
    private void gotoEditor() {
        this.intent = new Intent(activity, FrameEditorActivity.class);
        this.intent.putExtra("frame_id", frameId);
        this.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        if (Build.VERSION.SDK_INT >= 23) {
            if (!permission.checkPermissionForExternalStorage()) {
                permission.requestPermissionForExternalStorage();
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                activity.startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
           activity.startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
        }

    }

    /**
     * Asks DownloadService for one frame, passing the FrameItem and a DownloadReceiver whose
     * Handler is created on the calling main thread, so progress callbacks arrive where views may
     * be touched.
     */
    private void startService(FrameItem frameItem) {
        serviceIntent = new Intent(activity, DownloadService.class);
        serviceIntent.putExtra("singleFrame", frameItem);
        serviceIntent.putExtra("type", "singleFrame");
        serviceIntent.putExtra("receiver", new DownloadReceiver(new Handler()));
        activity.startService(serviceIntent);
    }

    /**
     * Must be called by the hosting activity from its own onActivityResult. The picked URI is
     * resolved to a File and Glide decodes it for a 400×400 target; only when that bitmap is ready
     * is it handed to App and the saved editor intent started. On an exception it is logged and
     * nothing opens.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("MyAdapter", "onActivityResult");
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_FILE) {
            Uri fullPhotoUri = data.getData();

            try {
                file = FileUtils.getFile(activity, fullPhotoUri);
                Glide.with(activity).load(file).asBitmap().into(new SimpleTarget<Bitmap>(400, 400) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        App.setImage(resource);
                        activity.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Crash", e.toString());
            }
        }

    }

    /**
     * Creates and loads one interstitial when enabled; closing it continues to the editor only if
     * a frame tap set gotoEditor.
     */
    public void setAdMob() {

        if (Constant.itemAbout.isInterstitial_ad()) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(Constant.itemAbout.getIntertitial_ad_id());
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    if (gotoEditor) {
                        gotoEditor = false;
                        gotoEditor();
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return frameItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView frameThumb;

        private MyViewHolder(View itemView) {
            super(itemView);
            frameThumb = itemView.findViewById(R.id.frame_thumb);
        }
    }

    /**
     * Receives DownloadService progress on the main-thread Handler. On completion it stops the
     * service, closes the dialog, rebinds rows so the next tap finds the file, and goes straight
     * on to the photo picker for the frame in frameId.
     */
    private class DownloadReceiver extends ResultReceiver {
        DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // Only UPDATE_PROGRESS with progress 100 counts as a finished download. Any other
            // update is ignored.
            if (resultCode == DownloadService.UPDATE_PROGRESS && resultData.getInt("progress") == 100) {
                activity.stopService(serviceIntent);
                progressDialog.dismiss();
                notifyDataSetChanged();
                gotoEditor();
            }
        }
    }
}
