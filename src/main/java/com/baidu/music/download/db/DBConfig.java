/*
 * Builds the download table's content URI; its authority must match DBHelper's matcher, and
 * inserts append a row id.
 */
package com.baidu.music.download.db;

import android.net.Uri;

/**
 * Names of the download table (DBHelper).
 */
public class DBConfig {

    public static final String AUTHORITY = "TingMp3";

    public static class DownloadItemColumns {

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/download");
        }
    }
}
