/*
 * Turns a JSON array string of {"key","value"} objects into "key:value" strings, keeping their
 * order. For example, {"key":"QQ","value":"123"} gives "QQ:123". Null, empty or malformed input
 * gives an empty list. Non-object entries are skipped, and so are objects where both fields are
 * missing or empty.
 */
package com.obvadex.renren.android.profile.info;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDataUtil {

    public static final String KEY_NAME = "姓名:";
    public static final String KEY_BIRTH = "生日:";
    public static final String KEY_GENDER = "性别:";
    public static final String KEY_INTEREST = "爱好:";
    public static final String KEY_MOVIE = "电影:";
    public static final String KEY_MUSIC = "音乐:";
    public static final String KEY_POSITION = "所在地:";
    public static final String KEY_HOME = "家乡:";
    public static final String KEY_BOOK = "书籍:";
    public static final String KEY_SPORT = "运动:";
    public static final String KEY_COMIC = "动漫:";
    public static final String KEY_GAME = "游戏:";
    public static final String KEY_HOMEPAGE = "个人网站,";
    public static final String KEY_MSN = "MSN号码,";
    public static final String KEY_QQ = "QQ号码,";
    public static final String KEY_MOBILE = "手机号码,";

    public static ArrayList<String> getPageInfoData(String stringInfo) {
        ArrayList<String> datas = new ArrayList<String>();
        if (TextUtils.isEmpty(stringInfo)) {
            return datas;
        }
        try {
            JSONArray array = new JSONArray(stringInfo);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                // optJSONObject yields null for entries that are not objects, and those entries
                // are skipped.
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    String item = object.optString("key") + ":" + object.optString("value");
                    // A missing field reads as "", so only an object lacking both fields gives ":"
                    // and is dropped. An object with only one field still gives "key:" or
                    // ":value".
                    if (!item.equals(":")) {
                        datas.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            // Only the JSONArray constructor can throw here, so malformed input ends before any
            // item is added.
            e.printStackTrace();
        }
        return datas;
    }
}
