/*
 * Static helpers that read and write typed values in one private SharedPreferences file. The file
 * is fetched through the module helper's context on every call. Writes use apply(), which updates
 * the in-memory copy at once and saves to disk asynchronously, so a get right after a put already
 * sees the new value.
 */
package com.obvadex.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvadex.base.config.ObvaDexBaseModuleHelper;

/**
 * SharedPreferences 工具
 */
public class SPUtil {

    private static final String FILE_NAME = "obvadex_base_sp";

    /**
     * The module helper must already hold a context, because this call dereferences it directly.
     */
    private static SharedPreferences sp() {
        return ObvaDexBaseModuleHelper.instance().getContext()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    /**
     * Returns defValue when the key is absent. SharedPreferences throws ClassCastException if the
     * key holds a different type.
     */
    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    /**
     * Despite the lowercase name, this stores a long; read it back with getLong.
     */
    public static void putlong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }
}
