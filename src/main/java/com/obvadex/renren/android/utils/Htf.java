/*
 * Defines the numeric codes the client attaches to its usage-statistics events, each naming the
 * screen, entry point or button that produced the event. The class has no methods or state;
 * callers just read these public static final values. Some codes are int and some are String, so a
 * caller must use the type the constant has. Because they are compile-time constants, Java copies
 * each value into the classes that use it, so changing a value means rebuilding those callers too.
 */
package com.obvadex.renren.android.utils;

/***
 * 客户统计打点信息
 * 
 */
public class Htf {

    /**
     * Value 0 means no code. POI_LIST_REFRESH also uses 0, so a receiver that sees 0 cannot tell
     * these two apart.
     */
    public static final int HTF_EMPTY = 0; // 空值
    /**
     * The values 390 and 391 are used again by POI_FROM_POI_LIST_FROM_DESKTOP and
     * POI_FROM_POI_LIST_FROM_PLACES further down, so list and page events from these entries send
     * the same code.
     */
    public static final int POI_LIST_FROM_DESKTOP = 390;  //Desktop入口poi
    public static final int POI_LIST_FROM_PLACES = 391; //发现中的“周围的人”poi
    /**
     * The list series uses 382 and 383, while the matching page code POI_FROM_POI_LIST_FROM_POI
     * uses 392. Values that look alike are not interchangeable.
     */
    public static final int POI_LIST_FROM_POI = 382; //发poi
    public static final int POI_LIST_FROM_UGC = 383;//新鲜事上传照片里面的签到
    /**
     * The widget entries sit in the block 620 to 624: 622 here, 620 and 621 just below, and 623
     * and 624 for the automatic and manual newsfeed refresh.
     */
    public static final int POI_LIST_FROM_WIDGET = 622; // 从widget中进入poi
    public static final int POI_LIST_SEARCH = 424; //从poi签到页面搜索
    public static final int STATUS_LIST_FROM_WIDGET = 620; //从Widget进入发状态页  
    public static final int PHOTO_LIST_FROM_WIDGET = 621;//从Widget进入相册页面
    public static final int MANUAL_NEWSFEED_LIST_FROM_WIDGET = 624;//手动刷新后的新鲜事列表
    public static final int AUTOMATIC_NEWSFEED_LIST_FROM_WIDGET = 623; // 自动轮询后的新鲜事列表
    /**
     * Five-digit 10xxx codes are ordinary ints like the three-digit ones, so both kinds travel
     * through the same int parameters.
     */
    public static final int POI_LIST_FROM_NEWSFEED = 10107; //从新鲜事的poi里面进签到的poi
    /**
     * Same value as HTF_EMPTY.
     */
    public static final int POI_LIST_REFRESH = 0; //poi列表中的刷新按钮
    public static final int POI_LIST_REFRESH_CHECKIN = 410; //poi签到过程中刷新按钮
    public static final int POI_LIST_REFRESH_UGC = 411; //照片上传过程中的刷新按钮
    /**
     * The page codes 390 to 394 and the check-in codes 400 to 404 pair up by entry point: desktop
     * 390/400, places 391/401, poi 392/402, newsfeed 393/403, activity 394/404.
     */
    public static final int POI_FROM_ACTIVITY = 394; //从活动的POI中来到POI
    public static final int RAPID_PUB_ACTIVITY = 422; //快速发布签到
    public static final int POI_FROM_PHOTO_COMMENT = 427; //照片评论签到数
    public static final int POI_FROM_NEWSFEED = 393;  //从新鲜事进入poi页面
    public static final int POI_FROM_POI_LIST_FROM_DESKTOP = 390;  //Desktop入口poi
    public static final int POI_FROM_POI_LIST_FROM_PLACES = 391; //发现中的“周围的人”poi
    public static final int POI_FROM_POI_LIST_FROM_POI = 392; //发poi
    /**
     * Each check-in code is the matching page code plus 10. For example, desktop page 390 gives
     * check-in 400.
     */
    public static final int CHECK_IN_POI_FROM_POI_LIST_FROM_DESKTOP = 400;  //Desktop入口poi
    public static final int CHECK_IN_POI_FROM_POI_LIST_FROM_PLACES = 401; //发现中的“周围的人”poi
    public static final int CHECK_IN_POI_FROM_POI_LIST_FROM_POI = 402; //发poi
    public static final int CHECK_IN_POI_FROM_NEWSFEED = 403;  //从新鲜事进入poi页面
    public static final int CHECK_IN_POI_FROM_ACTIVITY = 404; //从活动的POI中来到POI
    public static final int POI_LIST_FROM_WATERMASK = 800; //从水印入口poi
    /**
     * The add-friend sources run 590 to 596 without gaps. The private-message chat screen is the
     * separate value 601.
     */
    public static final int ADD_FRIENDS_FROM_RECENT_VISIT = 590; //最近访问加好友
    public static final int ADD_FRIENDS_FROM_FRIEND_SEARCH = 591; //我的好友里面搜素加好友
    public static final int ADD_FRIENDS_FROM_MAINPAGE_SEARCH = 592; //主页面搜索加好友
    public static final int ADD_FRIENDS_FROM_SYNC_CONTACTS = 593; //同步通讯录加好友
    public static final int ADD_FRIENDS_FROM_CHAT = 594; //聊天来源加好友
    public static final int ADD_FRIENDS_FROM_OTHERS_FRIENDLIST = 595; //别人主页好友列表加好友
    public static final int ADD_FRIENDS_FROM_OTHERS_RECENT_VISITOR = 596; //别人主页的资料被谁看了列表加好友
    public static final int ADD_FRIENDS_FROM_SEARCH_SYSTEM_RECOMMEND = 10101; //搜索加可能认识的人
    public static final int ADD_FRIEND_FROM_PAGEINFO = 10103; //个人主页加好友
    public static final int ADD_FRIEND_FROM_NEWSFEED_TYPE_ATTENTIAONPAGE = 10104; //红人专页关注
    public static final int ADD_FRIENDS_FROM_CHAT_ACTIVITY = 601; //私信聊天界面加好友
    /**
     * Contact-sync entry points use 581 to 583. Later sync and recommendation codes move into the
     * 10100 range.
     */
    public static final int SYNC_CONTACTS_FROM_NEWUSER_GUIDE = 581; //注册时引导的同步
    public static final int SYNC_CONTACTS_FROM_SYN_NOTIFY = 582; //至录同步通知
    public static final int SYNC_CONTACTS_FROM_FRIENDS_LIST = 583; //登陆之后同步通讯录
    public static final int SYNC_CONTACTS_GET_FRIENDS = 10100;   // 通讯录同步（同步通讯录-查看一面+搜索 ）
    public static final int ADD_FRIEND_FROM_GUIDE_RECOMMEND = 10102; //引导页推荐加朋友
    /**
     * The six friend-screen codes 10129 to 10134 are consecutive and carry no description.
     */
    public static final int FRIEND_GOTO_SEARCH_FRIEND = 10129;
    public static final int FRIEND_NAME_INDEX = 10130;
    public static final int FRIEND_SEARCH_NATIVE_FRIEND = 10131;
    public static final int FRIEND_GOTO_CHAT = 10132;
    public static final int FRIEND_GOTO_CALL = 10133;
    public static final int GUIDE_CONTACT_RECOMMEND_FRIENDS_ADD = 10134;
    /**
     * Take and pick-up codes come in pairs, odd for camera and even for album: 361/362, 363/364,
     * 365/366.
     */
    public static final int UPLOAD_PHOTO_FROM_DESKTOP_TAKE = 361; //从home进入相机
    public static final int UPLOAD_PHOTO_FROM_DESKTOP_PICKUP = 362; //从home进入相册
    /**
     * Reuses 361 and 362 from the desktop pair, so a camera or album upload from the newsfeed
     * sends the same code as one from home.
     */
    public static final int UPLOAD_PHOTO_FROM_NEWSFEED_TAKE = 361; //从新鲜事进入相机
    public static final int UPLOAD_PHOTO_FROM_NEWSFEED_PICKUP = 362; //从新鲜事进入相册
    public static final int UPLOAD_PHOTO_FROM_PROFILE_TAKE = 363; //从个人档进入相机
    public static final int UPLOAD_PHOTO_FROM_PROFILE_PICKUP = 364; //从个人档进入相册
    public static final int UPLOAD_PHOTO_FROM_POI_TAKE = 365; //签到的时候拍照进入相机
    public static final int UPLOAD_PHOTO_FROM_POI_PICKUP = 366; //签到的时候拍照进入相册
    public static final int UPLOAD_PHOTO_FROM_PROFILE_TITLE = 10106; //从home进入相册(增加title)
    /**
     * The reminder pair 651/652 follows the same take/pick-up pattern. These are ints and differ
     * from the String codes "10651"/"10652" of UPLOAD_HOTSHARE_PHOTO and UPLOAD_HOTSHARE_VIDEO.
     */
    public static final int UPLOAD_PHOTO_FROM_NEWSFEED_REMINDER = 651;
    public static final int UPLOAD_PHOTO_FROM_NEWSFEED_REMINDER_PICKUP = 652;
    public static final int PUBLISH_STATUS_FROM_NEWSFEED = 10105; //从新鲜事进入发状态
    public static final int NEARBY_ACTIVITY_LIST_FROM_POI = 426;//进入nearby activity的入口
    /**
     * The sent request is 526 and the received request is 525, so the value order runs opposite to
     * the declaration order.
     */
    public static final int REQUEST_ADDFRIENDS = 526; //主动请求加好友
    public static final int REQUEST_RECIVIED = 525; //接受请求加好友
    public static final int REQUEST_BUTTON = 433; //添加好友按钮
    public static final int PAGE_BUTTON = 432; //订阅按钮
    /**
     * The guide skip codes run from 10112 to 10115. The guide actions added later use 10264, 10265
     * and 10552.
     */
    public static final int GUIDE_COMPLETE_INFO_SKIP = 10112; // 补全个人信息跳过
    public static final int GUIDE_SYSTEM_REC_FRIENDS_SKIP = 10113; // 系统推荐页面跳过
    public static final int GUIDE_RECOMMEND_PAGE_SKIP = 10114;// 引导页推荐跳过
    public static final int GUIDE_UPLOAD_PORTRAIT_SKIP = 10115;//新用户上传头像页跳过
    public static final int GUIDE_UPLOAD_DEFAULT_PORTRAIT = 10264;//新用户上传默认头像
    public static final int GUIDE_SYS_REC_ADD_FRIENDS = 10265;//新用户引导-系统推荐加好友
    public static final int GUIDE_UPLOAD_PORTRAIT = 10552;//新用户引导-更换头像

