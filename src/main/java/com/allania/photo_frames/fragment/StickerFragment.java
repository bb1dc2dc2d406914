/*
 * Shows one sticker category: a header with the category thumbnail and name, and a three-column
 * grid of the category's PNG stickers already saved under the app's data directory. When nothing
 * is saved yet, the grid is hidden, and the download button or a swipe refresh fetches the sticker
 * list from the category URL through StickerLoader, hands it to DownloadService and waits on a
 * DownloadReceiver for a progress of 100 before scanning the folder again. With interstitial ads
 * on, a loaded interstitial is shown first and closing it starts the download. The category must
 * arrive through newInstance's arguments, since onCreate reads it and every later step uses it.
 */
package com.allania.photo_frames.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.allania.photo_frames.R;
import com.allania.photo_frames.adapters.StickersAdapter;
import com.allania.photo_frames.asyncTask.StickerLoader;
import com.allania.photo_frames.helper.Constant;
import com.allania.photo_frames.helper.Methods;
import com.allania.photo_frames.helper.Utils;
import com.allania.photo_frames.interfaces.StickerListener;
import com.allania.photo_frames.model.CategoryItem;
import com.allania.photo_frames.model.Model_images;
import com.allania.photo_frames.model.StickerItem;
import com.allania.photo_frames.service.DownloadService;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Objects;

