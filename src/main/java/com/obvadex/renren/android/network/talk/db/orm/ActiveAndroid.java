package com.obvadex.renren.android.network.talk.db.orm;

import android.content.Context;

import com.obvadex.renren.android.network.talk.TalkManager;

/**
 * Opens and closes the talk database of the signed-in user ("talk_&lt;uid&gt;.db") and runs the
 * models' onCreate/onDestory hooks.
 */
public final class ActiveAndroid {
    private static boolean sLoggingEnabled;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context, boolean loggingEnabled) {
        sLoggingEnabled = loggingEnabled;
        final String name = "talk_" + TalkManager.INSTANCE.getUserId() + ".db";
        Cache.initialize(context, name);
        for (Class<? extends Model> type : Cache.MODELS) {
            try {
                java.lang.reflect.Constructor<? extends Model> c = type.getDeclaredConstructor();
                c.setAccessible(true);
                c.newInstance().onCreate();
            } catch (Exception e) {
                com.obvadex.renren.android.network.talk.db.orm.util.Log.e("onCreate of " + type.getName(), e);
            }
        }
    }

    public static synchronized void dispose() {
        if (!Cache.isInitialized()) {
            return;
        }
        for (Class<? extends Model> type : Cache.MODELS) {
            try {
                java.lang.reflect.Constructor<? extends Model> c = type.getDeclaredConstructor();
                c.setAccessible(true);
                c.newInstance().onDestory();
            } catch (Exception e) {
                com.obvadex.renren.android.network.talk.db.orm.util.Log.e("onDestory of " + type.getName(), e);
            }
        }
        Cache.dispose();
    }

    public static boolean isLoggingEnabled() {
        return sLoggingEnabled;
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }
}
