/*
 * Reads a user or page profile from JSON into a ProfileModel and builds the network requests that
 * fetch that JSON. It also keeps one shared cached model for the logged-in user. getModel fills
 * that cache from the local JSON cache keyed by Variables.user_id, and setModel and saveUserInfo
 * replace it. parseUserInfo and parsePageInfo turn a profile response into model fields, with
 * parseLevelAndStarData filling the badge and level fields. parseVisitors, parseAlbums and
 * parseIsBaned read the side responses. batchRunForNewProfile and batchRunForNewProfile2015 group
 * the requests a profile screen needs into one ServiceProvider.m_batchRun call.
 */
package com.obvadex.renren.android.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.JsonStringHelper;
import com.obvadex.renren.android.profile.model.ProfileVisitor;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Only one instance exists, from getInstance. The numeric constants are bit flags or type codes,
 * and the strings are comma-separated feed type lists and bundle keys.
 */
public class ProfileDataHelper {
    public static final String PHOTO_TYPE = "701,709";
    /**
     * A comma-separated list of feed type codes with no spaces. It differs from
     * PROFILE_FEED_TYPE_WITHOUT_LIVE by a few codes, so check both lists when adding a type.
     */
    public static final String FEED_TYPE = "102,103,104,107,110,501,502,601,701,709,1011," +
            "2003,2004,2005,2006,2008,2009,2012,2013,2015,2032,2035,2036,2038,8201,6002," +
            "4001,4002,4003,4004,4005,2055,2056,2057,2058,2060,2061,2062,2063,150,1113,117";
    public static final String PROFILE_FEED_TYPE_WITHOUT_LIVE = "102,103,104,107,110,502,601,701,709,1011,2003,2004,2005,2006,2008,2009,2012,2013,2015,2032,2035,2036,2038,8201,6002,4001,4002,4003,4004,4005,2055,2056,2057,2058,2060,2061,2062,2063,150,1411";
    public static final String ASS_FEED_TYPE = "4001,4002,4003,4004,4005";
    public static final String JSON_LISTKEY_FEED = "feed_list";
    private static final String VIDEO_TYPE = "1011";
    /**
     * This is the list getProfileFeedRequest sends. Unlike the other lists, its codes are
     * separated by ", " with a space.
     */
    public static final String PROFIEL_FEED_TYPE = "601, 502, 701, 709, 102, 103, 104, 107, 110, 1011, 2003, 2004, 2009";

    public static final String PROFILE_TYPE_STATUS = "profile_status";
    public static final String PROFILE_TYPE_BLOG = "profile_blog";
    public static final String PROFILE_TYPE_SHARE = "profile_share";
    public static final String PROFILE_TYPE_PHOTO = "profile_photo";
    public static final String PROFILE_TYPE_PAGE_LIST = "profile_pages";
    public static final String PROFILE_TYPE_LIVE = "profile_livevideo";
    public static final String PROFILE_TYPE_COLLECTION = "profile_collection";
    public static final String PROFILE_TYPE_GOSSIP = "profile_gossip";
    public static final String PROFILE_TYPE_VIDEO = "profile_shortvideo";
    public static final String PROFILE_TYPE_MINIFEED = "profile_minifeed";
    public static final int INIT_VISITOR_COUNT = 3;
    /**
     * These int flags fall into groups that reuse the same bits (EDIT_HOME and STATUS are both
     * 0x20, IS_FOCUSED_FRIEND and EDIT_PERSONALITY_HAUNT are both 0x4000). A mask that mixes
     * groups cannot tell those flags apart.
     */
    public static final int IS_FOCUSED_FRIEND = 0x4000;
    public static final int EDIT_NAME = 0x2000;
    public static final int TYPE_ASS_MEMNUM = 0x001;
    public static final int TYPE_ASS_LEVEL = 0x002;
    public static final int TYPE_ASS_COVER = 0x004;
    public static final int TYPE_ASS_DEPT = 0x008;
    public static final int TYPE_ASS_ACTIVE_ACCOUNT = 0x010;
    public static final int TYPE_ASS_NEW_MEM = 0x020;
    /**
     * 0x03f is 1+2+4+8+16+32 = 63, the OR of the six TYPE_ASS_ flags above.
     */
    public static final int TYPE_ASS_INFO = 0x03f;
    /**
     * 0x07f adds bit 0x40 to TYPE_ASS_INFO, and no TYPE_ASS_ constant here names that bit.
     */
    public static final int TYPE_ASS_ALL_INFO = 0x07f;
    /**
     * TYPE_PAGE/TYPE_USER and TYPE_SHARE/TYPE_COLLECTION reuse the values 1 and 2, so each pair
     * only means something within its own field.
     */
    public static final int TYPE_PAGE = 1;
    public static final int TYPE_USER = 2;
    public static final int TYPE_SHARE = 1;
    public static final int TYPE_COLLECTION = 2;
    public static final int IS_FRIEND = 0x40;
    public static final int PERSONAL_INFO = 0x40000;
    public static final int CONTACT_INFO = 0x100000;
    public static final int REGION_INFO = 0x400000;
    public static final int WORK_INFO = 0x80000;
    public static final int SIGNATURE = 0x200000;
    public static final int SCHOOL_LIST = 0x10000;
    public static final int GIFT_INFO = 0x10000000;
    public static final int HOT_INFO = 0x20000000;
    public static final int FANS_INFO = 0x40000000;
    public static final int RECENT_P = 0x2000000;
    public static final int UGC_COUNT = 0x20000;
    public static final int FRIEND_COUNT = 0x0400;
    public static final int VISITOR_COUNT = 0x80;
    public static final int SHARE_FRIEND_COUNT = 0x1000;
    public static final int GOSSIP_COUNT = 0x0800;
    public static final int BLOG_COUNT = 0x100;
    public static final int ALBUM_COUNT = 0x200;
    public static final int BARCODE_URL = 0x4000000;
    public static final int SPECIFIC_ID = 0x8000000;
    public static final int NEW_PHOTOS = 0x08000;
    public static final int STATUS = 0x000020;
    public static final int EDIT_UNIVERSITY = 0x00000001;
    public static final int EDIT_JOB = 0x00000002;
    public static final int EDIT_CONTACT = 0x00000004;
    public static final int EDIT_BIRTH = 0x00000008;
    public static final int EDIT_GENDER = 0x00000010;
    public static final int EDIT_HOME = 0x00000020;
    public static final int EDIT_INTEREST = 0x00000040;
    public static final int EDIT_POSITION = 0x00000800;
    public static final int EDIT_PERSONALITY_HAUNT = 0x4000;
    public static final int NETWORK = 0x0001;
    public static final int GENDER = 0x0002;
    public static final int BIRTH = 0x0004;
    public static final int HOMETOWN_PROVINCE = 0x0008;
    public static final int HOMETOWN_CITY = 0x0010;
    public static final String BUNDLE_KEY_NAME = "new_name";
    public static final String BUNDLE_KEY_GENDER = "update_gender";
    public static final String BUNDLE_KEY_BIRTH = "update_birthday";
    public static final String BUNDLE_KEY_HOME = "update_home_city";
    public static final String BUNDLE_KEY_CONTACT = "save_contactinfo";
    public static final String BUNDLE_KEY_PERSONAL = "update_personal_info";
    public static final String BUNDLE_KEY_REGION = "update_region";
    public static final String BUNDLE_KEY_PERSONALITY_HAUNT = "personality_haunt";
    /**
     * Sorts visitors by descending time. For times 100 and 200, compare(visitor100, visitor200)
     * returns 1, so the visitor with time 200 comes first. Equal times keep their order because
     * Collections.sort is stable.
     */
    private Comparator<ProfileVisitor> visitorComparator = new Comparator<ProfileVisitor>() {
        @Override
        public int compare(ProfileVisitor lhs, ProfileVisitor rhs) {
            return lhs.time < rhs.time ? 1 : (lhs.time == rhs.time ? 0 : -1);
        }
    };
    public static final long PROFILE_PHOTO_WALL_LIST = 70L;