    /**
     * The welcome-page actions run from 10108 to 10111.
     */
    public static final int GUIDE_WELCOME_ENTER = 10108;//进入主功能
    public static final int GUIDE_WELCOME_REGISTER = 10109; //欢迎页注册
    public static final int GUIDE_WELCOME_LOGIN = 10110;//欢迎页登录
    public static final int GUIDE_WELCOME_WHO_I_KNOW = 10111; // 看看那些朋友在'人人'上

    /**
     * Shares its description with GUIDE_GET_SIM and GUIDE_WELCOME_WHO_I_KNOW, but each of the
     * three has its own value (10401, 10402, 10111).
     */
    public static final int GUIDE_SEE_WHO_I_KNOW = 10401;// 看看那些朋友在'人人'上
    public static final int GUIDE_GET_SIM = 10402;// 看看那些朋友在'人人'上

    /**
     * The voice and picture capsule clicks run from 10908 to 10910, and the related String codes
     * continue at 10911.
     */
    public static final int NEWSFEED_VOICE_CLICK = 10908;//点击语音动态胶囊
    public static final int TAKE_PIC_FROM_VOICE = 10909;//点击画面动态拍照
    public static final int PICUP_PIC_FROM_VOICE = 10910;//点击画面动态相册

    /**
     * The value 2 sits far below the three- and five-digit codes used elsewhere, as does the 1 of
     * UPLOAD_AUDIO_FILE_ERROR.
     */
    public static final int VIDEO_Detailed_PAGE = 2;

