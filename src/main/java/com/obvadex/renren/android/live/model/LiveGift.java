/*
 * Models one live-stream gift and turns server JSON into it through three parsers with different
 * filters. parseData keeps only gifts with type 0, 1, 4 or 8 and enabled status. Under limitType 2
 * it also requires the current time to fall inside the start/end window. It then fills the
 * display, combo and animation fields and resolves the APNG download state through setApngSection.
 * parseDataForHalloween applies the type and window filters but not the status check, and
 * parseDataForUGC applies status and window but no type filter; parseListData feeds every array
 * element to parseDataForUGC. Countdown fields are computed from SettingManager and LuckyBagUtil
 * at parse time, so they reflect the moment of parsing.
 */
package com.obvadex.renren.android.live.model;

import android.text.TextUtils;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.live.giftanim.allGiftFileController.ApngAnimationUtil;
import com.obvadex.renren.android.live.util.LuckyBagUtil;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 礼物信息的entity
 */
public class LiveGift implements Serializable {
    public int     giftId;
    public String  giftName;
    public String  tinyUrl;     //礼物图标地址
    public String  actUrl;      //图标上的活动地址
    public int     price;       //该礼物的价格
    public int     star;        //该礼物的到站星光
    public int     downTime = -1;    //领取星光倒计时，开箱礼物为 -1
    public int     type;           //礼物类型
    public int     visible ;//投票可见( 0-不可见 1-可见)
    public int     status;//状态（0-停用 1-启用）
    public int     limitType; //有效期限制（2-限制在有效期内）
    public long    startTime;//开始时间
    public long    endTime;//结束时间
    public long    updateTime;//更新时间
    public long    showSecond;//显示时长
    public int     isNewGift;//是否是新礼物（0-否 1-是）
    public int     combo;//能否连击（0-否 1-是）
    public int     freeGiftCount;       //该礼物的免费数量
    public int     giftTicketNum ;//礼物赠品券数目
    public int     isPlayerLover;//是否是大星榜指定 礼物
    public int     isVipGift;  //是否是专属礼物
    public String  giftIcon;
    public int     giftCount;
    public String  giftTinyPicUrl;
    public boolean hasBackground;
    public String  powerBarUrl;
    public String  apngUrl;
    public String  apngBgUrl;
    public String  giftBombUrl;
    public String  fromUserImgUrl;
    public String  apngSection;     //这个礼物的url string 连接
    public String  backgroundPicUrl;
    /**
     * Distinct from type: the parsers filter on type, while the treasure-box, lucky, guard and
     * noble checks read giftType.
     */
    public int     giftType = 0;    //礼物的类型 兼容开箱（6）以及祝福值转星光更新类型（8）
    public int     barrageShowSecond = 0;    //弹幕礼物展示时长
    public int     align = 1;    //对齐方式
    /**
     * Stays -1 until parseData sets it to alignRatio divided by 100.
     */
    public float percent    = -1;    //距离父view百分比
    public int showArea = 3;   //礼物展示区域
    public int hotRefresh = 0;  //入场是否强制刷新 0 - 不强制  1 强制
    public int comboGift = 0;   //是否是连击礼物 0-不是 1-是
    public int comboTimeOutSecond = 0;  //超时时长

    public ConsumeLevelModel consumeLevelModel = new ConsumeLevelModel();

    public String bottomText;   //礼盒的底部文案 - 根据是否可以免费领取
    public String championName; //冠军名字
    public String championHeadUrl;  //冠军头像

    public static int TREASURE_BOX_TYPE = 6;//开箱礼物
    public static int CHRISTMAS_WISH_TYPE = 8;  //祝福值转星光逻辑
    public static int HALLOWEEN_BOX_OPEN_GIFT_TYPE = 8787;//万圣节开箱礼物
    public static int HALLOWEEN_BOX_GIFT_TYPE = 8686;//万圣节送的礼物
    public static int LUCKY_GIFT_TYPE = 8888;//幸运礼物
    public static int RED_ENVELOPE_TYPE = 9;//红包礼物

    public static int FREE_GIFT_TYPE = 4;//不可累积免费礼物
    /**
     * CHRISTMAS_WISH_TYPE and VIP_STAR_GIFT_TYPE both equal 8. VIP_STAR_GIFT_TYPE is matched
     * against the type key in the parsers, while the box and lucky constants are matched against
     * giftType.
     */
    public static int VIP_STAR_GIFT_TYPE = 8;   //升级 赠送星光礼包
    /**
     * Stays 2 unless setApngSection runs; only parseData calls it here, so Halloween and UGC gifts
     * keep 2.
     */
    public int downloadStatus = 2;        //下载状态