public class StickerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Rebuilt by each getDownloadedStickers scan; the grid adapter is given this same list.
     */
    ArrayList<Model_images> imagesArrayList = new ArrayList<>();
    StickersAdapter stickersAdapter;
    InterstitialAd interstitialAd;

    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    LinearLayout stickerLL, adView;
    StickerLoader stickerLoader;
    /**
     * Kept in a field so the receiver can stop the same service that startService started.
     */
    Intent intent;
    private CategoryItem categoryItem;
    /**
     * Cleared when each loader starts and filled with the loader's result before it is passed to
     * the service.
     */
    private ArrayList<StickerItem> stickerItemArrayList = new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;
    Methods methods;
    Utils utils;
    private static final int REQUEST_PERMISSIONS = 100;

    public static StickerFragment newInstance(CategoryItem categoryItem) {
        // Stores the category under "categoryItem", the key onCreate reads back; a fragment made
        // without this has no arguments for onCreate to read.
        StickerFragment stickerFragment = new StickerFragment();
        Bundle args = new Bundle();
        args.putSerializable("categoryItem", categoryItem);
        stickerFragment.setArguments(args);
        return stickerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so categoryItem, utils and methods are ready before
        // the view code uses them.
        categoryItem = (CategoryItem) getArguments().getSerializable("categoryItem");
        utils = new Utils(getActivity());
        methods = new Methods(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stickers_fragment, container, false);
        ImageView imageView = rootView.findViewById(R.id.stickerCIV);
        TextView tvCatName = rootView.findViewById(R.id.cat_name);
        AppCompatButton downloadButton = rootView.findViewById(R.id.downloadbutton);

        progressDialog = new ProgressDialog(rootView.getContext());
        recyclerView = rootView.findViewById(R.id.gallery_view);
        stickerLL = rootView.findViewById(R.id.stickerPreview);
        adView = rootView.findViewById(R.id.adView);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefresh);


        GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        //from internal storage
        int stickerSize = getDownloadedStickers(categoryItem.getName());
        // Zero means nothing is downloaded yet; when stickers exist the scan has already filled
        // the grid and hidden the preview, and no interstitial is prepared here.
        if (stickerSize == 0) {
            recyclerView.setVisibility(View.GONE);
            //ads
            if (Constant.itemAbout.isInterstitial_ad()) {
                setupAdMob();
            }
        }

        swipeRefreshLayout.setOnRefreshListener(this);

        tvCatName.setText(categoryItem.getName());
        if (Constant.itemAbout.isBanner_ad()) {
            methods.loadAd(adView);
        }
        // Tries Picasso's cache only; on a cache miss onError loads the same thumbnail again with
        // network allowed, using the loading drawable as placeholder and error image.
        Picasso.get().load(categoryItem.getImage_thumb()).networkPolicy(NetworkPolicy.OFFLINE).
                placeholder(R.drawable.loading).into(imageView, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {
                Picasso.get().load(categoryItem.getImage_thumb()).placeholder(R.drawable.loading)
                        .error(R.drawable.loading).into(imageView);
            }
        });

        //Download button click
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When an ad is shown, the download starts from the ad listener's onAdClosed
                // rather than here.
                if (Constant.itemAbout.isInterstitial_ad()) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        initStickerLoader(categoryItem.getId());
                    }
                } else {
                    initStickerLoader(categoryItem.getId());
                }
            }
        });
        return rootView;
    }

    ///ad mob
    private void setupAdMob() {
        // Each call builds a new ad object and drops the previous one, so both the empty-folder
        // case in onCreateView and every onResume request a fresh ad.
        interstitialAd = new InterstitialAd(Objects.requireNonNull(getActivity()));
        if (Constant.itemAbout.isInterstitial_ad()) {
            interstitialAd.setAdUnitId(Constant.itemAbout.getIntertitial_ad_id());
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            // onAdClosed is the only path from a shown interstitial to the download.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    initStickerLoader(categoryItem.getId());
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Constant.itemAbout.isInterstitial_ad()) {
            setupAdMob();
        }
    }

    public void initStickerLoader(String categoryId) {
        // Without a network only a toast appears; no loader, dialog or refresh spinner is started.
        if (utils.isNetworkAvailable()) {
            stickerLoader = new StickerLoader(new StickerListener() {
                @Override
                public void onStart() {
                    // Clearing first keeps a repeated download, such as from a refresh, from
                    // sending the previous list a second time.
                    stickerItemArrayList.clear();
                    progressDialog.setTitle("Downloading Sticker Pack");
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The spinner and dialog stay up until the empty-result branch below or the
                    // receiver's progress of 100 ends them.
                    swipeRefreshLayout.setRefreshing(true);
                }

                @Override
                public void onEnd(String error, ArrayList<StickerItem> stickerArray) {
                    // A fragment already gone from its screen has nothing left to update.
                    if (!isAdded()) {
                        return;
                    }
                    // An empty result ends the wait here; a non-empty one leaves the dialog and
                    // spinner running until DownloadReceiver reports completion.
                    if (stickerArray.size() == 0){
                        Toast.makeText(getContext(), "Empty Sticker Pack", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        swipeRefreshLayout.setRefreshing(false);

                    }else {
                        stickerItemArrayList.addAll(stickerArray);
                        startService(stickerItemArrayList);
                    }

                    Log.e("Complete", Constant.URL_STICKER_BY_CAT + categoryItem.getId());
                }
            });
            // The URL is the category endpoint constant followed by the id, so id "7" gives
            // URL_STICKER_BY_CAT + "7".
            stickerLoader.execute(Constant.URL_STICKER_BY_CAT + categoryId);
        } else {
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the list under "stickers", the fixed type "stickers" and a receiver whose Handler is
     * bound to the thread calling this method, so onReceiveResult runs on that thread.
     */
    void startService(ArrayList<StickerItem> stickerArray) {
        intent = new Intent(getActivity(), DownloadService.class);
        intent.putExtra("stickers", stickerArray);
        intent.putExtra("type", "stickers");
        intent.putExtra("receiver", new DownloadReceiver(new Handler()));
        // Both branches start the same intent; the newer-SDK branch only adds a null check on the
        // activity.
        if (android.os.Build.VERSION.SDK_INT < 19) {
            getActivity().startService(intent);
        } else {
            Objects.requireNonNull(getActivity()).startService(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh runs the same download as the button, without the interstitial step.
        initStickerLoader(categoryItem.getId());
    }

    /**
     * Only UPDATE_PROGRESS with "progress" equal to 100 counts as a finished download, and only
     * while the fragment is still on its screen. All other results are ignored.
     */
    private class DownloadReceiver extends ResultReceiver {
        DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            if (resultCode == DownloadService.UPDATE_PROGRESS && isAdded()) {
                int downloadStatus = resultData.getInt("progress");
                if (downloadStatus == 100) {
                    Log.e("Receive", "Downloaded");
                    // Stops the service through the intent saved by startService.
                    if (android.os.Build.VERSION.SDK_INT < 19) {
                        getActivity().stopService(intent);
                    } else {
                        Objects.requireNonNull(getActivity()).stopService(intent);
                    }
                    progressDialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    // The folder scanned is the one named by the "cat" value the service sends
                    // back, and the scan replaces the grid's adapter before the grid is shown.
                    String catname = resultData.getString("cat");
                    getDownloadedStickers(catname);

                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    //load downloaded stickers from internal storage
    public int getDownloadedStickers(String categoryName) {
        // Clearing first makes each scan replace the list; the folder is dataDir/files/stickers/
        // plus the trimmed, lower-cased name, so " Love " maps to .../files/stickers/love.
        imagesArrayList.clear();
        String path = getActivity().getApplicationContext().getApplicationInfo().dataDir + "/files/stickers" + File.separator + categoryName.trim().toLowerCase();
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File[] files = directory.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // The check is case-sensitive, so a file ending in ".PNG" is not listed.
                return name.endsWith(".png");
            }
        });
        for (File file : files) {
            imagesArrayList.add(new Model_images(file.getAbsolutePath()));
            Log.e("images", file.getAbsolutePath());
        }
        //hide the preview once stickers exist
        if (imagesArrayList.size() > 0) {
            stickerLL.setVisibility(View.GONE);
        }

        // A new adapter is made on every scan, and the returned count is the number of PNG files
        // found.
        stickersAdapter = new StickersAdapter(getActivity(), imagesArrayList);
        recyclerView.setAdapter(stickersAdapter);
        stickersAdapter.notifyDataSetChanged();
        return imagesArrayList.size();
    }
}
