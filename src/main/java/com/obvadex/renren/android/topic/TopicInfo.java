package com.obvadex.renren.android.topic;

/**
 *  话题信息类
 */

public class TopicInfo {
    //话题id
    public long mId;
    //话题描述
    public String mDescription;
    //话题名称
    public String mName;
    //话题简介第一行文字内容
    public String mSummary;
    //成为问题 标题
    public String mMainTitle;
    //话题 标签名
    public String mHashTag;
    //话题背景图片
    public String mCoverUrl;
    //话题相关联的头像
    public String mHeadUrl;
    //创建话题时间
    public long mCreateTimeMilles;
}
