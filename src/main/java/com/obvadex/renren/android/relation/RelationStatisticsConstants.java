/*
 * Holds string tags that name the screen or list a follow or add-friend action came from. Other
 * code passes a tag along with such an action. The class has only constants and cannot be
 * instantiated.
 */
package com.obvadex.renren.android.relation;

/**
 * 发现界面、人人界面关注按钮点击量统计
 */
public class RelationStatisticsConstants {
    public static final String GUIDEFIRSTPAGE = "3G_ANDROID_GUIDEFIRSTPAGE";
    /**
     * These two values, unlike most in this class, do not carry the "3G_ANDROID_" prefix. Each
     * value is kept exactly as written.
     */
    public static final String RCD_REGISTER = "RCD_REGISTER";
    public static final String RCD_GUIDE_TASK = "RCD_GUIDE_TASK";
    public static final String ADDRESSBOOK = "3G_ANDROID_ADDRESSBOOK";
    public static final String PYMK = "3G_ANDROID_PYMK";
    public static final String SAMESCHOOLMATE = "3G_ANDROID_SAMESCHOOLMATE";
    public static final String MAYKNOWN = "3G_ANDROID_MAYKNOWN";
    public static final String NEARBY_USER = "3G_ANDROID_NEARBYUSER";
    public static final String SEARCH_RECOMMEND = "3G_ANDROID_SEARCH_RECOMMEND";
    public static final String SEARCH = "3G_ANDROID_SEARCH";
    public static final String SEARCH_RESULT = "3G_ANDROID_SEARCH_RESULT";
    public static final String DISCRELATION = "3G_ANDROID_DISCRELATION"; // 发现界面加好友统计
    public static final String PROFILE_ACTION = "3G_ANDROID_PROFILEACTION";//"主页加好友统计"
    public static final String PROFILE_RECOMMEND_FRIEND = "3G_ANDROID_PROFILERECOMMEND";
    public static final String NEWFRIEND = "3G_ANDROID_NEWFRIEND"; //新朋友页面接受邀请
    public static final String MSG = "3G_ANDROID_MSG";
    public static final String DISCCONTENT_TERMINALMENU = "3G_ANDROID_DISCCONTENT_TERMINALMENU";
    public static final String MSG_ADDRESSBOOK_581 = "3G_ANDROID_MSG_ADDRESSBOOK_581";
    /**
     * This value ends in mixed case ("addFriend"), unlike the upper-case values around it, and is
     * kept as written.
     */
    public static final String NEARFIELDQUEST_ADDFRIEND = "3G_ANDROID_NEARFIELDQUEST_addFriend";
    public static final String HOT_STAR = "3G_ANDROID_HOTSTAR"; 
    public static final String ONLINE_STAR_PAGE = "3G_ANDROID_ONLINESTAR";
    public static final String VISITOR_PAGE = "3G_ANDROID_VISITORPAGE";
    /**
     * The value, not the constant name, is what other code receives, and several differ from their
     * names. Here NEWSFEED_STAR maps to "FEED_STAR", and below LIVE_VIDEO maps to "LIVEAGGREGATE"
     * and NEW_COMMER_RANK to "LIVENEWANCHOR".
     */
    public static final String NEWSFEED_STAR = "3G_ANDROID_FEED_STAR"; 
 
    public static final String NEWSFEED = "3G_ANDROID_NEWSFEED"; 

    public static final String SHARE_RANK = "3G_ANDROID_SHARERANK"; 

    public static final String PERSONAL_CARD = "3G_ANDROID_PERSONALCARD";

    public static final String PROFILE = "3G_ANDROID_PROFILE";
    public static final String LIVE_VIDEO = "3G_ANDROID_LIVEAGGREGATE";

    public static final String LIVE_TRAILER_PAGE = "3G_ANDROID_LIVEFORENOTICE";

    public static final String NEW_COMMER_RANK = "3G_ANDROID_LIVENEWANCHOR";

    public static final String FAVORITE_GIFT_DETAIL_PAGE = "3G_ANDROID_FAVORITEGIFTDETAIL";

    public static final String LIVE_ABIND_FEED = "3G_ANDROID_LIVEABINDFEED";

    public static final String NEWSFEED_NEW_RECOMMEND_FRIEND = "3G_ANDROID_NEWSFEEDRECFRIEND";

    /**
     * The private constructor blocks instances, so the tags are reached only through the static
     * fields.
     */
    private RelationStatisticsConstants() {
    }
}
