/*
 * Serializable list item extending BaseLastestItem, with public fields for a host's name, user id,
 * head image URL, live room id and a boolean video state.
 */
package com.obvadex.renren.android.newsfeed.lastest;

import java.io.Serializable;

/**
 * 新鲜事视频直播信息的封装类
 */
public class XinjinHostItem extends BaseLastestItem implements Serializable{
    public String hostName;
    public long userId;
    public String headUrl;
    public long liveroomId;
    public boolean videoState;

}
