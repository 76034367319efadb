package com.baidu.music.log;

import android.content.Context;

import com.baidu.utils.LogUtil;

/**
 * Playback statistics: how many songs were chosen, how many failed to get a link, and how long the
 * link and the first sound took. Counts are kept per process and written to the log once opened.
 */
public class BaiduMTJ {

    private static final String TAG = "BaiduMTJ";
    private static BaiduMTJ instance;

    private String mAppKey;
    private int mSelectCount;
    private int mSelectErrorCount;
    private long mLastLinkTime = -1;
    private long mLastConnectTime = -1;

    private BaiduMTJ() {
    }

    public static synchronized BaiduMTJ getInstance(Context context) {
        if (instance == null) {
            instance = new BaiduMTJ();
        }
        return instance;
    }

    /** Starts statistics under the app key. */
    public synchronized void open(String appKey) {
        mAppKey = appKey;
        LogUtil.d(TAG, "open " + appKey);
    }

    /** A song was chosen for playing. */
    public synchronized void sendSelectCount() {
        mSelectCount++;
        report("select", mSelectCount);
    }

    /** A chosen song got no link. */
    public synchronized void sendSelectError() {
        mSelectErrorCount++;
        report("select_error", mSelectErrorCount);
    }

    /** Time from choosing the song (begin, ms) to having its link (end, ms). */
    public synchronized void preSendSelectLinkTime(long begin, long end) {
        if (begin > 0 && end >= begin) {
            mLastLinkTime = end - begin;
            report("link_time", mLastLinkTime);
        }
    }

    /** Time from choosing the song (begin, ms) to its playing (end, ms). */
    public synchronized void preSendConnectTime(long begin, long end) {
        if (begin > 0 && end >= begin) {
            mLastConnectTime = end - begin;
            report("connect_time", mLastConnectTime);
        }
    }

    private void report(String event, long value) {
        if (mAppKey != null) {
            LogUtil.d(TAG, event + "=" + value);
        }
    }
}