    /**
     * These flags sit above bit 31, so they are built with 1L. An int shift such as 1 << 33 would
     * wrap around to 2.
     */
    public static final long HAS_MOUNT_INFO = 1L << 45;          //头像挂件
    public static final long AUTH_INFO = 1L << 37;          //认证信息
    public static final long VIP_INFO = 1L << 33;          //VIP信息
    /**
     * 0x80000000 is the int sign bit, so this constant equals Integer.MIN_VALUE. If it is ORed
     * into a long mask it sign-extends and sets bits 32 to 63 as well.
     */
    public static final int FLOW_INFO = 0x80000000;          //关注信息
    public static final int BLOCK_LIST = 0x800000;          //黑名单信息
    public static final long LIVE_VIP_INFO = 1L << 36;          //手机直播VIP信息
    public static final long IS_HOST = 1L << 46;          //主播标识
    public static final long IS_HAVE_GIFT_TICKET = 1L << 38;
    public static final long IS_LIVING = 1L << 35;           //直播状态标识
    public static final long INCOME_LEVEL_INFO = 1L << 34;          //获取用户当前收入等级
    public static final long DEFAULT_MESSAGE = 1L << 41;          //获取用户的装饰信息

    //profileGetInfo 请求的信息类型
    public static final long TYPE_PROFILE_GETINFO = -285223714L;

    public static final long TYPE_BRIEF_INFO = 83563401893086L;

    public static final long TYPE_TALK_UNKNOW_USER_INFO = 88641145667584L;

    public static final long TYPE_LIVE_INFO_DIALOG = -396361726L;

    // 评论里的获取用户信息
    public static final long TYPE_COMMENT_GETINFO = 17179869184L;

    public static final long TYPE_2015_INFO_IN_PROFILE = -287293242;
    /********************** 在非关注 粉丝 页获取关注粉丝状态信息 **********************/
    public static final long FANS_GROUP_ID = 1L << 42;  // 关注的粉丝团id
    public static final long FEED_SIZE = 1L << 43;
    /**
     * Lazily loads the logged-in user's model. It first tries the PROFILE_INFO JSON cache and then
     * the PROFILE_BRIEF_INFO cache, both keyed by Variables.user_id. If neither has an entry,
     * parseUserInfo returns null, profileCache stays null, and the next call tries the lookups
     * again.
     */
    public synchronized ProfileModel getModel(Context context) {
        if(profileCache != null) {
            return profileCache;
        }
        // getUserInfoFromDB(context, uid) reads the PROFILE_INFO cache type. The fallback below
        // names the brief-info type explicitly and uses the application context.
        profileCache = parseUserInfo(getUserInfoFromDB(context,Variables.user_id));
        if(profileCache == null) {
            profileCache = parseUserInfo(getUserInfoFromDB(RenrenApplication.getContext(),
                    JasonFileUtil.JASONCACHETYPE.PROFILE_BRIEF_INFO,Variables.user_id));
        }
        return profileCache;
    }

    public static final  int SHAREVIEW_TYPE_BLOG=0x01;
    public static final  int SHAREVIEW_TYPE_BLOG_PAGE=0x14;
    public static final  int SHAREVIEW_TYPE_PHOTO=0x02;
    public static final  int SHAREVIEW_TYPE_VIDEO=0x0a;
    public static final  int SHAREVIEW_TYPE_ALBUM=0x08;
    public static final  int SHAREVIEW_TYPE_ALBUM_PAGE=0x88;
    public static final  int SHAREVIEW_TYPE_LINK = 0x06;
    public static final  int SHAREVIEW_TYPE_LINK_PAGE = 0x15;
    public static final  int SHAREVIEW_TYPE_PHOTO_PAGE =0x16;
    public static final  int SHAREVIEW_TYPE_VIDEO_PAGE=0x17;

