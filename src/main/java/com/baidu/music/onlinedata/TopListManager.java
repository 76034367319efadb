/*
 * Lazily creates one shared TopListManager that keeps the Context of the first getTopListInstance
 * call; later calls return it and ignore their Context.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

/**
 * Song charts of the music API.
 */
public class TopListManager {

    private static TopListManager instance;
    private final Context mContext;

    private TopListManager(Context context) {
        mContext = context;
    }

    public static synchronized TopListManager getTopListInstance(Context context) {
        if (instance == null) {
            instance = new TopListManager(context);
        }
        return instance;
    }
}
