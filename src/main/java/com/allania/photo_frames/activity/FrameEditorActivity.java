/*
 * Builds a framed photo inside rl_main: the base picture from App, or a gallery pick, sits under a
 * frame PNG read from app data for the current category and frame id, with stickers and text art
 * layered on top. Stickers come back from a sticker list screen as file paths, and text is typed
 * in a sliding panel with a font list and colour picker; each overlay is kept in a list. Saving
 * hides those overlays' controls, flattens rl_main plus a bottom watermark into a JPEG on external
 * storage and opens the share screen with its path. When interstitials are on, the save can wait
 * for an ad loaded in onResume, whose close callback runs it. utils is only set after the first
 * layout pass, and selectedActivity and edt_addText are static.
 */
package com.allania.photo_frames.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.myandroid.views.MultiTouchListener;
import com.allania.AdController;
import com.allania.photo_frames.App;
import com.allania.photo_frames.R;
import com.allania.photo_frames.adapters.GridFontAdapter;
import com.allania.photo_frames.colorpicker.ColorPickerDialog;
import com.allania.photo_frames.helper.AutoResizeTextView;
import com.allania.photo_frames.helper.Constant;
import com.allania.photo_frames.helper.Methods;
import com.allania.photo_frames.helper.Utils;
import com.allania.photo_frames.stickerview.StickerImageView;
import com.allania.photo_frames.utils.FileUtils;
import com.allania.photo_frames.utils.MarshMallowPermission;
import com.allania.photo_frames.utils.SquareImageView;
import com.allania.photo_frames.utils.sticker.JSONResponse;
import com.allania.photo_frames.utils.sticker.StickerUtils;
import com.allania.photo_frames.utils.sticker.TextArtView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressWarnings("deprecation")
public class FrameEditorActivity extends AppCompatActivity {

    SquareImageView iv_frame_sticker;
    SquareImageView iv_image;
    TextView iv_stickers,iv_text,iv_picture;
    Toolbar toolbar;
    ImageView saveButton;
    RelativeLayout rl_main;
    File file;
    String categoryName;
    /**
     * Chosen once per editor in onCreate and used in the saved file name, so repeated saves from
     * one editor go to the same file.
     */
    private int randomNoOfImage;
    AutoResizeTextView autoResizeTextView;
    /**
     * Request codes matched in onActivityResult: SELECT_FILE replaces the base photo, and
     * SELECT_STICKER adds a sticker from a returned file path.
     */
    protected static final int SELECT_FILE = 222;
    protected static final int SELECT_STICKER = 224;
    MarshMallowPermission permission;
    private Animation topToBottomSwipe, bottomToTopSwipe;
    private Button btn_done;
    private ImageButton ivbtn_colorSelector;
    App app;
    public static Activity selectedActivity;
    RecyclerView recyclerView_fontStyle;
    String[] style;
    /**
     * Frame id from the intent's frame_id extra; it picks Frame<id>.png in the category folder.
     */
    String imageId = "";
    LinearLayout ll_addText;
    /**
     * Static; showColorPickerDialog sets its text colour to each colour chosen, and onDestroy may
     * clear it.
     */
    public static EditText edt_addText;
    StickerUtils utils;

