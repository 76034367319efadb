/*
 * Holds the int feed-type codes and the string names and keys that this package shares, all as
 * compile-time constants in one package-private interface with no methods or state. The int codes
 * fall into numeric blocks, such as the 2000s for page items, the 4000s for organisation items and
 * the 9000s for profile items. The strings come in two kinds: dotted action names carrying the
 * package prefix, and short key names, often paired as an action with its matching ID key. Java
 * copies constant values into the classes that use them when those classes are compiled, so
 * changing a value means recompiling every user.
 */
package com.obvadex.renren.android.network.talk.db.orm;

/**
 * As interface members, every field here is implicitly public, static and final. Because the
 * interface has package access, code outside this package cannot name it directly.
 */
interface NewsfeedType {
    /**
     * 每块表示一种类型的新鲜事
     */
    public static final int /* 个人普通的 */NEWSFEED_USER_PHOTO_PUBLISH_ONE = 701;// 个人图片单张
    public static final int NEWSFEED_USER_PHOTO_PUBLISH_MORE = 709;// 个人图片多张
    public static final int NEWSFEED_COMMENT_PHOTO = 708;// 评论照片，增量流
    public static final int NEWSFEED_USER_BLOG_PUBLISH = 601;
    public static final int NEWSFEED_USER_HEAD_UPDATE = 501;
    public static final int NEWSFEED_USER_STATUS_UPDATE = 502;
    public static final int NEWSFEED_USER_VOICE_UPDATE = 504;
    // 语音状态（分单条/多条)
    // 个人分享
    public static final int NEWSFEED_USER_SHARE_VIDEO = 110;
    public static final int NEWSFEED_USER_SHARE_NAMECARD = 150;
    public static final int NEWSFEED_USER_SHARE_LINK = 107;
    public static final int NEWSFEED_USER_SHARE_BLOG = 102;
    public static final int NEWSFEED_USER_SHARE_PHOTO = 103;
    public static final int NEWSFEED_USER_SHARE_ALBUM = 104;
    public static final int NEWSFEED_USER_SHARE_BB = 126;
    // V 的主页分享
    public static final int NEWSFEED_USER_SHARE_PAGE_BLOG = 2003;
    public static final int NEWSFEED_USER_SHARE_PAGE_PHOTO = 2004;
    public static final int NEWSFEED_USER_SHARE_PAGE_ALBUM = 2009;

    public static final int NEWSFEED_USER_ACTIVITIES = 411;
    /* 个人推荐 */
    public static final int NEWSFEED_RECOMMEND_FRIENDS = 1222;// 热度推荐
    public static final int NEWSFEED_FRIENDS_RECOMMENDATION = 1209;// 好友推荐
    public static final int NEWSFEED_LIVE_VIDEO = 1113;// 个人直播
    /**
     * The value 117 lies among the 1xx share codes declared earlier, although it sits in the
     * recommendation group, so the grouping in this file does not match the numeric grouping.
     */
    public static final int NEWSFEED_SHARE_LIVE_VIDEO = 117;// 个人直播分享 全球热点视频直播
    public static final int NEWSFEED_USER_PLAYING_APPS = 8197;// 好友在玩
    public static final int NEWSFEED_Today_first = 1221;// 今天第一次
    // 增量推荐
    public static final int NEWSFEED_FOCUS_FRIEND_RECOMMENDATION = 1215;// 提升关注好友
    public static final int NEWSFEED_HOT_IMAGE_RECOMMENDATION = 1213;// 热门图片分享
    /* V的(个性化)*/
    public static final int NEWSFEED_SHARE_IMAGE_POST = 2907;// V的图片分享
    public static final int NEWSFEED_SHARE_TOPIC_POST = 2904;// V的话题分享
    public static final int NEWSFEED_CHEWEN_NEWS = 8906;// V的嚼嚼热点
    /* 普通信息（未知)*/
    public static final int NEWSFEED_SHORT_VIDEO = 1011;// 短视频分享
    /**
     * Zero is also the default value of an unassigned int field or array element, so a type left
     * unset compares equal to this delete code.
     */
    public static final int DELETE_NEWSFEED_ACTION = 0;// 删除新鲜事
    public static final int NEWSFEED_INSERT_ACTIVITY = 3901;
    public static final int NEWSFEED_INSERT_BRAND_AD = 3905;
    public static final int NEWSFEED_INSERT_STAGE_II = 3902;
    public static final int NEWSFEED_INSERT_PERSON = 3904;
    public static final int NEWSFEED_INSERT_CAMPUS = 3906;
    public static final int NEWSFEED_ACTIVITY_WITH_DIAL = 3908;
    public static final int NEWSFEED_BRAND_AD_WITH_DIAL = 3909;
    public static final int NEWSFEED_MASS_ORG_EVENT = 3910;
    public static final int NEWSFEED_SPONSOR_STORY_ALBUM = 8020;
    public static final int NEWSFEED_PAGE_STATUS_UPDATE = 2008;

