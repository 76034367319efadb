/*
 * Maps numeric notification type codes from the news list to categories and to display text. The
 * int constants are grouped into lookup arrays, and the is... predicates scan those arrays one
 * entry at a time. getSuffix switches on the same codes to pick the text shown after the user
 * names. getTitleContent builds a title from a NewsItem's names, an optional user-count phrase and
 * that suffix, while getNameList and getCommentContent return the name part and the comment part
 * alone. Each call loads its text from string resources through the application context. The
 * public static Vectors and flags are shared mutable state that no method here reads or writes.
 */
package com.obvadex.renren.android.news;

import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;

import java.util.Vector;

/**
 * Holds only static members. A type code often has to be listed in two places, one of the lookup
 * arrays and a getSuffix case, so adding a type means checking both. A code with no getSuffix case
 * ends up with an empty suffix.
 */
public class NewsConstant {
    /**
     * Log tag used by getSuffix when it logs the resolved comment text.
     */
    public static final String TAG = "NewsConstant";

    /*
     * 消息source_control类型
     */
    public static final int GOSSIP_REPLY = 15; // 评论提醒的source_control
    public static final int STATUS_REPLY = 16; // 状态评论提醒
    public static final int BLOG_COMMENT = 17; // 日志评论提醒的source_control
    public static final int PHOTO_COMMENT = 18; // 照片评论提醒的source_control
    public static final int ALBUM_COMMENT = 19; // 相册评论提醒的source_control
    /**
     * The ACCOUNT_* codes are in none of the lookup arrays. getSuffix still formats them: the
     * comment variants get colon plus comment, and the @ variants get the @ text.
     */
    public static final int ACCOUNT_BLOG_COMMENT = 1054;
    public static final int AT_ACCOUNT_BLOG = 1055;
    public static final int ACCOUNT_ALBUM_AT = 1056;
    public static final int ACCOUNT_ALBUM_COMMENT = 1057;
    public static final int ACCOUNT_PHOTO_AT = 1058;                //给单图的回复@我
    public static final int ACCOUNT_PHOTO_COMMENT = 1059;         //给单图的回复提醒

    /**
     * MESSAGE and MESSAGE_REPLY have no getSuffix case and are in no lookup array, so their suffix
     * is the empty string.
     */
    public static final int MESSAGE = 24; // 站内信messageBox source_control
    public static final int MESSAGE_REPLY = 25; // 站内信的回复 source_control
    public static final int PAGE_GOSSIP_REPLY = 26; // 官方帐号评论提醒 source_control
    public static final int PAGE_BLOG_COMMENT = 27; // 官方帐号日志评论提醒 source_control
    public static final int PAGE_PHOTO_COMMENT = 28; // 官方帐号照片评论提醒 source_control
    public static final int COMMENT_SHARE_BLOG = 95; //评论分享日志
    public static final int SHARE_COMMENT_TERMINAL = 58;//分享评论客户端通知
    public static final int SHARE_COMMENT_LIST = 59;//分享评论列表
    /**
     * These codes are compared only for equality, in switch labels and array scans. Their
     * declaration order and the gaps between values mean nothing to the code here, as with 100003
     * being declared before 100002.
     */
    public static final int SHARE_BLOG_COMMENT = 100001;//分享日志评论
    public static final int SHARE_PHOTO_COMMENT = 100003;//分享相片评论
    public static final int SHARE_ALBUM_COMMENT = 100002;//分享相册评论
    public static final int SHARE_LINK_COMMENT = 100004;//分享链接评论
    public static final int SHARE_VIDEO_COMMENT = 100005;//分享视频评论
    public static final int PAGE_SHARE_BLOG_COMMENT = 100006;//公共主页分享日志评论
    public static final int PAGE_SHARE_PHOTO_COMMENT = 100008;//公共主页分享相片评论
    public static final int PAGE_SHARE_ALBUM_COMMENT = 100007;//公共主页分享相册评论
    public static final int PAGE_SHARE_LINK_COMMENT = 100009;//公共主页分享链接评论
    public static final int PAGE_SHARE_VIDEO_COMMENT = 100010;//公共主页分享视频评论
    public static final int SHARE_GROUP_COMMENT = 100060;//分享到小组评论
    public static final int SHARE_CAMPUS_POST_COMMENT = 100100;//校内分享帖子评论
    public static final int SHARE_CAMPUS_PHOTO_COMMENT = 100101;//校内分享照片评论
    public static final int AT_SHARE_BLOG_COMMENT = 100011; //@提醒分享日志评论
    public static final int AT_SHARE_ALBUM_COMMENT = 100012; //@提醒分享相册评论
    public static final int AT_SHARE_PHOTO_COMMENT = 100013; //@提醒分享照片评论
    public static final int AT_SHARE_LINK_COMMENT = 100014; //@提醒分享链接评论
    public static final int AT_SHARE_VIDEO_COMMENT = 100015; //@提醒分享视频评论
    public static final int AT_PAGE_SHARE_BLOG_COMMENT = 100016; //@提醒官方主页分享日志评论
    public static final int AT_PAGE_SHARE_ALBUM_COMMENT = 100017; //@提醒官方主页分享相册评论
    public static final int AT_PAGE_SHARE_PHOTO_COMMENT = 100018; //@提醒官方主页分享照片评论
    public static final int AT_PAGE_SHARE_LINK_COMMENT = 100019; //@提醒官方主页分享链接评论
    public static final int AT_PAGE_SHARE_VIDEO_COMMENT = 100020; //@提醒官方主页分享视频评论
    public static final int AT_SHARE_GROUP_COMMENT = 100026; //@提醒分享到小组评论
    public static final int AT_SHARE_CAMPUS_POST_COMMENT = 100027;//分享帖子@提醒
    public static final int AT_SHARE_CAMPUS_PHOTO_COMMENT = 100028;//分享照片@提醒
    public static final int AT_PAGE_SHARE_BUSINESS_CARD_COMMENT = 100032;//名片@提醒
    public static final int AT_SHARE_LIVE_VIDEO = 100033;//直播分享
    public static final int EVALUATIN_REPLY = 166; //评价
    public static final int SHARE_ZHONGDUAN_AT = 167; //分享客户端@通知
    public static final int SHARE_LIST_AT = 168;   //分享列表@通知
    public static final int SHARE_BLOG_AT = 169; //日志@我通知
    public static final int AT_VOICE_STATUS = 537;    //语音状态@
    public static final int AT_PHOTO_REPLY = 170;  //相片评论@通知
    public static final int AT_ALBUM_REPLY = 171;   //相册评论@通知;
    public static final int AT_BLOG_REPLY = 172;    //日志评论@通知
    public static final int AT_STATUS = 173;   // 状态的@通知
    public static final int AT_STATUS_REPLY = 175;   //状态的评论@通知;
    public static final int AT_STATUS_REPLY_REALTIME = 196;   //状态实时的评论@通知
    public static final int AT_VOICE_STATUS_REPLY = 502;  //给语音状态的回复@我
    public static final int AT_PHOTO_REPLY_REALTIME = 197;     //动态@通知(新鲜事)
    public static final int LIVE_VIDEO_BY_SHARED_COMMENT = 1107; //视频分享评论

