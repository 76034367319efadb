/*
 * Lazily creates one shared SceneManager that keeps the Context of the first
 * getSceneManagerInstance call; later calls return it and ignore their Context.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

/**
 * Scene (mood) radios of the music API.
 */
public class SceneManager {

    private static SceneManager instance;
    private final Context mContext;

    private SceneManager(Context context) {
        mContext = context;
    }

    public static synchronized SceneManager getSceneManagerInstance(Context context) {
        if (instance == null) {
            instance = new SceneManager(context);
        }
        return instance;
    }
}
