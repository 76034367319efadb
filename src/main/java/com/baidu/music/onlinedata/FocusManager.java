/*
 * Lazily creates one shared FocusManager that keeps the Context of the first getInstance call;
 * later calls return it and ignore their Context.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

/**
 * Featured items of the music API.
 */
public class FocusManager {

    private static FocusManager instance;
    private final Context mContext;

    private FocusManager(Context context) {
        mContext = context;
    }

    public static synchronized FocusManager getInstance(Context context) {
        if (instance == null) {
            instance = new FocusManager(context);
        }
        return instance;
    }
}
