/*
 * Models one gift display event in a live room and builds it from a server JSON object. parseData
 * copies the gift, sender, recipient, animation and layout fields, derives the show weight and
 * decides whether the arrival animation plays. It then passes the same JSON object to four helpers
 * that fill the consumer level, live VIP, planet and guard parts. Those helpers are public and can
 * also be called on their own to refresh their part from another JSON object. Display code reads
 * the public fields directly.
 */
package com.obvadex.renren.android.live.giftShow;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.live.model.LiveGift;
import com.obvadex.renren.android.live.model.PlanetAndSaleUrlInfo;
import com.obvadex.renren.android.live.model.VipUrlInfo;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;

public class LiveGiftShowData implements Serializable {
    public long id;
    public int type;

    public static final int BARRAGE_GALAXY_TYPE = 0;
    public static final int BARRAGE_COMMON_LEVEL_TYPE = 1;
    public static final int BARRAGE_HIGH_LEVEL_TYPE = 2;
    public static final int BARRAGE_NORMAL_TYPE = 3;
    public static final int BARRAGE_DOUBLE_GIFT_TYPE = 4;
    public static final int BARRAGE_CHRISTMAS_TYPE = 5;
    /**
     * The area values work as bit flags: gift is 1, comment 2 and barrage 4. Each combined value
     * is the OR of its parts, so 5 is gift plus barrage.
     */
    public static final int GIFT_SHOW_AREA_GIFT = 1;
    public static final int GIFT_SHOW_AREA_COMMENT = 2;
    public static final int GIFT_SHOW_AREA_GIFT_AND_COMMENT = 3;
    public static final int GIFT_SHOW_AREA_BARRAGE = 4;
    public static final int GIFT_SHOW_AREA_GIFT_AND_BARRAGE = 5;
    public static final int GIFT_SHOW_AREA_COMMENT_AND_BARRAGE = 6;
    /**
     * 3 (binary 011) OR 6 (binary 110) gives 7 (binary 111), the value with all three area bits
     * set.
     */
    public static final int GIFT_SHOW_AREA_ALL = GIFT_SHOW_AREA_GIFT_AND_COMMENT | GIFT_SHOW_AREA_COMMENT_AND_BARRAGE;

    public static final int BARRAGE_GALAXY_DEFAULT_TIME = 13000;
    public static final int BARRAGE_COMMON_DEFAULT_TIME = 8000;
    public static final int BARRAGE_DOUBLE_GIFT_DEFAULT_TIME = 7000;

    public String gift_url;
    public String user_name;
    public String act_url = "";
    public int gift_count;
    public String nameColor;
    public String otherColor;
    public long fromUserId;
    public String fromUserImgUrl;

    public String giftTinyPicUrl;

    //apng图片亮点
    public String apngUrl;
    public String apngSection;
    public String apngBgUrl;
    /**
     * parseData always overwrites this default, and the -1 default of percent, with values read
     * from the JSON.
     */
    public int align = 1;//1,2,3 top,middle,bottom
    public float percent = -1;
    public boolean giftAnimShowed = false;
    public String giftBombUrl;
    public String powerBarUrl;


    public long giftId = 0;
    public long roomid;
    public long playerId;
    public String playerName;
    public String playerHeadUrl;
    // 连击狂热值
    public int combo = 0;
    public int comboTimeOutSecond;


    public String giftName = "";
    public int giftPrice = 0;
    public int showSecond;
    public boolean isSendToShowBarrage = false;
    public boolean hasBackground = false;

    public boolean isGuard;

    public VipUrlInfo vipUrlInfo = new VipUrlInfo();
    public PlanetAndSaleUrlInfo planetAndSaleUrlInfo = new PlanetAndSaleUrlInfo();
    public static final int APNG_ANIM_ALIGN_TOP = 1, APNG_ANIM_ALIGN_MIDDLE = 2, APNG_ANIM_ALIGN_BOTTOM = 3;
    public String path = "";//apng 本地文件路径
    public int giftType = 0;

    public int barrageShowSecond = 0;//弹幕的显示时长


    public boolean isShowComingAnimation = true;

    public int weight = 0;
    /**
     * Starts as gift plus comment (3); parseData replaces it with the "showAnimation" value.
     */
    public int showArea = GIFT_SHOW_AREA_GIFT_AND_COMMENT;
    public String barrageBgUrl;
    public boolean isAddCommentQueue = false;

    public int moreGiftDuration;
    public ChristmasItem[] christmasItems = null;
    public String headContent;
    public String middleContent;
    public String endContent;
    public int giftCount;
    //连击的礼物
    public int comboGift = 0;

    public ConsumeLevelModel consumeLevelModel = new ConsumeLevelModel();//用户等级

    public int liveVipState;

    public int guardOrder= -1;//守护等级 -1 未开通守护

    public String guardHonorName;//守护名称