    public static final int SHAREVIEW_TYPE_SHORTVIDEO = 0x186a1;
    /**
     * Static, so every caller shares this one model. It is written by getModel, setModel and
     * saveUserInfo.
     */
    private static ProfileModel profileCache;
    /**
     * Counts how many models setModel has accepted. A null model does not change it, and
     * saveUserInfo never changes it.
     */
    public static int tmpDataVersion = 0;
    public static final int DEFAULT_PAGE_COUNT = 40;
    /**
     * Ignores a null model, so a failed parse cannot clear the cached model.
     */
    public synchronized void setModel(Context context,ProfileModel model) {
        if(model == null) {
            return;
        }
        profileCache = model;
        tmpDataVersion++;
    }
    private static ProfileDataHelper instance = null;
    private ProfileDataHelper() {

    }
    /**
     * Creates the instance on first use. The constructor is private, so this is the only way to
     * get a helper.
     */
    public static ProfileDataHelper getInstance() {
        if(instance == null) {
            instance = new ProfileDataHelper();
        }
        return instance;
    }
    /**
     * Loads the cache through getModel first, then allows the visitor list if any one of three
     * conditions holds: the red host flag (red_host_flag 6), a star level step of 2 or more, or
     * liveVipState equal to 1. For example, starLevelStep 2 alone is enough.
     */
    public boolean permitToSeeVisitors() {
        getModel(RenrenApplication.getContext());
        return profileCache.is_zhibo_icon_flag || profileCache.consumeLevelModel.starLevelStep >= 2 || profileCache.liveVipState == 1;
    }

    /**
     * Unlike getModel, this reads any uid from the PROFILE_INFO cache and does not store the
     * result. It returns null when no cached JSON exists.
     */
    public ProfileModel getProfileModel(Context context,long uid) {
        JsonObject json = getUserInfoFromDB(context,uid);
        if(json == null) {
            return null;
        }
        return parseUserInfo(json);
    }

    public JsonObject getUserInfoFromDB(Context context,long uid) {
        return  getUserInfoFromDB(context, JasonFileUtil.JASONCACHETYPE.PROFILE_INFO, uid);
     }

    /**
     * The cache key is the uid as a decimal string, so 12345 looks up "12345". The cached value is
     * cast to JsonObject.
     */
    public JsonObject getUserInfoFromDB(Context context, String cacheType, long uid) {
        JsonObject json = null;
        json =  (JsonObject) JasonFileUtil.getJasonValueFromCache(cacheType, String
                .valueOf(uid));
        return json;
    }

    /**
     * Page JSON uses different keys (id, page_name) from user JSON (user_id, user_name), so the
     * caller must pass the right isPage flag.
     */
    public ProfileModel parseInfo(boolean isPage, JsonObject json) {
        if(isPage) {
            return parsePageInfo(json);
        }
        return parseUserInfo(json);
    }

    public ProfileModel parseUserInfo(JsonObject json) {
        return parseUserInfo(json,null);
    }

    /**
     * When model is given, its fields are overwritten in place and the same object is returned.
     * Null JSON returns null and leaves model unchanged.
     */
    public ProfileModel parseUserInfo(JsonObject json,ProfileModel model) {
        if(json == null) {
            return null;
        }
        return parseUserInfo(json,model,false);
    }

