package com.obvadex.renren.android.friends.nearFriendsInfo;

import java.io.Serializable;

/**
 * A user near the current one: id, name, head and distance.
 */
public class UserInfoP implements Serializable {
    private long userId;
    private String nickName;
    private String headUrl;
    private double distance;

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public double getDistance() {
        return distance;
    }
}
