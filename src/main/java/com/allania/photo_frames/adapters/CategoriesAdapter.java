/*
 * Lists categories as cards with a thumbnail and a name, and on tap opens FramesListActivity for
 * that category, possibly after an interstitial ad. The constructor starts loading the ad when
 * Constant.itemAbout enables it. A tap stores the category in _categoryItem and either shows the
 * ad or navigates at once; the ad's close listener later navigates using that stored category.
 * Taps closer together than CLICK_TIME_INTERVAL are dropped.
 */
package com.allania.photo_frames.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.allania.AdController;
import com.allania.photo_frames.R;
import com.allania.photo_frames.activity.FramesListActivity;
import com.allania.photo_frames.helper.Constant;
import com.allania.photo_frames.helper.Utils;
import com.allania.photo_frames.model.CategoryItem;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter {

    /**
     * Minimum gap in milliseconds between accepted taps; a second tap 60 ms after the first gives
     * elapsedTime 60 < 100 and is ignored.
     */
    private static final long CLICK_TIME_INTERVAL = 100;
    private ArrayList<CategoryItem> categoryItems;
    private Context context;
    private InterstitialAd interstitialAd;
    /**
     * Category of the most recent accepted tap, read by onAdClosed to know where to go once the ad
     * is dismissed.
     */
    private CategoryItem _categoryItem;
    private long mLastClickTime;

    public CategoriesAdapter(Context context, ArrayList<CategoryItem> categoryItems) {
        this.categoryItems = categoryItems;
        this.context = context;
        setAdMob();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        final CategoryItem categoryItem = categoryItems.get(position);

        // Tries Picasso's cache only (NetworkPolicy.OFFLINE) first, so thumbnails seen before
        // appear without a network request; the callback below falls back to a normal load.
        RequestCreator creator = Picasso.get().load(categoryItem.getImage_thumb()).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.loading);
        final MyViewHolder holder = (MyViewHolder) viewHolder;
        creator.into(holder.categoryThumb, new Callback() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {
                // Cache miss: reload with network access allowed, keeping the loading drawable
                // both while waiting and if this second load fails as well.
                Picasso.get().load(categoryItem.getImage_thumb()).placeholder(R.drawable.loading).error(R.drawable.loading).into(holder.categoryThumb);
            }
        });

        holder.categoryName.setText(categoryItem.getName());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                long currentClickTime = System.currentTimeMillis();
                long elapsedTime = currentClickTime - mLastClickTime;

                // mLastClickTime is shared by all rows, so the debounce also swallows a quick tap
                // on a different category, not just repeats on one card.
                if (elapsedTime < CLICK_TIME_INTERVAL) {
                    return;
                }

                mLastClickTime = currentClickTime;
                //#### Animate View
                Utils.animate(context, view);


                _categoryItem = categoryItem;

                // The ad is shown only when AdController.CategoryOnClick and the interstitial
                // setting are both on and the ad has finished loading; in every other case
                // navigation happens immediately. When the ad is shown, gotoFrames runs from
                // onAdClosed instead of here.
                if (AdController.CategoryOnClick) {
                    if (Constant.itemAbout.isInterstitial_ad()) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            gotoFrames(_categoryItem);
                        }
                    } else {
                        gotoFrames(_categoryItem);
                    }
                } else {
                    gotoFrames(_categoryItem);
                }
            }
        });
    }

    /**
     * Passes the category's id and name as extras; REORDER_TO_FRONT brings an existing
     * FramesListActivity forward instead of stacking a new one.
     */
    private void gotoFrames(CategoryItem _categoryItem) {
        Intent intent = new Intent(context, FramesListActivity.class);
        intent.putExtra("category_id", _categoryItem.getId());
        intent.putExtra("category_name", _categoryItem.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return categoryItems.size();
    }

    /**
     * Creates and loads one interstitial only when enabled, so interstitialAd stays null
     * otherwise; this is why the click handler checks isInterstitial_ad() before touching it. The
     * ad is requested once, here, and nothing in this class requests another after it is shown.
     */
    public void setAdMob() {

        if (Constant.itemAbout.isInterstitial_ad()) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(Constant.itemAbout.getIntertitial_ad_id());
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    gotoFrames(_categoryItem);
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the thumbnail, name label and clickable card, looked up once from category_item.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView categoryThumb;
        private TextView categoryName;
        private CardView container;

        private MyViewHolder(View itemView) {
            super(itemView);
            categoryThumb = itemView.findViewById(R.id.category_thumb);
            categoryName = itemView.findViewById(R.id.cat_name);
            container = itemView.findViewById(R.id.container);
        }
    }

}
