/*
 * Model for one recommended popular user; parseData maps each JSON object's user fields, and
 * is_default_follow decides whether the user starts checked.
 */
package com.obvadex.renren.android.loginB.model;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;

/**
 * 热门推荐人数model
 */
public class RecommendHotPeopleInfo {
    public String headUrl;
    public String name;
    public String popular_info; //人气信息
    public boolean isChecked = false;
    public long uid;

    public static ArrayList<RecommendHotPeopleInfo> parseData(JsonArray array) {
        ArrayList<RecommendHotPeopleInfo> list = new ArrayList<>();
        // A null array yields an empty list, unlike RecommendHotPeopleLabelInfo.parseData, which
        // returns null.
        if (array == null)
            return list;
        JsonObject[] objects = new JsonObject[array.size()];
        array.copyInto(objects);
        for (JsonObject json : objects) {
            RecommendHotPeopleInfo info = new RecommendHotPeopleInfo();
            info.name = json.getString("user_name");
            info.headUrl = json.getString("head_url");
            info.popular_info = json.getString("popular_info");
            info.uid = json.getNum("user_id");
            info.isChecked = json.getBool("is_default_follow");
            list.add(info);
        }
        return list;
    }

}
