package com.obvadex.b;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 的键值缓存（SharedPreferences），宿主与插件共用。未找到的键返回空串。
 * 在 init 之前写入的值先放在内存里，init 后写入存储。
 */
public class SDKCache {

    private static final String NAME = "obvadex_sdk_cache";
    private static SDKCache instance;
    private SharedPreferences preferences;
    private final Map<String, String> pending = new HashMap<>();

    public static synchronized SDKCache getInstance() {
        if (instance == null) {
            instance = new SDKCache();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (preferences == null && context != null) {
            preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            for (Map.Entry<String, String> entry : pending.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            editor.apply();
            pending.clear();
        }
    }

    public synchronized void setValue(String key, String value) {
        if (preferences == null) {
            pending.put(key, value);
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public synchronized String getValue(String key) {
        String value = preferences == null ? pending.get(key) : preferences.getString(key, "");
        return value == null ? "" : value;
    }

    /**
     * SDK 自身记录的值（如插件版本），与 getValue 同一存储。
     */
    public String getsdkValue(String key) {
        return getValue(key);
    }
}
