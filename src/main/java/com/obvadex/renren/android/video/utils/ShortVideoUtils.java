/*
 * Process-wide singleton that hands out one lazily created Handler and the application Context
 * held by ModInterface.Loader.
 */
package com.obvadex.renren.android.video.utils;

import android.content.Context;
import android.os.Handler;

import com.obvadex.renren.android.shortvideo.ModInterface;

public class ShortVideoUtils {
    private static volatile ShortVideoUtils mVideoUtils;
    private Handler mHandler;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check stops two threads from both creating it.
     */
    public static ShortVideoUtils getInstance() {
        if (mVideoUtils == null) {
            synchronized (ShortVideoUtils.class) {
                if (mVideoUtils == null) {
                    mVideoUtils = new ShortVideoUtils();
                }
            }
        }
        return mVideoUtils;
    }

    /**
     * new Handler() binds to the Looper of the thread making the first call, so that first call
     * should come from a thread that has a Looper, usually the main thread.
     */
    public Handler getHander() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    public Context getApplicationContext() {
        return ModInterface.Loader.appContext;
    }
}
