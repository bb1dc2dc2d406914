/*
 * Shows sticker categories as tabs, each backed by a StickerFragment page, using a list cached in
 * TinyDB and refreshed from the network on every Constant.downloadLimit-th visit. onCreate calls
 * initCategories, which either builds the tabs from the cache through addTabItems or goes to
 * getOnlineCategories. That method starts a CategoryLoader whose listener fills the shared
 * categoryItemArrayList, saves it, builds the tabs and shows a hint dialog. categoryItemArrayList
 * is the one list read by addTabItems and handed to MyPagerAdapter, so it must be filled before
 * addTabItems runs. Two listeners keep the tab strip and the pager in step, one in each direction.
 */
package com.allania.photo_frames.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.allania.photo_frames.R;
import com.allania.photo_frames.adapters.SmartFragmentStatePagerAdapter;
import com.allania.photo_frames.asyncTask.CategoryLoader;
import com.allania.photo_frames.fragment.StickerFragment;
import com.allania.photo_frames.helper.Constant;
import com.allania.photo_frames.helper.Methods;
import com.allania.photo_frames.helper.TinyDB;
import com.allania.photo_frames.interfaces.CategoryListener;
import com.allania.photo_frames.model.CategoryItem;

import java.util.ArrayList;

public class TamilStickersListActivity extends AppCompatActivity {


    TabLayout tabLayout;
    Methods methods;
    TinyDB tinyDB;
    ProgressBar loader;
    ImageView errorView;
    ArrayList<CategoryItem> categoryItemArrayList;
    /**
     * Kept so onDestroy can reach a load that is still running.
     */
    CategoryLoader categoryLoader;

    private Toolbar toolbar;
    private ViewPager viewPager;
    private SmartFragmentStatePagerAdapter statePagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickers_list);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TamilStickersListActivity.super.onBackPressed();
                }
            });
        }

        tinyDB = new TinyDB(this);
        methods = new Methods(this);
        categoryItemArrayList = new ArrayList<>();
        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tab_layout);
        loader = findViewById(R.id.loader);
        errorView = findViewById(R.id.errorView);

        initCategories();

        // Pager swipes move the selected tab, and the tab listener below moves the pager in turn;
        // both are needed because the TabLayout is not bound to the pager with setupWithViewPager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    /**
     * A category load still running when the screen goes is cancelled, so its result shows no
     * dialog on a finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (categoryLoader != null)
            categoryLoader.cancel(true);
    }

    void showDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Suggestion")
                .setMessage("Please swipe down on stickers page to get new stickers")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();

    }

    void initCategories() {
        // The stored counter counts visits to this screen and survives restarts. Say downloadLimit
        // is 5: visits 1 to 4 use a non-empty cache, and visit 5 gives 5 % 5 == 0 and fetches
        // again. An empty cache fetches on every visit.
        int counter = tinyDB.getInt("stickersConunter");
        counter++;
        tinyDB.putInt("stickersConunter", counter);
        Log.e("Sticker", "Fetching " + tinyDB.getInt("stickersConunter"));
        categoryItemArrayList = tinyDB.getCategories("stickersCategories");
        if (categoryItemArrayList.size() > 0 && tinyDB.getInt("stickersConunter") % Constant.downloadLimit != 0) {
            addTabItems();
        } else {
            getOnlineCategories();
        }
    }

    void getOnlineCategories() {
        Log.e("Sticker", "Fetching Online");
        // Without a network the cached list is used even when the counter asked for a refresh, and
        // the error image appears only when the cache is empty too.
        if (methods.isNetworkAvailable()) {
            categoryLoader = new CategoryLoader(new CategoryListener() {
                @Override
                public void onStart() {
                    // Emptying the list here keeps addAll in onEnd from appending fresh categories
                    // after stale ones.
                    categoryItemArrayList.clear();
                    loader.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEnd(String error, ArrayList<CategoryItem> categoryItems) {
                    // An empty result falls back to the cached list instead of overwriting the
                    // cache, so the last non-empty list is kept; the error string is not
                    // inspected.
                    if (categoryItems.size() != 0) {
                        categoryItemArrayList.addAll(categoryItems);
                        tinyDB.putCategories("stickersCategories",categoryItemArrayList);
                    } else {
                        categoryItemArrayList = tinyDB.getCategories("stickersCategories");
                    }
                    loader.setVisibility(View.GONE);
                    if (categoryItemArrayList.size() > 0) {
                        addTabItems();
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                    }
                    // The hint dialog appears after every network load, whether or not it returned
                    // categories, but never on visits served from the cache.
                    showDialog();
                }
            });

            categoryLoader.execute(Constant.URL_FRAME_STICKER);
        } else {
            categoryItemArrayList = tinyDB.getCategories("stickersCategories");
            if (categoryItemArrayList.size() > 0) {
                addTabItems();
            } else {
                errorView.setVisibility(View.VISIBLE);
            }
            loader.setVisibility(View.GONE);
        }
    }

    public void addTabItems() {
            // Tabs are added in list order, so tab i and pager page i refer to the same category.
            for (CategoryItem item : categoryItemArrayList) {
                tabLayout.addTab(tabLayout.newTab().setText(item.getName()));
            }
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // The adapter keeps a reference to this same list object, not a copy, so mutating the
            // list later changes the page count it reports.
            statePagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), categoryItemArrayList);
            viewPager.setAdapter(statePagerAdapter);
            errorView.setVisibility(View.GONE);
    }

    /**
     * Pager adapter that builds one StickerFragment per category; getCount and getItem both index
     * the list passed to the constructor.
     */
    public static class MyPagerAdapter extends SmartFragmentStatePagerAdapter {

        ArrayList<CategoryItem> categoryItems;

        public MyPagerAdapter(FragmentManager fm, ArrayList<CategoryItem> categories) {
            super(fm);
            this.categoryItems = categories;
        }

        @Override
        public int getCount() {
            return categoryItems.size();
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            // Each page's fragment is created from the category at the same position as its tab.
            return StickerFragment.newInstance(categoryItems.get(position));
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // These titles are only the index; the visible tab text comes from the category names
            // set in addTabItems.
            return "Page " + position;
        }
    }
}
