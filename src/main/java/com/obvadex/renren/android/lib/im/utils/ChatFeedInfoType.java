/*
 * Integer codes for the kinds of content a shared feed item carries in chat, from 201 for text
 * through 207 for a post.
 */
package com.obvadex.renren.android.lib.im.utils;

public class ChatFeedInfoType {

    public static final int TEXT_FEED = 201;  //文字
    public static final int IMAGE_FEED = 202;  //图片
    public static final int VIDEO_FEED = 203;  //视频
    public static final int BLOG_FEED = 204;  //日志
    public static final int PARSING_HREF_FEED = 205;  //解析过HREF的消息
    public static final int LITTLE_GROUP_FEED = 206;  //小组
    public static final int POST_FEED = 207;  //帖子
}
