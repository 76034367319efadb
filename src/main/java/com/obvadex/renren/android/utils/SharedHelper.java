/*
 * Writes choose the preference type from the value's runtime class and reads from the default's
 * overload, all in one private file named by NAME. A value should be read through the get overload
 * of the type it was stored as, since SharedPreferences throws ClassCastException on a type
 * mismatch.
 */
package com.obvadex.renren.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvadex.renren.android.base.RenrenApplication;

import java.util.Map;

/**
 * Small values of the app kept in its shared preferences, read and written by the type of the
 * value (or of the default value).
 */
public class SharedHelper {

    private static final String NAME = "renren_shared";

    private static SharedPreferences sp() {
        return RenrenApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type is stored as its toString text and null as an empty string, so a
            // Double 1.5 becomes "1.5" and reads back only through get(key, String).
            editor.putString(key, value == null ? "" : value.toString());
        }
        // apply updates memory at once and writes to disk in the background, so put does not wait
        // for the write.
        editor.apply();
    }

    public static String get(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static int get(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static long get(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static Map<String, ?> getAll() {
        return sp().getAll();
    }
}