    /**
     * Recall codes come in push and no-push pairs. All six are in NOTIFY_TYPE_ARRAY,
     * needPushNotify returns true only for the three *_PUSH codes, and getSuffix formats all six
     * as colon plus comment.
     */
    public static final int RECALL_ALBLUM_PUSH = 1092; //相册召回push
    public static final int RECALL_ALBLUM_NO_PUSH = 1093;//相册召回不push
    public static final int RECALL_PHOTO_PUSH = 1094; //照片召回push
    public static final int RECALL_PHOTO_NO_PUSH = 1095; //照片召回不push
    public static final int RECALL_BLOG_PUSH = 1096; //日志召回push
    public static final int RECALL_BLOG_NO_PUSH = 1097;//日志召回不push
    /**
     * The gift codes are in THIRD_PUSH_ARRAY. getSuffix builds their text from item.gift_count and
     * item.gift_name instead of using the comment.
     */
    public static final int SEND_GIFT_TO_PHOTO = 1109;//给单图赠送礼物
    public static final int SEND_GIFT_TO_VIDEO = 1111;//给视频赠送礼物
    public static final int SEND_GIFT_TO_ALBLUM = 1110; //给相册赠送礼物
    /**
     * All five reward codes are collected in REWARD_TYPE. In getSuffix, REWARD_PHOTO_NEWS and
     * REWARD_PHOTOS_NEWS resolve to the same photo resource string.
     */
    public static final int REWARD_PHOTO_NEWS = 1099;//查看照片信息,需付费
    public static final int REWARD_BLOG_NEWS = 1100;  //查看日志信息,需付费
    public static final int REWARD_PHOTOS_NEWS = 1102; //查看相册信息,需付费
    public static final int REWARD_VEDIO_NEWS = 1103;//查看小视频信息,需付费
    public static final int REWARD_LIVE_VEDIO_NEWS = 1108; //查看现场直播信息,需付费

    /*
     * 点赞类型
     */
    public static final int LIKE_ALBUM = 300001;
    /**
     * Every LIKE_* code, together with LBS_GROUP_LIKE, is listed in LIKE_TYPE_ARRAY, so isLikeType
     * is true for each of them.
     */
    public static final int LIKE_PHOTO = 300002;
    public static final int LIKE_BLOG = 300003;
    public static final int LIKE_VIDEO = 300004;
    public static final int LIKE_STATUS = 300006;
    public static final int LIKE_SHORT_VIDEO = 300066; //小视频被点赞

    public static final int LIKE_SHARE_ALBUM = 400008;
    public static final int LIKE_SHARE_PHOTO = 400002;
    public static final int LIKE_SHARE_BLOG = 400001;
    public static final int LIKE_SHARE_VIDEO = 400010;
    public static final int LIKE_SHARE_STATUS = 400701;
    public static final int LIKE_SHARE_LINK = 400006;
    public static final int LIKE_SHARE_PAGE_BLOG = 400020;
    public static final int LIKE_SHARE_PAGE_LINK = 400021;
    public static final int LIKE_SHARE_PAGE_VIDEO = 400023;
    public static final int LIKE_SHARE_PAGE_PHOTO = 400022;
    public static final int LIKE_SHARE_PAGE_ALBUM = 400136;
    public static final int LIKE_SHARE_CHECKIN_SS = 400151;    //状态分享签到点赞

