/*
 * Shows an edited image whose path comes in the intent, and lets the user send it to other apps
 * or, depending on the caller, delete it or return to the main screen. onCreate reads the
 * "editedImage" path and the "from" tag, decodes the file into the preview, and wires the four
 * share buttons to shareImage. shareImage wraps that same file in a content URI. The file field
 * set in onCreate is shared by the preview, every share button and the delete action, so onCreate
 * must run before any of them.
 */
package com.allania.photo_frames.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.allania.photo_frames.R;
import com.allania.photo_frames.helper.Constant;
import com.allania.photo_frames.helper.Methods;

import java.io.File;

public class TamilShareImageActivity extends AppCompatActivity {

    ImageView iv_image, iv_home;
    TextView iv_facebook, iv_insta, iv_whatsapp, iv_more;
    LinearLayout adView;
    Toolbar toolbar;
    /**
     * Set once in onCreate from the intent path; read later by shareImage and by the delete
     * button.
     */
    File file;
    Methods methods;
    /**
     * editedImage is the image path from the intent; from decides whether the toolbar button
     * deletes the file ("gallery") or goes home.
     */
    String editedImage, from;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share_image);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        iv_facebook = findViewById(R.id.facebook);
        iv_whatsapp = findViewById(R.id.whatsapp);
        iv_insta = findViewById(R.id.insta);
        iv_more = findViewById(R.id.more);
        iv_image = findViewById(R.id.iv_image);
        iv_home = toolbar.findViewById(R.id.toolbar_save);
        adView = findViewById(R.id.adView);
        TextView tv_gallery = toolbar.findViewById(R.id.toolbar_title);
        tv_gallery.setText(getString(R.string.gallery));
        editedImage = getIntent().getStringExtra("editedImage");
        from = getIntent().getStringExtra("from");
        methods = new Methods(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // An empty path gives a File whose getPath() is also empty, which the check below treats
        // as invalid input. finish() only schedules closing, so the rest of onCreate still runs
        // and wires the buttons.
        file = new File(editedImage);
        String imgPath = file.getPath();
        if (!imgPath.isEmpty()) {
            Bitmap sourceBitmap = null;
            try {
                // decodeFile returns null for a file it cannot decode; catching OutOfMemoryError
                // as well sends a very large image down the same toast-and-finish path instead of
                // crashing.
                sourceBitmap = BitmapFactory.decodeFile(imgPath);
            } catch (Exception | OutOfMemoryError e) {
                // a failed decode leaves the bitmap null, handled below
            }
            if (sourceBitmap != null) {
                iv_image.setImageBitmap(sourceBitmap);
            } else {
                Toast.makeText(TamilShareImageActivity.this, "Image format not valid", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(TamilShareImageActivity.this, "Image format not valid", Toast.LENGTH_SHORT).show();
            finish();
        }


        iv_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fixed package name limits the send intent to that one app; if it is not
                // installed, startActivity throws and shareImage shows a toast.
                shareImage("com.facebook.katana");
            }
        });

        iv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage("com.whatsapp");
            }
        });

        iv_insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage("com.instagram.android");
            }
        });

        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty package name leaves the intent unrestricted, so the system lets the
                // user pick any app that accepts images.
                shareImage("");
            }
        });


        // Opened from the gallery, the toolbar button deletes the shown file; from any other
        // caller it becomes a home button.
        if (from.equals("gallery")) {
            iv_home.setImageDrawable(getResources().getDrawable(R.drawable.ic_delete_button));
            iv_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (file.exists()) {
                        // The screen closes only after a successful delete; a failed delete just
                        // logs and the user stays here, and a file that no longer exists makes the
                        // tap do nothing.
                        if (file.delete()) {
                            Log.e("File Delete", "Success");
                            TamilShareImageActivity.super.onBackPressed();
                        } else {
                            Log.e("File Delete", "Failure");
                        }
                    }
                }
            });
        } else {
            iv_home.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
            iv_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(TamilShareImageActivity.this,MainActivity.class);
                        startActivity(intent);
                        // finishAffinity closes this activity and those below it in the task that
                        // share its affinity, so MainActivity starts fresh instead of stacking on
                        // the earlier screens.
                        finishAffinity();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            });
        }


        // The ad container is filled only when the shared about settings enable banner ads.
        if (Constant.itemAbout.isBanner_ad()) {
            methods.loadBigAd(adView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public void shareImage(String pkgName) {
        if (file != null) {
            // The authority must match a FileProvider declared for this app with a path covering
            // the file, or getUriForFile throws IllegalArgumentException. A content URI is needed
            // because other apps cannot open this app's raw file path.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            if (!pkgName.isEmpty()) {
                share.setPackage(pkgName);
            }
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("image/*");
            // Grants the receiving app temporary read access to the content URI; without it the
            // target could not open the image.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_image_message));
            try {
                startActivity(share);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, getString(R.string.app_not_installed), Toast.LENGTH_LONG).show();
            }
        }
    }

}
