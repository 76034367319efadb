/*
 * Reads and writes values in the default SharedPreferences, with overloads that use the
 * application's static getContext() when no Context is passed. Each put or remove uses commit(),
 * so it writes to storage on the calling thread before returning, and its success result is
 * ignored. Two helpers store a Map<String, Boolean> as a Base64 string of its Java serialization
 * and read it back, returning a default supplied by the caller whenever that fails.
 */
package com.obvadex.renren.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class SharedPrefHelper {
    public static void singlePutInt(String name, int value) {
        singlePutInt(name, value, RenrenApplication.getContext());
    }

    public static void singlePutInt(String name, int value, Context context) {
        // The value is already written to storage when this returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(name, value).commit();
    }

    public static int getInt(String name) {
        // A missing key reads as 0, which can't be told apart from a stored 0.
        return getInt(name, 0);
    }

    public static int getInt(String name, int defvalue) {
        return getInt(name, defvalue, RenrenApplication.getContext());
    }

    public static int getInt(String name, Context context) {
        return getInt(name, 0, context);
    }

    public static int getInt(String name, int defvalue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(
                name, defvalue);
    }

    public static void singlePutStr(String name, String value) {
        singlePutStr(name, value, RenrenApplication.getContext());
    }

    public static void singlePutStr(String name, String value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(name, value).commit();
    }

    public static String getStr(String name) {
        // A missing key gives null, both here and in the Context overload without a default.
        return SharedPrefHelper.getStr(name, null, RenrenApplication
                .getContext());
    }

    public static String getStr(String name, String defvalue) {
        return getStr(name, defvalue, RenrenApplication.getContext());
    }

    public static String getStr(String name, Context context) {
        return getStr(name, null, context);
    }

    public static String getStr(String name, String defvalue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(name, defvalue);
    }

    public static void singleRemove(String name) {
        singleRemove(name, RenrenApplication.getContext());
    }

    public static void singleRemove(String name, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove(name).commit();
    }

    public static void singlePutLong(String name, long value) {
        // Unlike the int, String and remove helpers, the long and boolean helpers have no Context
        // overload and always use the application context.
        PreferenceManager
                .getDefaultSharedPreferences(RenrenApplication.getContext())
                .edit().putLong(name, value).commit();
    }

    public static long getLong(String name, long defvalue) {
        return PreferenceManager.getDefaultSharedPreferences(RenrenApplication.getContext()).getLong(name, defvalue);
    }

    public static void singlePutBooean(String name, boolean value) {
        PreferenceManager
                .getDefaultSharedPreferences(RenrenApplication.getContext())
                .edit().putBoolean(name, value).commit();
    }

    public static boolean getBoolean(String name, boolean defvalue) {
        return PreferenceManager.getDefaultSharedPreferences(RenrenApplication.getContext()).getBoolean(name, defvalue);
    }

    /**
     * Serializes the whole map with ObjectOutputStream, so the map and its contents must be
     * Serializable. Any exception, such as a map that can't be serialized, is printed and nothing
     * is stored.
     */
    public static void putMap2SharedPreferences(SharedPreferences.Editor editor,
            String key, Map<String, Boolean> maps) {

        ByteArrayOutputStream baos = null;
        ObjectOutputStream out = null;
        try {
            baos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(baos);
            out.writeObject(maps);
            String mapString = new String(com.obvadex.renren.utils.Base64
                    .encode(baos.toByteArray()));
            editor.putString(key, mapString);
            // This commit also writes any other changes already pending on the caller's editor.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (baos != null) {
                    baos.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public static Map<String, Boolean> getMapFromSharedPreferences(
            SharedPreferences sp, String key,
            Map<String, Boolean> mapsDefParam) {
        Map<String, Boolean> maps = mapsDefParam;

        ByteArrayInputStream bais = null;
        String mapString;
        ObjectInputStream oiss = null;
        try {
            // "NO" marks a missing key, so a stored string equal to "NO" is also treated as absent
            // and the default is returned.
            mapString = sp.getString(key, "NO");
            Log.e("mapString", mapString);
            if (!"NO".equals(mapString)) {
                byte[] buperByte = com.obvadex.renren.utils.Base64
                        .decode(mapString);
                bais = new ByteArrayInputStream(buperByte);
                oiss = new ObjectInputStream(bais);
                // The cast is checked only against Map. A stored object that is not a Map ends in
                // the catch and returns the default, while a Map with other key or value types is
                // returned as it is. Any Base64 or deserialization failure also leaves maps as the
                // default.
                maps = (Map<String, Boolean>) oiss.readObject();
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }

                if (oiss != null) {
                    oiss.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return maps;
    }
}
