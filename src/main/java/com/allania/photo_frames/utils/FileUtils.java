package com.allania.photo_frames.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked photo's Uri into a File.
 */
public class FileUtils {

    /**
     * A file Uri gives its own file. Any other Uri is read through the ContentResolver into a new
     * file in the cache folder, so each pick has a path of its own.
     */
    public static File getFile(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File file = File.createTempFile("photo", ".img", context.getCacheDir());
        try (InputStream input = context.getContentResolver().openInputStream(uri);
             OutputStream output = new FileOutputStream(file)) {
            byte[] data = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
        }
        return file;
    }
}
