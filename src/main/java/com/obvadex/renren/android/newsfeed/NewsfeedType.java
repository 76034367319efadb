/*
 * Collects the shared constants of the news feed: integer codes that tag each feed item by its
 * source and kind, codes for profile page items, and string values used as action names and extra
 * keys for refreshing, updating, deleting or forwarding feeds. Fields of an interface are
 * implicitly public, static and final, and each one here is a compile-time constant, so its value
 * is copied into callers at compile time and changing a number means rebuilding every caller.
 * Every int code here is distinct, so all of them can serve as case labels in one switch.
 */
package com.obvadex.renren.android.newsfeed;

public interface NewsfeedType {

    /**
     * Unlike the other action constants, which are strings, this one is an int; at 0 it cannot
     * collide with any feed code below, all of which are positive.
     */
    int DELETE_NEWSFEED_ACTION = 0;

    /**
     * User feed codes fall into loose ranges: shares around 102–157, head, status and voice
     * updates at 501–504, blog at 601, photos at 701–709. Match exact values rather than ranges,
     * since codes from other groups, such as 411, sit between them.
     */
    int NEWSFEED_USER_PHOTO_PUBLISH_ONE  = 701; //用户发表单张照片
    int NEWSFEED_USER_SHARE_ALBUM        = 104; //用户分享相册
    int NEWSFEED_USER_SHARE_PHOTO        = 103; //用户分享照片
    int NEWSFEED_USER_SHARE_BLOG         = 102; //用户分享日志
    int NEWSFEED_USER_SHARE_BB           = 126; //用户推荐BB分享
    int NEWSFEED_USER_SHARE_NAMECARD     = 150; //用户分享名片
    int NEWSFEED_USER_STATUS_UPDATE      = 502; // 用户状态更新
    /**
     * Insert codes cluster at 3901–3912 but skip 3903, 3907 and 3911, and the campus inserts use
     * 1703–1705, outside that block.
     */
    int NEWSFEED_INSERT_STAGE_II         = 3902; //演出插播
    int NEWSFEED_INSERT_APP              = 8030;//应用插播
    int NEWSFEED_INSERT_BIG_APP          = 8120;//大游戏
    int NEWSFEED_INSERT_PUBLIC_ACCOUNT   = 8031;//公众号插播
    int NEWSFEED_INSERT_ACTIVITY         = 3901; //活动插播
    int NEWSFEED_INSERT_BRAND_AD         = 3905; //品牌广告插播
    /**
     * The dial variants 3908 and 3909 are separate codes from the plain activity insert (3901) and
     * brand ad insert (3905), so a check for one kind does not catch its dial variant.
     */
    int NEWSFEED_ACTIVITY_WITH_DIAL      = 3908;
    int NEWSFEED_BRAND_AD_WITH_DIAL      = 3909;
    int NEWSFEED_INSERT_PERSON           = 3904; //人直接投放
    int NEWSFEED_INSERT_CAMPUS           = 3906; //校园插播——直接投放
    int NEWSFEED_INSERT_CAMPUS_ANONYMOUS = 1704; //校园插播——匿名投放
    int NEWSFEED_INSERT_CAMPUS_TOPIC     = 1703; //校园插播——校园话题投放
    int NEWSFEED_INSERT_CAMPUS_IMAGE     = 1705; //校园插播——匿名图片投放
    int NEWSFEED_INSERT_CHART            = 3912; //插播魔法币点评
    int NEWSFEED_MASS_ORG_EVENT          = 3910; //群发组织活动
    int NEWSFEED_USER_SHARE_LINK         = 107;  // 分享链接
    int NEWSFEED_USER_ACTIVITIES         = 411;  //用户活动
    int NEWSFEED_USER_SHARE_PAGE_BLOG    = 2003; //粉丝页日志;
    int NEWSFEED_USER_SHARE_PAGE_PHOTO   = 2004; //粉丝页照片
    int NEWSFEED_USER_SHARE_PAGE_ALBUM   = 2009; //粉丝页相册
    int NEWSFEED_USER_VOICE_UPDATE         = 504; // 用户语音更新
    int NEWSFEED_USER_HEAD_UPDATE                = 501; //用户头像更新
    int NEWSFEED_USER_SHARE_VIDEO          = 110; // 用户视频
    /**
     * First- and second-level page codes share no common offset: share blog goes from 2032 to 2056
     * and share album from 2035 to 2057, so converting between the levels takes an explicit
     * mapping for each type.
     */
    int NEWSFEED_PAGE_SHARE_PHOTO          = 2036;  //粉丝页分享图片一级
    int NEWSFEED_PAGE_SHARE_ALBUM          = 2035;  //粉丝页分享相册一级
    int NEWSFEED_PAGE_SHARE_BLOG           = 2032;  //粉丝页分享日志一级
    int NEWSFEED_PAGE_BLOG_PUBLISH         = 2012;  //粉丝页发表日志
    int NEWSFEED_PAGE_PHOTO_PUBLISH_MORE   = 2013;  //粉丝页多图更新
    int NEWSFEED_PAGE_PHOTO_PUBLISH_ONE    = 2038;  //粉丝页单图更新
    int NEWSFEED_PAGE_SHARE_LINK           = 2005;  //粉丝页分享链接
    int NEWSFEED_PAGE_SHARE_VIDEO          = 2006;  //粉丝页分享视频
    int NEWSFEED_PAGE_HEAD_UPDATE          = 2015;  //粉丝页头像更新
    int NEWSFEED_PAGE_STATUS_UPDATE        = 2008;  //粉丝页状态更新
    int NEWSFEED_USER_BLOG_PUBLISH         = 601;   //用户发表日志
    /**
     * Single-image page update moves from 2038 at the first level to 2063 here, while blog publish
     * goes from 2012 to 2061, so this pair does not share an offset either.
     */
    int NEWSFEED_PAGE_PHOTO_PUBLISH_ONE_TWO_LEVEL  = 2063;  //粉丝页单图更新  二级

