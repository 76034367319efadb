/*
 * Keeps single values in one private SharedPreferences file and chooses the typed editor or getter
 * from the runtime class of the value or default. put finishes with apply, so the disk write is
 * queued in the background while reads in the same process already see the new value.
 */
package com.obvadex.donewssdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 统计 SDK 的 SharedPreferences 读写，按默认值的类型存取
 */
public class SPUtils {

    private static final String FILE_NAME = "obvadex_agent";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, null included, is stored through String.valueOf, so null becomes the
            // text "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * The default's type must match how the key was written: a key put as a Long and read with an
     * Integer default makes getInt throw ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
    }
}