    public long downTimeForLuckyBag = -1;//距离下一次领取幸运礼物的时间 小于0 不显示 0表示可以领取 大于0表示下次领取时间


    public boolean isGuardGift() {
        return 7 == giftType;  //守护礼物
    }
    /**
     * Converts isGuardGift to 1 or 0 for callers that need a numeric flag.
     */
    public int isGuardGiftInt() {
        return isGuardGift() ? 1 : 0;
    }

    public boolean isNobleGift() {
        return 11 == giftType;  //贵族礼物
    }

    public int isNobleGiftInt() {
        return isNobleGift() ? 1 : 0;
    }

    /**
     * False only for giftType 8787, the Halloween box-opening gift; every other giftType gives
     * true.
     */
    public boolean isShowComingAnimationForGift() {
        return HALLOWEEN_BOX_OPEN_GIFT_TYPE != giftType;
    }

    /**
     * Private, so instances come only from the static parsers, which return null instead of a gift
     * when a filter fails.
     */
    private LiveGift () { };

    /**
     * Returns null for a null object or for a gift that fails a filter. Filters run in this order:
     * type must be 0, 1, 4 or 8, and any other type falls through and returns the still-null gift.
     * Then status must be 1. Finally, with limitType 2, the current time must lie in [startTime,
     * endTime].
     */
    public static LiveGift parseData(JsonObject json) {
        if (null == json) {
            return null;
        }
        LiveGift gift = null;
        //只保留类型为 0、1、4、8 的礼物
        int type = (int) json.getNum("type");
        int status = (int) json.getNum("status");
        int limitType = (int) json.getNum("limitType");
        long startTime = json.getNum("startTime");
        long endTime = json.getNum("endTime");
        if (1 == type || FREE_GIFT_TYPE == type || VIP_STAR_GIFT_TYPE == type || 0 == type) {
            if (1 != status) { //如果当前礼物的状态为不启用 直接过滤掉
                return null;
            }
            // Times are compared with System.currentTimeMillis(), so startTime and endTime are
            // read as epoch milliseconds. Both bounds count as valid, so a current time equal to
            // endTime still passes.
            if (2 == limitType) { //如果限制的是有效期
                long nowTime = System.currentTimeMillis();
                if (nowTime < startTime || nowTime > endTime) {//如果现在的时间不在有效时间内 则过滤该礼物
                    return null;
                }
            }
            gift = new LiveGift();
            gift.giftId = (int) json.getNum("id");
            gift.giftName = json.getString("name");
            gift.tinyUrl = json.getString("picUrl");
            gift.actUrl = json.getString("actUrl");
            gift.price = (int) json.getNum("price");
            gift.star = (int) json.getNum("star");
            gift.type = type;
            gift.visible = (int) json.getNum("visible");
            gift.status = status;
            gift.limitType = limitType;
            gift.startTime = startTime;
            gift.endTime = endTime;
            gift.updateTime = json.getNum("updateTime");
            gift.showSecond = json.getNum("showSecond");
            gift.isNewGift = (int) json.getNum("isNewGift");
            gift.combo = (int) json.getNum("combo");
            gift.freeGiftCount = (int) json.getNum("freeGiftCount");
            // Only this key is guarded; when it is absent, giftTicketNum keeps its default of 0.
            if (json.containsKey("giftTicketNum")) {
                gift.giftTicketNum = (int) json.getNum("giftTicketNum");
            }
            gift.isPlayerLover = (int) json.getNum("isPlayerLover");
            gift.isVipGift = (int) json.getNum("vipGift");
            gift.giftIcon = json.getString("giftIcon");
            gift.giftType = (int) json.getNum("giftType");

            // A treasure box (giftType 6) shows 免费领取 when chestItem is 1 and 点击购买 otherwise, with
            // downTime pinned to -1. Any other giftType sets downTime to the next star time minus
            // the watched live time from SettingManager, e.g. 600 − 240 = 360.
            if (gift.giftType == TREASURE_BOX_TYPE) {   // 开箱礼物

                if (json.containsKey("chestItem") && 1 == (int) json.getNum("chestItem")) {
                    gift.bottomText = "免费领取";
                } else {
                    gift.bottomText = "点击购买";
                }

                gift.downTime = -1;
            } else {
                // 领取星光的倒计时
                gift.downTime = SettingManager.getInstance().getNextGetStarTime() - SettingManager.getInstance().getWatchedLiveTime();
            }

            if (gift.giftType == LUCKY_GIFT_TYPE) {   // 幸运礼物的倒计时设置
                long luckyDownTime = LuckyBagUtil.getDownTimeForLuckyBag();

                // A negative remaining time is clamped to 0, which the field's comment treats as
                // claimable; e.g. -15 becomes 0, while 40 stays 40.
                gift.downTimeForLuckyBag = luckyDownTime < 0 ? 0 : luckyDownTime;
            }

            gift.apngUrl = json.getString("playUrl");
            gift.apngBgUrl = json.getString("bgUrl");
            gift.align = (int) json.getNum("align");
            // alignRatio arrives as a whole percentage and becomes a fraction, so 35 gives 0.35.
            // The float cast comes before the division, so the result is not truncated to an
            // integer.
            gift.percent = ((float) json.getNum("alignRatio")) / 100;
            // refresh may be absent; it then falls back to 0, meaning no forced refresh on entry.
            gift.hotRefresh = (int) json.getNum("refresh", 0);
            gift.comboGift = (int)json.getNum("comboGift");
            gift.comboTimeOutSecond =(int)json.getNum("comboTimeOutSecond");
            gift.backgroundPicUrl = json.getString("backgroundPicUrl");

            Log.v("giftfff", gift.giftName + "   " + gift.hotRefresh);

            // actionThreeUrl is stored as apngSection and also decides downloadStatus.
            String spnSection = json.getString("actionThreeUrl");
            setApngSection(gift, spnSection);
        }
        return gift;
    }