    //用户动态二级 START
    int NEWSFEED_PAGE_PHOTO_PUBLISH_MORE_TWO_LEVEL = 2062;  // 粉丝页多图更新  二级
    int NEWSFEED_PAGE_BLOG_PUBLISH_TWO_LEVEL      = 2061;  // 粉丝页发表日志  二级
    int NEWSFEED_PAGE_STATUS_UPDATE_TWO_LEVEL     = 2060;  //粉丝页状态更新  二级
    /**
     * The second-level page codes cover 2055–2058 and 2060–2063; no code here uses 2059.
     */
    int NEWSFEED_PAGE_SHARE_VIDEO_ONE_LEVEL      = 2055;  // 粉丝页分享视频  二级
    int NEWSFEED_PAGE_SHARE_BLOG_ONE_LEVEL       = 2056;  // 粉丝页分享日志  二级
    int NEWSFEED_PAGE_SHARE_ALBUM_ONE_LEVEL      = 2057;  //  粉丝页分享相册  二级
    int NEWSFEED_PAGE_SHARE_PHOTO_ONE_LEVEL      = 2058;  // 粉丝页分享图片  二级
    //用户动态二级 END
    int NEWSFEED_ORG_BLOG_PUBLISH        = 4001; //企业主页发表日志
    int NEWSFEED_ORG_STATUS_UPDATE       = 4002; //企业主页状态更新
    int NEWSFEED_ORG_PHOTO_PUBLISH_MORE  = 4003; //企业主页多图更新
    int NEWSFEED_ORG_PHOTO_PUBLISH_ONE   = 4004; //企业主页单图更新
    int NEWSFEED_ORG_SHARE_LINK          = 4005;

    /**
     * Profile item codes occupy 9000–9011 with 9010 unused, but the name-card share on the profile
     * is 157, so a test for codes of 9000 and up would miss it.
     */
    int PROFILE_SHARE_PHOTO = 9005;
    int PROFILE_STATUS = 9002;
    int PROFILE_SHARE_BLOG = 9004;
    int PROFILE_SHARE_VIDEO = 9006;
    int PROFILE_SHARE_ALBUM = 9003;
    int PROFILE_ALBUM = 9000;
    int PROFILE_BLOG = 9001;
    int PROFILE_GOSSIP = 9008;
    int PROFILE_SHARE_LINK = 9007;
    int PROFILE_SHARE_NAMECARD = 157; //个人主页第三方信息分享

    int PROFILE_NOPERMISSON = 9011; //没有权限
    int PROFILE_VISITOR = 9009;

    String PROFILE_ID = "PID";

