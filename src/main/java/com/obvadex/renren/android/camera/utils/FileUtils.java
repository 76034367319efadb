/*
 * Resolves the app's cache folder path, copies one file into another byte for byte after creating
 * the target's folder, and deletes a file when it exists. The copy closes both streams through one
 * helper that swallows close errors, so only open, read or write failures reach the caller.
 */
package com.obvadex.renren.android.camera.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cache folder, copying and deleting of the camera's video files.
 */
public class FileUtils {

    /** The app's external cache folder (the internal one when there is none). */
    public static String getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /** Copies source to target (making its folder). */
    public static void copyFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if the folder cannot be made, opening the output
            // stream below throws instead.
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            // Writes only the n bytes each read returned, so a short last chunk is copied without
            // padding.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            close(in);
            close(out);
        }
    }

    public static boolean deleteFile(File file) {
        // Short-circuiting returns false for null or a missing file before delete is called.
        return file != null && file.exists() && file.delete();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
