package com.obvadex.renren.android.friends.nearFriendsInfo;

/**
 * A user of a face-to-face group search: id, name and head.
 */
public class LightSpeedNews {
    private long userId;
    private String nickName;
    private String headUrl;

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