    String REFRESH_FEED_ACTION = "com.obvadex.renren.android.REFRESH_FEED_ACTION";
    String DELETE_FEED_ACTION = "com.obvadex.renren.android.DELETE_FEED_ACTION";
    /**
     * Each key string pairs with the action declared above it; a lookup sees only the value, so
     * the value, not the constant name, is what must stay fixed.
     */
    String DELETE_FEED_ID = "DELETE_FEED_ID";
    String UPDATE_FEED_ACTION = "com.obvadex.renren.android.UPDATE_FEED_ACTION";
    String UPDATE_FEED_ID = "UPDATE_FEED_ID";
    String UPDATE_FEED_TIME = "UPDATE_FEED_TIME";
    String UPDATE_FEED_COMMENT_CONTENT = "UPDATE_FEED_COMMENT_CONTENT";
    /**
     * The constant name carries TIME but its value does not, so a lookup by the literal
     * UPDATE_FEED_COMMENT_COUNT finds the same entry.
     */
    String UPDATE_FEED_TIME_COMMENT_COUNT = "UPDATE_FEED_COMMENT_COUNT";
    String UPDATE_FEED_TIME_SHARE_COUNT = "UPDATE_FEED_SHARE_COUNT";
    /**
     * Unlike most actions here, this value has no "com.obvadex.renren.android." prefix. Anything
     * that matches on that prefix will miss it.
     */
    String UPDATE_FEED_VOICE_COUNT_ACTION = "UPDATE_FEED_VOICE_COUNT_ACTION";
    String UPDATE_FEED_VOICE_COUNT = "UPDATE_FEED_VOICE_COUNT";
    String CHANGE_FEED_COMMENT_COUNT = "CHANGE_FEED_COMMENT_COUNT";//评论刷新用的数据
    //将动态转发为聊天
    String TALK_FEED_ACTION = "com.obvadex.renren.android.FEED_TO_TALK_ACTION";
    String TALK_FEED_BLOG_TERMINAL_ACTION = "com.obvadex.renren.android.TALK_FEED_BLOG_TERMINAL_ACTION";

    int NEWSFEED_SPONSOR_STORY_ALBUM       = 8020; //赞助发送消息

    int NEWSFEED_LBS_SIGNIN = 1101; //Lbs任务签到

    //LBS 评价
    int NEWSFEED_LBS_EVALUATION= 1104;

    int NEWSFEED_COMMENT_PHOTO  = 708;  //评论照片;

    int NEWSFEED_USER_PHOTO_PUBLISH_MORE  = 709;  //用户照片多张
    /**
     * Short video has two codes, 1011 and 1411, and a check against one does not match the other.
     */
    int NEWSFEED_SHORT_VIDEO              = 1011;//短视频

    int NEWSFEED_SHORT_VIDEO_NEW          = 1411;//短视频
    int NEWSFEED_LIVE_VIDEO               = 1113;//视频直播

    /**
     * Sharing a live video is 117, far from the live video feed itself at 1113.
     */
    int NEWSFEED_SHARE_LIVE_VIDEO               = 117;//分享视频直播

    int NEWSFEED_ATTENTION_PAGE			   = 2002;//粉丝页插播

    int NEWSFEED_SHARE_TOPIC_POST          = 2904;//话题分享
    int NEWSFEED_SHARE_IMAGE_POST         = 2907;//BB图片发布

    /**
     * The friend-recommendation codes are scattered over 1209–1222 rather than being consecutive.
     */
    int NEWSFEED_RECOMMEND_FRIENDS        = 1222;//好友推荐信息流
    int NEWSFEED_FRIENDS_RECOMMENDATION   = 1209;//好友推荐
    int NEWSFEED_FOCUS_FRIEND_RECOMMENDATION = 1215;//关注好友推荐
    int NEWSFEED_HOT_IMAGE_RECOMMENDATION    = 1213;//热门感兴趣大家推荐


    int NEWSFEED_Today_first               = 1221; //今日人气



    int NEWSFEED_INNER_GAME_MALL              = 6002 ; //置顶内游戏商城

    String DELETE_SHORT_VIDEO = "com.obvadex.renren.android.DELETE_SHORT_VIDEO";//删除短视频评论信息

    //删除个人主页动态 START
    String	DELETE_PROFILE_SHARE = "com.obvadex.renren.android.DELETE_PROFILE_SHARE";
    String		DELETE_PROFILE_SHARE_ID = "DELETE_PROFILE_SHARE_ID";

    String	DELETE_PROFILE_STATUS = "com.obvadex.renren.android.DELETE_PROFILE_STATUS";
    String		DELETE_PROFILE_STATUS_ID = "DELETE_PROFILE_STATUS_ID";

    String	DELETE_PROFILE_VISITOR = "com.obvadex.renren.android.DELETE_PROFILE_VISITOR";
    String		DELETE_PROFILE_VISITOR_ID = "DELETE_PROFILE_VISITOR_ID";

