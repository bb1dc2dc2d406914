/*
 * Lists frame categories in a two-column grid. getOnlineCategories loads them with CategoryLoader
 * and saves the result in TinyDB under "frameCategories"; without network it shows that saved copy
 * instead. Each shown list gets a new CategoriesAdapter, and swipe-to-refresh repeats the load,
 * while the "From" extra decides where back leads.
 */
package com.allania.photo_frames.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allania.photo_frames.R;
import com.allania.photo_frames.adapters.CategoriesAdapter;
import com.allania.photo_frames.asyncTask.CategoryLoader;
import com.allania.photo_frames.helper.Constant;
import com.allania.photo_frames.helper.Methods;
import com.allania.photo_frames.helper.TinyDB;
import com.allania.photo_frames.interfaces.CategoryListener;
import com.allania.photo_frames.model.CategoryItem;

import java.util.ArrayList;

public class TamilFrameCategories extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    CategoriesAdapter categoriesAdapter;
    ArrayList<CategoryItem> categoryItemArrayList;
    CategoryLoader categoryLoader;
    TinyDB tinyDB;
    Methods methods;
    LinearLayout adView;
    ImageView errorView;
    SwipeRefreshLayout swipeRefreshLayout;
    Toolbar toolbar;
    /**
     * The value "notification" makes back open MainActivity; any other value, or none, keeps
     * normal back behaviour.
     */
    String from = "";
    ProgressBar loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_categories);
        categoryItemArrayList = new ArrayList<>();
        methods = new Methods(this);
        tinyDB = new TinyDB(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.frame_categories));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        from = getIntent().getStringExtra("From");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        errorView = findViewById(R.id.errorView);
        adView = findViewById(R.id.adView);
        loader = findViewById(R.id.loader);
        recyclerView = findViewById(R.id.categories_rl);
        swipeRefreshLayout = findViewById(R.id.swipeRefresh);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);
        getOnlineCategories();
    }

    /**
     * Cache-first variant: shows the saved categories and goes online only when none are saved;
     * onCreate and onRefresh call getOnlineCategories directly instead.
     */
    void initCategories() {
        categoryItemArrayList = tinyDB.getCategories("frameCategories");
        if (categoryItemArrayList.size() > 0) {
            setCategoriesAdapter();
        } else
            getOnlineCategories();
    }

    void getOnlineCategories() {
        if (methods.isNetworkAvailable()) {
            // The error string is not read: the loader's list, even an empty one, overwrites the
            // saved copy and is shown.
            categoryLoader = new CategoryLoader(new CategoryListener() {
                @Override
                public void onStart() {
                    loader.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEnd(String error, ArrayList<CategoryItem> categoryItems) {
                    // Each load's result replaces the list, so overlapping refreshes never
                    // duplicate entries, and the shown adapter's list is never emptied under it.
                    categoryItemArrayList = categoryItems;
                    tinyDB.putCategories("frameCategories", categoryItemArrayList);
                    loader.setVisibility(View.GONE);
                    setCategoriesAdapter();
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
            Log.e("URL", Constant.URL_FRAME_CATEGORY);
            categoryLoader.execute(Constant.URL_FRAME_CATEGORY);
        } else {
            // Offline, the saved copy is shown if it has entries, otherwise the error image
            // appears; the loader and refresh indicator are turned off either way.
            categoryItemArrayList = tinyDB.getCategories("frameCategories");
            if (categoryItemArrayList.size() > 0) {
                setCategoriesAdapter();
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
        if (Constant.itemAbout.isBanner_ad())
            methods.loadAd(adView);
        // categoriesAdapter stays null until the first list is shown, so a resume before that
        // skips the adapter's ad setup.
        if (categoriesAdapter != null)
            categoriesAdapter.setAdMob();
    }

    /**
     * Builds a new adapter over the current list reference on each call, so the grid always shows
     * the latest list object; it also hides the error image.
     */
    public void setCategoriesAdapter() {
        Log.e("Adapter", "Called");
        categoriesAdapter = new CategoriesAdapter(this, categoryItemArrayList);
        recyclerView.setAdapter(categoriesAdapter);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // When opened from a notification, back starts MainActivity and closes this screen instead
        // of returning to whatever is below.
        if ("notification".equals(from)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onRefresh() {
        getOnlineCategories();
    }
}
