package com.obvadex.renren.android.network.talk.db.orm.util;

import android.text.TextUtils;

import com.obvadex.renren.android.network.talk.db.orm.Model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Type checks for the ORM, and the '|'-joined form in which string lists are stored.
 */
public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    public static boolean isModel(Class<?> type) {
        return isSubclassOf(type, Model.class);
    }

    /**
     * True when type is superClass or extends/implements it.
     */
    public static boolean isSubclassOf(Class<?> type, Class<?> superClass) {
        return type != null && superClass != null && superClass.isAssignableFrom(type);
    }

    /**
     * Splits a '|'-joined string; null or empty gives an empty list.
     */
    public static ArrayList<String> getArrayListFromString(String value) {
        ArrayList<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(value)) {
            return list;
        }
        list.addAll(Arrays.asList(value.split("\\|")));
        return list;
    }

    /**
     * Joins with '|'; null gives null.
     */
    public static String getStringFromArrayList(ArrayList<String> list) {
        if (list == null) {
            return null;
        }
        return TextUtils.join("|", list);
    }
}
