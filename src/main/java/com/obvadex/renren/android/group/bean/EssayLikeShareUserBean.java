/*
 * Holds one user row of an essay's like or share list and builds such rows from JSON. parseLike
 * and parseShare read the object array under the given key and map each element through
 * parseLikeBean or parseShareBean. A null object or a missing key yields an empty list, never
 * null. Like rows keep listType 0 and read the head from "tinyUrl"; share rows set listType 1,
 * read "headUrl" and carry a fixed tip.
 */
package com.obvadex.renren.android.group.bean;

import com.obvadex.renren.android.common.interfaces.ItemViewType;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 *      文章点赞和转发的用户list
 */
public class EssayLikeShareUserBean implements ItemViewType {
    public int listType;  // 0:点赞，1：转发

    // 点赞或转发得人得uid
    public long uid;
    // 点赞或转发得人得name
    public String name;
    // 点赞或转发得人得head
    public String head;
    //  点赞或转发得时间
    public long time;
    // list居中显示的提示内容，例如“转发了这篇帖子”
    public String tip;

    public static List<EssayLikeShareUserBean> parseLike(JsonObject jsonObject, String key) {
        List<EssayLikeShareUserBean> list = new ArrayList<>();
        if (jsonObject == null || !jsonObject.containsKey(key)) {
            return list;
        }
        JsonObject[] array = JsonParser.getJsonObjects(jsonObject, key);
        // The loop condition also covers getJsonObjects returning null, so such input gives an
        // empty list instead of a crash.
        for (int i = 0; array != null && i < array.length; i++) {
            EssayLikeShareUserBean bean = parseLikeBean(array[i]);
            // parseLikeBean returns null only for a null element, so such elements are dropped and
            // the rest still parse.
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    public static EssayLikeShareUserBean parseLikeBean(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Only the four fields below are read; listType stays 0 and tip stays null for like rows.
        EssayLikeShareUserBean bean = new EssayLikeShareUserBean();
        bean.uid = jsonObject.getNum("userId");
        bean.name = jsonObject.getString("userName");
        bean.head = jsonObject.getString("tinyUrl");
        bean.time = jsonObject.getNum("createTime");
        return bean;
    }

    public static List<EssayLikeShareUserBean> parseShare(JsonObject jsonObject, String key) {
        List<EssayLikeShareUserBean> list = new ArrayList<>();
        if (jsonObject == null || !jsonObject.containsKey(key)) {
            return list;
        }
        JsonObject[] array = JsonParser.getJsonObjects(jsonObject, key);
        for (int i = 0; array != null && i < array.length; i++) {
            // Same flow as parseLike; only the per-element mapping differs.
            EssayLikeShareUserBean bean = parseShareBean(array[i]);
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    public static EssayLikeShareUserBean parseShareBean(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        EssayLikeShareUserBean bean = new EssayLikeShareUserBean();
        bean.listType = 1;
        bean.uid = jsonObject.getNum("userId");
        bean.name = jsonObject.getString("userName");
        bean.head = jsonObject.getString("headUrl");
        bean.time = jsonObject.getNum("createTime");
        // Every share row gets the same tip text, whatever the JSON holds.
        bean.tip = "转发了这篇帖子";
        return bean;
    }

    @Override
    public int getItemViewType() {
        // Constant for every row, whatever listType holds.
        return 107;
    }
}
