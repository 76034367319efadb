/*
 * Reads and writes one private preferences file for the plugin; put picks the typed setter from
 * the value's runtime class, and each get overload reads with the type of its default.
 */
package com.obvadex.sdkutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 插件侧的 SharedPreferences 存取（按默认值的类型读写）。
 */
public class SharedHelper {

    private static final String NAME = "obvadex_shared";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Null is stored as an empty string, and any other type, such as Double, is stored as
            // its toString text, so it must be read back with the String get.
            editor.putString(key, value == null ? "" : value.toString());
        }
        editor.apply();
    }

    public static String get(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static int get(Context context, String key, int defValue) {
        // SharedPreferences throws ClassCastException when the stored type differs from the one
        // asked for.
        return sp(context).getInt(key, defValue);
    }

    public static float get(Context context, String key, float defValue) {
        return sp(context).getFloat(key, defValue);
    }
}
