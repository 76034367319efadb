/*
 * Builds a group member record from one JSON object. newFrom always reads user id, head URL and
 * name, and fills each other field only when its key is present. Fields whose keys are missing
 * keep their defaults.
 */
package com.obvadex.renren.android.lbsgroup.model;

import com.obvadex.renren.utils.json.JsonObject;

public class FreshmanMembersData {
    public String headUrl;
    public String name;
    public long id;
    public static final int GENDER_NULL = -1;
    public long groupId;
    /**
     * Stays GENDER_NULL (-1) unless the JSON passed to newFrom has user_gender.
     */
    public int gender = GENDER_NULL;// -1表示数据中没有
    public int is_group_admin;
    public String joinTime;
    public String school;
    public String department;
    public int isFriend;
    public int identity;

    /**
     * Returns a new object and never touches this instance's fields. Missing optional int keys
     * leave 0 in is_group_admin, isFriend and identity.
     */
    public FreshmanMembersData newFrom(JsonObject jo) {
        FreshmanMembersData freshmanMembersData = new FreshmanMembersData();
        freshmanMembersData.id = jo.getNum("user_id");
        freshmanMembersData.headUrl = jo.getString("user_head_url");
        freshmanMembersData.name = jo.getString("user_name");
        if (jo.containsKey("group_id"))
            freshmanMembersData.groupId = jo.getNum("group_id");
        if (jo.containsKey("user_gender")) {
            // getNum yields a long, and the cast narrows it to int, so a value outside int range
            // would wrap.
            freshmanMembersData.gender = (int) jo.getNum("user_gender");
        }
        if (jo.containsKey("university_name")) {
            freshmanMembersData.school = jo.getString("university_name");
        }
        if (jo.containsKey("institution_name")) {
            freshmanMembersData.department = jo.getString("institution_name");
        }
        if (jo.containsKey("is_group_admin")) {
            freshmanMembersData.is_group_admin = (int) jo.getNum("is_group_admin");
        }
        if (jo.containsKey("join_time")) {
            freshmanMembersData.joinTime = jo.getString("join_time");
        }
        if (jo.containsKey("is_my_friend")) {
            freshmanMembersData.isFriend = (int) jo.getNum("is_my_friend");
        }
        if (jo.containsKey("identity")) {
            freshmanMembersData.identity = (int) jo.getNum("identity");
        }
        return freshmanMembersData;
    }
}
