/*
 * Holds one shared Gson instance, built to serialize null fields, and uses it to parse a JSON
 * string into a given class.
 */
package com.obvadex.renren.android.utils.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {
    private static Gson gson = new GsonBuilder().
            serializeNulls().
            create();

    /**
     * 利用json解析类将json字符串解析为指定类型的bean
     */
    public static <T> T getGson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
