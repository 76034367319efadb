/*
 * Reads JSON through org.json so that bad input does not throw: unparsable or null text gives a
 * null object, and each getter accepts that null and answers with its fallback.
 */
package com.obvadex.donewssdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 容错的 json 读取
 */
public class JSONParser {

    /**
     * @return 解析失败时为 null
     */
    public static JSONObject getJSONObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * @return 没有该字段时为 -1
     */
    public static int getInt(JSONObject json, String key) {
        // optInt also turns a numeric string such as "12" into 12.
        return json == null ? -1 : json.optInt(key, -1);
    }

    public static String getString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key, "");
    }
}
