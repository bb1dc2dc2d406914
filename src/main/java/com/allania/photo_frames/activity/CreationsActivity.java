/*
 * Lists the saved .jpg pictures in a two-column grid. onCreate sets up the toolbar and the grid
 * once. onResume scans the folder again and sets a new adapter each time, so a picture saved on
 * another screen shows when the user comes back here.
 */
package com.allania.photo_frames.activity;

import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allania.photo_frames.R;
import com.allania.photo_frames.adapters.GalleryAdapter;
import com.allania.photo_frames.model.Model_images;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * My Creations: the pictures the editor saved under <external storage>/<app_name>/, newest
 * first, read again each time the screen shows.
 */
public class CreationsActivity extends AppCompatActivity {

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creations);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.my_creations));
        // The up arrow and its finish() listener are set only when the toolbar actually became the
        // action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(view -> finish());
        }
        recyclerView = findViewById(R.id.creations_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    protected void onResume() {
        super.onResume();
        File pictureDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        // The suffix match is case-sensitive, so a file ending in ".JPG" is not listed; listFiles
        // gives null when the folder is missing or cannot be read.
        File[] files = pictureDir.listFiles((dir, name) -> name.endsWith(".jpg"));
        ArrayList<Model_images> images = new ArrayList<>();
        if (files != null) {
            // Descending by last-modified time: b is compared before a, so a file changed at 2000
            // ms sorts ahead of one changed at 1000 ms.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                images.add(new Model_images(file.getAbsolutePath()));
            }
        }
        // With no files the list is empty and the grid shows nothing.
        recyclerView.setAdapter(new GalleryAdapter(this, images));
    }
}
