package com.obvadex.renren.android.setting.utils;

import android.content.Context;

import com.obvadex.renren.android.base.RenrenApplication;

/**
 * The short-video module as the cache clean-up of the settings uses it.
 */
public class Mod {

    private static Mod instance;

    public static synchronized Mod getInstance() {
        if (instance == null) {
            instance = new Mod();
        }
        return instance;
    }

    /** Empties the short-video module's cache folder. */
    public void clearCache() throws Exception {
        com.obvadex.renren.android.shortvideo.Mod video = com.obvadex.renren.android.shortvideo.Mod.getInstance();
        Context context = video.getApplicationContext();
        video.clearCache(context != null ? context : RenrenApplication.getContext());
    }

    public static synchronized void clearInstance() {
        instance = null;
    }
}
