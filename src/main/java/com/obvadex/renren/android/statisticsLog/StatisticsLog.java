/*
 * Names each tracked event with the string key stored in its records, and lets each event be
 * switched on or off through its own logMark flag. A caller starts a record with log(), which
 * stamps the current time and passes the key and flag to the three-argument
 * StatisticsItem.Builder. The flag then decides whether the builder keeps values and whether
 * commit submits anything.
 */
package com.obvadex.renren.android.statisticsLog;

public enum StatisticsLog {

    MOOD("mood"),
    VOIP_SEND("voip-send"),
    VOIP_RECEIVE("voip-receive"),
    REPLY("reply"),
    SHARE("share"),
    STORE("store"),
    DELETE("delete"),
    AT("at"),
    FRIEND_FEED_CLICK("friendFeedClick"),
    HOT_FEED_CLICK("hotFeedClick"),
    NEWS_FEED_RENDER("newsfeedrender"),
    NEWS_FEED_REFRESH("newsfeedrefresh"),
    LOAD_IMAGE("loadImage"),
    RELATION_BAR("relationBar"),
    REGISTER("register"),
    UPLOAD_PICS("uploadPics"),
    NOTIFY("notify"),
    PUSH("push"),
    ADD_FRIEND("addFriend"),
    PAGE_DISPATH("pageDispatch"),
    SEARCH("search"),
    LBSPROFILE("lbsprofile"),
    WATERMARK("watermark"),
    HEADLINE("headline"),
    IMAGE_CHECK("imagecheck"),
    NEW_GROUP("newgroup"),
    SETTINGS("settings"),
    GAME_FEED("game-launch"),
    QQ_BROWSER("qq_browser"),
    NAMECARD("namecard"),
    NEARFRIEND("nearfriend"),
    PROFILE("personal"),
    ACTIVITY("gactivity"),
    PUBLISH_PHOTO_CLICK("publishPhotoClick"),
    SQUARE("square"),
    LBSGPAGE("gpage"),
    LBSGALBUM("galbum"),
    PUBLISH_RECENT_PHOTO_COUNT("recommandphoto"),
    NEWSFEED_FILTER("filter"),
    NEWSFEED_PAGEBAR("horizbar"),
    INSERT_NEWSFEED("horiznews"),
    CAMPUS_INSERT_NEWSFEED("caminsertnews"),
    INSERT_SIMI("simi"),
    PUB_PAGE("pubpage"),
    DIY_PAGE("diyemo"),
    QR_CODE("dynbin"),
    SHORT_VIDEO("svideo"),
    PHOTOGRAPHER_PLAN("photographer"),
    SHARE_SINAANDWX("outshare"),
    APP_INVITE("appinvite"),
    SEARCH_CLICK("search-click"),
    REMIND_PHOTO_UPLOAD_TIP_SHOW("remind_photo_upload_tip_show"),
    TOP_NAVIGATE_BAR("tnb"), // 显示顶部导航条
    WELCOME_HOT_SPOT_SHOW("newlogin"),
    CAMPUS_TERMINAL_ORIGIN("camtm"),
    WORLD_TAB("worldtab"),
    PUBLISH_STATUS("publish_status"),
    PUBLISH_PHOTO("publish_photo"),
    PUBLISH_BLOG("publish_blog"),
    CMAPUS_EVENT("camevent"), // 数管: 学校tab, 插入大事件的曝光
    TAKE_A_LOOK_EVENT("takealook"), // 数管: 学校tab, 插入活动的曝光点击
    PHOTO_SELECT("photo_select"),//上传照片
    PHOTO_PUB("photo_pub"),//点击发送
    CLUB_NEWS("clubnews"),//社团公告点击
    CLUB_LIST("clublist"),//进入社团点击
    VIPENTRANCE("vipentrance"),//我的界面，底部管理中VIP入口进入
    VIPHEADCLICK("vipheadclick"),//我的界面点击头像
    VIPCOVERCLICK("vipcoverclick"),//我的界面点击封面
    CAMHEADCLICK("camheadclick"),//点击导航栏进入我的，你的学校统计
    PPNAVIGATE("ppnavigate"),//校园期间导航条显示
    PPACTION("ppaction"),//校园期间导航条行为
    NEWPHOTOACTION("newphotoaction"),//新大头贴行为统计
    NEWPHOTOFILTER("newphotofilter"),//新大头贴编辑界面
    CAMCHECKFP("camcheckfp"),//大头贴界面中分享界面点击上墙
    TAGCLICK("camclicktag"),//大头贴列表界面中点击带贴纸图片统计
    DISCOVER_TAB_CLICK("exploretabvisit"), // 发现TAB 访问点击
    DISCOVER_FEED_CLICK("explorefeedtodetail"),// 发现FEED 点击统计
    DISCOVER_HEAD_CILCK("disc-avator"),//发现页头像点击统计
    RECALL_PUSH("recallpush"), // 召回push行为统计

    FEED_TO_DETAIL("feed_to_detail"), // feed to detail
    ACTIVITY_INVITE_FRIEND("mass-date"),//活动邀请好友点击统计
    PUBLISHER_BUTTON_CLICK("pub-btnclick"), // 发布按钮的点击统计
    PUBLISHER_TO_CAMERA("pub-camera"), // 发布时启动相机
    PUBLISHER_USE_STAMP("pub-stamp"), // 发布贴纸
    PUBLISHER_USE_FILTER("pub-filter"), // 发布滤镜
    FEED_TAB("feed-tab"), // 新鲜事点击
    FRIEND_LIST("friend-list"),  //朋友列表
    PROFILE_TAB("prof-tab") ;    //个人资料点击
    ;


    /**
     * Becomes the identifier of each item; several keys differ from their constant names, e.g.
     * PROFILE records as "personal", so stored identifiers must be matched by key, not by constant
     * name.
     */
    public String key = "";

    /**
     * Public and mutable on a singleton constant, so setting it once switches logging for every
     * later log() call on that event across the process.
     */
    public boolean logMark = false; // 默认为false, 不进行统计

    private StatisticsLog(String key) {
        this.key = key;
    }

    // 获取当前时间的long型，然后统计
    private Long getTimeStamp() {
        // Milliseconds since the epoch, boxed into the Long the builder expects.
        return System.currentTimeMillis();
    }

    /**
     * Reads logMark at call time: a builder made while the flag was true keeps recording and
     * committing even if the flag is turned off afterwards, because the builder holds its own
     * copy.
     */
    public StatisticsItem.Builder log() {
        Long timeStamp = getTimeStamp();
        // Example: with MOOD.logMark set to true, MOOD.log().Value(5).commit() builds an item with
        // identifier "mood", the current time, sample 1 and value 5, then commits it.
        return new StatisticsItem.Builder(timeStamp, key, logMark);
    }
}