    //游戏
    public static final int NEWSFEED_INSERT_APP = 8030;
    public static final int NEWSFEED_INSERT_BIG_APP = 8120;
    public static final int NEWSFEED_GAME = 8201;

    // LBS签到
    public static final int NEWSFEED_LBS_SIGNIN = 1101;

    // LBS分组
    public static final int LBS_GROUP_FEED_STATUS = 1620;
    /**
     * The five LBS group codes run without gaps from 1620 to 1624, so a range check on exactly
     * that span matches only them.
     */
    public static final int LBS_GROUP_FEED_PHOTO = 1621;
    public static final int LBS_GROUP_FEED_PHOTOS = 1622;
    public static final int LBS_GROUP_FEED_ACTIVITY = 1623;
    public static final int LBS_GROUP_FEED_VOTE = 1624;

    // LBS评价
    public static final int NEWSFEED_LBS_EVALUATION = 1104;

    // 分享动态 增加点评
    public static final int NEWSFEED_CHECK_IN_SS = 8024;
    // 识人
    public static final int NEWSFEED_SHARE_CHECK_IN_SS = 8025;

    // 广告新鲜事
    public static final int NEWSFEED_INNER_GAME_MALL = 6002;

    /* 官方账号新鲜事*/
    // 单个或多个文字链,现只有多个的接口
    public static final int NEWSFEED_ORG_BLOG_PUBLISH = 4001;
    // 状态更新
    public static final int NEWSFEED_ORG_STATUS_UPDATE = 4002;
    // 多张图片分享
    public static final int NEWSFEED_ORG_PHOTO_PUBLISH_MORE = 4003;
    // 单张图片分享
    public static final int NEWSFEED_ORG_PHOTO_PUBLISH_ONE = 4004;
    // 单个或多个外链分享
    public static final int NEWSFEED_ORG_SHARE_LINK = 4005;

    public static final int NEWSFEED_PAGE_BLOG_PUBLISH = 2012;
    public static final int NEWSFEED_PAGE_PHOTO_PUBLISH_MORE = 2013;
    public static final int NEWSFEED_PAGE_PHOTO_PUBLISH_ONE = 2038;
    public static final int NEWSFEED_PAGE_HEAD_UPDATE = 2015;

    // N代替V
    public static final int NEWSFEED_PAGE_BLOG_PUBLISH_TWO_LEVEL = 2061;// 一个文章多张图片
    /**
     * The four two-level codes fill 2060 to 2063. The status variant holds 2060 even though it is
     * declared last, so declaration order does not follow numeric order.
     */
    public static final int NEWSFEED_PAGE_PHOTO_PUBLISH_MORE_TWO_LEVEL = 2062;// 一个文章一痛处置组包图片
    public static final int NEWSFEED_PAGE_PHOTO_PUBLISH_ONE_TWO_LEVEL = 2063;// 一个文章一张图片
    public static final int NEWSFEED_PAGE_STATUS_UPDATE_TWO_LEVEL = 2060;// 一个文章一条状态更新

    public static final int NEWSFEED_PAGE_SHARE_LINK = 2005;// V的链接分享
    public static final int NEWSFEED_PAGE_SHARE_BLOG = 2032;// V的日志分享
    public static final int NEWSFEED_PAGE_SHARE_ALBUM = 2035;// V的相册分享
    public static final int NEWSFEED_PAGE_SHARE_PHOTO = 2036;// V的相册照片分享
    public static final int NEWSFEED_PAGE_SHARE_VIDEO = 2006;// V的视频分享

    /**
     * The one-level share codes fill 2055 to 2058, and the video variant, 2055, is declared last.
     */
    public static final int NEWSFEED_PAGE_SHARE_BLOG_ONE_LEVEL = 2056;// V的文章分享一级页面
    public static final int NEWSFEED_PAGE_SHARE_ALBUM_ONE_LEVEL = 2057;// V的相册分享一级页面
    public static final int NEWSFEED_PAGE_SHARE_PHOTO_ONE_LEVEL = 2058;// V的相册照片分享一级页面
    public static final int NEWSFEED_PAGE_SHARE_VIDEO_ONE_LEVEL = 2055;// V的视频分享一级页面