    /**
     * Fields with no key in the JSON get the JSON library's default from getNum or getString, so a
     * reused model does not keep its old values for most fields. The fields set only under a
     * condition (birthday, gender, photoInfo children and so on) follow the branches below.
     */
    private ProfileModel parseUserInfo(JsonObject json, ProfileModel model,boolean isPage) {
        // 1. Base user info:
        if(model == null) {
            model = new ProfileModel();
        }
        // The int casts cut the long that getNum returns down to 32 bits.
        model.isDefaultHead = (int) json.getNum("is_default_head");
        model.hasRequest = (int) json.getNum("has_request");
        model.hasFollowed = (int) json.getNum("has_followed") ==1;
        model.followStatus = (int) json.getNum("follow_status");
        model.uid = json.getNum("user_id");
        model.blocked = (int) json.getNum("blocked");
        model.user_name = json.getString("user_name");
        // Newlines are stripped only from names that are not blank, so "Li\nMing" becomes
        // "LiMing". A null or whitespace-only name is kept as read.
        if(!TextUtils.isEmpty(model.user_name) && !TextUtils.isEmpty(model.user_name.trim())){
            model.user_name = model.user_name.replace("\n", "");
        }
        model.headUrl = JsonStringHelper.getDefaultString(json.getString("main_url"));
        model.tiny_url = JsonStringHelper.getDefaultString(json.getString("tiny_url"));
        model.largeUrl = JsonStringHelper.getDefaultString(json.getString("large_url"));
        // tiny_url is stored twice: tiny_url gets the JsonStringHelper result and tinyUrl gets the
        // raw string.
        model.tinyUrl = json.getString("tiny_url");
        model.vipUrl = json.getString("vip_icon_url_new");
        model.vipLevel = (int) json.getNum("vip_level");
        model.vipStat = (int) json.getNum("vip_stat");
        model.vipStat = 0;
        model.visitorCount = (int) json.getNum("visitor_count");
        //recent workplace or study place
        JsonObject object = json.getJsonObject("recent_education_work");
        // When recent_education_work is missing, recentWorkOrJob becomes "" but
        // recentWorkOrJobType keeps the model's earlier value. The type expression always gives
        // the JSON type value, because 0 maps to 0.
        if(object != null){
            model.recentWorkOrJob = object.getString("name");
            model.recentWorkOrJobType = (int)(object.getNum("type") == 0 ? 0 : object.getNum("type"));
        }else{
            model.recentWorkOrJob = "";
        }

        // A missing new_photos array sets photoInfo to null instead of an empty NewPhotoInfo, so
        // readers must null-check it.
        JsonArray photoInfo = json.getJsonArray("new_photos");
        model.coverInfoStr = json.getString("cover_info");
        // Unlike most fields, in_block_list has an explicit default of 0.
        model.inBlackList = ((int) json.getNum("in_block_list", 0));
        if(photoInfo != null) {
            model.photoInfo = new NewPhotoInfo();
            model.photoInfo.parse(photoInfo);
        }else{
            model.photoInfo = null;
        }

        // region_info and user_sign are kept as JSON text and then parsed on the model. When the
        // key is missing the text becomes "" and the parse method is not called.
        JsonObject region_info = json.getJsonObject("region_info");
        if(region_info != null){
            model.regionInfo = region_info.toJsonString();
            model.parseRegionInfo();
        }else{
            model.regionInfo = "";
        }
        JsonObject user_sign = json.getJsonObject("user_sign");
        if(user_sign != null){
            model.signInfo = user_sign.toJsonString();
            model.parseSignature();
        }else{
            model.signInfo = "";
        }
        JsonObject school_list = json.getJsonObject("school_list");
        if(school_list != null){
            model.schoolInfo = school_list.toJsonString();
        }else{
            model.schoolInfo = "";
        }
        JsonObject personal_info = json.getJsonObject("personal_info");
        if(personal_info != null){
            model.personalInfo = personal_info.toJsonString();
        }else{
            model.personalInfo = "";
        }
        // The page variant reads workplace_info as a string. The user variant reads it as an array
        // and serializes it, using "" when it is missing.
        if (isPage) {
            model.workInfo = json.getString("workplace_info");
        } else {
            JsonArray workplace_info = json.getJsonArray("workplace_info");
            if (workplace_info != null) {
                model.workInfo = workplace_info.toJsonString();
            } else {
                model.workInfo = "";
            }
        }

        // The DefaultMessage is always built, even when defaultMessage is absent and the map is
        // null.
        JsonObject defaultMessageMap = json.getJsonObject("defaultMessage");
        model.defaultMessage = new ProfileModel.DefaultMessage(defaultMessageMap);
        // getString is called twice so that a missing key becomes "" rather than null.
        model.personality = json.getString("personality") == null ? "" : json.getString("personality");
        model.haunt = json.getString("haunt") == null ? "" : json.getString("haunt");
        model.contactInfo = "";
        // identity is 1 for the logged-in user, 2 for a friend (is_friend equal to 1) and 3 for
        // anyone else. The own-profile check runs first, so is_friend is ignored for your own
        // profile.
        model.identity = model.uid == Variables.user_id?1: ((json.getNum("is_friend") == 1)? 2:3);
        model.homeProvince = json.getString("hometown_province");
        model.homeCity = json.getString("hometown_city");
        // These keys use explicit defaults. fansGroupId is 0 when missing, while feedSize and
        // isHost are -1 so a missing value can be told apart from zero.
        model.fansGroupId = json.getNum("fansGroupId", 0);
        model.fansGroupName = json.getString("fansGroupName");
        model.feedSize = (int) json.getNum("feedSize", -1);
        model.isHost = (int)json.getNum("isHost", -1);
        // The presence of the birth key marks privacy details as visible. Only in that case are
        // birthday and gender updated. Otherwise a reused model keeps its earlier birthday and
        // gender.
        if(json.containsKey("birth")) {
            model.isPrivacyVisible = true;
            JsonObject birthday = json.getJsonObject("birth");
            if(birthday != null){
                String birthStr = birthday.getString("year");
                model.birthMonth = (int) birthday.getNum("month");
                // Month values outside 1 to 12 become 1, so 0 or 13 turn into January. Days
                // outside 1 to 31 also become 1, but the day is not checked against the month.
                model.birthMonth = model.birthMonth <=0 || model.birthMonth > 12 ? 1 :model.birthMonth;
                model.birthDay = (int) birthday.getNum("day");
                model.birthDay = model.birthDay <=0 || model.birthDay > 31 ? 1 :model.birthDay;
                // An empty year or "-1" sets birthday to null while keeping the clamped month and
                // day. A non-numeric year makes Integer.parseInt throw NumberFormatException,
                // which ends the parse.
                if(!TextUtils.isEmpty(birthStr) && !birthStr.equals("-1")){
                    // Years starting "177" or "178" are shifted by 209, so "1775" becomes 1984.
                    // Years starting "179" are shifted by 201, so "1790" becomes 1991. Other years
                    // are used as given.
                    if (birthStr.startsWith("177") || birthStr.startsWith("178")) {
                        model.birthYear =  Integer.parseInt(birthStr) + 209;
                    } else if (birthStr.startsWith("179")) {
                        model.birthYear = Integer.parseInt(birthStr) + 201;
                    } else {
                        model.birthYear = Integer.parseInt(birthStr);
                    }
                    // Any year below 1900 becomes 1900, so "1850" yields 1900.
                    if(model.birthYear < 1900)
                        model.birthYear = 1900;
                    // Formats the date with the Chinese year, month and day units, for example
                    // 1990年5月3日. Month and day are not zero-padded.
                    model.birthday = model.birthYear + "年" + model.birthMonth + "月" + model.birthDay + "日";
                }else{
                    model.birthday = null;
                }
            }else{
                model.birthday = null;
            }
            model.gender = (int) json.getNum("gender", -1);
        }else{
            model.isPrivacyVisible =false;
        }
        model.currentTime = json.getNum("currentTime");
        // isFriend reads the same is_friend key that identity used above.
        model.isFriend = json.getNum("is_friend") == 1 ? true :false;
        model.isFocusedFriend = json.getNum("is_focus_friend") == 1 ? true : false;
        model.friendsCount = json.getNum("friend_count");
        // Without braces only this line depends on the check. On your own profile
        // sharedFriendsCount is not updated.
        if(model.identity != 1)
            model.sharedFriendsCount = json.getNum("share_friend_count");
        // Counts are read from the nested ugc_count object when it exists, otherwise from
        // top-level keys with the same names. shortvideo_count has no explicit default in either
        // branch.
        JsonObject ugc_count = json.getJsonObject("ugc_count");
        if(ugc_count != null){
            model.ugcAlbumCount = (int) ugc_count.getNum("album_count", 0);
            model.ugcBlogCount = (int) ugc_count.getNum("blog_count", 0);
            model.ugcCollectionCount = (int) ugc_count.getNum("collection_count", 0);
            model.ugcPhotoCount = (int) ugc_count.getNum("photo_count", 0);
            model.ugcShareCount = (int) ugc_count.getNum("share_count", 0);
            model.ugcStatusCount = (int) ugc_count.getNum("status_count", 0);
            model.ugcVideoCount = (int) ugc_count.getNum("shortvideo_count");
        }else{
            model.ugcAlbumCount = (int) json.getNum("album_count", 0);
            model.ugcBlogCount = (int) json.getNum("blog_count", 0);
            model.ugcCollectionCount = (int) json.getNum("collection_count", 0);
            model.ugcPhotoCount = (int) json.getNum("photo_count", 0);
            model.ugcShareCount = (int) json.getNum("share_count", 0);
            model.ugcStatusCount = (int) json.getNum("status_count", 0);
            model.ugcVideoCount = (int) json.getNum("shortvideo_count");
        }
        model.barcodeUrl = json.getString("dynamic_code_url");
        // A has_right value of 99 marks privacy as opened. Any other value, including the default
        // 0, leaves it false.
        model.has_right = (int)json.getNum("has_right", 0);
        model.hasSetPrivacyOpen = model.has_right == 99 ? true : false;
        model.specific_id = json.getString("specific_id");
        model.isShowEmotion = json.getBool("show_emotion");
        model.user_status = (int)json.getNum("user_status", 0);
        model.head_decoration = json.getString("head_decoration");
        // sub_count is read again below into mFocusMeCount, and pub_count into both mFlowCount and
        // mFocusPersonalCount. The copies read without a default get the library's missing-key
        // value.
        model.mFansCount = (int)json.getNum("sub_count");
        model.hotIdentificationDescription = json.getString("auth_description");
        model.is_living = json.getBool("is_living");
        model.authStatus = (int)json.getNum("authStatus");
        model.modifyFlag = (int)json.getNum("modifyFlag");
        model.newDesc = json.getString("newDesc");
        model.roomId = (int)json.getNum("roomId");
        // Must run after uid and the other base fields are set, because it writes the level, badge
        // and live VIP fields into the same model.
        parseLevelAndStarData(json, model);
        model.mFlowCount = (int)json.getNum("pub_count");
        model.anchorAuthStatus = (int)json.getNum("AnchorAuthStatus");
        model.liked_count = (int)json.getNum("liked_count");

        model.mFocusPersonalCount = (int)json.getNum("pub_count", 0);              //关注个体数量
        model.mFocusMeCount = (int)json.getNum("sub_count", 0);                    //关注我的数量
        model.mXingGuangCount = (int)json.getNum("totalStar", 0);                  //星光数量
        model.mLiveVideoCount = (int)json.getNum("livevideo_count", 0);            //直播回放数量
        model.mShortVideoCount = (int)json.getNum("shortvideo_count", 0);          //微视频数量
        model.mLikeShortVideoCount = (int)json.getNum("liked_shortvideo_count", 0);//微视频点赞数量
        // hasRequest is read again from the same key, giving the same value as at the start of the
        // method.
        model.hasRequest = (int) json.getNum("has_request");
        return model;
    }

