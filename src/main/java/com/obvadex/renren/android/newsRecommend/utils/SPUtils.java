/*
 * Static helpers over one private SharedPreferences file, opened from the application context on
 * every call. put and get choose the typed setter or getter from the runtime type of the value or
 * default, supporting String, Integer, Long, Boolean and Float. put writes with commit, while
 * removal and clearing go through SharedPreferencesCompat, which calls apply when it can and
 * commit otherwise.
 */
package com.obvadex.renren.android.newsRecommend.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvadex.renren.android.base.RenrenApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * @des sp
 */

public class SPUtils {

    /**
     * 保存在手机里面的文件名
     */
    private static final String FILE_NAME = "obvadex_renren_sp";

    /**
     * 存入
     */
    public static <T> void put(String key, T object) {
        SharedPreferences sp = RenrenApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Any other type, or null, matches no branch, so commit writes nothing new.
        if (object instanceof String) {
            editor.putString(key, object.toString());
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        }

        // commit writes synchronously on the calling thread and returns whether it succeeded; the
        // result is ignored here.
        editor.commit();
    }

    /**
     * 获取保存的数据
     */
    public static <T> T get(String key, T defaultValue) {
        SharedPreferences sp = RenrenApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // The default's type decides the getter: get(key, 0) uses getInt and get(key, "") uses
        // getString. A stored value of another type makes the typed getter throw
        // ClassCastException.
        if (defaultValue instanceof String) {
            return (T) sp.getString(key, defaultValue.toString());
        } else if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(sp.getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof Long) {
            return (T) Long.valueOf(sp.getLong(key, (Long) defaultValue));
        } else if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Float) {
            return (T) Float.valueOf(sp.getFloat(key, (Float) defaultValue));
        }

        // A null default, or an unsupported type such as Double, returns null without reading.
        return null;
    }

    /**
     * 移除某个key值已经对应的值
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = RenrenApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clear(Context context) {
        SharedPreferences sp = RenrenApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in this file, not only the ones written through put.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 根据key值删除本地存储的内容
     */
    public static void remove(String key) {
        SharedPreferences sp = RenrenApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);

        SharedPreferencesCompat.apply(editor);

    }

    /**
     * 查询某个key是否存在
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = RenrenApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = RenrenApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        return sp.getAll();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the nested class is first used, and shared by every apply call.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings("unchecked")
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                // Null when Editor has no public no-argument apply method.
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * 如果有这个方法的话就使用，假如没有就是用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // apply updates memory at once and writes to disk in the background. If the
                    // reflective call fails with one of the caught exceptions, the code falls
                    // through to commit.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            }

            editor.commit();

        }


    }



}
