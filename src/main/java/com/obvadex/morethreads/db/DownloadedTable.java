/*
 * Keeps finished downloads as url-to-path pairs in the one static Dao. Entries live in a map, and
 * after init they are also written to SharedPreferences. A DownloadedTable only carries a pair
 * until save() hands it to the Dao.
 */
package com.obvadex.morethreads.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 已下载完成的文件记录（地址 → 本地路径）。ContentService 启动时 Dao.init 后记录保存在 SharedPreferences，否则只在内存。
 */
public class DownloadedTable {

    /**
     * Shared by every caller. All its methods lock on this one object.
     */
    public static final Dao dao = new Dao();

    private final String url;
    private final String path;

    public DownloadedTable(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public void save() {
        dao.put(url, path);
    }

    public static class Dao {

        private final Map<String, String> records = new HashMap<>();
        private SharedPreferences preferences;

        /**
         * Only the first call opens the preferences and loads them. Later calls do nothing. A
         * stored value with the same key replaces an in-memory entry, and String.valueOf turns
         * non-string values into text.
         */
        public synchronized void init(Context context) {
            if (preferences == null) {
                preferences = context.getApplicationContext().getSharedPreferences("obvadex_downloaded", Context.MODE_PRIVATE);
                for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                    records.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }

        /**
         * An entry added before init stays in memory only and is not written later. apply() writes
         * in the background.
         */
        synchronized void put(String url, String path) {
            records.put(url, path);
            if (preferences != null) {
                preferences.edit().putString(url, path).apply();
            }
        }

        public synchronized boolean isStoreByUrl(String url) {
            return records.containsKey(url);
        }

        public synchronized String getPathByUrl(String url) {
            return records.get(url);
        }

        /**
         * Removes the key from memory and, once init has run, from the preferences.
         */
        public synchronized void deleteByUrl(String url) {
            records.remove(url);
            if (preferences != null) {
                preferences.edit().remove(url).apply();
            }
        }
    }
}