    /**
     * Static so it can fill any model from any JSON that carries these sub-objects. Each block
     * runs only when its key is present and holds an object, so missing blocks leave the model's
     * earlier values in place.
     */
    public static void parseLevelAndStarData(JsonObject json, ProfileModel model) {
        if (json.containsKey("userRedAndVipInfoResponse")) {
            JsonObject userRedAndVipInfoResponse = json.getJsonObject("userRedAndVipInfoResponse");
            if (null != userRedAndVipInfoResponse) {
                long starIconFlag = userRedAndVipInfoResponse.getNum("star_icon_flag", 0);
                model.hasHotIdentification = starIconFlag == 1? true : false;
                // red_host_flag 6 sets is_zhibo_icon_flag and 7 sets isVideoIndentify, so at most
                // one of the two is true.
                model.is_zhibo_icon_flag = userRedAndVipInfoResponse.getNum("red_host_flag") == 6? true : false;
                model.isVideoIndentify = userRedAndVipInfoResponse.getNum("red_host_flag") == 7? true : false;
            }
        }

        if (json.containsKey("userWealthLevelMessage")) {
            JsonObject userWealthLevelMessage = json.getJsonObject("userWealthLevelMessage");
            if (null != userWealthLevelMessage) {
                model.wealthLevel = (int)userWealthLevelMessage.getNum("wealthLevel");
                model.wealthStep = (int)userWealthLevelMessage.getNum("rank");
                model.wealthUrl = userWealthLevelMessage.getString("url");
            }
        }
        // Runs for every call, without a containsKey check, and relies on consumeLevelModel being
        // non-null on the model.
        model.consumeLevelModel.parseUserStarLevel(json);

        // liveVipInfoList is handled after liveVipInfoResponse, so when both exist the list's
        // first entry overwrites liveVipState.
        if (json.containsKey("liveVipInfoResponse")) {
            JsonObject responseNeedUse = json.getJsonObject("liveVipInfoResponse");
            if(responseNeedUse != null){
                model.liveVipState = (int)responseNeedUse.getNum("liveVipState");
                model.liveVipLogo = responseNeedUse.getString("liveVipLogo");
            }
        }

        if (json.containsKey("liveVipInfoList")) {
            JsonArray usedInfoArray = json.getJsonArray("liveVipInfoList");
            //array may has many subscript value but only use the zeroth
            JsonObject responseNeedUse = null;
            // Only element 0 is used, and it is cast to JsonObject. An empty or null array leaves
            // responseNeedUse null.
            if (usedInfoArray != null && usedInfoArray.size() > 0) {
                responseNeedUse = (JsonObject)usedInfoArray.get(0);
            }

            //if not has flag,logo, direct return
            if (responseNeedUse == null) {
                // Returning here ends the method. This is the last block, so no other parsing is
                // skipped.
                return;
            }

            // liveVipLogo is replaced only when the entry has newLogo. Otherwise the logo from
            // liveVipInfoResponse, or the earlier value, stays.
            model.liveVipState = (int)responseNeedUse.getNum("liveVipState");
            //if responseNeedUse has app lanucher icon,use the app lanucher logo
            if(responseNeedUse.containsKey("newLogo"))
                model.liveVipLogo = responseNeedUse.getString("newLogo");
        }
    }

