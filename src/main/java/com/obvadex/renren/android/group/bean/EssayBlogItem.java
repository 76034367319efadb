/*
 * Plain data for one block of a life record's rich text: its text, or a media URL with thumbnail,
 * duration and size.
 */
package com.obvadex.renren.android.group.bean;

/**
 * desc:生活记录富文本item-bean
 */
public class EssayBlogItem{
    public String url;
    public String thumb_url;
    /**
     *1：文本，2：图片，3：视频
     */
    public int type;
    public long duration;
    public int height;
    public int width;
    public String text;
}