    /**
     * Parses the section string into animation entries and stores the file status that
     * ApngAnimationUtil reports for them, overwriting the default 2. It is public, so callers can
     * run it again to refresh a gift's download state.
     */
    public static void setApngSection(LiveGift gift, String apngSection) {
        gift.apngSection = apngSection;
        int status = ApngAnimationUtil.getFileStatus(ApngAnimationUtil.parseAPngAnimations(apngSection));
        gift.downloadStatus = status;
    }

    /**
     * 只针对万圣节开箱的特殊礼物的解析
     */
    public static LiveGift parseDataForHalloween(JsonObject json) {
        // Accepts type 1, 4 or 8 only (not 0) and skips the status check. It also fills fewer
        // fields than parseData: no APNG, alignment, combo-gift or background data, and
        // downloadStatus stays at its default.
        if (null == json) {
            return null;
        }
        LiveGift gift = null;
        //只保留类型为 1、4、8 的礼物
        int type = (int) json.getNum("type");
        int status = (int) json.getNum("status");
        int limitType = (int) json.getNum("limitType");
        long startTime = json.getNum("startTime");
        long endTime = json.getNum("endTime");
        if (1 == type || FREE_GIFT_TYPE == type || VIP_STAR_GIFT_TYPE == type) {
            if (2 == limitType) { //如果限制的是有效期
                long nowTime = System.currentTimeMillis();
                if (nowTime < startTime || nowTime > endTime) {//如果现在的时间不在有效时间内 则过滤该礼物
                    return null;
                }
            }
            gift = new LiveGift();
            gift.giftId = (int) json.getNum("id");
            gift.giftName = json.getString("name");
            gift.tinyUrl = json.getString("picUrl");
            gift.actUrl = json.getString("actUrl");
            gift.price = (int) json.getNum("price");
            gift.star = (int) json.getNum("star");
            gift.type = type;
            gift.visible = (int) json.getNum("visible");
            gift.status = status;
            gift.limitType = limitType;
            gift.startTime = startTime;
            gift.endTime = endTime;
            gift.updateTime = json.getNum("updateTime");
            gift.showSecond = json.getNum("showSecond");
            gift.isNewGift = (int) json.getNum("isNewGift");
            gift.combo = (int) json.getNum("combo");
            gift.freeGiftCount = (int) json.getNum("freeGiftCount");
            if (json.containsKey("giftTicketNum")) {
                gift.giftTicketNum = (int) json.getNum("giftTicketNum");
            }
            gift.isPlayerLover = (int) json.getNum("isPlayerLover");
            gift.isVipGift = (int) json.getNum("vipGift");
            gift.giftIcon = json.getString("giftIcon");
            gift.giftType = (int) json.getNum("giftType");

            if (gift.giftType == TREASURE_BOX_TYPE) {   // 开箱礼物

                if (json.containsKey("chestItem") && 1 == (int) json.getNum("chestItem")) {
                    gift.bottomText = "免费领取";
                } else {
                    gift.bottomText = "点击购买";
                }

                gift.downTime = -1;
            } else {
                // 领取星光的倒计时
                gift.downTime = SettingManager.getInstance().getNextGetStarTime() - SettingManager.getInstance().getWatchedLiveTime();
            }

            if (gift.giftType == LUCKY_GIFT_TYPE) {   // 幸运礼物的倒计时设置
                long luckyDownTime = LuckyBagUtil.getDownTimeForLuckyBag();
                gift.downTimeForLuckyBag = luckyDownTime < 0 ? 0 : luckyDownTime;
            }
        }
        return gift;
    }