    /**
     * Always builds a new model. The json must not be null, because its first getNum call is made
     * on it directly.
     */
    public ProfileModel parsePageInfo(JsonObject json) {
        ProfileModel model = new ProfileModel();
        model.uid = json.getNum("id");
        model.user_name = json.getString("page_name");
        String desc = json.getString("desc");
        model.pageDesc =  desc == null? "" : desc;
        model.pageIsFan = json.getNum("is_fan") == 1 ? true : false;
        model.pageWatchersCount = (int) json.getNum("fans_count");
        model.coverInfoStr = json.getString("cover_info");
        model.type = (int)json.getNum("type");

        JsonObject userUrlMap = json.getJsonObject("user_urls");
        if(userUrlMap != null){
            model.headUrl = userUrlMap.getString("main_url");
            model.largeUrl = userUrlMap.getString("large_url");
        }
        // Falls back to the top-level head_url when user_urls is missing or gives an empty
        // main_url.
        if(TextUtils.isEmpty(model.headUrl)){
            model.headUrl = json.getString("head_url");
        }

        // On a freshly built model headFrameUrl is read from the JSON unless it already holds
        // text.
        if(TextUtils.isEmpty(model.headFrameUrl)){
            model.headFrameUrl = json.getString("headFrameUrl");
        }

        // base_info and detail_info are stored as JSON text only when the array has at least one
        // element. Otherwise the field keeps the model's default.
        JsonArray pageInfo = json.getJsonArray("base_info");
        int page_info_size = pageInfo == null? 0 :pageInfo.size();
        if (pageInfo != null && page_info_size > 0) {
            model.pageBasicInfo = pageInfo.toJsonString();
        }

        String classification = json.getString("classification");
        if(classification != null) {
            model.pageType = classification;
        }

        JsonArray pageDetail = json.getJsonArray("detail_info");
        int page_detail_size = pageDetail == null? 0 : pageDetail.size();
        if (pageDetail != null && page_detail_size > 0) {
            model.pageDetailInfo = pageDetail.toJsonString();
        }

        // is_checked 1 means checked and 2 means hot, so the two flags are never both true.
        model.pageChecked = json.getNum("is_checked") == 1;
        model.pageHot = json.getNum("is_checked") == 2;

        JsonObject ugc_count = json.getJsonObject("ugc_count");
        if(ugc_count != null){
            model.ugcAlbumCount = (int) ugc_count.getNum("album_count", 0);
            model.ugcBlogCount = (int) ugc_count.getNum("blog_count", 0);
            model.ugcCollectionCount = (int) ugc_count.getNum("collection_count", 0);
            model.ugcPhotoCount = (int) ugc_count.getNum("photo_count", 0);
            model.ugcShareCount = (int) ugc_count.getNum("share_count", 0);
            model.ugcStatusCount = (int) ugc_count.getNum("status_count", 0);
            model.ugcGossipCount = (int) ugc_count.getNum("gossip_count", 0);
        }

        model.barcodeUrl = json.getString("qrcode_url");

        return model;
    }

    /**
     * Fills a caller-supplied model with the same page fields as the single-argument version, but
     * without headFrameUrl. When ugc_count or user_urls is missing, the existing counts and URLs
     * stay.
     */
    public void parsePageInfo(JsonObject json,ProfileModel model) {
        if(model == null) {
            model = new ProfileModel();
        }
        model.uid = json.getNum("id");
        model.user_name = json.getString("page_name");
        String desc = json.getString("desc");
        model.pageDesc =  desc == null? "" : desc;
        model.pageIsFan = json.getNum("is_fan") == 1 ? true : false;
        model.pageWatchersCount = (int) json.getNum("fans_count");
        model.coverInfoStr = json.getString("cover_info");
        // A missing type keeps the model's current type instead of resetting it.
        model.type = (int) json.getNum("type", model.type);

        JsonObject userUrlMap = json.getJsonObject("user_urls");
        if(userUrlMap != null){
            model.headUrl = userUrlMap.getString("main_url");
            model.largeUrl = userUrlMap.getString("large_url");
        }
        if(TextUtils.isEmpty(model.headUrl)){
            model.headUrl = json.getString("head_url");
        }

        JsonArray pageInfo = json.getJsonArray("base_info");
        int page_info_size = pageInfo == null? 0 :pageInfo.size();
        if (pageInfo != null && page_info_size > 0) {
            model.pageBasicInfo = pageInfo.toJsonString();
        }

        String classification = json.getString("classification");
        if(classification != null) {
            model.pageType = classification;
        }

        JsonArray pageDetail = json.getJsonArray("detail_info");
        int page_detail_size = pageDetail == null? 0 : pageDetail.size();
        if (pageDetail != null && page_detail_size > 0) {
            model.pageDetailInfo = pageDetail.toJsonString();
        }

        model.pageChecked = json.getNum("is_checked") == 1;
        model.pageHot = json.getNum("is_checked") == 2;

        JsonObject ugc_count = json.getJsonObject("ugc_count");
        if(ugc_count != null){
            model.ugcAlbumCount = (int) ugc_count.getNum("album_count", 0);
            model.ugcBlogCount = (int) ugc_count.getNum("blog_count", 0);
            model.ugcCollectionCount = (int) ugc_count.getNum("collection_count", 0);
            model.ugcPhotoCount = (int) ugc_count.getNum("photo_count", 0);
            model.ugcShareCount = (int) ugc_count.getNum("share_count", 0);
            model.ugcStatusCount = (int) ugc_count.getNum("status_count", 0);
            model.ugcGossipCount = (int) ugc_count.getNum("gossip_count", 0);
        }
        model.barcodeUrl = json.getString("qrcode_url");

    }

