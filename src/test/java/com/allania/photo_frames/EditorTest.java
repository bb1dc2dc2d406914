/*
 * Drives FrameEditorActivity through the steps a user takes: a blank 400x400 photo under a locally
 * copied Love frame, text added through the font list and colour dialog, stickers downloaded in
 * TamilStickersListActivity and handed back as an activity result, and saving to external storage.
 * openEditor must run first, because it sets the editor and picture fields that addText,
 * addSticker, added and drag use. New items are found by comparing the child count of the rl_main
 * layout before and after an action. idle() advances the main looper after clicks so posted work
 * settles. Download requests show up as started services, which the tests then run with
 * runStartedServices.
 */
package com.allania.photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.allania.photo_frames.activity.FrameEditorActivity;
import com.allania.photo_frames.activity.TamilShareImageActivity;
import com.allania.photo_frames.activity.TamilStickersListActivity;
import com.allania.photo_frames.adapters.SmartFragmentStatePagerAdapter;
import com.allania.photo_frames.helper.Constant;
import com.allania.photo_frames.helper.Utils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/**
 * The editor as the frames list opens it: photo, text, stickers from the backend stand-in, save.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends AppTest {

    /**
     * Set by openEditor; the helpers that click editor views read it.
     */
    private FrameEditorActivity editor;
    /**
     * The rl_main layout that holds the photo, the frame and the added items; added() counts its
     * children and drag() sends touches to it.
     */
    private ViewGroup picture;

    @Test
    public void photoMovesUnderFrameAndPictureReplacesIt() throws Exception {
        openEditor();
        ImageView photo = editor.findViewById(R.id.iv_image);
        // The frame layer stays put while the photo follows the finger.
        drag(photo, editor.findViewById(R.id.iv_frame_sticker));
        Object before = photo.getDrawable();
        // Opens the photo picker; the next started activity is that picker request, so the result
        // below answers it.
        editor.findViewById(R.id.iv_picture).performClick();
        Uri chosen = Uri.parse("content://media/external/images/media/4");
        // Gives the content resolver bytes for the chosen URI so the editor can decode the
        // replacement photo.
        shadowOf(app.getContentResolver()).registerInputStream(chosen, new FileInputStream("stubs/backend/data/frames/Nature/4.png"));
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), FrameEditorActivity.RESULT_OK, new Intent().setData(chosen));
        // The new photo is not in place right after the result, so the test polls until the
        // ImageView holds a different drawable instance.
        waitUntil(() -> photo.getDrawable() != before);
    }

    @Test
    public void textWithFontAndColourGoesOnPicture() throws Exception {
        openEditor();
        // Uses font position 2 and swatch 3; the asserts below show that swatch 3 yields
        // Color.RED.
        TextView hello = (TextView) addText("Hello", 2, 3).getChildAt(0);
        ViewGroup fonts = editor.findViewById(R.id.recyclerView_fontStyle);
        // Each entry of font_array gets its own row in the font list.
        assertEquals(app.getResources().getStringArray(R.array.font_array).length, fonts.getChildCount());
        // The picked font position is recorded on App and applied to the shared static edit field.
        assertEquals(2, App.getPosition());
        assertSame(font(2), FrameEditorActivity.edt_addText.getTypeface());
        assertEquals(Color.RED, FrameEditorActivity.edt_addText.getCurrentTextColor());
        // The colour button's background shows the picked colour.
        assertEquals(Color.RED, ((ColorDrawable) editor.findViewById(R.id.ivbtn_colorSelector).getBackground()).getColor());
        // The placed TextView copies text, colour and typeface from the edit field.
        assertEquals("Hello", hello.getText().toString());
        assertEquals(Color.RED, hello.getCurrentTextColor());
        assertSame(font(2), hello.getTypeface());

        // The text added later lies on top, so the drag moves it and not the first one.
        drag(addText("World", 1, 8), (View) hello.getParent());

        // Worked case: the parent is 800x300 and the ratio 4:3; fitting the height gives 300 * 4 /
        // 3 = 400 wide, which fits in 800, so the layout is 400x300. The results are read back
        // from fresh Utils instances, so getInstance stores them where new instances see them.
        Utils.getInstance(editor, new int[]{800, 300}, new int[]{4, 3}); // a ratio wider than its parent fits in it
        assertEquals(400, new Utils().getLayoutWidth());
        assertEquals(300, new Utils().getLayoutHeight());
    }

    @Test
    public void closedTextIsDroppedAndEmptyTextAddsNothing() throws Exception {
        openEditor();
        ViewGroup hello = addText("Hello", 0, 3);
        addText("World", 0, 3);
        // Child 1 of a placed text is its close button; clicking it detaches the whole item from
        // the picture.
        hello.getChildAt(1).performClick();
        assertNull(hello.getParent());
        // Text of only spaces counts as empty: no child is added, so added returns null, and a
        // toast explains why.
        assertNull(addText("  ", 0, 3));
        assertEquals(editor.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());

        editor.onBackPressed(); // closes the open text panel, not the editor
        idle();
        assertFalse(editor.isFinishing());
        assertEquals(View.GONE, editor.findViewById(R.id.ll_addText).getVisibility());
        // With the panel already gone, the next back press finishes the editor.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void stickersFromBackendGoOnPicture() throws Exception {
        openEditor();
        editor.getResources().getDisplayMetrics().xdpi = 400; // a screen's physical dpi, apart from its density
        // Sticker 1 of tab 0, then sticker 0 of tab 1; each call reopens the sticker screen and
        // downloads that tab's pack.
        ViewGroup smile = addSticker(0, 1);
        ViewGroup heart = addSticker(1, 0);
        assertEquals(128, ((ImageView) heart.getChildAt(0)).getDrawable().getIntrinsicWidth());
        // With xdpi raised, the heart's drawable still reports an intrinsic width of 128, and its
        // close button's height is 24dp converted by density, not by xdpi.
        assertEquals(Math.round(24 * editor.getResources().getDisplayMetrics().density), heart.getChildAt(1).getLayoutParams().height);
        // The heart, added last, is on top and takes the drag.
        drag(heart, smile);
    }

    @Test
    public void leavingStickersBeforeTheirLoadsEndShowsAndUpdatesNothing() throws Exception {
        CountDownLatch leave = new CountDownLatch(1); // holds the load back until the screen is gone
        // AsyncTask.SERIAL_EXECUTOR runs one task at a time in order, so the screen's load task
        // queues behind this blocked one.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                leave.await();
            } catch (InterruptedException ignored) {
            }
        });
        // The screen is created and destroyed while its load is still waiting in the queue.
        Robolectric.buildActivity(TamilStickersListActivity.class).setup().destroy();
        leave.countDown();
        boolean[] loaded = new boolean[1];
        // A marker task queued after the load runs only once the load has finished, so waiting for
        // it proves that the load completed after the screen was gone.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> loaded[0] = true);
        waitUntil(() -> loaded[0]);
        // The late load showed no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // A download started on a live screen still has to complete after that screen is
        // destroyed.
        ActivityController<TamilStickersListActivity> stickers = Robolectric.buildActivity(TamilStickersListActivity.class).setup();
        waitUntil(() -> ((TabLayout) stickers.get().findViewById(R.id.tab_layout)).getTabCount() == 3);
        download(stickers.get(), 0);
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        stickers.pause().stop().destroy();
        // Services run only after destroy, and the sticker still lands under files/stickers/emoji.
        runStartedServices();
        assertTrue(new File(app.getApplicationInfo().dataDir, "files/stickers/emoji/Sticker1.png").exists());
    }

    @Test
    public void stickerCategoriesRefetchedEveryLimitThOpeningAndEmptyPack() throws Exception {
        // The limit sets how many openings pass between category fetches; with 2, the pattern
        // checked below fetches on openings 2 and 4.
        Constant.downloadLimit = 2;
        openEditor();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Kept so later openings can switch back online.
        NetworkInfo online = cm.getActiveNetworkInfo();
        setOffline();
        // Opening 1 is offline with nothing cached, so the screen shows its error view and no
        // tabs.
        assertEquals(View.VISIBLE, openStickers(0).findViewById(R.id.errorView).getVisibility());
        Object hint = null;
        for (int opening = 2; opening <= 5; opening++) {
            // Opening 3 has no active network at all; the others use the saved online info.
            shadowOf(cm).setActiveNetworkInfo(opening == 3 ? null : online);
            TamilStickersListActivity stickers = openStickers(3);
            // Openings 2 and 4 fetch and show the hint; 3 (offline) and 5 use the cache.
            assertEquals(opening % 2 == 0, hint != ShadowDialog.getLatestDialog());
            // Remembers this opening's latest dialog so the next opening can tell whether a new
            // one appeared.
            hint = ShadowDialog.getLatestDialog();
            if (opening == 5) {
                // Tab 2 holds a pack with no stickers; downloading it only shows a toast and
                // starts no service.
                download(stickers, 2);
                waitUntil(() -> "Empty Sticker Pack".equals(ShadowToast.getTextOfLatestToast()));
                assertNull(shadowOf(app).peekNextStartedService());
            }
        }
    }

    @Test
    public void saveWritesPictureWithWatermarkAndOpensShare() throws Exception {
        openEditor();
        // A plain file takes the path where the Photo Frames folder would go, so saving cannot
        // create its folder; its parent is made first so createNewFile can succeed.
        File blocked = new File(Environment.getExternalStorageDirectory(), "Photo Frames");
        blocked.getParentFile().mkdirs();
        assertTrue(blocked.createNewFile()); // a file where the pictures' folder goes
        editor.findViewById(R.id.toolbar_save).performClick();
        // Saving fails with a toast and opens no share screen.
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        // Removed so the later saves can create the folder.
        blocked.delete();

        ViewGroup text = addText("Hello", 0, 3);
        ViewGroup sticker = addSticker(0, 0);
        // After a save, the close buttons of placed items (child 1 of each) are left hidden.
        save();
        assertEquals(View.GONE, text.getChildAt(1).getVisibility());
        assertEquals(View.GONE, sticker.getChildAt(1).getVisibility());
        // An item added after a save still goes onto the picture before the second save.
        addText("World", 1, 8);
        File saved = save();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Photo Frames"), saved.getParentFile());
        // A JPEG file starts with the bytes FF D8, so the second byte confirms the format.
        assertEquals((byte) 0xD8, Files.readAllBytes(saved.toPath())[1]);
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        int corner = jpeg.getPixel(5, jpeg.getHeight() - 5); // grey watermark, not the frame's red
        // Grey has near-equal red and green, while the frame's red would differ by far more than
        // 20.
        assertTrue(Math.abs(Color.red(corner) - Color.green(corner)) < 20);
    }

    /**
     * Clicks save and reads the written file's path from the editedImage extra of the share screen
     * that the click starts.
     */
    private File save() throws Exception {
        editor.findViewById(R.id.toolbar_save).performClick();
        return new File(AppTest.<TamilShareImageActivity>next(editor).getIntent().getStringExtra("editedImage"));
    }

    /**
     * Puts frame 1 of the Love data into the app's files/frames/Love as Frame1.png, matching
     * Constant.categoryName and the frame_id extra of 1 used below.
     */
    private void openEditor() throws Exception {
        Constant.categoryName = "Love";
        File frames = new File(app.getApplicationInfo().dataDir, "files/frames/Love");
        frames.mkdirs();
        Files.copy(Path.of("stubs/backend/data/frames/Love/1.png"), frames.toPath().resolve("Frame1.png"));
        // The editor takes its photo from App, so a blank 400x400 bitmap is set before the
        // activity starts.
        App.setImage(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        // Storage permission is granted up front so saving can write.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Intent intent = new Intent(app, FrameEditorActivity.class).putExtra("frame_id", "1");
        editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        picture = editor.findViewById(R.id.rl_main);
        // Lets posted layout and load work run before the tests touch the views.
        idle();
    }

    /**
     * Opens the text panel, picks the font at position font and the swatch at index colour in the
     * dialog's first row, types text and presses done; returns the new item, or null when done
     * adds nothing.
     */
    private ViewGroup addText(String text, int font, int colour) {
        editor.findViewById(R.id.iv_abc).performClick();
        // Idles so the font list lays out its rows before one is clicked.
        idle();
        ((ViewGroup) editor.findViewById(R.id.recyclerView_fontStyle)).getChildAt(font).performClick();
        editor.findViewById(R.id.ivbtn_colorSelector).performClick();
        // Swatches sit in rows inside the dialog's custom view; only the first row is used.
        ViewGroup swatches = ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
        ((ViewGroup) swatches.getChildAt(0)).getChildAt(colour).performClick();
        FrameEditorActivity.edt_addText.setText(text);
        return added(() -> editor.findViewById(R.id.btn_done).performClick());
    }

    /**
     * Downloads the pack on tab, clicks the sticker at its index in the gallery, then delivers the
     * sticker screen's result code and intent to the editor; returns the new item.
     */
    private ViewGroup addSticker(int tab, int sticker) throws Exception {
        TamilStickersListActivity stickers = openStickers(3);
        View page = download(stickers, tab);
        // The download runs in a service, so the test waits for it to be started before running
        // it.
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        runStartedServices();
        // Idles so the gallery shows the downloaded stickers.
        idle();
        ((ViewGroup) page.findViewById(R.id.gallery_view)).getChildAt(sticker).performClick();
        return added(() -> shadowOf(editor).receiveResult(new Intent(editor, TamilStickersListActivity.class),
                shadowOf(stickers).getResultCode(), shadowOf(stickers).getResultIntent()));
    }

    /**
     * Returns the child at the old count, which assumes new items are appended after existing
     * children; returns null when the count did not grow, e.g. 3 children before and 3 after.
     */
    private ViewGroup added(Runnable action) {
        int before = picture.getChildCount();
        action.run();
        idle();
        return picture.getChildCount() > before ? (ViewGroup) picture.getChildAt(before) : null;
    }

    /**
     * Clicks the editor's sticker button and waits until the opened screen has tabs tabs; 3 means
     * the categories loaded, 0 means none.
     */
    private TamilStickersListActivity openStickers(int tabs) throws Exception {
        editor.findViewById(R.id.iv_sticker).performClick();
        TamilStickersListActivity stickers = next(editor);
        waitUntil(() -> ((TabLayout) stickers.findViewById(R.id.tab_layout)).getTabCount() == tabs);
        return stickers;
    }

    /**
     * Selects tab and idles so the pager creates that page's fragment, then clicks its download
     * button and returns the page view for later gallery lookups.
     */
    private static View download(TamilStickersListActivity stickers, int tab) {
        ((TabLayout) stickers.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        idle();
        ViewPager pager = stickers.findViewById(R.id.pager);
        // The adapter keeps registered fragments by position, so the tab index finds the page.
        View page = ((SmartFragmentStatePagerAdapter) pager.getAdapter()).getRegisteredFragment(tab).getView();
        page.findViewById(R.id.downloadbutton).performClick();
        return page;
    }

    /**
     * A touch down at (30,30) moved to (80,90) goes to the picture: the item on top must shift by
     * 80 - 30 = 50 in x, and the one under must not move. Only translationX is checked.
     */
    private void drag(View top, View under) {
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 30, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 80, 90, 0));
        assertEquals(50f, top.getTranslationX(), 0.1f);
        assertEquals(0f, under.getTranslationX(), 0.1f);
    }

    /**
     * Loads the typeface named at position in font_array from the app's assets.
     */
    private Typeface font(int position) {
        return Typeface.createFromAsset(app.getAssets(), app.getResources().getStringArray(R.array.font_array)[position]);
    }

    /**
     * Runs main-looper work due within the next second, including short delayed posts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