    //个人（个性化）
    public static final int NEWSFEED_CHECK_IN_SS_SPREAD = 8026;//分享算法(周边帖子分享)


    /*
        旧微校园
     */
    public static final int NEWSFEED_INSERT_CAMPUS_TOPIC = 1703;
    public static final int NEWSFEED_INSERT_CAMPUS_ANONYMOUS = 1704;
    public static final int NEWSFEED_INSERT_CAMPUS_IMAGE = 1705;

    /* 新官方账号 */
    public static final int NEWSFEED_INSERT_PUBLIC_ACCOUNT = 8031;

    /* EDM*/
    public static final int EDM_TEXT = 8001;
    /**
     * The EDM codes run 8001 to 8004 without gaps, just below the 8020s and 8030s used by other
     * groups.
     */
    public static final int EDM_PHOTO = 8002;
    public static final int EDM_VIDEO = 8003;
    public static final int EDM_FLASH = 8004;

    //关注Tap
    public static final int NEWSFEED_ATTENTION_PAGE = 2002;

    /**
     * for profile
     */
    // 动态
    public static final int PROFILE_STATUS = 9002;
    // 转载
    public static final int PROFILE_SHARE_BLOG = 9004;
    // 图片
    public static final int PROFILE_SHARE_PHOTO = 9005;
    // 视频
    public static final int PROFILE_SHARE_VIDEO = 9006;
    // 分享
    public static final int PROFILE_SHARE_LINK = 9007;
    // 留言
    public static final int PROFILE_GOSSIP = 9008;
    // 相册分享
    public static final int PROFILE_SHARE_ALBUM = 9003;
    // 相册
    public static final int PROFILE_ALBUM = 9000;
    /**
     * The profile block spans 9000 to 9011, and no other code here falls in that span. The value
     * 9010 is not assigned in this interface.
     */
    public static final int PROFILE_BLOG = 9001;

    //访客
    public static final int PROFILE_VISITOR = 9009;
    // 隐私关闭
    public static final int PROFILE_NOPERMISSON = 9011;

    /**
     * for talk feed
     */
    // 新鲜事普通图文分享
    public static final String TALK_FEED_ACTION = "com.obvadex.renren.android.FEED_TO_TALK_ACTION";
    // 短信息里面的图片分享
    public static final String TALK_PHOTO_FEED_ACTION = "com.obvadex.renren.android.PHOTO_FEED_TO_TALK_ACTION";
    // 短信息里面的图集分享
    public static final String TALK_ALBUM_FEED_ACTION = "com.obvadex.renren.android.ALBUM_FEED_TO_TALK_ACTION";
    public static final String TALK_FEED_BLOG_TERMINAL_ACTION = "com.obvadex.renren.android.TALK_FEED_BLOG_TERMINAL_ACTION";
    // 短信息里面的公共主页分享
    public static final String TALK_PAGE_FEED_ACTION = "com.obvadex.renren.android.PAGE_FEED_TO_TALK_ACTION";
    // 短信息里面的小视频分享
    public static final String TALK_MINI_FEED_ACTION = "com.obvadex.renren.android.MINI_FEED_TO_TALK_ACTION";
    // 短信息里面的LBS分享
    public static final String TALK_LBS_ACTION = "com.obvadex.renren.android.LBS_FEED_TO_TALK_ACTION";
    /**
     * TALK_FEED_ID and TALK_FEED_SESSION are plain key text without the package prefix, unlike the
     * action names around them. A value is found only when both sides use exactly this text.
     */
    public static final String TALK_FEED_ID = "TALK_FEED_ID";
    public static final String TALK_INNERWEB_FEED_ACTION = "com.obvadex.renren.android.INNERWEB_SHARE_TO_TALK_ACTION";
    public static final String TALK_FEED_SESSION = "TALK_FEED_SESSION";
    public static final String TALK_COMMENT_FEED_ACTION = "com.obvadex.renren.android.COMMENT_FEED_TO_TALK_ACTION";
    // 短信息里面漏新鲜事分享
    public static final String TALK_MISSED_FEED_ACTION = "com.obvadex.renren.android.MISSED_FEED_TO_TALK_ACTION";

