/*
 * Builds JSON object text from a string map by hand, so that values already holding JSON end up
 * nested as objects or arrays instead of quoted strings.
 */
package com.obvadex.donewssdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 上报参数拼装
 */
public class URLUtils {

    /**
     * 统计服务器根地址：系统属性 obvadex.stats.url 设置时用它，否则用默认地址
     */
    public static String statsUrl(String defaultUrl) {
        return System.getProperty("obvadex.stats.url", defaultUrl);
    }

    /**
     * map 转 json 对象字符串。值本身是合法 json 对象或数组时作为 json 嵌入，其余按字符串写入；null 值跳过。
     */
    public static String map2json2(Map<String, String> map) {
        StringBuilder json = new StringBuilder("{");
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String value = entry.getValue();
                if (value == null) {
                    continue;
                }
                // Commas go only after the first written pair. A null map, an empty map or one
                // with only null values gives {}.
                if (json.length() > 1) {
                    json.append(',');
                }
                json.append(JSONObject.quote(entry.getKey())).append(':');
                String trimmed = value.trim();
                String embedded = null;
                // This is only a bracket check. The text is then fully parsed, and if that fails
                // toJson returns null and the value is quoted. Example: {"k":1} is nested as an
                // object, while {a} is sent as the string "{a}".
                if ((trimmed.startsWith("{") && trimmed.endsWith("}"))
                        || (trimmed.startsWith("[") && trimmed.endsWith("]"))) {
                    embedded = toJson(trimmed);
                }
                if (embedded != null) {
                    json.append(embedded);
                } else {
                    json.append(JSONObject.quote(value));
                }
            }
        }
        return json.append('}').toString();
    }

    private static String toJson(String s) {
        try {
            return s.startsWith("{") ? new JSONObject(s).toString() : new JSONArray(s).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