    /**
     * Also writes the total visitor count into model. A null json returns an empty list and leaves
     * model alone. A missing visitor_list returns after visitorCount has already been set.
     */
    public ArrayList<ProfileVisitor> parseVisitors(JsonObject json,ProfileModel model) {
        ArrayList<ProfileVisitor> result = new ArrayList<ProfileVisitor>();
        if(json != null) {
            model.visitorCount = (int) json.getNum("count");
            JsonArray visitors = json.getJsonArray("visitor_list");
            if (visitors == null)
                return result;
            // Each entry is cast to JsonObject, so the list must hold objects.
            for (int i = 0; i < visitors.size(); i++) {
                ProfileVisitor visitor = new ProfileVisitor();
                JsonObject subJson = (JsonObject) visitors.get(i);
                visitor.uid = subJson.getNum("user_id");
                visitor.name = subJson.getString("user_name");
                visitor.time = subJson.getNum("time");
                visitor.gender = (int) subJson.getNum("gender");
                visitor.isFriend = subJson.getNum("is_friend") == 1 ? true : false;
                if (subJson.containsKey("userRedAndVipInfoResponse")) {
                    JsonObject  userRedAndVipInfoResponse = subJson.getJsonObject("userRedAndVipInfoResponse");
                    if (null != userRedAndVipInfoResponse) {
                        visitor.redStar = userRedAndVipInfoResponse.getNum("star_icon_flag");
                        visitor.isZhubo = userRedAndVipInfoResponse.getNum("red_host_flag") == 6? true : false;
                    }
                }
                JsonObject user_urlsMap = subJson.getJsonObject("user_urls");
                // The avatar comes from the first non-empty of tiny_url, head_url, main_url and
                // large_url in user_urls, then the top-level user_head. Without user_urls,
                // user_head is used directly.
                if(user_urlsMap != null){
                    String tiny_url = user_urlsMap.getString("tiny_url");
                    //如果用户tiny_url为空,依次用head_url、main_url、large_url、user_head取代
                    if (TextUtils.isEmpty(tiny_url)) {
                        tiny_url = user_urlsMap.getString("head_url");
                    }
                    if (TextUtils.isEmpty(tiny_url)) {
                        tiny_url = user_urlsMap.getString("main_url");
                    }
                    if (TextUtils.isEmpty(tiny_url)) {
                        tiny_url = user_urlsMap.getString("large_url");
                    }
                    if (TextUtils.isEmpty(tiny_url)) {
                        tiny_url = subJson.getString("user_head");
                    }
                    visitor.headUrl = tiny_url;
                }else{
                    visitor.headUrl = subJson.getString("user_head");
                }
                visitor.sharedFriendsCount = (int) subJson.getNum("share_friends_count");
                visitor.headFrameUrl = subJson.getString("headFrameUrl");
                result.add(visitor);
            }
        }
        // Sorted newest first by visitorComparator, using time values as parsed. The order in the
        // response is not kept.
        if(result.size() > 0) {
            Collections.sort(result,visitorComparator);
        }
        return result;
    }
    /**
     * Returns one ProfileAlbum per album_list entry, in response order. A null json or a missing
     * album_list gives an empty list, and each entry must be an object.
     */
    public ArrayList<ProfileAlbum> parseAlbums(JsonObject json) {
        ArrayList<ProfileAlbum> result = new ArrayList<ProfileAlbum>();
        if(json != null) {
            JsonArray albums  = json.getJsonArray("album_list");
            if(albums == null)
                return result;
            for(int i=0;i<albums.size();i++) {
                ProfileAlbum profileAlbum = new ProfileAlbum();
                JsonObject subJson = (JsonObject) albums.get(i);
                profileAlbum.largeImage = subJson.getString("large_img");
                profileAlbum.commentCount = (int)subJson.getNum("comment_count");
                profileAlbum.visible = (int)subJson.getNum("visible");
                profileAlbum.location= subJson.getString("location");
                profileAlbum.mainImage = subJson.getString("main_img");
                profileAlbum.image = subJson.getString("img");
                profileAlbum.hasPassword = (int)subJson.getNum("has_password");
                profileAlbum.size = (int)subJson.getNum("size");
                profileAlbum.uploadTime = subJson.getNum("upload_time");
                profileAlbum.id = subJson.getNum("id");
                profileAlbum.name= subJson.getString("title");
                Log.d("album"," name is "+profileAlbum.name);
                profileAlbum.description=subJson.getString("description");
                profileAlbum.createTime=subJson.getNum("create_time");
                profileAlbum.uid=subJson.getNum("user_id");
                profileAlbum.albumType=(int)(subJson.getNum("album_type"));

                result.add(profileAlbum);
            }
        }

        return result;
    }
    /**
     * Copies the result field into isBaned. A null json leaves the model unchanged.
     */
    public void parseIsBaned(JsonObject json,ProfileModel model) {
        if(json != null) {
           Log.d("wht", "111111  " + (int) json.getNum("result"));
           model.isBaned = (int) json.getNum("result");
        }
    }
    public void getUserEmotionFromNet(long userId, INetResponse response) {
        ServiceProvider.getEmotionState(response, userId, false);
    }
    /**
     * Requests the full info set TYPE_PROFILE_GETINFO, while batchRunForNewProfile asks for
     * TYPE_BRIEF_INFO.
     */
    public INetRequest getUserInfoFromNet(long userId,INetResponse userInforResponse,boolean isCache) {
        return ServiceProvider.profileGetInfo(userId,TYPE_PROFILE_GETINFO,userInforResponse,isCache, 1);
    }
    public void getPageInfoFromNet(long userId,INetResponse userInforResponse) {
        ServiceProvider.m_pageGetInfo(userId, userInforResponse, false);
    }
    /**
     * Replaces the shared cache like setModel, but it is not synchronized and does not bump
     * tmpDataVersion.
     */
    public void saveUserInfo(Context context,ProfileModel model) {
        if(model == null) {
            return;
        }
        profileCache = model;
    }

