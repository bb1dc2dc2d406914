/*
 * Downloads frame or sticker images into the app's private files directory and reports completion
 * through a ResultReceiver passed in the intent. onHandleIntent reads the "type" extra, narrows
 * appDir to a frames or stickers subfolder, and hands the matching extra to one of three download
 * methods. Each image is stored as <category>/Frame<id>.png or <category>/Sticker<id>.png. It is
 * written first to a .part file and renamed when complete, and an existing file is not rewritten.
 * appDir and receiver are set per intent and read by the download methods, so those methods depend
 * on onHandleIntent running first.
 */
package com.allania.photo_frames.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.Nullable;

import com.allania.photo_frames.helper.Constant;
import com.allania.photo_frames.helper.TinyDB;
import com.allania.photo_frames.model.FrameItem;
import com.allania.photo_frames.model.StickerItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadService extends IntentService {
    public DownloadService() {
        super("Download Service");
    }

    /**
     * Result code sent with every bundle. Each bundle this service sends has "progress" set to
     * 100.
     */
    public static final int UPDATE_PROGRESS = 8344;
    /**
     * IntentService handles intents one at a time on its worker thread, so these fields always
     * hold the values of the intent being handled.
     */
    File appDir;
    ResultReceiver receiver;
    TinyDB tinyDB;

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        tinyDB = new TinyDB(getApplicationContext());

        // mkdir creates one level only, so "files" must exist before the frames or stickers folder
        // below it can be made.
        appDir = new File(getApplicationContext().getApplicationInfo().dataDir + "/files");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        receiver = intent.getParcelableExtra("receiver");
        String type = intent.getStringExtra("type");
        // A switch on a String throws NullPointerException when the "type" extra is absent. An
        // unknown type does nothing and sends no result.
        switch (type) {
            case "frames":
                appDir = new File(appDir + "/frames");
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                // The list arrives as a Serializable extra, so this unchecked cast relies on the
                // sender putting an ArrayList of FrameItem under "frames".
                downloadFrames((ArrayList<FrameItem>) intent.getSerializableExtra("frames"));
                break;
            case "stickers":
                appDir = new File(appDir + "/stickers");
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                downloadStickers((ArrayList<StickerItem>) intent.getSerializableExtra("stickers"));
                break;

            case "singleFrame":
                appDir = new File(appDir + "/frames");
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                downloadSingleFrame((FrameItem) intent.getSerializableExtra("singleFrame"));
                break;
        }
    }

    /**
     * Progress 100 is sent only when the frame is stored. Nothing is written if the file is already
     * cached.
     */
    public void downloadSingleFrame(FrameItem frameItem) {
        try {

            URL url = new URL(frameItem.getFrameUrl());
            URLConnection connection = url.openConnection();
            connection.connect();
            InputStream input = new BufferedInputStream(connection.getInputStream());
            File catFile = new File(appDir + "" + File.separator + frameItem.getCategoryName());
            if (!catFile.exists()) {
                catFile.mkdir();
            }
            // For example, frame id 7 in category "Love" is stored as frames/Love/Frame7.png.
            File file = new File(catFile + File.separator, "Frame" + frameItem.getId() + ".png");
            if (!file.exists()) {
                // Written under a temporary name and renamed when complete, so a broken download
                // leaves no partial frame.
                File part = new File(file + ".part");
                OutputStream output = new FileOutputStream(part);
                Log.e("path", file.getAbsolutePath());
                byte[] data = new byte[1024];

                int count;
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                Log.e("complete", frameItem.getId());
                output.flush();
                output.close();
                part.renameTo(file);
            }
            input.close();

            Bundle resultData = new Bundle();
            resultData.putInt("progress", 100);
            receiver.send(UPDATE_PROGRESS, resultData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The list must be non-empty, because "cat" reads item 0. A sticker that fails is skipped, and
     * the result is sent once all were tried.
     */
    public void downloadStickers(ArrayList<StickerItem> stickers) {

        for (int i = 0; i < stickers.size(); i++) {
            try {
                StickerItem stickerItem = stickers.get(i);
                URL url = new URL(stickerItem.getStickerUrl());
                URLConnection connection = url.openConnection();
                connection.connect();
                InputStream input = new BufferedInputStream(connection.getInputStream());
                // Unlike frames, sticker category folders are lowercased and trimmed, so a
                // category " Birthday " is stored under birthday.
                File catFile = new File(appDir + "" + File.separator +
                        stickerItem.getCategoryName().toLowerCase().trim());
                if (!catFile.exists()) {
                    catFile.mkdir();
                }
                File file = new File(catFile + File.separator, "Sticker" + stickerItem.getId() + ".png");
                if (!file.exists()) {
                    File part = new File(file + ".part");
                    OutputStream output = new FileOutputStream(part);
                    Log.e("path", file.getAbsolutePath());
                    byte[] data = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    Log.e("complete", stickerItem.getId());
                    output.flush();
                    output.close();
                    part.renameTo(file);
                }
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        Bundle resultData = new Bundle();
        resultData.putInt("progress", 100);
        // "cat" carries the first sticker's category name as given, not lowercased the way its
        // folder is.
        resultData.putString("cat", stickers.get(0).getCategoryName());
        receiver.send(UPDATE_PROGRESS, resultData);

    }

    /**
     * Fetches frames in list order up to Constant.downloadLimit, skipping any frame already on
     * disk without a network request. A single IOException stops the whole loop, and the result is
     * still sent after it.
     */
    public void downloadFrames(ArrayList<FrameItem> frameItems) {
        Log.e("service", "init" + frameItems.size());
        try {
            for (int i = 0; i < frameItems.size(); i++) {

                // Reaching the limit index ends the loop early. With a limit of 3, only items 0 to
                // 2 are processed.
                if (i == Constant.downloadLimit) {
                    Bundle resultData = new Bundle();
                    resultData.putInt("progress", 100);
                    receiver.send(UPDATE_PROGRESS, resultData);
                    break;
                }

                FrameItem frameItem = frameItems.get(i);
                File catFile = new File(appDir + "" + File.separator + frameItem.getCategoryName());
                if (!catFile.exists()) {
                    catFile.mkdir();
                }
                File file = new File(catFile + File.separator, "Frame" + frameItem.getId() + ".png");
                // The check comes before connecting, so frames already cached cost no request.
                // downloadSingleFrame instead connects first and then checks.
                if (!file.exists()) {
                    URL url = new URL(frameItem.getFrameUrl());
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    InputStream input = new BufferedInputStream(connection.getInputStream());
                    File part = new File(file + ".part");
                    OutputStream output = new FileOutputStream(part);
                    Log.e("path", file.getAbsolutePath());
                    byte[] data = new byte[1024];

                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                    part.renameTo(file);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.e("complete", "frames");
        Bundle resultData = new Bundle();
        resultData.putInt("progress", 100);
        receiver.send(UPDATE_PROGRESS, resultData);
    }
}
