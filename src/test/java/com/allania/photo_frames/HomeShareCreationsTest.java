/*
 * Covers the home screen's buttons and navigation menu, back leading to the exit screen, the share
 * screen for a saved picture, and the My Creations list with delete. savePicture writes pictures
 * as 40x30 JPEGs into the external folder named after the app, with set modification times that
 * fix their order in the list. startHome opens home offline with app details stored in TinyDB, and
 * each action is read back from the next started activity intent. FileProvider keeps its roots in
 * a static cache while each test gets fresh external storage, so that cache is emptied before
 * every test.
 */
package com.allania.photo_frames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.allania.photo_frames.activity.CreationsActivity;
import com.allania.photo_frames.activity.ExitActivity;
import com.allania.photo_frames.activity.MainActivity;
import com.allania.photo_frames.activity.TamilFrameCategories;
import com.allania.photo_frames.activity.TamilShareImageActivity;
import com.allania.photo_frames.helper.Constant;
import com.allania.photo_frames.helper.TinyDB;
import com.allania.photo_frames.model.AboutItem;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home screen's actions and exit, the share screen, and My Creations with delete.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeShareCreationsTest extends AppTest {

    /** FileProvider caches its roots statically; each test has its own external storage. */
    @Before
    public void forgetFileProviderRoots() {
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @Test
    public void homeActionsFireTheirIntentsAndBackExits() throws Exception {
        MainActivity home = startHome();

        // Buttons are found by their displayed label.
        click(home, R.string.photo_frames);
        assertEquals(TamilFrameCategories.class.getName(), startedClass(home));
        click(home, R.string.my_creations);
        assertEquals(CreationsActivity.class.getName(), startedClass(home));
        click(home, R.string.rate);
        // Rate opens the store listing for this package.
        assertEquals("https://play.google.com/store/apps/details?id=com.allania.photo_frames", started(home).getDataString());
        click(home, R.string.share_app);
        // Share app sends a chooser whose text ends with the package name.
        assertTrue(chosen(home).getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));
        click(home, R.string.contact);
        // Contact builds a mail chooser from the details stored in startHome.
        Intent mail = chosen(home);
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Photo Frames", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        click(home, R.string.privacy);
        assertEquals(Constant.PRIVACY_URL, started(home).getDataString());
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_apps, 0);
        assertEquals("market://developer?id=Allania", started(home).getDataString());

        // Back on home finishes it and starts the exit screen, which finishes itself at once.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        Activity exit = next(home);
        assertTrue(exit instanceof ExitActivity && exit.isFinishing());
    }

    @Test
    public void shareScreenShowsPictureSharesItAndGoesHome() throws Exception {
        // A saved picture opened with from set to frame, as after editing.
        File picture = savePicture("Photo Frames_2.jpg", 2000);
        TamilShareImageActivity share = startShare(shareIntent(picture.getPath(), "frame"));
        ImageView shown = share.findViewById(R.id.iv_image);
        // The preview shows the picture at its 40-pixel width.
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        int[] buttons = {R.id.facebook, R.id.whatsapp, R.id.insta, R.id.more};
        // The last button pins no package, so any app may answer.
        String[] targets = {"com.facebook.katana", "com.whatsapp", "com.instagram.android", null};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            Intent sent = started(share);
            assertEquals(targets[i], sent.getPackage());
            // Each share sends the picture as a FileProvider content URI, which the content
            // resolver opens back to the same 40-pixel-wide image.
            Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.allania.photo_frames.provider", uri.getAuthority());
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                assertEquals(40, BitmapFactory.decodeStream(in).getWidth());
            }
        }

        // With from set to frame, the toolbar button shows the home art and returns to the home
        // screen.
        assertTrue(shows(share, R.drawable.ic_home));
        share.findViewById(R.id.toolbar_save).performClick();
        assertEquals(MainActivity.class.getName(), startedClass(share));
        assertTrue(share.isFinishing());
    }

    @Test
    public void creationsListNewestFirstAndDeleteRemovesPicture() throws Exception {
        // Modification times 1000 and 2000 set the order; the newer picture is expected first.
        savePicture("Photo Frames_1.jpg", 1000);
        File newer = savePicture("Photo Frames_2.jpg", 2000);
        MainActivity home = startHome();
        click(home, R.string.my_creations);
        ActivityController<CreationsActivity> creations = Robolectric.buildActivity(CreationsActivity.class, started(home)).setup();
        RecyclerView list = creations.get().findViewById(R.id.creations_rv);
        // Idles so the list loads the folder contents.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = started(creations.get());
        assertEquals(newer.getAbsolutePath(), open.getStringExtra("editedImage"));
        // Opening from the list marks the share screen as from gallery.
        assertEquals("gallery", open.getStringExtra("from"));
        // Paused so it can resume later and reload.
        creations.pause();
        TamilShareImageActivity share = startShare(open);
        // With from set to gallery, the toolbar button shows the delete art and deletes the file.
        assertTrue(shows(share, R.drawable.ic_delete_button));
        share.findViewById(R.id.toolbar_save).performClick();
        assertFalse(newer.exists());
        assertTrue(share.isFinishing());

        // Resuming reloads the folder, which now holds one picture.
        creations.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void missingAppShowsNotInstalled() throws Exception {
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        // With activity checking on, starting an intent that nothing resolves fails instead of
        // being recorded.
        shadowOf(app).checkActivities(true);
        TamilShareImageActivity share = startShare(shareIntent(savePicture("Photo Frames_1.jpg", 1000).getPath(), "frame"));

        share.findViewById(R.id.whatsapp).performClick();
        assertEquals("com.whatsapp", started(share).getPackage());
        share.findViewById(R.id.facebook).performClick();
        // The unresolved share starts nothing and shows the not-installed toast.
        assertNull(started(share));
        assertEquals(app.getString(R.string.app_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pathThatIsNotAnImageShowsInvalidAndCloses() throws Exception {
        // The file keeps its .jpg name but holds text.
        try (FileOutputStream out = new FileOutputStream(savePicture("Photo Frames_1.jpg", 1000))) {
            out.write("not a picture".getBytes());
        }
        CreationsActivity creations = Robolectric.buildActivity(CreationsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) creations.findViewById(R.id.creations_rv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        TamilShareImageActivity share = startShare(started(creations));
        // The share screen rejects the file and closes.
        assertEquals("Image format not valid", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    /**
     * Starts home offline, after marking firstLaunch true and storing the app details that the
     * contact button reads.
     */
    private MainActivity startHome() {
        setOffline();
        TinyDB tinyDB = new TinyDB(app);
        tinyDB.putBoolean("firstLaunch", true);
        tinyDB.addDetails(new AboutItem("Photo Frames", "support@example.com", "Allania", "", "", "", "", "", true, true, true));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent shareIntent(String path, String from) {
        return new Intent(app, TamilShareImageActivity.class).putExtra("editedImage", path).putExtra("from", from);
    }

    private static TamilShareImageActivity startShare(Intent intent) {
        return Robolectric.buildActivity(TamilShareImageActivity.class, intent).setup().get();
    }

    /** The toolbar button shows the art whose word says what it does. */
    private boolean shows(Activity activity, int art) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.toolbar_save)).getDrawable()).getBitmap();
        // sameAs compares size, config and pixels against the decoded resource.
        return shown.sameAs(BitmapFactory.decodeResource(app.getResources(), art));
    }

    /**
     * Clicks the first Button whose text matches the string; if none matches, nothing is clicked.
     */
    private static void click(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                view.performClick();
                return;
            }
        }
    }

    /**
     * Returns and removes the next recorded started activity, or null if there is none.
     */
    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String startedClass(Activity activity) {
        return started(activity).getComponent().getClassName();
    }

    /**
     * The intent wrapped inside a chooser.
     */
    private static Intent chosen(Activity activity) {
        return started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Writes a 40x30 JPEG into the app_name folder of external storage and sets its modification
     * time, which orders the creations list.
     */
    private File savePicture(String name, long modified) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        file.setLastModified(modified);
        return file;
    }
}