    public void writeModelToCache() {
    }
    public INetRequest getAlbumRequest(long user_id, int tabType, int user_type, INetResponse response, boolean isCache) {

        return ServiceProvider.m_photosGetAlbums(-1L, user_id, tabType, user_type,response, isCache, true,false);
    }
    public INetRequest getTimeAlbumRequest(long user_id,int maxTime,int minTime,int count,INetResponse response,boolean isCache)
    {
        return ServiceProvider.getAlbumsByUpdateTime(user_id,maxTime,minTime,count,response,isCache);
    }

    /**
     * Builds the profile feed request using PROFIEL_FEED_TYPE and the given page number and size.
     * batchRunForNewProfile calls it with page 1 and size 1.
     */
    public INetRequest getProfileFeedRequest(long uid, int pageCount, int pageSize, INetResponse response, boolean isCache) {
        return ServiceProvider.getFeedList(PROFIEL_FEED_TYPE, pageCount, pageSize, uid, false, response, false, isCache, true, true, null, 0, true);
    }
    /**
     * The array size depends on the kind of profile: 5 slots for your own user profile, 6 for
     * another user and 3 for a page. Every slot is filled below before m_batchRun, so changing a
     * request means changing the size and the indexes together.
     */
    public void batchRunForNewProfile(long uid, boolean isPage, INetResponse profileInfoResponse,
                                      INetResponse newFeedResponse,
                                      INetResponse homeCardCoverResponse,
                                       INetResponse getGroupResponse,
                                      INetResponse pageGroupResponse,
                                      INetResponse getIsBanedResponse,
                                      INetResponse getEmotionResponse,
                                      JsonObject feedJson) {

        INetRequest[] requests;
        if(!isPage) {
            requests = uid == Variables.user_id
                    ? new INetRequest[5] : new INetRequest[6];
        } else {
            requests = new INetRequest[3];
        }
        // Slot 0 is always the info request and slot 1 always the cover request. Users get brief
        // info with the supplied feedJson, while pages get the page info request.
        if(!isPage) {
            requests[0] = ServiceProvider.profileGetInfo(uid, TYPE_BRIEF_INFO, profileInfoResponse, true, 1, feedJson);
        } else {
            requests[0] = ServiceProvider.m_pageGetInfo(uid , profileInfoResponse, true);
        }

        requests[1] = ServiceProvider.m_photosGetCover(uid,homeCardCoverResponse, true);

        if(!isPage) {
            // Your own profile puts emotion before group in slots 3 and 4. Other users have them
            // the other way round and add the banned-feed check in slot 5.
            if(uid == Variables.user_id) {
                requests[2] = getProfileFeedRequest(uid,1,1,newFeedResponse,true);
                requests[3] = ServiceProvider.getEmotionState(getEmotionResponse, uid, true);
                requests[4] = ServiceProvider.getGroupOfUsers(getGroupResponse, uid, true);
            } else {
                requests[2] = getProfileFeedRequest(uid,1,1,newFeedResponse,true);

                requests[3] = ServiceProvider.getGroupOfUsers(getGroupResponse, uid, true);
                requests[4] = ServiceProvider.getEmotionState(getEmotionResponse, uid, true);
                requests[5] = ServiceProvider.getIsBanedFeed(getIsBanedResponse, uid, true);
            }
        } else {
            // Pages get only the group-chat request in slot 2, so newFeedResponse,
            // getGroupResponse, getIsBanedResponse and getEmotionResponse are never used for
            // pages.
            requests[2] = ServiceProvider.getPageGroupChat(pageGroupResponse, uid, true);
        }
        ServiceProvider.m_batchRun(requests);
    }

    /**
     * Sends one request for your own profile and two for others. emotionResponse is accepted but
     * no request uses it.
     */
    public void batchRunForNewProfile2015(long uid,
                                          INetResponse profileResponse,
                                          INetResponse emotionResponse,
                                          INetResponse setUserResponse,
                                          JsonObject json) {
        INetRequest[] requests;
         if(uid == Variables.user_id) {
            requests = new INetRequest[1];
             requests[0] = ServiceProvider.profileGetInfo(uid, TYPE_PROFILE_GETINFO, profileResponse, true, 1, json);
        } else {
            // For another user the basic-config request goes in slot 0, ahead of the profile info
            // request in slot 1.
            requests = new INetRequest[2];
             requests[0] = ServiceProvider.getBasicConfig(uid, setUserResponse, true);
             requests[1] = ServiceProvider.profileGetInfo(uid, TYPE_PROFILE_GETINFO, profileResponse, true, 1, json);
         }
        ServiceProvider.m_batchRun(requests);
    }
    /**
     * These last flags also sit above bit 31 and are built with 1L, like the group near the top of
     * the class.
     */
    public static final long PERSIONALITY_HAUNT = 1L << 40;          //性格喜好

    public static final long USER_WEALTH_LEVEL_MESSAGE = 1L<<39;        // 用户财富值等级（开心值等级）获取获得的级称号

    public static final long IS_MY_GUARD = 1L<<44;        // 是否为我的观星号
}
