/*
 * Lazily creates one shared ArtistManager that keeps the Context of the first
 * getArtistManagerInstance call; later calls return it and ignore their Context.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

/**
 * Artists of the music API.
 */
public class ArtistManager {

    private static ArtistManager instance;
    private final Context mContext;

    private ArtistManager(Context context) {
        mContext = context;
    }

    public static synchronized ArtistManager getArtistManagerInstance(Context context) {
        if (instance == null) {
            instance = new ArtistManager(context);
        }
        return instance;
    }
}