    public static final int LIKE_SHARE_CAMPUS_POST = 400155; //校内分享帖子点赞
    public static final int LIKE_SHARE_CAMPUS_PHOTO = 400156;//校内分享照片点赞

    /**
     * LIKE_POST and LIKE_PHOTO_POST count as like types but have no getSuffix case, so their
     * suffix is the empty string.
     */
    public static final int LIKE_POST = 300501;//聚合微帖
    public static final int LIKE_PHOTO_POST = 300502;//聚合单图

    /**
     * getSuffix formats LBS_GROUP_COMMENT as colon plus comment. It picks the LBS_GROUP_LIKE text
     * from item.sourceType instead.
     */
    public static final int LBS_GROUP_COMMENT = 1031; //lbs群组评论
    public static final int LBS_GROUP_LIKE = 1032; //lbs群组消息点赞
    public static final int LIKE_LIVE_VIDEO = 300070;//实时视频被赞
    public static final int LIKE_SHARE_LIVE_VIDEO = 400158;//实时视频分享被赞

    /**
     * These values are matched case-sensitively with String.equals by both isLBSNewsSourceType and
     * the LBS_GROUP_LIKE branch of getSuffix.
     */
    public static final String SOURCE_TYPE_DOING = "doing"; //LBS动态来源
    public static final String SOURCE_TYPE_SINGLE_PHOTO = "singlePhoto"; //LBS单图来源
    public static final String SOURCE_TYPE_MULTI_PHOTO = "multiPhoto"; //LBS相册来源
    /**
     * SCREENSTATUS and PUSH_SLEEP_TIMES below are non-final statics shared by the whole process.
     * No method in this class reads or writes them.
     */
    public static boolean SCREENSTATUS = true; //屏幕状态

    public static int PUSH_SLEEP_TIMES = 1;
    public static final int SHORT_VIDEO_COMMENT = 1052; //小视频动态评论提醒
    public static final int AT_SHORT_VIDEO = 1050;

    /**
     * BE_FRIEND_REQUEST, ADDRESS_LIST_RECOMMEND and RECEIVE_WATCHED are matched by isFriendsType.
     * BE_FRIEND_REQUEST and RECEIVE_WATCHED are also in THIRD_PUSH_ARRAY, so both predicates
     * return true for them.
     */
    public static final int ADDRESS_LIST_RECOMMEND = 581;  //推荐通讯录好友提醒
    public static final int RECEIVE_WATCHED = 1089;  //提醒
    public static final int BE_FRIEND_REQUEST = 256; //好友请求
    public static final int GREET = 1088; // 打招呼
    public static final int AT_CHECKIN = 216; //签到@通知
    public static final int AT_PLACE_COMMENT = 217; //商铺评论@通知
    public static final int CHECKIN_REPLY = 129;
    public static final int VOICE_STATUS_REPLY = 501;

    /**
     * ALSO_REPLY_STATUS is in NOTIFY_TYPE_ARRAY. getSuffix formats it like the aggregated share
     * comments, with the owner name placed between item.prefix and item.sufix.
     */
    public static final int ALSO_REPLY_STATUS = 541;  //同时提交了评论的提醒
    public static final int PAGE_STATUS_COMMENT_REPLY = 142;
    public static final int LBS_GROUP_NEWS_BY_USER = 661; //群主发送消息
    public static final int LBS_GROUP_NEWS_BY_SYSTEM = 663; //系统消息
    /**
     * getSuffix renders this type as item.prefix directly followed by item.sufix, with no colon
     * and no comment.
     */
    public static final int PHOTO_UPLOAD_TAG_AT = 543;
    /**
     * getSuffix returns the comment for this type with no colon prefix, using the same
     * defaults the other comment cases get.
     */
    public static final int SHORT_VIDEO_SEND_GIFT = 1116;//小视频赠送礼物成功后的推送

    //聚合相关
    public static final int BLOG_BY_SHARED_COMMENT = 100501;//分享日志评论聚合
    public static final int PHOTO_BY_SHARED_COMMENT = 100502;//分享照片评论聚合
    public static final int ALBUM_BY_SHARED_COMMENT = 100503;//分享相册评论聚合
    public static final int VIDEO_BY_SHARED_COMMENT = 100504;//分享视频评论聚合
    public static final int LINK_BY_SHARED_COMMENT = 100505;//链接分享的评论聚合
    public static final int POST_BY_SHARED_COMMENT = 100506;//分享帖子评论聚合
    public static final int CAMPUS_PHOTO_BY_SHARED_COMMENT = 100507;//分享校内照片评论聚合

    /**
     * 通知类型数组
     */
    public static final int[] NOTIFY_TYPE_ARRAY = new int[] {
            ALSO_REPLY_STATUS,
            RECALL_ALBLUM_PUSH,
            RECALL_ALBLUM_NO_PUSH,
            RECALL_BLOG_PUSH,
            RECALL_BLOG_NO_PUSH,
            RECALL_PHOTO_PUSH,
            RECALL_PHOTO_NO_PUSH,
    };


