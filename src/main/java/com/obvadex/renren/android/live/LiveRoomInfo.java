/*
 * Serializable holder for one live room's data: public fields with defaults, no behavior, read and
 * written directly by callers.
 */
package com.obvadex.renren.android.live;

import java.io.Serializable;

/**
 * 直播房间的实体
 */
public class LiveRoomInfo implements Serializable {
    /**
     * Starts at -1, as playerId does, rather than 0.
     */
    public long id = -1;
    public String activityId = "";
    /**
     * Values for clientType, which starts at DEFAULT_CLIENT_TYPE.
     */
    public static final int DEFAULT_CLIENT_TYPE = 0;
    public static final int ANDROID_CLIENT_TYPE = 1;
    public static final int IOS_CLIENT_TYPE = 2;
    public String activityId1 = "A2015110200053";
    public String ksyLiveCallAuthUrl;
    /**
     * 直播的地址
     */
    public String playUrl;
    /**
     * 推流地址，如果不为空说明是自己创建的直播房间
     */
    public String pushUrl = "";
    /**
     * 主播的id
     */
    public long playerId = -1;
    /**
     * 主播的名称
     */
    public String playerName;
    /**
     * 主播的头像
     */
    public String headUrl;
    /**
     * 主播的财富等级
     */
    public int playerWealthLevel;
    /**
     * 主播的财富等级图标url
     */
    public String playerWealthUrl;
    public int playerWealthRank;
    /**
     * 点赞数
     */
    public long likeCount = 0;
    public long audienceCount = 0;
    /**
     * 直播回放的uu
     */
    public String VODuu = "YOUR_VOD_UU";
    /**
     * 直播回放的vu
     */
    public String VODvu = "d0e0de21a0";
    /**
     * 回放视频的时长
     */
    public long VODDuration = 0;
    /**
     * 直播封面图
     */
    public String coverImgUrl;

    /**
     * 0:非回看模式  1:已下播的回看 2:已巡播的回看
     */
    public int sourceState = 0;
    /**
     * 是否缓存
     */
    public boolean fromCache = false;

    public long startTime;
    public long endTime;
    public int gapState;
    /**
     * 直播分类标签
     */
    public int pgcTagId;
    public String pgcTagTitle;
    public String pgcTagUrl;
    public String title;
    public String mainUrl;
    public String ip;
    /**
     * 口令红包剩余金币个数
     */
    public long tokenMoneyNum = 0;
    /**
     * 明星「亲密值，多少星」累计值，显示要转换成「个人星数」，中间相差5个0
     */
    public long starCount = 0;
    public String chronometerTime;
    public int liveState;
    /**
     * lbsJson {"province":"北京市","city":"北京市","ip":"203.0.113.10"}
     */
    public String lbsJson;
    /**
     * 免费的宝箱图标
     */
    public String freeTreasureBoxIconUrl;
    /**
     * 永久的宝箱图标
     */
    public String permanentTreasureBoxIconUrl;
    /**
     * 判断是安卓版本还是ios版本创建的直播间
     */
    public int clientType = 0;


    /**
     * Defaults to an empty string rather than null, so an unset frame reads as empty.
     */
    public String headFrameUrl = "";
}
