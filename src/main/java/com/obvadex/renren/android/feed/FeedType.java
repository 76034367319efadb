package com.obvadex.renren.android.feed;

/**
 * FeedTypeFactory implements this interface so its switch can use these names unqualified.
 * FeedAnalysisUtil also switches on them. Feed type values must stay distinct from each other,
 * because two equal case labels in one switch will not compile. The COLLECT_* values are the
 * source codes returned by getShareSourceType, not feed types. The 20001 and higher entries are
 * the types of the items that the feed presenters make themselves.
 */
public interface FeedType {
    //链接分享，图文形式
    public static final int LINK = 107;
    //分享链接
    public static final int SHARE_LINK = 108;
    //分享链接视频
    public static final int SHARE_LINK_VIDEO = 1100;
    //图文-音乐
    public static final int LINK_MUSIC = 152;
    //图文-图片
    public static final int LINK_PHOTO = 153;
    //图文-视频
    public static final int LINK_VIDEO = 110;
    //多图
    public static final int MULTIPLE = 709;
    //分享多图
    public static final int SHARE_MULTIPLE = 104;
    //照片
    public static final int PHOTO = 701;
    //分享照片
    public static final int SHARE_PHOTO = 103;
    //日志
    public static final int BLOG = 601;
    //分享日志
    public static final int SHARE_BLOG = 102;
    //说说
    public static final int STATUS = 502;
    //分享说说
    public static final int SHARE_STATUS = 505;
    //视频
    public static final int VIDEO = 1411;
    //分享视频
    public static final int SHARE_VIDEO = 119;
    //公共日志
    public static final int PUBLIC_BLOG = 2012;
    //公共照片
    public static final int PUBLIC_PHOTO = 2067;
    //公共多图
    public static final int PUBLIC_MULTIPLE = 2068;
    //公共状态
    public static final int PUBLIC_STATUS = 2008;
    //公共视频
    public static final int PUBLIC_VIDEO = 2064;
    //投票
    public static final int PUBLIC_VOTE = 2065;
    //活动
    public static final int PUBLIC_ACTIVITY = 2066;
    //帖子类型
    public static final int POST = 801;
    //帖子
    public static final int THREAD = 131;
    //圈子类型
    public static final int FORUM = 133;
    //分享圈子
    public static final int SHARE_FORUM = 2181;
    //分享帖子
    public static final int SHARE_THREAD = 2179;
    //今年的今天
    public static final int THAT_YEAR_TODAY = 20001;
    //推荐好友
    public static final int RECOMMEND_FRIEND = 20002;
    //生日提醒
    public static final int BIRTHDAY_REMIND = 20003;
    //订阅的人或圈子新增加内容提示
    public static final int FEED_PRIVACY_DIVIDE = 20004;
    //活跃好友
    public static final int ACTIVE_FRIEND = 20005;
    //推荐关注
    public static final int RECOMMEND_ATTENTION = 20006;



    /*收藏类型*/
    //收藏日志
    public static final int COLLECT_BLOG = 1;
    //收藏图片
    public static final int COLLECT_PHOTO = 2;
    //收藏链接
    public static final int COLLECT_LINK = 6;
    //收藏多张图
    public static final int COLLECT_MULTIPLE = 8;
    //收藏圈子
    public static final int COLLECT_FORUM = 161;
    //收藏帖子
    public static final int COLLECT_THREAD = 162;
    //收藏视频
    public static final int COLLECT_VIDEO = 159;


    /*我的-未读数提示*/
    //通讯录推荐
    public static final int INFORMATION_CONTACTS = 20007;
    //相似话题
    public static final int SIMILAR_TOPIC = 20008;
}