    /**
     * userId is compared with the gift's recipient. The arrival animation stays on only when
     * toUserId equals userId and giftType is not LiveGift.HALLOWEEN_BOX_OPEN_GIFT_TYPE.
     */
    public static LiveGiftShowData parseData(JsonObject d, long userId) {
        LiveGiftShowData data = new LiveGiftShowData();
        data.id = d.getNum("id", 0);
        data.gift_count = (int) d.getNum("giftTotalCount", 0);
        data.gift_url = d.getString("giftPicUrl");
        data.user_name = d.getString("formUserName");
        data.act_url = d.getString("giftActUrl");
        data.fromUserId = d.getNum("fromUserId", 0);
        data.giftId = d.getNum("giftId", 0);
        data.giftName = data.giftName + d.getString("giftName");
        JsonObject o = d.getJsonObject("fromUserImgUrl");
        if (o != null) {
            data.fromUserImgUrl = o.getString("main_url");
        }
        data.combo = (int) d.getNum("combo", 0);
        data.showSecond = (int) d.getNum("showSecond", 0);
        String giftPrice = d.getString("giftPrice");
        data.giftType = (int) d.getNum("giftType");
        // toUserId has to be read here, before the comparison with userId below; otherwise that
        // check would see the default 0.
        data.toUserId = d.getNum("toUserId", 0);
        data.toUserName = d.getString("toUserName");
        data.toUserHead = d.getString("toUserHead");
        if (data.giftType == LiveGift.HALLOWEEN_BOX_OPEN_GIFT_TYPE) {
            data.isShowComingAnimation = false;
        }
        if (data.toUserId != userId) {
            data.isShowComingAnimation = false;
        }
        data.barrageShowSecond = (int) d.getNum("mulShowSecond", 0);

        // Price and count arrive as strings. A missing key keeps the default 0, while a
        // non-numeric value makes Integer.valueOf throw NumberFormatException out of parseData.
        if (giftPrice != null) {
            data.giftPrice = Integer.valueOf(giftPrice);
        }
        String giftAccount = d.getString("giftCount");
        if (giftAccount != null) {
            data.giftCount = Integer.valueOf(giftAccount);
        }
        data.giftTinyPicUrl = d.getString("giftTinyPicUrl");
        if ((int) d.getNum("hasBackground", 0) == 0) {
            data.hasBackground = false;
        } else {
            data.hasBackground = true;
        }
        // Weight is computed only after both inputs are parsed, so giftCount 10 and giftPrice 52
        // give 520. It uses giftCount from "giftCount", not gift_count from "giftTotalCount".
        data.weight = data.giftCount * data.giftPrice;
        data.showArea = (int) d.getNum("showAnimation");
        data.apngUrl = d.getString("playUrl");
        data.apngBgUrl = d.getString("bgUrl");
        data.align = (int) d.getNum("align");
        // alignRatio is a percentage, so 40 becomes 0.4.
        data.percent = d.getNum("alignRatio") / 100f;
        data.apngSection = d.getString("actionThreeUrl");
        data.giftBombUrl = d.getString("androidBombUrl");
        data.powerBarUrl = d.getString("androidPowerBarUrl");

        Log.d("gift_show_debug", "powerBarUrl = " + data.powerBarUrl);
        // The helpers run last and write into the objects created by the field initialisers.
        data.parseUserStarLevel(d);

        data.parseLiveVip(d);
        data.parsePlanetInfo(d);
        data.parseGuardInfo(d);
        return data;
    }

    public void parseUserStarLevel(JsonObject d) {
        consumeLevelModel.parseUserStarLevel(d);
    }


    /**
     * Without a "liveVipInfo" object, liveVipState stays 0 and vipUrlInfo keeps its default
     * contents.
     */
    public void parseLiveVip(JsonObject d) {
        JsonObject vipUserJson = d.getJsonObject("liveVipInfo");
        if (vipUserJson != null) {
            liveVipState = (int) vipUserJson.getNum("liveVipState", 0);
            vipUrlInfo.parseVipUrl(vipUserJson, "礼物的");
        }
    }

    public void parsePlanetInfo(JsonObject d) {
        planetAndSaleUrlInfo.parsePlanetUrl(d, "礼物的");
    }

    /**
     * A guardOrder above 0 forces isGuard on even when "isGuard" is 0. A missing guardOrder reads
     * as -1 and leaves isGuard as sent. For example, guardOrder 2 with isGuard 0 gives true, and
     * guardOrder -1 with isGuard 1 also gives true.
     */
    public void parseGuardInfo(JsonObject d) {
        guardOrder = (int) d.getNum("guardOrder", -1);
        guardHonorName = d.getString("guardHonorName");
        isGuard = d.getNum("isGuard",0) == 1;
        if (guardOrder > 0){
            isGuard = true;
        }
    }

    /**
     * Matches isGuard after parseGuardInfo, and still holds if either field was changed directly
     * afterwards.
     */
    public boolean isGuardian(){
        return guardOrder > 0 || isGuard;
    }
    public long toUserId;
    public String toUserName;
    public String toUserHead;
}
