/*
 * Serializable public-field holder for a live video entry: room and player ids, city, tag, counts,
 * duration, channel type and state codes. The two static constants give named int values, 1 and 0,
 * that a channel type can be compared against.
 */
package com.obvadex.renren.android.newsfeed.model;

import java.io.Serializable;

public class NewsfeedLiveVideoItem implements Serializable{
    public static final int CHANNEL_TYPE_KSY = 1;
    public static final int CHANNEL_TYPE_LETV = 0;
    public long liveRoomId;
    public String city;
    public long playerId;
    public int tagState;
    public int tagId;
    public String tagName;
    public int likeCount;
    public int channelType;
    public long starCount;
    public long duration;
    public int viewCount;
    public int transcode;
    public int liveState;
    public int videoState;
}
