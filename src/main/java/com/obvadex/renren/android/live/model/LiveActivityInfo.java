/*
 * Plain holder for one activity entry's id, time window, jump link and image URLs.
 */
package com.obvadex.renren.android.live.model;

public class LiveActivityInfo {
    public int id;
    public long startTime;
    public long endTime;
    public String jumpUrl;
    public String imgUrl;
    public String upImgUrl;
    public String downImgUrl;
}
