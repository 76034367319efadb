/*
 * Shared model for recommended friends and schoolmates, with extra group fields, built from server
 * JSON arrays by two static parsers that fill different subsets of fields. Both parsers return
 * null for a null array and an empty list for an empty one; any field a parser does not set keeps
 * its declared default.
 */
package com.obvadex.renren.android.loginB.model;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推荐好友和学校同学通用model
 */
public class RecomendAndFriendsInfo implements Serializable {
    public long user_id;
    public String user_name;
    public String head_url;
    public String gender;
    public String school;
    /**
     * Defaults to 90; parseListItemForFriendsChecked overrides it with 20, while
     * parseListItemForFriends_new leaves it at 90.
     */
    public int Flag = 90;
    public String personal_info;
    public String reason;
    public String birth_year;
    public String birth_month;
    public String birth_day;
    /**
     * Starts as an empty string rather than null, as does poi_name.
     */
    public String Extra = "";
    public String school_info;
    public String poi_name = "";
    /**
     * Defaults to 0, as does longitude; neither parser sets them.
     */
    public double latitude = 0f;
    public double longitude = 0f;
    public boolean isChecked = false;

    /**
     * Neither parser sets the group fields, so they keep zero or null defaults after parsing.
     */
    public String groupHeadUrl;
    public String groupName;
    public String groupNumber;
    public String groupIntro;  //群简介
    public int groupType;      //群类型
    public String groupDistance;   //距离
    public long groupId;            //群id
    public long groupOwnerId;
    public String groupOwnerName;
    public int groupMaxMemCount;    //群最大可容乃人数
    public int groupMemberCount;    //群成员数量
    public int groupNotifyType;     //群消息提醒开关


    public static ArrayList<RecomendAndFriendsInfo> parseListItemForFriendsChecked(JsonArray jsonArray, int from) {
        if (jsonArray == null)
            return null;
        ArrayList<RecomendAndFriendsInfo> list;
        list = new ArrayList<>();
        JsonObject[] objects = new JsonObject[jsonArray.size()];
        jsonArray.copyInto(objects);
        for (JsonObject json : objects) {
            RecomendAndFriendsInfo recomendAndFriendsInfo = new RecomendAndFriendsInfo();
            recomendAndFriendsInfo.user_id = json.getNum("user_id");
            recomendAndFriendsInfo.user_name = json.getString("user_name");
            recomendAndFriendsInfo.head_url = json.getString("head_url");
            recomendAndFriendsInfo.gender = json.getString("gender");
            recomendAndFriendsInfo.school = json.getString("school");
            recomendAndFriendsInfo.reason = json.getString("reason");
            // The birthday fields read the birthday_year, birthday_month and birthday_day keys.
            recomendAndFriendsInfo.birth_year = json.getString("birthday_year");
            recomendAndFriendsInfo.birth_month = json.getString("birthday_month");
            recomendAndFriendsInfo.birth_day = json.getString("birthday_day");
            recomendAndFriendsInfo.personal_info = json.getString("personal_info");
            // Every item from this parser is preselected: Flag becomes 20 and isChecked true.
            recomendAndFriendsInfo.Flag = 20;
            recomendAndFriendsInfo.isChecked = true;
            list.add(recomendAndFriendsInfo);
        }
        return list;
    }


    public static ArrayList<RecomendAndFriendsInfo> parseListItemForFriends_new(JsonArray jsonArray, int from) {
        if (jsonArray == null)
            return null;
        ArrayList<RecomendAndFriendsInfo> list;
        list = new ArrayList<>();
        JsonObject[] objects = new JsonObject[jsonArray.size()];
        jsonArray.copyInto(objects);
        for (JsonObject json : objects) {
            RecomendAndFriendsInfo recomendAndFriendsInfo = new RecomendAndFriendsInfo();
            recomendAndFriendsInfo.user_id = json.getNum("user_id");
            recomendAndFriendsInfo.user_name = json.getString("user_name");
            recomendAndFriendsInfo.head_url = json.getString("head_url");
            // Only id, name, head URL and school_info are filled; gender, school, birthdays and
            // reason stay null.
            recomendAndFriendsInfo.school_info = json.getString("school_info");
            list.add(recomendAndFriendsInfo);
        }
        return list;
    }
}
