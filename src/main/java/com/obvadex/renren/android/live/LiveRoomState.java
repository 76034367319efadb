/*
 * Caches the state of one live room as public fields that other code reads and writes directly,
 * plus the integer codes those fields take. Most areas (likes, users, comments, gifts, share,
 * games, holidays, connection, follow) pair a 0/1 CHANGED constant with a version field that
 * starts at NOT_CHANGED. String fields carry message text for each kind of room event and start
 * empty. The PK fields hold two linked players' room ids, user ids, star counts, timing and
 * contributor URL lists. Being Serializable, it writes every non-static field into its serialized
 * form.
 */
package com.obvadex.renren.android.live;

import com.obvadex.renren.android.live.giftanim.DynamicAnimItem;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameStateUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 缓存直播间状态
 */
public class LiveRoomState implements Serializable {
    /**
     * roomId and networkState both start at -1 until real values are stored.
     */
    public long roomId = -1;
    //网络连接状态
    public int networkState = -1;
    //是否被禁言
    public int gagState = LiveRoomState.DEFAULT_GAGED_STATE;
    //房间状态
    public int roomState = ROOM_NORMAL;

    /**
     * Room states run from 0 to 3 and are held in roomState, which starts at ROOM_NORMAL.
     */
    public static final int ROOM_NORMAL = 0;
    public static final int ROOM_STOP = 1;
    public static final int ROOM_SECURITY_STOP = 2;
    public static final int ROOM_EXCEPTION = 3;

    /**
     * PK_START shares the value 3 with ROOM_EXCEPTION. Codes are distinct only within their own
     * group, so compare a field only against its own constants.
     */
    public static final int PK_START = 3;
    public static final int PK_OVER = 4;
    public static final int PK_EQUAL = 5;

    //点赞数
    public static final int LIKE_NOT_CHANGED = 0;
    public static final int LIKE_CHANGED = 1;
    /**
     * Each version field holds 0 or 1, telling readers whether that area changed since it was last
     * reset.
     */
    public int likeVersion = LIKE_NOT_CHANGED;

    //用户信息
    public static final int USER_NOT_CHANGED = 0;
    public static final int USER_CHANGED = 1;
    public int userVersion = USER_NOT_CHANGED;

    //评论信息
    public static final int COMMENT_NOT_CHANGED = 0;
    public static final int COMMENT_CHANGED = 1;
    public int commentVersion = COMMENT_NOT_CHANGED;

    //礼物信息
    public static final int GIFT_NOT_CHANGED = 0;
    public static final int GIFT_CHANGED = 1;
    public int giftVersion = GIFT_NOT_CHANGED;

    //分享信息
    public static final int SHARE_NOT_CHANGED = 0;
    public static final int SHARE_CHANGED = 1;
    public int shareVersion = SHARE_NOT_CHANGED;

    //游戏进入者信息
    public static final int GAME_JOINER_NOT_CHANGED = 0;
    public static final int GAME_JOINER_CHANGED = 1;
    public int gameJoinerVersion = GAME_JOINER_NOT_CHANGED;

    //游戏得分信息
    public static final int GAME_SCORE_NOT_CHANGED = 0;
    public static final int GAME_SCORE_CHANGED = 1;
    public int gameScoreVersion = GAME_SCORE_NOT_CHANGED;

    // 线上游戏状态
    public static final int GAME_STATE_NOT_CHANGED = 0;
    public static final int GAME_STATE_CHANGED = 1;
    public int gameVersion = GAME_STATE_NOT_CHANGED;

    // 万圣节active
    public static final int HALLOWEEN_GIFT_NOT_CHANGED = 0;
    public static final int HALLOWEEN_GIFT_CHANGED = 1;
    public int halloweenGiftVersion = HALLOWEEN_GIFT_NOT_CHANGED;

    // 圣诞节active
    public static final int CHRISTMAS_NOT_CHANGED = 0;
    public static final int CHRISTMAS_CHANGED = 1;
    public int christmasVersion = CHRISTMAS_NOT_CHANGED;

    //连麦状态变化
    public static final int CONNECTION_STATE_NOT_CHANGED = 0;
    public static final int CONNECTION_STATE_CHANGED = 1;
    /**
     * The literal 0 here equals CONNECTION_STATE_NOT_CHANGED.
     */
    public int connectionVersion = 0;
    public boolean isOpenConnectionFunction = false;

