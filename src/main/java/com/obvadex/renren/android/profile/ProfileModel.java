/*
 * Serializable holder of one profile, for a user or a page: type and identity codes, image URLs,
 * counters, verification flags, live-streaming and gift state, and login details. Many fields
 * start at the *_INVALIDATE constants, so an unset value can be told apart from a real one, e.g.
 * friendsCount -1 versus 0 friends. The Bitmap and the score helper are transient, so they are
 * skipped when the model is serialized, for instance when ProfileLiveFragment.show puts it into a
 * Bundle. Two helpers parse JSON strings held in regionInfo and signInfo into region and
 * signature. DefaultMessage is a nested serializable holder for default text per interest
 * category.
 */
package com.obvadex.renren.android.profile;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obvadex.renren.android.profile.info.CompleteScoreHelper;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProfileModel implements Serializable {

    /**
     * Must stay fixed: changing it makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 7408682063277695620L;

    // group==============================
    public static final int TYPE_PAGE = 1;
    /**
     * Values for the type field; TYPE_INVALIDATE (0) marks the type as unset.
     */
    public static final int TYPE_USER = 2;

    // identity==============================
    public static final int IDENTITY_SELF = 1;
    /**
     * Values for the identity field; IDENTITY_INVALIDATE (-1) marks the identity as unknown.
     */
    public static final int IDENTITY_FRIEND = 2;
    public static final int IDENTITY_STRANGER = 3;
    public static final int IDENTITY_YOU_FOLLOW_HIM = 4;
    public static final int IDENTITY_HE_FOLLOW_YOU = 5;
    public static final int IDENTITY_BOTH_FOLLOW = 6;
    public static final int IDENTITY_NO_WATCH_OR_APPLY_WATCH = 7;
    public static final int IDENTITY_SINGLE_WATCH = 8;
    public static final int IDENTITY_DOUBLE_WATCH = 9;
    public static final int IDENTITY_LAHEI = 10;
    public static final int IDENTITY_BEI_LAHEI = 11;
    public static final int IDENTITY_APPLY_WATCHED = 12;

    public static final String BIRTHDAY_INVALIDATE = "";
    /**
     * The count sentinels are -1 so they cannot clash with a real count of 0; VIP_LEVEL_INVALIDATE
     * is 0, the same as vipLevel's default.
     */
    public static final long FRIENDS_COUNT_INVALIDATE = -1;
    public static final int GENDER_INVALIDATE = -1;
    public static final String HOMETOWN_INVALIDATE = "";
    public static final long SHARED_FRIENDS_COUNT_INVALIDATE = -1;
    public static final long UID_INVALIDATE = -1;
    public static final int VIP_LEVEL_INVALIDATE = 0;

    public static final int TYPE_INVALIDATE = 0;

    public static final int IDENTITY_INVALIDATE = -1;
    public int isDefaultHead = 0;//0：不是默认头像,1:默认头像
    //认证状态: 0: 未认证，1:个人身份认证 2:企业认证
    public int authStatus;
    public int anchorAuthStatus;//主播认证状态 -1或者1 认证 0或者空为没认证

    //是否显示为摄影师
    public boolean isVideoIndentify;
    //用于显示个人资料的重点部分

    public DefaultMessage defaultMessage;
    public int type = TYPE_INVALIDATE;
    public long uid = UID_INVALIDATE;
    /**
     * Initial value for user_name; unlike the other sentinels it is an instance field.
     */
    public String USERNAME_INVALIDATE = "";
    public String user_name = USERNAME_INVALIDATE;
    public String headUrl = null;
    public String tiny_url = null;
    public String tinyUrl = null;
    public String largeUrl = null;
    public String vipUrl = null;
    public String headFrameUrl = null;
    /**
     * transient keeps the bitmap out of serialization, so a deserialized model has headphoto null
     * and the image must be loaded again.
     */
    public transient Bitmap headphoto = null;
    public String region;// 地域
    public String coverInfoStr = null;// 封面的json
    public String recentWorkOrJob = ""; // 近期工作或学习
    public int recentWorkOrJobType = 0; // 最近一条状态的类型 0代表上班 1代表上学
    // 普通用户的VIP等级
    public int vipLevel = 0;
    public boolean vip;
    //主播美秀VIp等级
    public int vipStat;
    public String liveVipTabLogo;//美秀Vip图标 和等级
    public String liveVipLogo;//美秀Vip图标 和等级
    public int inBlackList = 0; // 是否是黑名单用户
    public int isBanFriend = 0; // 1: this user is blocked from adding me as a friend
    public String realname; // real name given for real-name verification
    public int realnameAuthStatus = 0; // 1: real name verified
    public int idcardStatus = 0; // ID card verification state
    public long feedPrivacyTime; // time range of posts shown to others
    public int gender = GENDER_INVALIDATE;
    public int identity = IDENTITY_INVALIDATE;
    public String birthday = BIRTHDAY_INVALIDATE;
    public int birthYear = 0;
    public int birthMonth = 0;
    public int birthDay = 0;
    public String homeProvince = "";
    public String homeCity = "";
    public int followStatus = 1;
    public boolean hasSetPrivacyOpen = false;
    public long friendsCount = FRIENDS_COUNT_INVALIDATE; // viewHomePage方式获取不到
    public long sharedFriendsCount = SHARED_FRIENDS_COUNT_INVALIDATE; // viewHomePage方式获取不到
    public String pageBasicInfo = "";
    public String pageDetailInfo = "";
    public int pageWatchersCount = 0;
    public String pageDesc = "";
    public boolean pageChecked;
    public boolean pageHot;
    public boolean pageIsFan;
    public boolean pageIsFocuse;
    public boolean pageIsFriend;

    public String regionInfo = "";
    public String schoolInfo = "";
    public String personalInfo = "";
    public String contactInfo = "";
    public String workInfo = ""; // 工作或学习
    public String appearInfo = "";
    public String signInfo = "";

    public String personality;

    public int ugcShareCount = 0;
    public int ugcBlogCount = 0;
    public int ugcStatusCount = 0;
    public int ugcAlbumCount = 0;
    public int ugcPhotoCount = 0;
    public int ugcCollectionCount = 0;
    public int ugcGossipCount = 0;
    public int ugcVideoCount = 0;
    public int ugcLiveRoomCount = 0;
    public int todayRP = 0;

    public boolean hasFollowed;
    public boolean isFocusedFriend;// 是否为悄悄关注的好友

    public String barcodeUrl = "";
    public boolean isPrivacyVisible = true;
    public int modifyFlag;

    public String specific_id = "";
    // 粉丝数
    public int mFansCount;
    //正在关注的人的数量
    public int mFlowCount;
    //关注我的总量
    public int mFocusMeCount;
    //关注我的人
    public int mFocusPersonalCount;
    //视频数量
    public int mShortVideoCount;
    //点赞的视频数量
    public int mLikeShortVideoCount;
    //直播视频数量
    public int mLiveVideoCount;
    public int mXingGuangCount;
    public int visitorCount;
    //用于显示表情的位置，因为在需要显示表情的地方的名字和不需要显示的不一样
    public boolean isShowEmotion = false;

    public int user_status = 0;
    public String planetLogo;
    public int planetType;

    public boolean isStarUser;//是否是大明星

    public String saleManLogoUrl;//销售员LogoUrl
    public int saleManType;//销售员状态位 0是没有销售绑定 1是有销售绑定
    public String saleManDesUrl;//销售员的URL

    public boolean hasHotIdentification;
    public String hotIdentificationDescription;//用户表示有跟火热的标识

    public String pageType; //主页认证

    public int blocked;// 0是没被屏蔽过 1是屏蔽过

    public boolean isFriend;// 暂时用于视频个人主页获取视频列表使用
    public String pwd = "";// 密码字段只留在这一个地欧方

    public int hasRequest = -1;//0:未请求   1：已请求

    public boolean hasGetData = false;//标记是否已经获取数据
    /**
     * ArrayList serializes its elements, so GiftInfo must be Serializable whenever this list is
     * non-empty at serialization time.
     */
    public ArrayList<GiftInfo> giftslist = new ArrayList<>();

    /*主播等级数据模型*/
    public ConsumeLevelModel consumeLevelModel = new ConsumeLevelModel();

    public String wealthUrl = "";//财富达人URL
    public int wealthLevel = 0;//财富达人等级 默认是0

    public int wealthStep = 0;

    public boolean is_living;
    public int roomId;
    //成为主播 的返回状态 0 表示正常情况 1：主播薄接口被禁 2：主播有被禁直播间 3：主播有被禁未过期时间END
    // 4：主播未绑定手机4 -1主播审核失败 -2 不是主播
    public int isBaned;
    public int isHost;
    public int liveVipState = 0;
    //存放账号
    public String account = "";

    public long fansGroupId;

    public String fansGroupName;

    /**
     ** 是否是公会
     */
    public boolean is_zhibo_icon_flag;

    //红包信息
    public int hasNewGift;//是否有新红包,可用于控制小红点
    public long newGiftTicketId;//新收到的红包的ticketId
    public String newDesc;//新收到的红包的desc描述
    public String gift_url;//礼物信息 URL
    /**
     * As a non-transient field, NewPhotoInfo is written with the model when it is non-null.
     */
    public NewPhotoInfo photoInfo;//封面照
    public List<String> carList;//车列表
    public String head_decoration;//头像软件的下载URL，为空则隐藏图片
    public String haunt;//日常生活

    public String thirdToken = "";//是从游戏来过来的标记位

    //是否有权限看付费自拍 看是否开通美秀运营平台 0是没有
    public int has_right;

    public int gifts_count;//送出多少礼物的个数

    //登陆来源
    public int loginType = 0;//1 是人人 2是微信 3是QQ 4是微博 5是手机 7是游客
    public String openId = "";//三方登陆授权码
    public boolean permitToSee = true;//影视权限；默认有权限，特定状态下没权限
    public long currentTime;//获取用户信息时当前请求的系统时间

    public int feedSize;

    public int liked_count;

    /**
     * Maps null or empty text to "", so parsed fields hold "" rather than null; e.g. null gives ""
     * and "abc" gives "abc".
     */
    public static String getDefaultString(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * 解析用户属地信息，解析后的属地信息保存在region里。 注：当regionInfo为空时，此方法什么也不做。
     */
    public void parseRegionInfo() {
        if (TextUtils.isEmpty(regionInfo)) {
            return;
        }
        // The cast assumes regionInfo holds a JSON object, not an array or a scalar.
        JsonObject obj = (JsonObject) JsonParser.parse(regionInfo);
        String provinceName = obj.getString("province_name");
        String cityName = obj.getString("city_name");
        // The city wins over the province, and "" is used when both are empty; e.g. province "A"
        // with an empty city gives region "A".
        if (TextUtils.isEmpty(cityName)) {
            if (TextUtils.isEmpty(provinceName)) {
                region = "";
            } else {
                region = provinceName;
            }
        } else {
            region = cityName;
        }
    }

    /**
     * 解析交友信息，用于展示个性签名。 注：交友信息为空时，不做任何处理。
     */
    public void parseSignature() {
        // signInfo is parsed on every call; when the result is null, signature keeps its previous
        // value.
        JsonObject obj = (JsonObject) JsonParser.parse(signInfo);
        if (obj != null) {
            signature = getDefaultString(obj.getString("content"));
        }
    }

    /**
     * Set only by parseSignature, through getDefaultString, so after a successful parse it holds
     * text or "", never null.
     */
    public String signature;

    /**
     * Must be Serializable because the enclosing model holds an instance. As a static nested class
     * it holds no reference to a ProfileModel.
     */
    public static class DefaultMessage implements Serializable {
        public String defaultPersonality;
        public String defaultSport;
        public String defaultGame;
        public String defaultMovie;
        public String defaultMusic;
        public String defaultCartoon;
        public String defaultBook;
        public String defaultInterest;

        /**
         * With a null object all eight fields stay null; otherwise each one gets its string or "".
         */
        public DefaultMessage(JsonObject obj) {
            if (obj != null) {
                defaultPersonality = getDefaultString(obj.getString("defaultPersonality"));
                defaultSport = getDefaultString(obj.getString("defaultSport"));
                defaultGame = getDefaultString(obj.getString("defaultGame"));
                defaultMovie = getDefaultString(obj.getString("defaultMovie"));
                defaultMusic = getDefaultString(obj.getString("defaultMusic"));
                defaultCartoon = getDefaultString(obj.getString("defaultCartoon"));
                defaultBook = getDefaultString(obj.getString("defaultBook"));
                defaultInterest = getDefaultString(obj.getString("defaultInterest"));
            }
        }

        /**
         * Fills the same eight fields as the constructor, leaves them unchanged for null input,
         * and returns this so calls can be chained.
         */
        public DefaultMessage parseJson(JsonObject obj) {
            if (obj != null) {
                defaultPersonality = getDefaultString(obj.getString("defaultPersonality"));
                defaultSport = getDefaultString(obj.getString("defaultSport"));
                defaultGame = getDefaultString(obj.getString("defaultGame"));
                defaultMovie = getDefaultString(obj.getString("defaultMovie"));
                defaultMusic = getDefaultString(obj.getString("defaultMusic"));
                defaultCartoon = getDefaultString(obj.getString("defaultCartoon"));
                defaultBook = getDefaultString(obj.getString("defaultBook"));
                defaultInterest = getDefaultString(obj.getString("defaultInterest"));
            }

            return this;
        }
    }

    /**
     * transient, so the helper is null after deserialization and has to be assigned again before
     * use.
     */
    public transient CompleteScoreHelper mCompleteScoreHelper;

}
