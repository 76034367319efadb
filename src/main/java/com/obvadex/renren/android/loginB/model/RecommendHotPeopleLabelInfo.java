/*
 * Model for one recommended-people tag; parseData turns each JSON object's tag into a label that
 * starts unchecked.
 */
package com.obvadex.renren.android.loginB.model;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;

/**
 * 热门推荐标签model
 */
public class RecommendHotPeopleLabelInfo {

    public String labelName;
    public boolean isChecked = false;   //标签选中

    public static ArrayList<RecommendHotPeopleLabelInfo> parseData(JsonArray jsonArray) {
        // Null input returns null rather than an empty list, so callers must check before
        // iterating; an empty array gives an empty list.
        if (jsonArray == null) {
            return null;
        }
        ArrayList<RecommendHotPeopleLabelInfo> list = new ArrayList<>();
        JsonObject[] jsons = new JsonObject[jsonArray.size()];
        jsonArray.copyInto(jsons);
        for (JsonObject json : jsons) {
            RecommendHotPeopleLabelInfo info = new RecommendHotPeopleLabelInfo();
            info.labelName = json.getString("tag");

            list.add(info);
        }
        return list;
    }
}