    /**
     * Codes stored in originDataFrom, which starts at 1000. Unlike the other constants these two
     * are static but not final.
     */
    public static int IS_FROM_LIVE_HEART_DATA_UPDATE = 1000;
    public static int IS_FROM_LIVE_TALK_DATA_UPDATE = 1001;
    //当前线上游戏状态
    public LiveGuessGameStateUtils.GAMESTATE gameState = LiveGuessGameStateUtils.GAMESTATE.GAME_ASK;
    //是否ai游戏结束
    public boolean isGameStateChanged = false;
    //当前轮次答对数量
    public int allRight = 0;
    //轮次答对数量
    public boolean isAllRightChanged = false;
    //违规禁言标记位
    public static final int DEFAULT_GAGED_STATE = -1;
    /**
     * gagState starts at -1, separate from 0 (not gagged) and 1 (gagged), so an unset state can be
     * told apart.
     */
    public static final int NOT_GAGED = 0;
    public static final int IS_GAGED = 1;
    //禁言时间
    public int gagDuration = 0;
    public static final int FOLLOW_STATE_NOT_CHANGED = 0;
    public static final int FOLLOW_STATE_CHANGED = 1;
    public int followVersion = FOLLOW_STATE_NOT_CHANGED;
    /**
     * gift_newest_record_id starts at the long default of 0.
     */
    public long gift_newest_record_id;
    //异常
    public String expGift = "";
    //普通礼物
    public String common = "";
    //公告
    public String notice = "";
    //特产礼物
    public String treasureBox = "";
    //红包礼物
    public String giftPacket = "";
    //荧光礼物
    public String higeLevel = "";
    //普通荧光礼物
    public String commonLevel = "";
    //红包礼物
    public String redEnvelope = "";
    public String renrenguoRedEnvelope = "";
    // 主播登录/退出
    public String playerHelper = "";
    //被禁言
    public String gagStatByManager = "";
    //被屏蔽
    public String shieldedTip = "";
    //商品卡
    public String comment = "";
    //圣诞弹幕
    public String christmasBarrage = "";

    //本次礼物数据源
    public DynamicAnimItem dynamicAnimItem;

    public int originDataFrom = IS_FROM_LIVE_HEART_DATA_UPDATE;

    //房间分享
    public String share_message = "";

    /** 等级 */
    public String singleUserLevel = "";
    // 万圣节互动
    public int blackActivityState = 0;
    /**
     * These three codes are negative, while blackActivityState starts at 0.
     */
    public static final int BLACK_ACTIVITY_NOT_BEGIN = -1;

    public static final int BLACK_ACTIVITY_END = -2;
    public static final int BLACK_ACTIVITY_BEGIN = -3;

    /**
     * Here BEGIN is 0 and the other two codes are negative. christmasActivityState starts at
     * NOT_BEGIN, which is -1.
     */
    public static final int CHRISTMAS_ACTIVITY_NOT_BEGIN = -1;
    public static final int CHRISTMAS_ACTIVITY_END = -2;
    public static final int CHRISTMAS_ACTIVITY_BEGIN = 0;
    // 圣诞活动
    public int christmasActivityState = CHRISTMAS_ACTIVITY_NOT_BEGIN;
    // 活动信息
    public String activityMessage = "";
    // 守护信息
    public String guardInfo = "";
    // 万圣节活动
    public int halloweenState = 0;

    /**
     * Link codes: 0 for none and 2 for ended. The value 1 is not defined in this class.
     */
    public static final int END_LINK = 2;

    public static final int NO_LINK = 0;

    /**
     * Translate result codes: 0 for not done, 1 for success and 2 for error.
     */
    public static final int TRANSLATE_CODE_SUCCESS = 1;

    public static final int TRANSLATE_CODE_ERROR = 2;
    public static final int TRANSLATE_CODE_UNDO = 0;
    /**
     * NETWORK_ERROR is 4, which equals PK_OVER, so it too is meaningful only within its own group.
     */
    public static final int NETWORK_ERROR = 4;

    //退出连麦信息
    public String noLineMessage = "";
    // 连麦状态
    public int lineLivePkState;
    // 连麦后房间id1
    public long pkPlayerOneRoomId;
    // 连麦后房间id2
    public long pkPlayerTwoRoomId;

    //是否抽到流浪地球
    public int haveRedPacket = 0;
    //标识是否是春节活动期间
    public final static int SPRING_ACTIVITY_NOT_BEGIN = -1;
    /**
     * Spring activity codes are -1, -2 and -4, and -3 is not among them.
     */
    public final static int SPRING_ACTIVITY_BEGIN = -2;
    public final static int SPRING_ACTIVITY_END = -4;


    //连麦主播1号id
    public long pkPlayerOneId = 0;
    //连麦主播2号id
    public long pkPlayerTwoId = 0;
    //连麦主播1星星
    public long pkPlayerOneStar = 0;
    //连麦主播2星星
    public long pkPlayerTwoStar = 0;
    //连麦主播1星月
    public long starMoonCount;
    //连麦主播2星月
    public long starShineCount;
    //连麦在线状态  0-没有连接上 ，1-播1在线  2-播2在线   3-播1和播2同时在线
    public int onlineState = -1;
    //连麦结束时间
    public long pkEndTime = 0;
    //连麦服务器时间
    public long serverTime = 0;
    //连麦开始时间
    public long pkStartTime = 0;
    //连麦第一名ids
    public ArrayList<String> contriUserUrls1 = new ArrayList<>();
    //连麦第二名ids
    public ArrayList<String> contriUserUrls2 = new ArrayList<>();

}