    /**
     * From here on, most codes are Strings of decimal digits, and a caller that needs an int has
     * to parse them. This value equals DesktopList.SIXIN.
     */
    public static final String SIXIN_FROM_DESKTOP_LIST = "10119"; //桌面列表微聊
    public static final String CONTACT_IMPORT_TIMES = "610";//导入云通讯录
    public static final String SYNC_CONTACTS_USE_HIGH_QUALITY_PHOTO = "10359";//导入使用高清联系人
    public static final String NEARBY_CLICK_EVENT_ONE = "10067";//点击活动列表项
    public static final String NEARBY_CLICK_EVENT_MORE = "10068";//点击活动列表更多
    public static final String PLACE_GOTO_NEARBY_ACTIVITY = "10066";//从发现列表页进入活动列表页

    //关联相关的统计
    public static final String GOTO_LABEL_FROM_PHOTO_WALL = "10002";//标签关联-从图片墙入口进入
    /**
     * The label group runs "10002" to "10005" as Strings, and "10006" to "10008" continue it
     * below.
     */
    public static final String GOTO_LABEL_FROM_SEARCH = "10003";//标签关联-从搜索入口进入
    public static final String GOTO_LABEL_FROM_LABEL_CLOUD = "10004";//标签关联-从标签云进入
    public static final String GOTO_CONTENT_FROM_BOTTOM_TAG = "10005";//底部从标签进内容阅读
    /**
     * These two registration codes are ints even though they sit inside the String label group.
     */
    public static final int REG_FROM_LABEL_TOP_REG = 10009;//顶部注册
    public static final int REG_FROM_REG_MANAGE = 10010;//看看我的注册信息

