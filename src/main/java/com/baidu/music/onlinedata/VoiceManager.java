/*
 * Lazily creates one shared VoiceManager that keeps the Context of the first
 * getVoiceManagerInstance call; later calls return it and ignore their Context.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

/**
 * Voice programmes of the music API.
 */
public class VoiceManager {

    private static VoiceManager instance;
    private final Context mContext;

    private VoiceManager(Context context) {
        mContext = context;
    }

    public static synchronized VoiceManager getVoiceManagerInstance(Context context) {
        if (instance == null) {
            instance = new VoiceManager(context);
        }
        return instance;
    }
}