    /**
     * Shared Integer lists held in static fields. Vector synchronizes each single call, but a
     * compound step such as check-then-add still needs the caller to hold a lock on the list.
     */
    public static Vector<Integer> newsNotificationList = new Vector<Integer>(); // 消息状态notification
    public static Vector<Integer> friendsRequestNotificationList = new Vector<Integer>(); // 好友请求notification,可能有多个请求
    public static Vector<Integer> lbsgroupSysNotificationList = new Vector<Integer>(); // lbs群系统消息
    public static Vector<Integer> rewardNotificationList = new Vector<Integer>(); //付费提醒

    /**
     * 点赞类型数组
     */
    public static final int[] LIKE_TYPE_ARRAY = new int[] {
            LIKE_ALBUM,
            LIKE_SHARE_ALBUM,
            LIKE_PHOTO,
            LIKE_SHARE_PHOTO,
            LIKE_BLOG,
            LIKE_SHARE_BLOG,
            LIKE_VIDEO,
            LIKE_SHARE_VIDEO,
            LIKE_STATUS,
            LIKE_SHARE_STATUS,
            LIKE_SHARE_LINK,
            LIKE_SHARE_PAGE_BLOG,
            LIKE_SHARE_PAGE_LINK,
            LIKE_SHARE_PAGE_VIDEO,
            LIKE_SHARE_PAGE_PHOTO,
            LIKE_SHARE_PAGE_ALBUM,
            LIKE_SHARE_CHECKIN_SS,
            LIKE_SHORT_VIDEO,
            LIKE_SHARE_CAMPUS_POST,
            LIKE_SHARE_CAMPUS_PHOTO,
            LIKE_POST,
            LIKE_PHOTO_POST,
            LBS_GROUP_LIKE,
            LIKE_LIVE_VIDEO,
            LIKE_SHARE_LIVE_VIDEO,
    };


    /**
     * 第三方推送类型数组
     */
    public static final int[] THIRD_PUSH_ARRAY = new int[] {
            PHOTO_COMMENT,
            ALBUM_COMMENT,
            AT_PHOTO_REPLY,
            AT_ALBUM_REPLY,
            AT_PHOTO_REPLY_REALTIME,
            BLOG_COMMENT,
            AT_SHORT_VIDEO,
            RECEIVE_WATCHED,
            BE_FRIEND_REQUEST,
            STATUS_REPLY,
            SEND_GIFT_TO_PHOTO,
            SEND_GIFT_TO_VIDEO,
            SEND_GIFT_TO_ALBLUM,
            AT_BLOG_REPLY,
            PAGE_GOSSIP_REPLY,
            PAGE_BLOG_COMMENT,
            PAGE_PHOTO_COMMENT,
            AT_STATUS_REPLY_REALTIME,
            SHARE_ZHONGDUAN_AT,
            SHARE_LIST_AT,
            SHARE_BLOG_AT,
            COMMENT_SHARE_BLOG,
            SHARE_COMMENT_TERMINAL,
            SHARE_COMMENT_LIST,
            SHARE_BLOG_COMMENT,
            AT_SHARE_BLOG_COMMENT,
            AT_SHARE_ALBUM_COMMENT,
            AT_SHARE_PHOTO_COMMENT,
            AT_SHARE_LINK_COMMENT,
            AT_SHARE_VIDEO_COMMENT,
            AT_PAGE_SHARE_BLOG_COMMENT,
            AT_PAGE_SHARE_ALBUM_COMMENT,
            AT_PAGE_SHARE_PHOTO_COMMENT,
            AT_PAGE_SHARE_LINK_COMMENT,
            AT_PAGE_SHARE_VIDEO_COMMENT,
            SHARE_GROUP_COMMENT,
            AT_SHARE_GROUP_COMMENT,
            AT_PAGE_SHARE_BUSINESS_CARD_COMMENT,
            AT_SHARE_LIVE_VIDEO,
            SHARE_ALBUM_COMMENT,
            SHARE_PHOTO_COMMENT,
            SHARE_LINK_COMMENT,
            SHARE_VIDEO_COMMENT,
            PAGE_SHARE_BLOG_COMMENT,
            PAGE_SHARE_BLOG_COMMENT,
            PAGE_SHARE_ALBUM_COMMENT,
            PAGE_SHARE_PHOTO_COMMENT,
            PAGE_SHARE_LINK_COMMENT,
            PAGE_SHARE_VIDEO_COMMENT,
            SHARE_CAMPUS_POST_COMMENT,
            SHARE_CAMPUS_PHOTO_COMMENT,
            SHARE_GROUP_COMMENT,
    };


    /**
     * 特别关注第三方推送数组
     */
    public static final int[] THIRD_PUSH_SPECIAL_ATTENTION_ARRAY = new int[] {
            AT_VOICE_STATUS_REPLY,
            709,
            104,
            102,
            103,
            107,
            110,
            601,
            2003,
            2009,
            1011,
            2004,
            701
    };