    //记录 总计入口人数
    public static final String TOTALCOUNT_CLICK_DISCOVERY_FROM_DESKTOP = "20001";//总计入口人数（从桌面发现进）
    /**
     * The total-count codes run "20001" to "20004" as Strings.
     */
    public static final String TOTALCOUNT_CLICK_TAB_FROM_PHOTO_WALL = "20002";//总计入口人数（从关联图片进）
    public static final String TOTALCOUNT_CLICK_TAB_FROM_MYSUBSCRIPTION = "20003";//总计入口人数（从红人专页我的订阅进）
    public static final String TOTALCOUNT_READ_LABEL = "20004";//总计入口人数（从阅读标签进）
    /**
     * An int code placed among String codes.
     */
    public static final int ADD_FOCUS_FROM_PUBLICACCOUONT = 20103;//添加关注入口（从公共账号进入）

    /**
     * Continues the label series after "10005", with one code per content type: blog, photo,
     * video.
     */
    public static final String TOTALCOUNT_READ_BLOG_VARIOUS_CONTENT = "10006";//阅读按关联内容分类（按日志内容类型)
    public static final String TOTALCOUNT_READ_PHOTO_VARIOUS_CONTENT = "10007";  //阅读按关联内容分类（按照片内容类型）
    public static final String TOTALCOUNT_READ_VIDEO_VARIOUS_CONTENT = "10008";//阅读按关联内容分类（按视频内容类型）

    //统计新鲜事里面的数据
    public static final String NEWSFEED_TYPE_ALL = "10161";//从新鲜事（全部）
    /**
     * The newsfeed filter codes run "10161" to "10167", one per filter tab.
     */
    public static final String NEWSFEED_TYPE_SPECIALCONCERN = "10162";//从新鲜事（特别关注）
    public static final String NEWSFEED_TYPE_STATUS = "10163";//从新鲜事（状态）
    public static final String NEWSFEED_TYPE_PHOTO = "10164";//从新鲜事（图片）
    public static final String NEWSFEED_TYPE_SHARE = "10165";//从新鲜事（分享)
    public static final String NEWSFEED_TYPE_BLOG = "10166";//从新鲜事（日志)
    public static final String NEWSFEED_TYPE_LOCATION = "10167";  //从新鲜事（位置）

