/*
 * Holds one user entry for the liker or tipper list; parse copies its fields from a JsonObject,
 * storing the numeric count as text so likeSum stays a String.
 */
package com.obvadex.renren.android.reward.like;

import com.obvadex.renren.utils.json.JsonObject;

/**
 * 点赞者列表或者打赏者列表Data
 */
public class RewardLikeItem {
    public long uid = 0L;
    public String userName = "";
    public String headIcon = "";
    public int relationship = 0;
    public String likeSum = "0";
    // 是否已经申请
    public boolean request = false;

    public void parse(JsonObject object){
        uid = object.getNum("uid");
        userName = object.getString("name");
        headIcon = object.getString("headUrl");
        likeSum = String.valueOf(object.getNum("count"));
        request = object.getBool("ahasRequestB");
        relationship = (int) object.getNum("relationship");
    }
}
