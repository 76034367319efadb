/*
 * Lazily creates one shared TagManager that keeps the Context of the first getTagManagerInstance
 * call; later calls return it and ignore theirs.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

/**
 * Song tags of the music API.
 */
public class TagManager {

    private static TagManager instance;
    private final Context mContext;

    private TagManager(Context context) {
        mContext = context;
    }

    public static synchronized TagManager getTagManagerInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context);
        }
        return instance;
    }
}
