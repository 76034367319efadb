/*
 * Singleton reader and cleaner for the track-log table: it only loads all rows or deletes them all
 * through BaseDbHelper's shared session; nothing here inserts track entries.
 */
package com.obvadex.base.db.utils;

import com.obvadex.base.db.beans.TrackLogBean;

import java.util.List;

/**
 * track 日志的存取
 */
public class TrackLogUtils {

    private static TrackLogUtils sInstance;

    private TrackLogUtils() {
    }

    public static TrackLogUtils instance() {
        if (sInstance == null) {
            synchronized (TrackLogUtils.class) {
                if (sInstance == null) {
                    sInstance = new TrackLogUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Loads every row at once, so the list grows with the table.
     */
    public List<TrackLogBean> getAll() {
        return BaseDbHelper.getDaoSession().getTrackLogBeanDao().loadAll();
    }

    public void deleteAll() {
        BaseDbHelper.getDaoSession().getTrackLogBeanDao().deleteAll();
    }
}