    public static final String NEWSFEED_TYPE_FRIENDCONTENT = "10913";//好友动向(wifi)

    /**
     * The publish clicks run "12001" to "12005", and "12004" is the album click.
     */
    public static final String NEWSFEED_PICUP_CLICK = "12004";
    public static final String NEWSFEED_TAKE_PIC_CLICK = "12003"; //照片上传
    public static final String NEWSFEED_CHECKIN_CLICK = "12005"; //签到上传
    public static final String NEWSFEED_STATUS_CLICK = "12002"; //状态更新
    public static final String POI_CHECKIN_CLICK = "12001"; //签到更新
    public static final String NEWSFEED_TYPE_REFRESH = "10734";

    //照片滤镜统计
    public static final String PHOTO_EFFECT_FORM_FILTER_0 = "10704";
    /**
     * Filter index n maps to the decimal string of 10704 plus n. For example, filter 0 gives
     * "10704" and filter 12 gives "10716". Photos from the camera use the next value, "10717".
     */
    public static final String PHOTO_EFFECT_FORM_FILTER_1 = "10705";
    public static final String PHOTO_EFFECT_FORM_FILTER_2 = "10706";
    public static final String PHOTO_EFFECT_FORM_FILTER_3 = "10707";
    public static final String PHOTO_EFFECT_FORM_FILTER_4 = "10708";
    public static final String PHOTO_EFFECT_FORM_FILTER_5 = "10709";
    public static final String PHOTO_EFFECT_FORM_FILTER_6 = "10710";
    public static final String PHOTO_EFFECT_FORM_FILTER_7 = "10711";
    public static final String PHOTO_EFFECT_FORM_FILTER_8 = "10712";
    public static final String PHOTO_EFFECT_FORM_FILTER_9 = "10713";
    public static final String PHOTO_EFFECT_FORM_FILTER_10 = "10714";
    public static final String PHOTO_EFFECT_FORM_FILTER_11 = "10715";
    public static final String PHOTO_EFFECT_FORM_FILTER_12 = "10716";
    public static final String PHOTO_FORM_RENRENCAMERA = "10717";

    //个人档数据的统计(wifi)
    public static final String PROFILE_POPWINDOW_VISITOR = "10231";//访问记录
    /**
     * The profile popup entries run "10231" to "10238", with gossip at "10241".
     */
    public static final String PROFILE_POPWINDOW_INFO = "10232";//相关信息
    public static final String PROFILE_POPWINDOW_ALL = "10233";//所有信息
    public static final String PROFILE_POPWINDOW_ALBUM = "10234";//相册
    public static final String PROFILE_POPWINDOW_STATUS = "10235";//状态
    public static final String PROFILE_POPWINDOW_SHARE = "10236";//分享
    public static final String PROFILE_POPWINDOW_COLLECTION = "10237";//精选
    public static final String PROFILE_POPWINDOW_BLOG = "10238";//日志
    public static final String PROFILE_POPWINDOW_GOSSIP = "10241";//八卦(wifi)

    //微聊统计
    public static final String SIXIN_FROM_NOTIFICATION_BAR = "11001"; //通知栏
    /**
     * Each private-message source has a chat-click counterpart 12 higher: notification bar
     * "11001"/"11013", visitor list "11002"/"11014", and so on up to "11006"/"11018".
     */
    public static final String SIXIN_FROM_VISITOR_LIST = "11002"; //访问记录
    public static final String SIXIN_FROM_FRIEND_LIST = "11003"; //好友列表
    public static final String SIXIN_FROM_PROFILE_SIXIN = "11004"; //个人资料页的微信
    public static final String SIXIN_FROM_PROFILE_SHARE_FRIEND = "11005";  //个人资料页的共享好友
    public static final String SIXIN_FROM_PROFILE_ALL_FRIEND = "11006";  //个人资料页的全部好友

