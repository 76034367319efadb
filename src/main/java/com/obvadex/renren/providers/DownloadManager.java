/*
 * Deletes this app's rows from the downloads content provider by id, through the ContentResolver
 * given at construction.
 */
package com.obvadex.renren.providers;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * 系统下载记录的操作（下载内容提供者 content://downloads/my_downloads）
 */
public class DownloadManager {

    /** 本应用的下载记录 */
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    private final ContentResolver mResolver;

    /**
     * @param packageName 调用方的包名（记录按调用方区分，由内容提供者按调用者判断）
     */
    public DownloadManager(ContentResolver resolver, String packageName) {
        mResolver = resolver;
    }

    /**
     * 删除下载记录（及其文件）
     *
     * @return 删除的条数
     */
    public int remove(long... ids) {
        // No ids means no provider call; 0 is returned directly.
        if (ids == null || ids.length == 0) {
            return 0;
        }
        // One placeholder per id keeps ids out of the SQL text: ids 5 and 7 give "_id IN (?,?)"
        // with args "5" and "7".
        StringBuilder where = new StringBuilder("_id IN (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        where.append(')');
        try {
            return mResolver.delete(CONTENT_URI, where.toString(), args);
        } catch (RuntimeException e) {
            // No downloads provider on this device, or the rows belong to another package.
            e.printStackTrace();
            // A failed delete reports zero rows, the same as no match.
            return 0;
        }
    }
}