    /**
     * Used by parseListData. Accepts any type, requires status 1 and a valid window under
     * limitType 2, and sets only the core fields; showSecond, combo, giftType and the animation
     * fields keep their defaults.
     */
    public static LiveGift parseDataForUGC(JsonObject json) {
        if (null == json) {
            return null;
        }
        LiveGift gift = null;
        int type = (int) json.getNum("type");
        int status = (int) json.getNum("status");
        int limitType = (int) json.getNum("limitType");
        long startTime = json.getNum("startTime");
        long endTime = json.getNum("endTime");

        // Status is checked before the window, so a disabled gift returns null even when its
        // window is current.
        if (1 != status) { //如果当前礼物的状态为不启用 直接过滤掉
            return null;
        }

        if (2 == limitType) { //如果限制的是有效期
            long nowTime = System.currentTimeMillis();
            if (nowTime < startTime || nowTime > endTime) {//如果现在的时间不在有效时间内 则过滤该礼物
                return null;
            }
        }
        gift = new LiveGift();
        gift.giftId = (int) json.getNum("id");
        gift.giftName = json.getString("name");
        gift.tinyUrl = json.getString("picUrl");
        gift.actUrl = json.getString("actUrl");
        gift.price = (int) json.getNum("price");
        gift.star = (int) json.getNum("star");
        gift.type = type;
        gift.visible = (int) json.getNum("visible");
        gift.status = status;
        gift.limitType = limitType;
        gift.startTime = startTime;
        gift.endTime = endTime;
        gift.updateTime = json.getNum("updateTime");
        gift.freeGiftCount = (int) json.getNum("freeGiftCount");
        gift.isPlayerLover = (int) json.getNum("isPlayerLover");
        gift.isVipGift = (int) json.getNum("vipGift");

        if (gift.giftType == TREASURE_BOX_TYPE) {   // 开箱礼物

            if (json.containsKey("chestItem") && 1 == (int) json.getNum("chestItem")) {
                gift.bottomText = "免费领取";
            } else {
                gift.bottomText = "点击购买";
            }

            gift.downTime = -1;
        } else {
            // 领取星光的倒计时
            gift.downTime = SettingManager.getInstance().getNextGetStarTime() - SettingManager.getInstance().getWatchedLiveTime();
        }
        return gift;
    }



    /**
     * Same as the two-argument form with addMoreJudge false, keeping every gift that parses.
     */
    public static List<LiveGift> parseListData(JsonArray array) {
        return parseListData(array,false);
    }

    /**
     * Returns an empty list, never null, for a null array, and drops gifts that parseDataForUGC
     * rejects. With addMoreJudge true, only gifts whose actUrl is null or empty are kept; e.g. of
     * three valid gifts where one has an actUrl, two remain.
     */
    public static List<LiveGift> parseListData(JsonArray array, boolean addMoreJudge) {
        List<LiveGift> data = new ArrayList<>();
        if (null != array) {
            for (int i = 0; i < array.size(); i++) {
                LiveGift item = parseDataForUGC((JsonObject) array.get(i));
                if (null != item) {
                    if (addMoreJudge){
                        // 图标上的活动地址为空的时候才加入到结果中
                        if(TextUtils.isEmpty(item.actUrl)){
                            data.add(item);
                        }
                    }else{
                        data.add(item);
                    }
                }

            }
        }
        return data;
    }


}