    /**
     * Every sticker and text art added is kept here so saveImage can hide their controls before
     * capture; a closed text art is dropped from textArtViews.
     */
    List<StickerImageView> stickerImageViews = new ArrayList<>();
    ArrayList<TextArtView> textArtViews = new ArrayList<>();
    /**
     * Incremented before each text art is added and used as its view id, so ids start at 1 and
     * stay unique; selectedView takes the newest or last clicked id.
     */
    int counter = 0;
    int selectedView;
    /**
     * Stays null until setAdMob runs with interstitials enabled; each onResume replaces it with a
     * newly loaded ad.
     */
    public InterstitialAd interstitialAd;
    Methods methods;
    LinearLayout adView;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_editor);

        toolbar = findViewById(R.id.toolbar);
        // The save action is a view inside the toolbar layout, not a menu item.
        saveButton = toolbar.findViewById(R.id.toolbar_save);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The navigation listener is set only when an action bar exists; it finishes the
            // editor.
            toolbar.setNavigationOnClickListener(view -> finish());
        }
        permission = new MarshMallowPermission(this);
        selectedActivity = this;
        iv_stickers = findViewById(R.id.iv_sticker);
        iv_text = findViewById(R.id.iv_abc);
        rl_main = findViewById(R.id.rl_main);
        iv_image = findViewById(R.id.iv_image);
        iv_picture = findViewById(R.id.iv_picture);
        ll_addText = findViewById(R.id.ll_addText);
        edt_addText = findViewById(R.id.edt_addText);
        ivbtn_colorSelector = findViewById(R.id.ivbtn_colorSelector);
        btn_done = findViewById(R.id.btn_done);
        recyclerView_fontStyle = findViewById(R.id.recyclerView_fontStyle);
        iv_frame_sticker = findViewById(R.id.iv_frame_sticker);
        adView = findViewById(R.id.adView);
        // The banner loads only when the shared config enables it.
        Intent intent = getIntent();
        imageId = intent.getStringExtra("frame_id");
        Log.e("Editor", imageId);
        // The category comes from shared static state, not from the intent.
        categoryName = Constant.categoryName;
        methods = new Methods(this);
        if (Constant.itemAbout.isBanner_ad()) {
            methods.loadAd(adView);
        }
        app = (App) getApplication();
        // Starts from the picture held by App; a gallery pick later replaces it.
        iv_image.setImageBitmap(app.getImage());
        iv_image.setOnTouchListener(new MultiTouchListener());
        // Despite their names, bottomToTopSwipe hides the text panel and topToBottomSwipe shows
        // it.
        bottomToTopSwipe = AnimationUtils.loadAnimation(this, R.anim.down_to_top_swipe);
        topToBottomSwipe = AnimationUtils.loadAnimation(this, R.anim.top_to_down_swipe);
        style = getResources().getStringArray(R.array.font_array);
        // Frames live in <dataDir>/files/frames/<category>/. The folder is created if missing, and
        // a missing frame file makes decodeFile return null, which leaves the frame view empty.
        File imageDirectory = new File((getApplicationContext().getApplicationInfo().dataDir + "/files/frames" + File.separator + categoryName));
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }

        // The panel starts GONE so that the first text tap shows it through addText.
        ll_addText.setVisibility(View.GONE);
        Bitmap frame = BitmapFactory.decodeFile(imageDirectory.toString() + File.separator + "Frame" + imageId + ".png");
        iv_frame_sticker.setImageBitmap(frame);

        iv_stickers.setOnClickListener(v -> {
            Utils.animate(getBaseContext(), v);
            // The sticker list answers with SELECT_STICKER and a file path under editedImage.
            Intent stickerListIntent = new Intent(FrameEditorActivity.this, TamilStickersListActivity.class);
            startActivityForResult(stickerListIntent, SELECT_STICKER);
        });

        iv_picture.setOnClickListener(v -> {
            Utils.animate(getBaseContext(), v);
            // On API 23 and up, the gallery opens only when storage permission is already granted;
            // otherwise this tap just requests it.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!permission.checkPermissionForExternalStorage())
                {
                    permission.requestPermissionForExternalStorage();
                }
                else
                {
                    Intent intent1 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent1.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent1, "Select File"), SELECT_FILE);
                }
            }
            else
            {
                Intent intent1 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent1.setType("image/*");
                startActivityForResult(Intent.createChooser(intent1, "Select File"), SELECT_FILE);
            }

        });

        autoResizeTextView = new AutoResizeTextView(getApplicationContext());
        rl_main.addView(autoResizeTextView);

        iv_text.setOnClickListener(v -> {
            Utils.animate(getBaseContext(), v);
            // Each tap builds a fresh horizontal font list and then toggles the text panel.
            GridFontAdapter gridFontAdapter = new GridFontAdapter(style, this.getApplicationContext());
            recyclerView_fontStyle.setAdapter(gridFontAdapter);
            recyclerView_fontStyle.setLayoutManager(new LinearLayoutManager(FrameEditorActivity.this, LinearLayoutManager.HORIZONTAL, false));
            addText(v);
        });
        // Posted so it runs after layout; before that rl_main reports 0x0. Until it runs, utils
        // stays null, and addTextArt hands utils to every TextArtView.
        rl_main.post(() -> utils = StickerUtils.getInstance(FrameEditorActivity.this, new int[]{rl_main.getWidth(), rl_main.getHeight()}, new int[]{rl_main.getWidth(), rl_main.getHeight()}));
        // With the save switch and interstitials both on and an ad loaded, the ad is shown and its
        // onAdClosed callback saves; every other path saves at once. interstitialAd is built under
        // the same interstitial check in setAdMob, which onResume calls first.
        saveButton.setOnClickListener(v -> {
            Utils.animate(getBaseContext(), v);
            if (AdController.SaveFrameOnClick) {
                if (Constant.itemAbout.isInterstitial_ad()) {
                    if (interstitialAd.isLoaded())
                        interstitialAd.show();
                    else
                        saveImage();
                } else
                    saveImage();
            } else
                saveImage();
        });
        Random r = new Random(System.currentTimeMillis());
        // nextInt(2) gives 0 or 1 and nextInt(99999) gives 0 to 99998, so the result spans 99999
        // to 299996; for 1 and 5 it is 2*99999+5 = 200003.
        randomNoOfImage = ((1 + r.nextInt(2)) * 99999 + r.nextInt(99999));
    }

    /**
     * Creates and loads a new interstitial each time, but only when it is enabled in
     * Constant.itemAbout; closing the ad continues the pending save.
     */
    public void setAdMob() {
        if (Constant.itemAbout.isInterstitial_ad()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(Constant.itemAbout.getIntertitial_ad_id());
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                    saveImage();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setAdMob();
    }

    /**
     * Hides sticker controls and text art handles so they don't appear in the capture; an
     * exception here is only logged, and capture still runs.
     */
    public void saveImage() {
        try {
            if (stickerImageViews != null && stickerImageViews.size() > 0) {
                for (int i = 0; i < stickerImageViews.size(); i++) {
                    if (stickerImageViews.get(i) != null) {
                        stickerImageViews.get(i).setControlVisibility(false);
                    }
                }
            }
            if (textArtViews != null && textArtViews.size() > 0) {
                for (int i = 0; i < textArtViews.size(); i++) {
                    if (textArtViews.get(i) != null) {
                        textArtViews.get(i).disableAll();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        nextScreen();
    }

    /**
     * Flattens rl_main at its current size into an ARGB bitmap and writes it as a quality-100 JPEG
     * under <external storage>/<app_name>/. It then opens the share screen with that path. Any
     * exception or OutOfMemoryError is logged, and no navigation happens; an exception also shows a
     * toast.
     */
    public void nextScreen() {
        try {
            // The output uses rl_main's laid-out size; a zero width or height makes createBitmap
            // throw, which ends in the toast below.
            int w = rl_main.getWidth();
            int h = rl_main.getHeight();

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            Bitmap overlay = BitmapFactory.decodeResource(this.getResources(), R.drawable.bottom_watermark);
            Bitmap mergedImages = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            Canvas comboImage = new Canvas(mergedImages);
            RectF dest = new RectF(0, 0, overlay.getWidth(), overlay.getHeight());

            // Draws the whole layout, so photo, frame, stickers and text art all land in the
            // bitmap.
            rl_main.draw(comboImage);

            // The watermark is scaled to 45 px high (50 × 0.9) and drawn at the bottom-left
            // corner.
            Bitmap resizedOverlay = getResizedBitmap(overlay, 50);
            comboImage.drawBitmap(resizedOverlay, 0, h - resizedOverlay.getHeight(), paint);

            File pictureFileDir;
            File storageDir = Environment.getExternalStorageDirectory();
            pictureFileDir = new File(storageDir.getAbsolutePath() + "/" + this.getString(R.string.app_name) + "/");

            if (!pictureFileDir.exists()) {
                pictureFileDir.mkdirs();
            }

            // Every save from this editor uses the same name, so an older file from it is deleted
            // and replaced.
            String photoFile = getString(R.string.app_name) + "_" + randomNoOfImage + ".jpg";
            File pictureFile = new File(pictureFileDir, photoFile);

            if (pictureFile.exists()) {
                pictureFile.delete();
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The JPEG at quality 100 is built in memory and then written in one call;
            // try-with-resources closes the file stream even on error.
            mergedImages.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            try (FileOutputStream fo = new FileOutputStream(pictureFileDir + "/" + photoFile)) {
                fo.write(byteArray);
                fo.flush();
            }
            overlay.recycle();

            Intent intent = new Intent(this, TamilShareImageActivity.class);
            // The share screen gets the absolute file path and "frame" as its source.
            intent.putExtra("editedImage", pictureFileDir + "/" + photoFile);
            intent.putExtra("from", "frame");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    /**
     * Scales both axes by newHeight × 0.9 / height, keeping the aspect ratio; a 200×100 bitmap
     * with newHeight 50 gets factor 0.45 and becomes 90×45.
     */
    public Bitmap getResizedBitmap(Bitmap bitmap, int newHeight) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleHeight = ((float) (newHeight * 0.9 / bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scaleHeight, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled pick leaves the editor unchanged, and data is
        // taken as non-null.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                Uri selectedFile = data.getData();
                Log.e("Data", selectedFile.toString());
                try {
                    // The URI is resolved to a File, and Glide decodes it asynchronously at a
                    // 400×400 target before it replaces the base photo; errors are only logged.
                    file = FileUtils.getFile(this, selectedFile);
                    Glide.with(this)
                            .load(file)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>(400, 400) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                    iv_image.setImageBitmap(resource);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == SELECT_STICKER) {
                // A sticker view is added even if the returned file is absent; it then shows no
                // image.
                StickerImageView stickerImageView = new StickerImageView(this);
                File image = new File(data.getStringExtra("editedImage"));
                if (image.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
                    stickerImageView.setImageBitmap(bitmap);
                }
                rl_main.addView(stickerImageView);
                // Tracked so saveImage can hide its controls before capture.
                stickerImageViews.add(stickerImageView);
            }
        }
    }

    private void showAddTextUI() {
        ll_addText.startAnimation(topToBottomSwipe);
        topToBottomSwipe.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // The panel turns visible as the slide starts, so it is seen sliding in.
                ll_addText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
    }

    private void hideAddTextUI() {
        ll_addText.startAnimation(bottomToTopSwipe);
        bottomToTopSwipe.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // It goes GONE only when the slide ends, so addText still sees VISIBLE during the
                // slide.
                ll_addText.setVisibility(View.GONE);
            }
        });
    }


    @SuppressLint("ClickableViewAccessibility")
    public void addText(View v) {
        // Toggles the panel from GONE to shown, or from VISIBLE to hidden; any other state leaves
        // it as it is.
        if (ll_addText.getVisibility() == View.GONE) {
            showAddTextUI();
        } else if (ll_addText.getVisibility() == View.VISIBLE) {
            hideAddTextUI();
        }
        // The colour button shows the colour stored in App, which the text uses too.
        ivbtn_colorSelector.setBackgroundColor(app.getColor());
        ivbtn_colorSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPickerDialog();
            }
        });

        // Each call replaces the previous Done listener. Trimmed empty text shows a toast; either
        // way the keyboard is hidden.
        btn_done.setOnClickListener(v1 -> {
            String text = edt_addText.getText().toString().trim();
            if (!text.isEmpty()) {
                // The font is the asset path at App's stored position in font_array.
                Typeface tf = Typeface.createFromAsset(getAssets(), style[app.getPosition()]);
                // Shader type 1 takes the solid-colour branch in addTextArt, using the colour last
                // chosen.
                addTextArt(JSONResponse.getDefaultTextArt(""), text, 1, app.getColor(), tf);

                hideAddTextUI();
                hideKeyboard();
            } else {
                Toast.makeText(FrameEditorActivity.this, getString(R.string.empty_text), Toast.LENGTH_LONG).show();
            }
            hideKeyboard();
        });

    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        // With nothing focused, a new unattached View stands in, so there is a View to read a
        // window token from.
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showColorPickerDialog() {
        // The picker starts at App's colour; a pick updates the button, App and the text field
        // colour.
        int initialColor = app.getColor();
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, initialColor, new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                ivbtn_colorSelector.setBackgroundColor(color);
                app.setColor(color);
                edt_addText.setTextColor(color);
            }
        });
        colorPickerDialog.show();
    }


    /**
     * Shader type 2 gets a transparent colour and ignores color; other types use color as given.
     */
    private void addTextArt(JSONResponse.TextArtEntity textArtEntity, String text, int shaderType, int color, Typeface typeface) {
        TextArtView textArtView = new TextArtView(this, utils);
        if (shaderType == 2) {
            textArtView.setTextArtEntity(textArtEntity, text, getResources().getColor(android.R.color.transparent), typeface, shaderType);
        } else {
            textArtView.setTextArtEntity(textArtEntity, text, color, typeface, shaderType);
        }
        // Bumping the counter first makes this view's id unique and marks it as selected.
        counter = counter + 1;
        textArtView.setId(counter);
        selectedView = counter;
        rl_main.addView(textArtView);
        textArtViews.add(textArtView);
        textArtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedView = view.getId();
            }
        });
        textArtView.setOnTextArtListener(new TextArtView.TextArtListener() {
            @Override
            public void onSingleTapped(View caller) {

            }

            @Override
            public void onDoubleTapped(View caller, String text, int selectedColor, Typeface typeface) {

            }

            @Override
            public void onClosed(View view) {
                // Ids are unique, so at most one entry matches and is removed.
                if (textArtViews.size() > 0) {
                    for (int i = 0; i < textArtViews.size(); i++) {
                        if (textArtViews.get(i).getId() == view.getId()) {
                            textArtViews.remove(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * Back closes an open text panel first; otherwise it leaves the editor.
     */
    @Override
    public void onBackPressed() {
        if (ll_addText.getVisibility() == View.VISIBLE)
            hideAddTextUI();
        else
            super.onBackPressed();
    }

    /**
     * The static fields let go of this editor once it is gone, unless a newer editor took them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (selectedActivity == this) {
            selectedActivity = null;
            edt_addText = null;
        }
    }
}