    public static final String UPDATE_FEED_ID = "UPDATE_FEED_ID";
    //评论
    public static final String UPDATE_FEED_COMMENT_CONTENT = "UPDATE_FEED_COMMENT_CONTENT";
    /**
     * The constant name contains TIME, but its text, UPDATE_FEED_COMMENT_COUNT, does not, and the
     * share-count key below follows the same pattern. Any comparison sees only the text, so
     * renaming a constant changes nothing at run time, while editing its text does.
     */
    public static final String UPDATE_FEED_TIME_COMMENT_COUNT = "UPDATE_FEED_COMMENT_COUNT";
    //分享
    public static final String UPDATE_FEED_TIME_SHARE_COUNT = "UPDATE_FEED_SHARE_COUNT";
    //点赞
    public static final String UPDATE_FEED_VOICE_COUNT = "UPDATE_FEED_VOICE_COUNT";

    /**
     * Unlike the other action strings, this one has no "com.obvadex.renren.android." prefix.
     * Anything that registers for it must use exactly this text.
     */
    public static final String UPDATE_FEED_VOICE_COUNT_ACTION = "UPDATE_FEED_VOICE_COUNT_ACTION";
    public static final String UPDATE_FEED_TIME = "UPDATE_FEED_TIME";

    /**
     * This prefixed action name is separate from the unprefixed key strings above, such as
     * UPDATE_FEED_ID and UPDATE_FEED_TIME, so it cannot be mistaken for one of them in a text
     * comparison.
     */
    public static final String UPDATE_FEED_ACTION = "com.obvadex.renren.android.UPDATE_FEED_ACTION";

    /**
     * This string action has nothing to do with the int DELETE_NEWSFEED_ACTION, whose value is 0.
     * The two have different types and cannot be compared with each other.
     */
    public static final String DELETE_FEED_ACTION = "com.obvadex.renren.android.DELETE_FEED_ACTION";
    /**
     * DELETE_SHORT_VIDEO carries the action prefix even though its constant name has no ACTION
     * suffix.
     */
    public static final String DELETE_SHORT_VIDEO = "com.obvadex.renren.android.DELETE_SHORT_VIDEO";
    public static final String DELETE_FEED_ID = "DELETE_FEED_ID";

    public static final String REFRESH_FEED_ACTION = "com.obvadex.renren.android.REFRESH_FEED_ACTION";

    //个人页动态
    public static final String GET_MISSEDFEED_ACTION = "com.obvadex.renren.android.GET_MISSEDFEED_ACTION";
    /**
     * From here on, each profile deletion is a pair: an ID key whose text repeats its constant
     * name, and an action made of the package prefix plus the same name without the ID suffix. For
     * example, DELETE_PROFILE_BLOG_ID pairs with the prefixed DELETE_PROFILE_BLOG.
     */
    public static final String DELETE_PROFILE_STATUS_ID = "DELETE_PROFILE_STATUS_ID";
    public static final String DELETE_PROFILE_STATUS = "com.obvadex.renren.android.DELETE_PROFILE_STATUS";

    public static final String DELETE_PROFILE_SHARE_ID = "DELETE_PROFILE_SHARE_ID";
    public static final String DELETE_PROFILE_SHARE = "com.obvadex.renren.android.DELETE_PROFILE_SHARE";

    public static final String DELETE_PROFILE_ALBUM_ID = "DELETE_PROFILE_ALBUM_ID";
    public static final String DELETE_PROFILE_ALBUM = "com.obvadex.renren.android.DELETE_PROFILE_ALBUM";

    public static final String DELETE_PROFILE_COLLECTION_ID = "DELETE_PROFILE_COLLECTION_ID";
    public static final String DELETE_PROFILE_COLLECTION = "com.obvadex.renren.android.DELETE_PROFILE_COLLECTION";

    public static final String DELETE_PROFILE_BLOG_ID = "DELETE_PROFILE_BLOG_ID";
    public static final String DELETE_PROFILE_BLOG = "com.obvadex.renren.android.DELETE_PROFILE_BLOG";

    public static final String DELETE_PROFILE_GOSSIP_ID = "DELETE_PROFILE_GOSSIP_ID";
    public static final String DELETE_PROFILE_GOSSIP = "com.obvadex.renren.android.DELETE_PROFILE_GOSSIP";

    public static final String DELETE_PROFILE_VISITOR_ID = "DELETE_PROFILE_VISITOR_ID";
    public static final String DELETE_PROFILE_VISITOR = "com.obvadex.renren.android.DELETE_PROFILE_VISITOR";

    //更新个人主页动态
    public static final String PROFILE_ID = "PID";
    /**
     * In this block PROFILE_ID is the only key, and its text is just PID rather than its constant
     * name, so a lookup by text must use PID. The refresh action here has no ID key of its own,
     * unlike the gossip delete pair above.
     */
    public static final String REFRESH_PROFILE_GOSSIP = "com.obvadex.renren.android.REFRESH_PROFILE_GOSSIP";


}
