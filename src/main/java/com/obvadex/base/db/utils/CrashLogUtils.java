/*
 * Singleton front for the crash-log table: it saves one entry, loads every stored entry, or clears
 * them all, each call going through the session shared by BaseDbHelper.
 */
package com.obvadex.base.db.utils;

import com.obvadex.base.db.beans.CrashLogBean;

import java.util.List;

/**
 * crash 日志的存取
 */
public class CrashLogUtils {

    private static CrashLogUtils sInstance;

    private CrashLogUtils() {
    }

    public static CrashLogUtils instance() {
        // Double-checked creation: the lock is taken only while the instance is still null.
        if (sInstance == null) {
            synchronized (CrashLogUtils.class) {
                if (sInstance == null) {
                    sInstance = new CrashLogUtils();
                }
            }
        }
        return sInstance;
    }

    public void saveCrashLog(CrashLogBean bean) {
        BaseDbHelper.getDaoSession().getCrashLogBeanDao().insert(bean);
    }

    public List<CrashLogBean> getAll() {
        return BaseDbHelper.getDaoSession().getCrashLogBeanDao().loadAll();
    }

    public void deleteAll() {
        BaseDbHelper.getDaoSession().getCrashLogBeanDao().deleteAll();
    }
}