    /**
     * Scanned by isRewardType. Each entry has its own getSuffix case that prefixes the reward
     * resource string.
     */
    public static final int[] REWARD_TYPE = new int[] {
            REWARD_PHOTO_NEWS,
            REWARD_BLOG_NEWS,
            REWARD_PHOTOS_NEWS,
            REWARD_VEDIO_NEWS,
            REWARD_LIVE_VEDIO_NEWS
    };

    /**
     * Linear scan for an exact match. For example, 1093 returns true here even though
     * needPushNotify(1093) returns false. An array declared final can still have its elements
     * changed, and any such change alters what this returns.
     */
    public static boolean isNotifyType(int type) {
        for (int i = 0; i < NOTIFY_TYPE_ARRAY.length; i++) {
            if (type == NOTIFY_TYPE_ARRAY[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为点赞类型
     */
    public static boolean isLikeType(int type) {
        // Linear scan of LIKE_TYPE_ARRAY. It returns true for LBS_GROUP_LIKE, even though
        // getSuffix formats that type from sourceType rather than with the like-count pattern.
        for (int i = 0; i < LIKE_TYPE_ARRAY.length; i++) {
            if (type == LIKE_TYPE_ARRAY[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan of THIRD_PUSH_ARRAY, which returns on the first match. A value listed twice
     * gives the same answer as one listed once.
     */
    public static boolean isThirdPushType(int type) {
        for (int i = 0; i < THIRD_PUSH_ARRAY.length; i++) {
            if (type == THIRD_PUSH_ARRAY[i]) {
                return true;
            }
        }
        return false;
    }


    /**
     * Linear scan of REWARD_TYPE; it returns false for any code outside those five entries.
     */
    public static boolean isRewardType(int type) {
        for (int i = 0; i < REWARD_TYPE.length; i++) {
            if (type == REWARD_TYPE[i]) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSpecialAttentionPushType(int type) {
        // Linear scan of the special-attention array. Apart from AT_VOICE_STATUS_REPLY, the
        // entries are bare literals with no named constant in this class, so they are matched only
        // by value.
        for (int i = 0; i < THIRD_PUSH_SPECIAL_ATTENTION_ARRAY.length; i++) {
            if (type == THIRD_PUSH_SPECIAL_ATTENTION_ARRAY[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为好友相关类型
     */
    public static boolean isFriendsType(int type) {
        // Three named codes plus one bare literal, 1098, which has no constant here.
        if (type == BE_FRIEND_REQUEST ||
                type == ADDRESS_LIST_RECOMMEND ||
                type == RECEIVE_WATCHED ||
                type == 1098) {
            return true;
        }

        return false;
    }

    public static boolean needPushNotify(int type) {
        // Only the three recall codes ending in _PUSH return true; their *_NO_PUSH partners and
        // every other code return false.
        if ((type == RECALL_ALBLUM_PUSH ||
                type == RECALL_PHOTO_PUSH ||
                type == RECALL_BLOG_PUSH)) {
            return true;
        }

        return false;
    }

    public static boolean isErrorMsg(int type) {
        // Returns true for exactly one code and false for every other value.
        if (type == 300000) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为LBS动态来源类型
     */
    public static boolean isLBSNewsSourceType(String type) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither can reach the equals
        // calls.
        if (TextUtils.isEmpty(type)) {
            return false;
        }

        else if (type.equals(SOURCE_TYPE_DOING) ||
                type.equals(SOURCE_TYPE_SINGLE_PHOTO) ||
                type.equals(SOURCE_TYPE_MULTI_PHOTO)) {
            return true;
        }
        return false;
    }


    /**
     * 获取后缀
     */
    public static String getSuffix(NewsItem item) {
        // Builds the text shown after the names for one notification. Types with no case leave
        // result as "", and so does the LBS like case when sourceType matches neither photo nor
        // status.
        String result = "";
        String comment = "";
        // All five resource strings are fetched before the null check, on every call. This needs
        // RenrenApplication's context to be available even when item is null.
        String prefix = RenrenApplication.getContext().getResources().getString(R.string.news_constant_connector_colon);
        String atString = RenrenApplication.getContext().getResources().getString(R.string.news_constant_at);
        String likeString = RenrenApplication.getContext().getResources().getString(R.string.news_constant_give_you_like);
        String like = RenrenApplication.getContext().getResources().getString(R.string.news_constant_like);
        String rewardString = RenrenApplication.getContext().getResources().getString(R.string.news_constant_reward);

        // A null item yields an empty suffix. getTitleContent still dereferences the item after
        // calling this method, so it cannot take null.
        if (item == null){
            return "";
        }

        // Clamps only zero, for display: likeCount 0 becomes 1 and 5 stays 5. Negative counts pass
        // through unchanged. The live-video like case below reads item.likeCount directly and
        // skips this clamp.
        int likeCount = item.likeCount == 0 ? 1 : item.likeCount;
        int type = item.type;

        // comment stays "" when there is no newsSource. It becomes a single space when the source
        // returns null, so the colon cases then end in a space.
        if (item.newsSource != null) {
            comment = item.newsSource.getCommentContent();
            comment = comment == null ? " " : comment;
        }


        Methods.logInfo(TAG, "comment : " + comment);

        // The switch only assigns result and breaks, except for the LBS like case, which returns
        // its text directly.
        switch (type) {
            case GOSSIP_REPLY:			//新鲜事:回复
            case STATUS_REPLY:		//状态:回复
            case BLOG_COMMENT:		//日志:回复
            case PHOTO_COMMENT:		//相片:回复
            case ALBUM_COMMENT:	    //相册:回复
            case PAGE_GOSSIP_REPLY: 	//公共主页-新鲜事:回复
                // Colon resource followed by the comment; with comment "nice" the result is the
                // colon string then "nice".
                result = prefix + comment;
                break;
            case AT_STATUS:   //状态@
            case AT_STATUS_REPLY://状态评论@
            case AT_VOICE_STATUS:	//语音状态
            case AT_BLOG_REPLY:		//日志@
            case AT_PHOTO_REPLY:	//相片@;
            case AT_ALBUM_REPLY:	//相册@;
            case AT_PHOTO_REPLY_REALTIME: //新鲜事@;
            case AT_STATUS_REPLY_REALTIME: //状态@;
                // @ mentions show only the @ resource text, whatever the comment holds.
                result = atString;
                break;
            case LIVE_VIDEO_BY_SHARED_COMMENT: //视频分享评论;
                // The bare comment with no colon, unlike the other comment cases.
                result = comment;
                break;
            case PAGE_PHOTO_COMMENT: 	//公共主页-相片:回复
                result = prefix + comment;
                break;
            case PAGE_BLOG_COMMENT: 	//公共主页-日志:回复
                result = prefix + comment;
                break;
            case PAGE_STATUS_COMMENT_REPLY:
                result = prefix + comment;
                break;
            case SHORT_VIDEO_COMMENT:
                result = prefix + comment;
                break;
            case SHARE_GROUP_COMMENT:
                result = prefix + comment;
                break;
            case VOICE_STATUS_REPLY:
                result = prefix + comment;
                break;
            case AT_VOICE_STATUS_REPLY:
                result = atString;
                break;
            case EVALUATIN_REPLY:
                result = prefix + comment;
                break;
            case CHECKIN_REPLY:
                result = prefix + comment;
                break;
            case AT_PAGE_SHARE_BUSINESS_CARD_COMMENT: //名片@提醒
                result = atString;
                break;
            case SHORT_VIDEO_SEND_GIFT:
                result = comment;
                break;

            case AT_SHORT_VIDEO://短视频@提醒
                result = atString;
                break;
            case AT_CHECKIN://签到@通知
                result = atString;
                break;
            case AT_PLACE_COMMENT://商铺评论@通知
                result = atString;
                break;
            case ACCOUNT_BLOG_COMMENT:
            case ACCOUNT_ALBUM_COMMENT:
            case ACCOUNT_PHOTO_COMMENT:
                result = prefix + comment;
                break;
            case AT_ACCOUNT_BLOG:
            case ACCOUNT_ALBUM_AT:
            case ACCOUNT_PHOTO_AT:
                result = atString;
                break;

            /**
             * 相册,日志,照片的评论通知
             */
            case PAGE_SHARE_PHOTO_COMMENT:
            case SHARE_PHOTO_COMMENT://分享相片评论
                result = prefix + comment;
                break;
            case SHARE_ALBUM_COMMENT://分享相册评论
            case PAGE_SHARE_ALBUM_COMMENT:
                result = prefix + comment;
                break;
            /**
             * 分享评论聚合,带发起人姓名
             */
            case ALSO_REPLY_STATUS:
            case BLOG_BY_SHARED_COMMENT:
            case PHOTO_BY_SHARED_COMMENT:
            case ALBUM_BY_SHARED_COMMENT:
            case VIDEO_BY_SHARED_COMMENT:
            case LINK_BY_SHARED_COMMENT:
            case POST_BY_SHARED_COMMENT:
            case CAMPUS_PHOTO_BY_SHARED_COMMENT:
                // The same pattern as the aggregated group below, with the owner name inserted
                // between item.prefix and item.sufix.
                result = item.prefix + item.ownerName + item.sufix + prefix + comment;
                break;

            case SHARE_BLOG_COMMENT://分享日志评论
            case PAGE_SHARE_BLOG_COMMENT:
                result = prefix + comment;
                break;
            /**
             * 分享链接
             */
            case SHARE_LINK_COMMENT://分享链接评论
            case PAGE_SHARE_LINK_COMMENT:
                result = prefix + comment;
                break;
            case SHARE_VIDEO_COMMENT://分享视频评论
            case PAGE_SHARE_VIDEO_COMMENT:
                result = prefix + comment;
                break;
            case AT_PAGE_SHARE_BLOG_COMMENT://@提醒官方主页分享日志评论
            case AT_PAGE_SHARE_ALBUM_COMMENT://@提醒官方主页分享相册评论
            case AT_SHARE_GROUP_COMMENT://@提醒分享到小组评论
            case AT_SHARE_BLOG_COMMENT://@提醒分享日志评论
            case AT_SHARE_ALBUM_COMMENT://@提醒分享相册评论
            case AT_SHARE_CAMPUS_POST_COMMENT://分享帖子@提醒
            case AT_SHARE_CAMPUS_PHOTO_COMMENT://分享照片@提醒
            case AT_SHARE_LIVE_VIDEO://直播分享@提醒
                result = atString;
                break;
            case AT_PAGE_SHARE_PHOTO_COMMENT://@提醒官方主页分享照片评论
            case AT_PAGE_SHARE_LINK_COMMENT://@提醒官方主页分享链接评论
            case AT_SHARE_LINK_COMMENT://@提醒分享链接评论
            case AT_PAGE_SHARE_VIDEO_COMMENT://@提醒官方主页分享视频评论
            case AT_SHARE_PHOTO_COMMENT://@提醒分享照片评论
            case AT_SHARE_VIDEO_COMMENT://@提醒分享视频评论
                result = atString;

                break;
            /**
             * 朋友请求之类的
             */
            case BE_FRIEND_REQUEST:
                // A fixed resource string that uses nothing from item.
                result = RenrenApplication.getContext().getResources().getString(R.string.news_constant_be_friend_request);
                break;
            case RECEIVE_WATCHED:
                // item.sufix alone, unchanged.
                result = item.sufix;
                break;
            case PHOTO_UPLOAD_TAG_AT:
                result = item.prefix + item.sufix;
                break;

            /**
             * LBS
             */
            case LBS_GROUP_LIKE:
                // Returns early with the status or photo text. An empty or unrecognised sourceType
                // breaks out with result still "".
                if (!TextUtils.isEmpty(item.sourceType)) {
                    if (item.sourceType.equals(SOURCE_TYPE_DOING)) {
                        return RenrenApplication.getContext()
                                .getResources()
                                .getString(R.string.news_constant_like_lbs_status);
                    } else if (item.sourceType.equals(SOURCE_TYPE_MULTI_PHOTO) ||
                            item.sourceType.equals(SOURCE_TYPE_SINGLE_PHOTO)) {
                        return RenrenApplication.getContext()
                                .getResources()
                                .getString(R.string.news_constant_like_lbs_photo);
                    }
                }
                break;
            case LBS_GROUP_COMMENT:
                result = prefix + comment;
                break;

            case RECALL_ALBLUM_PUSH:
            case RECALL_ALBLUM_NO_PUSH:
            case RECALL_BLOG_PUSH:
            case RECALL_BLOG_NO_PUSH:
            case RECALL_PHOTO_NO_PUSH:
            case RECALL_PHOTO_PUSH:
                result = prefix + comment;
                break;
            /**
             * 第三方推送类型 --赠送礼物
             */
            case SEND_GIFT_TO_PHOTO:
                // Built by concatenation in code rather than from resources; with gift_count 3 the
                // count appears as "3" between the fixed words and gift_name.
                result = "给你的照片赠送了" + item.gift_count + "个" + item.gift_name;
                break;
            case SEND_GIFT_TO_VIDEO:
                result = "给你的短视频赠送了" + item.gift_count + "个" + item.gift_name;
                break;
            case SEND_GIFT_TO_ALBLUM:
                result = "给你的相册赠送了" + item.gift_count + "个" + item.gift_name;
                break;

            case REWARD_PHOTO_NEWS:
                // Reward text is the reward resource followed by one object resource. This case
                // and REWARD_PHOTOS_NEWS both use the photo resource.
                result = rewardString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_reward_photo);
                break;
            case REWARD_PHOTOS_NEWS:
                result = rewardString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_reward_photo);
                break;
            case REWARD_BLOG_NEWS:
                result = rewardString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_reward_blog);
                break;
            case REWARD_VEDIO_NEWS:
                result = rewardString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_reward_vedio);
                break;
            case REWARD_LIVE_VEDIO_NEWS:
                result = rewardString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_reward_live_vedio);
                break;


            /**
             * 赞的消息
             */
            case LIKE_STATUS:
                // Like text is likeString, an object resource, the clamped count and the like
                // resource; a likeCount of 0 is shown as 1.
                result = likeString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_like_status) + likeCount + like;
                break;
            case LIKE_SHARE_ALBUM:
                result = likeString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_like_share) + likeCount + like;
                break;
            case LIKE_ALBUM:
                result = likeString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_like_album) + likeCount + like;
                break;
            case LIKE_PHOTO:
                result = likeString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_like_photo) + likeCount + like;
                break;
            case LIKE_SHARE_PHOTO://分享相片被赞
                result = likeString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_like_share) + likeCount + like;
                break;
            case LIKE_BLOG:
                result = likeString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_like_blog) + likeCount + like;
                break;
            case LIKE_SHARE_BLOG://分享日志被赞
                result = likeString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_like_share) + likeCount + like;
                break;
            case LIKE_SHARE_CHECKIN_SS://分享签到被赞
                result = likeString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_like_share) + likeCount + like;
                break;
            case LIKE_VIDEO:
                result = likeString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_like_video) + likeCount + like;
                break;
            case LIKE_SHARE_STATUS://分享状态被赞
                result = likeString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_like_share) + likeCount + like;
                break;
            case LIKE_SHARE_VIDEO://分享视频被赞
                result = likeString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_like_share) + likeCount + like;
                break;
            case LIKE_SHARE_LINK://分享链接被赞
                result = likeString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_like_share) + likeCount + like;
                break;
            case LIKE_SHARE_PAGE_BLOG://分享官方主页日志被赞
            case LIKE_SHARE_PAGE_LINK://分享官方主页链接被赞
            case LIKE_SHARE_PAGE_VIDEO://分享官方主页视频被赞
            case LIKE_SHARE_PAGE_ALBUM:// 分享官方主页相册被赞
            case LIKE_SHARE_PAGE_PHOTO: //分享官方主页照片被赞
                result = likeString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_like_share) + likeCount + like;
                break;
            case LIKE_SHARE_CAMPUS_POST://分享帖子被赞
                result = likeString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_like_share) + likeCount + like;
                break;
            case LIKE_SHARE_CAMPUS_PHOTO://分享照片被赞
                result = likeString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_like_share) + likeCount + like;
                break;

            case LIKE_SHORT_VIDEO:
                result = likeString + RenrenApplication.getContext().getResources().getString(R.string.news_constant_like_short_video) + likeCount + like;
                break;
            /**
             * 给视频和直播点赞的通知
             */
            case LIKE_LIVE_VIDEO:
            case LIKE_SHARE_LIVE_VIDEO:
                // Uses the raw item.likeCount between item.prefix and item.sufix, so a count of 0
                // is shown as 0 here, unlike the other like cases.
                result = item.prefix +item.likeCount+ item.sufix;
                break;

        }
        return result;
    }

    /**
     * 获取标题内容
     */
    public static String getTitleContent(NewsItem item) {
        String result = "";
        // The suffix is computed first. The lines after it read item.userCount and item.userName
        // directly, so item and its userName must be non-null.
        String suffix = getSuffix(item);
        Methods.log(null, "-->dev.user", "suffix : " + suffix);
        int userCount = item.userCount;
        String[] nameStrings = item.userName.split(",");
        Methods.log(null, "-->dev.user","newsItem.userName : " + item.userName);
        // Keeps at most the first name plus the last name. "A,B,C" gives "A," and then "A,C",
        // "A,B" gives "A,B", and "A" gives "A".
        for (int i = 0; i < nameStrings.length - 1; i++) {
            if (i < 1) {
                result = result + nameStrings[i] + ",";
            }
        }
        result = result + nameStrings[nameStrings.length - 1];

        // More than two users adds the count between two resource strings; otherwise a single
        // space separates the names from the suffix. userCount 5 gives names, the first resource,
        // "5", then the second resource.
        if (userCount > 2) {
            result = result
                    + RenrenApplication.getContext().getResources().getString(R.string.NewsListAdapter_java_1)
                    + userCount
                    + RenrenApplication.getContext().getResources().getString(R.string.NewsListAdapter_java_2);
        } else {
            result = result + " ";
        }
        // The suffix from getSuffix always goes last, even when it is empty.
        result = result + suffix;

        return result;
    }


    /**
     * 这个方法是用来获取标题中的人名的
     */
    public static String getNameList(NewsItem item) {
        String result = "";
        int userCount = item.userCount;
        // Splits userName on commas; like getTitleContent, this needs a non-null item and
        // userName.
        String[] nameStrings = item.userName.split(",");

        if (nameStrings == null) {
            return "";
        }

        // Rejoins every name with commas, so "A,B,C" stays "A,B,C". Unlike getTitleContent, no
        // middle names are dropped.
        for (int i = 0; i < nameStrings.length; i++) {
            if (i == 0) {
                result += nameStrings[i];
            } else {
                result +=  "," + nameStrings[i] ;
            }
        }

        // The threshold here is more than three users, while getTitleContent uses more than two.
        // With userCount 3 this returns the names plus a space, but the title adds the count
        // phrase.
        if (userCount > 3) {
            result = result
                    + RenrenApplication.getContext().getResources().getString(R.string.NewsListAdapter_java_1)
                    + userCount
                    + RenrenApplication.getContext().getResources().getString(R.string.NewsListAdapter_java_2);

        } else {
            result = result + " ";
        }

        return result;
    }

    /**
     * 获取评论内容
     */
    public static String getCommentContent(NewsItem item) {
        // Same defaulting as in getSuffix: null item or no newsSource gives "", and a null comment
        // from the source gives a single space.
        String result = "";
        if (item == null) {
            return "";
        }

        if (item.newsSource != null) {
            String comment = item.newsSource.getCommentContent();
            comment = comment == null ? " " : comment;
            result = comment;
        }

        return result;
    }

    public static String getCutedTitle(String title) {
        // null and "" both return "".
        if (TextUtils.isEmpty(title)) {
            return "";
        }

        // Keeps the first 8 UTF-16 chars and appends "...": "abcdefghij" becomes "abcdefgh...",
        // while an 8-char title is returned unchanged.
        if (title.length() > 8) {
            return title.substring(0, 8) + "...";
        }
        return title;
    }


}
