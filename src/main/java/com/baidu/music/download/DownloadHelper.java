package com.baidu.music.download;

import android.os.Environment;

import java.io.File;

/**
 * Where downloads are saved, and which HTTP answers end a download.
 */
public class DownloadHelper {

    /** Save folder used when an entry names none. */
    public static final String DEFAULT_DL_SUBDIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "baidu" + File.separator + "musicsdk" + File.separator + "download";

    private static String sDirPath = DEFAULT_DL_SUBDIR;

    /** Sets the folder new downloads are saved in. */
    public static void setDirPath(String path) {
        sDirPath = path == null || path.length() == 0 ? DEFAULT_DL_SUBDIR : path;
    }

    public static String getDirPath() {
        return sDirPath;
    }

    /** True for an HTTP status that ends a download with an error (4xx, 5xx). */
    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }
}
