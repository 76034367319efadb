package com.baidu.music.util;

import android.content.Context;
import android.content.Intent;

import com.baidu.music.manager.ImageManager;

/**
 * Tells the image cache to shrink when memory runs out: {@link #handle()} broadcasts
 * ImageManager.ACTION_OOM_OCCURRED, on which ImageManager trims its cache.
 */
public class OutOfMemoryHandler {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void handle() {
        if (sContext != null) {
            sContext.sendBroadcast(new Intent(ImageManager.ACTION_OOM_OCCURRED));
        }
    }
}
