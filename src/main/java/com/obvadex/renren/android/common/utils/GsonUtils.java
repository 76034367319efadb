/*
 * Turns JSON text into objects and back through one shared Gson that writes null fields as JSON
 * null. It also checks whether a string is a JSON object or array. The list and CommonHttpResult
 * helpers build a generic type at runtime with ParameterizedTypeImpl, so Gson can fill nested type
 * arguments that a plain Class would lose to erasure. Each helper then hands that type to
 * fromJson, which turns any parse failure into a null result.
 */
package com.obvadex.renren.android.common.utils;

import android.text.TextUtils;

import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils {

    /**
     * Shared by every instance; serializeNulls makes toJson write keys whose value is null instead
     * of dropping them.
     */
    private static Gson gson = new GsonBuilder().serializeNulls().create();

    private static GsonUtils instance = null;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static GsonUtils getInstance() {
        if (instance == null) {
            synchronized (GsonUtils.class) {
                if (instance == null) {
                    instance = new GsonUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null instead of throwing when parsing fails, so callers must check for null; the
     * stack trace is only printed.
     */
    public <T> T fromJson(String json, Type clazz) {
        T t = null;
        try {
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * For clazz = User.class this builds List<User>, so the elements come back as User objects
     * rather than generic maps.
     */
    public <T> List<T> fromJsonToList(String json, Class<T> clazz) {
        ParameterizedTypeImpl type = new ParameterizedTypeImpl(List.class, clazz);
        return fromJson(json, type);
    }

    /**
     * Builds rootCls<clazz> as the target type; the result is returned as CommonHttpResult without
     * any check on rootCls.
     */
    public <T> CommonHttpResult<T> fromJsonToCommon(String json, Class<?> rootCls, Type clazz) {
        ParameterizedTypeImpl type = new ParameterizedTypeImpl(rootCls, clazz);
        return fromJson(json, type);
    }

    public <T> CommonHttpResult<T> fromJsonToCommon(String json, Type clazz) {
        ParameterizedTypeImpl type = new ParameterizedTypeImpl(CommonHttpResult.class, clazz);
        return fromJson(json, type);
    }

    /**
     * Nests two levels: for clazz = Item it builds rootCls<List<Item>>, so the payload list holds
     * Item objects.
     */
    public <T> CommonHttpResult<List<T>> fromJsonToCommonList(String json, Class<?> rootCls, Type clazz) {
        ParameterizedTypeImpl listType = new ParameterizedTypeImpl(List.class, clazz);
        ParameterizedTypeImpl rootType = new ParameterizedTypeImpl(rootCls, listType);
        return fromJson(json, rootType);
    }

    public <T> CommonHttpResult<List<T>> fromJsonToCommonList(String json, Type clazz) {
        ParameterizedTypeImpl listType = new ParameterizedTypeImpl(List.class, clazz);
        ParameterizedTypeImpl rootType = new ParameterizedTypeImpl(CommonHttpResult.class, listType);
        return fromJson(json, rootType);
    }

    /**
     * A null entity gives the empty string, not the text null that Gson would write.
     */
    public <T> String toJson(T entity) {
        String json = "";
        if (entity == null) {
            return json;
        }
        json = gson.toJson(entity);
        return json;
    }


    /**
     * 判断字符串是否是json
     */
    public boolean isJson(String jsonStr) {
        // Null or empty input is not JSON.
        if (TextUtils.isEmpty(jsonStr)) return false;
        JsonElement jsonElement;
        try {
            jsonElement = new JsonParser().parse(jsonStr);
        } catch (Exception e) {
            return false;
        }
        if (jsonElement == null) {
            return false;
        }
        // Only an object or array counts; a lone number, string or JSON null parses but yields
        // false.
        if (jsonElement.isJsonObject() || jsonElement.isJsonArray()) {
            return true;
        }
        return false;
    }


    /**
     * Minimal ParameterizedType that reports the raw class and the given arguments; the owner type
     * is null, which suits top-level classes such as List and CommonHttpResult.
     */
    private static class ParameterizedTypeImpl implements ParameterizedType {
        private Type[] clazz;
        private Class<?> raw;

        public ParameterizedTypeImpl(Class<?> raw, Type... args) {
            this.raw = raw;
            this.clazz = args;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return clazz;
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }

}
