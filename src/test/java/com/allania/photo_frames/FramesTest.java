/*
 * Tests the frame side of the app end to end: the category grid reached from the home screen,
 * caching of categories and frames in TinyDB for offline use, a category's frames list with its
 * batch download, and picking a frame and a photo to open the editor. It also covers the failure
 * paths of DownloadService and FrameLoader. list() waits until a RecyclerView both reports and
 * lays out the expected count, which tap() needs because it looks up view holders by adapter
 * position. A local socket server that cuts its response short exercises interrupted downloads.
 */
package com.allania.photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allania.photo_frames.activity.FrameEditorActivity;
import com.allania.photo_frames.activity.FramesListActivity;
import com.allania.photo_frames.activity.MainActivity;
import com.allania.photo_frames.activity.TamilFrameCategories;
import com.allania.photo_frames.asyncTask.FrameLoader;
import com.allania.photo_frames.helper.Constant;
import com.allania.photo_frames.helper.TinyDB;
import com.allania.photo_frames.interfaces.FrameListener;
import com.allania.photo_frames.model.FrameItem;
import com.allania.photo_frames.model.StickerItem;
import com.allania.photo_frames.service.DownloadService;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Frame categories, the frames of a category, picking a frame and a photo.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesTest extends AppTest {

    /**
     * Marks firstLaunch true, starts the home screen, clicks the first view whose text matches
     * photo_frames, and returns the categories screen it opened.
     */
    private TamilFrameCategories openCategories() throws Exception {
        new TinyDB(app).putBoolean("firstLaunch", true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<View> buttons = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(buttons, app.getString(R.string.photo_frames), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        return next(home);
    }

    /**
     * Waits until the adapter exists and both its item count and the laid-out child count equal
     * count; checking only the adapter could return before any view holders exist.
     */
    private static RecyclerView list(Activity activity, int id, int count) throws Exception {
        RecyclerView recyclerView = activity.findViewById(id);
        waitUntil(() -> recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() == count
                && recyclerView.getChildCount() == count);
        return recyclerView;
    }

    /**
     * Clicks view id inside the holder at position; call list() first, or
     * findViewHolderForAdapterPosition returns null.
     */
    private static void tap(RecyclerView recyclerView, int position, int id) {
        recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /**
     * Location of a downloaded frame: <dataDir>/files/frames/<category>/Frame<id>.png, so Love and
     * 3 give files/frames/Love/Frame3.png.
     */
    private File frameFile(String category, String id) {
        return new File(app.getApplicationInfo().dataDir + "/files/frames/" + category, "Frame" + id + ".png");
    }

    @Test
    public void categoriesComeFromTheBackendAndRefreshWithoutDuplicates() throws Exception {
        TamilFrameCategories categories = openCategories();
        RecyclerView grid = list(categories, R.id.categories_rl, 3);
        // Position 1 is Love, and the list is also cached under frameCategories.
        assertEquals("Love", new TinyDB(app).getCategories("frameCategories").get(1).getName());

        categories.onRefresh();
        assertEquals(3, grid.getAdapter().getItemCount()); // still shown while the refresh loads
        // After the refresh the cache holds 3 entries, not 6, so refetched categories replace the
        // old ones rather than add to them.
        list(categories, R.id.categories_rl, 3);
        assertEquals(3, new TinyDB(app).getCategories("frameCategories").size());
    }

    @Test
    public void offlineWithoutACacheShowsTheErrorView() throws Exception {
        // No network and nothing cached.
        setOffline();
        TamilFrameCategories categories = Robolectric.buildActivity(TamilFrameCategories.class).setup().get();
        assertEquals(View.VISIBLE, categories.findViewById(R.id.errorView).getVisibility());
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineCategoriesShowTheCachedList() throws Exception {
        // An online run first fills the cache.
        list(openCategories(), R.id.categories_rl, 3);
        setOffline();
        TamilFrameCategories categories = Robolectric.buildActivity(TamilFrameCategories.class).setup().get();
        list(categories, R.id.categories_rl, 3);
        assertEquals(View.GONE, categories.findViewById(R.id.errorView).getVisibility());
    }

    @Test
    public void aCategoryListsItsFramesAndDownloadsTheFirstOnesUpToTheLimit() throws Exception {
        TamilFrameCategories categories = openCategories();
        // Position 1 is Love.
        tap(list(categories, R.id.categories_rl, 3), 1, R.id.container);
        FramesListActivity frames = next(categories);
        list(frames, R.id.frames_rv, 3);
        // The category's frames are cached under its name.
        assertEquals(3, new TinyDB(app).getFrames("Love").size());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // A window token shows that the progress dialog is attached to a window.
        assertNotNull(progress.getWindow().getAttributes().token);

        // After the queued download runs, only frames 1 and 2 are on disk; frame 3 waits until it
        // is picked.
        runStartedServices();
        assertFalse(progress.isShowing());
        assertTrue(frameFile("Love", "1").exists());
        assertTrue(frameFile("Love", "2").exists());
        assertFalse(frameFile("Love", "3").exists());

        // Offline, reopening Love lists its frames from the cache.
        setOffline();
        Intent again = new Intent(app, FramesListActivity.class).putExtra("category_id", "2").putExtra("category_name", "Love");
        list(Robolectric.buildActivity(FramesListActivity.class, again).setup().get(), R.id.frames_rv, 3);
    }

    @Test
    public void anEmptyCategoryShowsNoFrames() throws Exception {
        TamilFrameCategories categories = openCategories();
        // Position 0 has no frames.
        tap(list(categories, R.id.categories_rl, 3), 0, R.id.container);
        FramesListActivity frames = next(categories);
        // The empty result arrives asynchronously, so the toast is polled.
        waitUntil(() -> "No Frames Available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, frames.findViewById(R.id.errorView).getVisibility());
        assertEquals(0, ((RecyclerView) frames.findViewById(R.id.frames_rv)).getAdapter().getItemCount());
    }

    @Test
    public void pickingAFrameDownloadsItThenThePickedPhotoOpensTheEditor() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent love = new Intent(app, FramesListActivity.class).putExtra("category_id", "2").putExtra("category_name", "Love");
        FramesListActivity frames = Robolectric.buildActivity(FramesListActivity.class, love).setup().get();
        RecyclerView recyclerView = list(frames, R.id.frames_rv, 3);
        // Drops services started by the list's own batch download, so the next one seen is the
        // tap's.
        shadowOf(app).clearStartedServices();

        // Position 2 is frame id 3, which the batch did not download.
        tap(recyclerView, 2, R.id.frame_thumb);
        assertEquals("singleFrame", shadowOf(app).peekNextStartedService().getStringExtra("type"));
        runStartedServices();
        assertTrue(frameFile("Love", "3").exists());

        // After the download, the screen asks for a photo through a chooser that wraps
        // ACTION_PICK.
        ShadowActivity.IntentForResult picker = shadowOf(frames).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A real 40x30 JPEG that the result URI points to.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Cleared so the wait below sees the new photo arrive.
        App.setImage(null);
        shadowOf(frames).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil(() -> App.getImage() != null);

        // The editor intent carries the frame id, and the editor built from it shows the
        // downloaded frame.
        Intent editor = shadowOf(frames).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("3", editor.getStringExtra("frame_id"));
        FrameEditorActivity editorActivity = Robolectric.buildActivity(FrameEditorActivity.class, editor).setup().get();
        assertNotNull(((android.widget.ImageView) editorActivity.findViewById(R.id.iv_frame_sticker)).getDrawable());
    }

    @Test
    public void aCutOffDownloadStoresNothingAndAFailedStickerHoldsNoOtherBack() throws Exception {
        // Port 0 picks a free port; each connection gets headers for a chunked body with one
        // 3-byte chunk and is then closed without the terminating zero chunk, so any download from
        // it ends early.
        ServerSocket cutOff = new ServerSocket(0);
        new Thread(() -> {
            while (true) {
                try (Socket socket = cutOff.accept()) {
                    socket.getInputStream().read(new byte[4096]);
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3\r\nPNG\r\n"
                            .getBytes(StandardCharsets.US_ASCII));
                } catch (IOException closed) {
                    // Closing the server socket makes accept throw, which ends the thread.
                    return;
                }
            }
        }).start();
        Gson gson = new Gson();
        FrameItem frame = gson.fromJson("{\"id\":\"9\",\"category_name\":\"Love\",\"frame_url\":\"http://localhost:"
                + cutOff.getLocalPort() + "/9.png\"}", FrameItem.class);
        // The batch request and the single-frame request both run on the same frame.
        download("frames", new ArrayList<>(List.of(frame)));
        download("singleFrame", frame);
        cutOff.close();
        // Neither left a file behind.
        assertFalse(frameFile("Love", "9").exists());

        // Sticker 8 is not on the server; sticker 1 is.
        StickerItem missing = gson.fromJson("{\"id\":\"8\",\"category_name\":\"Emoji\",\"sticker_url\":\""
                + Constant.SERVER_URL + "stickers/Emoji/8.png\"}", StickerItem.class);
        StickerItem stored = gson.fromJson("{\"id\":\"1\",\"category_name\":\"Emoji\",\"sticker_url\":\""
                + Constant.SERVER_URL + "stickers/Emoji/1.png\"}", StickerItem.class);
        // After sticker 8 fails, the batch still reports progress 100 and stores sticker 1, in a
        // lowercased emoji folder.
        assertEquals(100, download("stickers", new ArrayList<>(List.of(missing, stored))).getInt("progress"));
        assertTrue(new File(app.getApplicationInfo().dataDir, "files/stickers/emoji/Sticker1.png").exists());
    }

    /**
     * Runs DownloadService on one request as the screens make it, and returns the result it sent.
     */
    private Bundle download(String type, java.io.Serializable items) throws Exception {
        // A one-slot array lets the anonymous receiver hand its bundle out.
        Bundle[] result = new Bundle[1];
        // The items go under an extra named after type, next to the type itself and the receiver.
        app.startService(new Intent(app, DownloadService.class).putExtra("type", type).putExtra(type, items)
                .putExtra("receiver", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        result[0] = resultData;
                    }
                }));
        runStartedServices();
        // Null if the service sent nothing; a later send overwrites an earlier one.
        return result[0];
    }

    @Test
    public void aFailedLoadEndsWithItsErrorAndAnEmptyList() throws Exception {
        String[] error = new String[1];
        // Runs FrameLoader against a path the server does not serve.
        new FrameLoader(new FrameListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String failure, ArrayList<FrameItem> frames) {
                // A failed load still delivers a list, and it is empty.
                assertTrue(frames.isEmpty());
                error[0] = failure;
            }
        }).execute(Constant.SERVER_URL + "api/missing");
        waitUntil(() -> error[0] != null);
        // The error text names the exception, here FileNotFoundException.
        assertTrue(error[0], error[0].contains("FileNotFoundException"));
    }
}
