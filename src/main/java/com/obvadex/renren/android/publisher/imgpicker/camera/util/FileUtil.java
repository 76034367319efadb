/*
 * Every saveBitmap overload ends in the (path, quality, bitmap) form, which picks the format from
 * the extension and returns the absolute path or "". deleteFile and rename return false for empty
 * paths and missing files instead of throwing.
 */
package com.obvadex.renren.android.publisher.imgpicker.camera.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving bitmaps to files, deleting and renaming files.
 */
public class FileUtil {

    /**
     * Used when no quality is given; PNG output ignores quality.
     */
    private static final int DEFAULT_QUALITY = 100;

    public static String saveBitmap(String path, Bitmap bitmap) {
        return saveBitmap(path, DEFAULT_QUALITY, bitmap);
    }

    /**
     * Same as the main overload, with the last two arguments in the other order.
     */
    public static String saveBitmap(String path, Bitmap bitmap, int quality) {
        return saveBitmap(path, quality, bitmap);
    }

    /**
     * Writes the bitmap to path (PNG when the path ends with .png, else JPEG at the quality) and
     * returns the path, or "" when nothing could be written.
     */
    public static String saveBitmap(String path, int quality, Bitmap bitmap) {
        // An empty path, or a null or recycled bitmap, writes nothing.
        if (TextUtils.isEmpty(path) || bitmap == null || bitmap.isRecycled()) {
            return "";
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent directories are created first so the stream can open.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The check ignores case, so "a.PNG" gives PNG; every other extension, or none, gives
        // JPEG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.flush();
            // The absolute path is returned, so a relative input comes back resolved.
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // Closing in finally also runs on the failure path; close errors are ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Returns false when the file is missing or could not be deleted.
        return file.exists() && file.delete();
    }

    public static boolean rename(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return false;
        }
        File from = new File(oldPath);
        // Returns false when the source is missing or File.renameTo fails.
        return from.exists() && from.renameTo(new File(newPath));
    }
}
