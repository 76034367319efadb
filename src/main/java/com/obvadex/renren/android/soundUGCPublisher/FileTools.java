/*
 * Offers static checks used before voice publishing: whether external storage is mounted, whether
 * a path names a non-empty regular file, and deletion that reports success; the lazily created
 * singleton holds no state.
 */
package com.obvadex.renren.android.soundUGCPublisher;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * File checks of the voice publisher: is external storage there, is a file there (and not
 * empty), remove a file.
 */
public class FileTools {

    private static FileTools sInstance;

    /**
     * The context argument is not read; the class lock makes concurrent first calls share one
     * instance.
     */
    public static synchronized FileTools getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FileTools();
        }
        return sInstance;
    }

    public static boolean haveExterStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isAvaliableFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Directories and zero-byte files both give false.
        return file.isFile() && file.length() > 0;
    }

    public static boolean removeFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // False both when nothing exists at path and when the delete fails.
        return file.exists() && file.delete();
    }
}