    //微聊下载方面的统计
    public static final String SIXIN_DOWNLOAD_SIXIN_BY_USER = "11007"; //微聊弹窗提示下载，用户点击
    /**
     * The download and install codes run "11007" to "11011". Uninstall is "11019", placed after
     * the chat codes.
     */
    public static final String SIXIN_DOWNLOAD_SIXIN_SUCCESS_BY_USER = "11008"; //微聊弹窗提示下载，下载成功
    public static final String SIXIN_WIFI_DOWNLOAD_SIXIN = "11009";//wifi下的下载
    public static final String SIXIN_WIFI_DOWNLOAD_SUCCESS = "11010";//wifi下下记录成功
    public static final String SIXIN_INSTALL_SIXIN = "11011";  //安装微聊

    //聊天的点击量统计
    public static final String CHAT_FROM_DESKTOP_LIST = "11012"; //桌面列表
    /**
     * The desktop-list chat code "11012" starts this block, and its sixin counterpart is
     * SIXIN_FROM_DESKTOP_LIST, "10119".
     */
    public static final String CHAT_FROM_NOTIFICATION_BAR = "11013"; //通知栏
    public static final String CHAT_FROM_VISITOR_LIST = "11014"; //访问记录
    public static final String CHAT_FROM_FRIEND_LIST = "11015"; //好友列表
    public static final String CHAT_FROM_PROFILE_SIXIN = "11016"; //个人资料页的微信
    public static final String CHAT_FROM_PROFILE_SHARE_FRIEND = "11017";  //个人资料页的共享好友
    public static final String CHAT_FROM_PROFILE_ALL_FRIEND = "11018";  //个人资料页的全部好友
    public static final String SIXIN_UNINSTALL_APK = "11019"; //卸载微聊

    /**
     * The voice recording and publishing codes run "10911" to "10921" as Strings, with gaps.
     */
    public static final String VOICE_RECORDING = "10916"; //录音中的点击
    public static final String VOICE_PLAY_TYPE_STATUS = "10911"; //状态用的多
    public static final String VOICE_PLAY_TYPE_PHOTO = "10912";//照片多
    public static final String MINIPUBLISHER_CANCEL_RECORD = "10919";//miniPublisher取消录音
    public static final String MINIPUBLISHER_RECORD = "10920";//miniPublisher录音
    public static final String VOICE_PUBLISH = "10921";//miniPublisher录音完成后，进入发布界面，即点击发布按钮

    /**
     * Error-rate codes are ints, unlike the String voice codes above.
     */
    public static final int DOWNLOAD_AUDIO_FILE_ERROR = 611;//下载声音文件失败率
    public static final int UPLOAD_AUDIO_FILE_ERROR = 1;//上传声音文件失败率

    /**
     * The hot-share codes run "10651" to "10653", one per content type: photo, video, blog.
     */
    public static final String UPLOAD_HOTSHARE_PHOTO = "10651";//更多删除修改时候的人气分享对照片
    public static final String UPLOAD_HOTSHARE_VIDEO = "10652";//更多删除修改时候的人气分享对视频
    public static final String UPLOAD_HOTSHARE_BLOG = "10653";//更多删除修改时候的人气分享对日志

    /**
     * Groups the String codes for desktop side-list entries, which callers read as
     * Htf.DesktopList.NAME. The values run "10116" to "10128", plus "10364" and "10400".
     */
    public static class DesktopList {
        public static final String FRIENDS = "10120";//我的好友
        public static final String LOCATION = "10121";//位置
        public static final String FIND_PEOPLE = "10122";//可能认识的人
        public static final String APPS = "10123";//APPS
        public static final String SETTINGS = "10124";//设置
        public static final String SYNC_CONTACT = "10125";//同步通讯录
        /**
         * Same value as the outer SIXIN_FROM_DESKTOP_LIST.
         */
        public static final String SIXIN = "10119"; //发聊天
        public static final String EXIT = "10126";//退出
        public static final String LOGOUT = "10127";//注销
        public static final String HOTSHARE = "10364";//人气分享

        public static final String MESSAGES = "10118";//私信
        public static final String NEWS_FEED = "10117";//新鲜事
        public static final String RECEIVE_MESSAGE = "10128";//私信接受信息

        public static final String PROFILE = "10116";//个人资料
        public static final String RECENT_VISITOR = "10400";//最近访问  
    }

}
