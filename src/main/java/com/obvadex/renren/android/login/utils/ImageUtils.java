package com.obvadex.renren.android.login.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image helpers of the login web pages.
 */
public class ImageUtils {

    /**
     * Writes a base64 image (optionally a "data:image/...;base64," URL) to path, creating the
     * folders. Returns false when the data or the file can't be written.
     */
    public static boolean base64ToFile(String base64, String path) {
        if (base64 == null || path == null) {
            return false;
        }
        int comma = base64.startsWith("data:") ? base64.indexOf(',') : -1;
        byte[] bytes;
        try {
            bytes = Base64.decode(base64.substring(comma + 1), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
