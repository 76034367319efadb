/*
 * Holds the video part of a shared item, read from the url, video_url and video_support JSON keys
 * or given to the constructor; XiangShareVideoModel copies all three onto its NewsfeedItem.
 */
package com.obvadex.renren.android.newsfeed.xiang;

public class XiangVideoInfo extends JSONModel {

    @JsonKey("url")
    public String mUrl;

    @JsonKey("video_url")
    public String mVideoUrl;

    @JsonDefaultValue(0)
    @JsonKey("video_support")
    public int mVideoSupport;

    public XiangVideoInfo(String url, String videoUrl, int videoSupport) {
        mUrl = url;
        mVideoUrl = videoUrl;
        mVideoSupport = videoSupport;
    }
}