    String	DELETE_PROFILE_GOSSIP = "com.obvadex.renren.android.DELETE_PROFILE_GOSSIP";
    String		DELETE_PROFILE_GOSSIP_ID = "DELETE_PROFILE_GOSSIP_ID";

    String	DELETE_PROFILE_BLOG = "com.obvadex.renren.android.DELETE_PROFILE_BLOG";
    String		DELETE_PROFILE_BLOG_ID = "DELETE_PROFILE_BLOG_ID";

    String	DELETE_PROFILE_COLLECTION = "com.obvadex.renren.android.DELETE_PROFILE_COLLECTION";
    String		DELETE_PROFILE_COLLECTION_ID = "DELETE_PROFILE_COLLECTION_ID";

    String	DELETE_PROFILE_ALBUM = "com.obvadex.renren.android.DELETE_PROFILE_ALBUM";
    String		DELETE_PROFILE_ALBUM_ID = "DELETE_PROFILE_ALBUM_ID";

    //删除个人主页动态 END

    String REFRESH_PROFILE_GOSSIP = "com.obvadex.renren.android.REFRESH_PROFILE_GOSSIP";
    String	TALK_FEED_ID = "TALK_FEED_ID";
    String	TALK_FEED_SESSION = "TALK_FEED_SESSION";
    /**
     * 转发到说吧需要用到的广播Action
     */
    String TALK_MISSED_FEED_ACTION = "com.obvadex.renren.android.MISSED_FEED_TO_TALK_ACTION";// 弱网动态
    String TALK_MINI_FEED_ACTION = "com.obvadex.renren.android.MINI_FEED_TO_TALK_ACTION"; // 状态动态分享
    String TALK_PHOTO_FEED_ACTION = "com.obvadex.renren.android.PHOTO_FEED_TO_TALK_ACTION";
    String TALK_INNERWEB_FEED_ACTION = "com.obvadex.renren.android.INNERWEB_SHARE_TO_TALK_ACTION";
    String TALK_COMMENT_FEED_ACTION = "com.obvadex.renren.android.COMMENT_FEED_TO_TALK_ACTION"; // 带评论的动态
    String TALK_LBS_ACTION = "com.obvadex.renren.android.LBS_FEED_TO_TALK_ACTION";
    String TALK_ALBUM_FEED_ACTION = "com.obvadex.renren.android.ALBUM_FEED_TO_TALK_ACTION";
    String TALK_PAGE_FEED_ACTION = "com.obvadex.renren.android.PAGE_FEED_TO_TALK_ACTION"; //分享粉丝页到说吧
    String TALK_TOPIC_FEED_ACTION = "com.obvadex.renren.android.TALK_TOPIC_FEED_ACTION";//话题分享到说吧


    //Lbs组内动态
    int LBS_GROUP_FEED_STATUS = 1620;
    /**
     * The plural photos code 1622 is declared before the single photo code 1621, so declaration
     * order does not follow numeric order.
     */
    int LBS_GROUP_FEED_PHOTOS = 1622;
    int LBS_GROUP_FEED_PHOTO = 1621;
    int LBS_GROUP_FEED_ACTIVITY = 1623;
    int LBS_GROUP_FEED_VOTE = 1624;

    /**
     * This value carries neither the package prefix nor the ACTION suffix of the other action
     * strings, so a filter built on that prefix will not match it.
     */
    String GROUP_FEED_REFRESH_ACTION = "LbsGroupProfileFragment_refresh_action_tag";

    /**
     * The EDM codes 8001–8004 are consecutive and share the 8000s with the app, check-in and game
     * codes.
     */
    int EDM_TEXT = 8001;
    int EDM_PHOTO = 8002;
    int EDM_VIDEO = 8003;
    int EDM_FLASH = 8004;
    int NEWSFEED_GAME = 8201;

    /**
     * The three check-in variants take 8024, 8025 and 8026, so a range test of 8024 to 8026 covers
     * exactly these among the codes here.
     */
    int NEWSFEED_CHECK_IN_SS = 8024;//分享签到动态

    int NEWSFEED_SHARE_CHECK_IN_SS = 8025;//支持用户签到动态

    int NEWSFEED_CHECK_IN_SS_SPREAD = 8026; //传播签到


    int NEWSFEED_CHEWEN_NEWS		   = 8906;  //嚼闻新闻


    /**
     * Playing-apps uses 8197, just below the game code 8201 and apart from the app insert codes
     * 8030 and 8031.
     */
    int NEWSFEED_USER_PLAYING_APPS         = 8197;//用户正在使用应用


}
