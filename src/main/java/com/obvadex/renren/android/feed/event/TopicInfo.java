package com.obvadex.renren.android.feed.event;

/**
 * 话题信息
 */
public class TopicInfo {
    //话题id
    public long mId;
    //话题名称
    public String mName;
    //话题HashTag
    public String mHashTag;
    //话题描述
    public String mDescription;
    //话题摘要
    public String mSummary;
    //TopicItem的图片url
    public String mHeadUrl;
    //大图url
    public String mCoverUrl;
    //首条Feed主题
    public String mMainTitle;
    //首条Feed创建时间毫秒数
    public long mCreateTimeMilles;
}
