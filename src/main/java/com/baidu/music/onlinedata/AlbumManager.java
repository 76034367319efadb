/*
 * Lazily creates one shared AlbumManager that keeps the Context of the first
 * getAlbumManagerInstance call; later calls return it and ignore their Context.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

/**
 * Albums of the music API.
 */
public class AlbumManager {

    private static AlbumManager instance;
    private final Context mContext;

    private AlbumManager(Context context) {
        mContext = context;
    }

    public static synchronized AlbumManager getAlbumManagerInstance(Context context) {
        if (instance == null) {
            instance = new AlbumManager(context);
        }
        return instance;
    }
}
