/*
 * Singleton front for the network-error log table, with insert, load-all and delete-all, each
 * routed through BaseDbHelper's shared session.
 */
package com.obvadex.base.db.utils;

import com.obvadex.base.db.beans.NetLogBean;

import java.util.List;

/**
 * net 日志的存取
 */
public class NetLogUtils {

    private static NetLogUtils sInstance;

    private NetLogUtils() {
    }

    public static NetLogUtils instance() {
        if (sInstance == null) {
            synchronized (NetLogUtils.class) {
                if (sInstance == null) {
                    sInstance = new NetLogUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Inserts on the calling thread through the shared session, so a call from the main thread
     * does its disk write there.
     */
    public void saveNetLog(NetLogBean bean) {
        BaseDbHelper.getDaoSession().getNetLogBeanDao().insert(bean);
    }

    public List<NetLogBean> getAll() {
        return BaseDbHelper.getDaoSession().getNetLogBeanDao().loadAll();
    }

    public void deleteAll() {
        BaseDbHelper.getDaoSession().getNetLogBeanDao().deleteAll();
    }
}
