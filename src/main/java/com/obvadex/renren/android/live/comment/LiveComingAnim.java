/*
 * Holds the data for one user's entry animation in a live room, copied from a LiveCommentData, and
 * picks the animation kind and its length from that data. The constructor copies the level, planet
 * and VIP info, takes the car and guard fields, and then runs initAnimData to set animType and
 * duration. parseGuardInfo can later overwrite the guard fields from a JSON object.
 */
package com.obvadex.renren.android.live.comment;

import com.obvadex.renren.android.live.LiveCommentData;
import com.obvadex.renren.android.live.giftanim.GiftAnimItem;
import com.obvadex.renren.android.live.model.PlanetAndSaleUrlInfo;
import com.obvadex.renren.android.live.model.VipUrlInfo;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.utils.json.JsonObject;

public class LiveComingAnim {

    //礼物动画 显示载具段位空
    public static final int LIVE_COMING_ANIM_FOR_LEVEL = 2;
    //普通vip
    public static final int LIVE_COMING_ANIM_FOR_VIP = 4;
    //星球动画
    public static final int LIVE_COMING_ANIM_FOR_PLANET = 8;

    /**
     * These are the values kept when no rule in initAnimData matches: the level type and 2000 ms.
     */
    public int animType = LIVE_COMING_ANIM_FOR_LEVEL;
    public long duration = 2000;
    public ConsumeLevelModel consumeLevelModel = new ConsumeLevelModel();
    public int liveVipState;
    public PlanetAndSaleUrlInfo planetAndSaleUrlInfo = new PlanetAndSaleUrlInfo();
    public VipUrlInfo vipUrlInfo = new VipUrlInfo();
    public int vipMonth = 0;
    public String userName;

    public boolean isNormalVip;
    public boolean withCar;

    public int carId;
    public String carVerb;
    public String carName;
    public int carType;
    public GiftAnimItem[] guardAnimItems;
    public GiftAnimItem[] carAnimItems;
    public GiftAnimItem[] carApngAnimItems;
    public GiftAnimItem[] guardApngAnimItems;
    public boolean isMagicCar = false;
    public String carGif;
    public static final int NORMAL_CAR_TYPE = 0; // 普通门
    public static final int GUARD_CAR_TYPE = 1; //守护门

    /**
     * -1 means no guard order; isGuardian treats any positive order, or the isGuard flag, as a
     * guardian.
     */
    public int guardOrder = -1;
    public String guardHonorName;
    private boolean isGuard;
    //新增坐骑icon
    public String mountIconUrl;

    public void parseGuardInfo(JsonObject guardInfoJson) {
        // A missing guardOrder falls back to -1, and isGuard is overwritten as well.
        guardOrder = (int) guardInfoJson.getNum("guardOrder", -1);
        guardHonorName = guardInfoJson.getString("guardHonorName");
        isGuard = guardInfoJson.getBool("isGuard");
    }

    public boolean isGuardian() {
        return guardOrder > 0 || isGuard;
    }

    public String activityMedalName;//入场动画推送的活动勋章链接

    public LiveComingAnim(LiveCommentData liveData) {
        consumeLevelModel.copyContent(liveData.consumeLevelModel);
        planetAndSaleUrlInfo.copy(liveData.planetAndSaleUrlInfo);
        liveVipState = liveData.liveVipState;
        vipUrlInfo.copy(liveData.vipUrlInfo);
        userName = liveData.userName;
        vipMonth = liveData.vipMonth;
        withCar = liveData.withCar;
        carId = liveData.carId;
        carVerb = liveData.carVerb;
        carName = liveData.carName;
        carGif = liveData.carGif;
        // isGuard takes liveData's combined guardian check rather than a raw flag.
        isGuard = liveData.isGuardian();
        guardHonorName = liveData.guardHonorName;
        guardOrder = liveData.guardOrder;
        carType = liveData.carType;
        // The animation item arrays are assigned by reference, so they are shared with liveData.
        guardAnimItems = liveData.guardAnimItems;
        carAnimItems = liveData.carAnimItems;
        carApngAnimItems = liveData.carApngAnimItems;
        guardApngAnimItems = liveData.guardApngAnimItems;
        isMagicCar = liveData.isMagicCar;
        mountIconUrl = liveData.mountIconUrl;
        activityMedalName = liveData.activityMedalName;
        initAnimData();

    }

    /**
     * Planet type 1 wins over VIP, and VIP wins over star level. For example, a non-VIP at step 3
     * gets the level animation for (3-1)*2*1000 = 4000 ms, while steps 0 and 1 keep the defaults.
     */
    private void initAnimData() {
        isNormalVip = LiveUserAnimUtil.isNormalVip(vipMonth,   liveVipState);
        if (planetAndSaleUrlInfo.planetType == 1) {
            animType = LIVE_COMING_ANIM_FOR_PLANET;
            duration = 5000;
        } else if (isNormalVip) {
            animType = LIVE_COMING_ANIM_FOR_VIP;
            duration = LiveUserAnimUtil.getVipUserAnimTime(consumeLevelModel.starLevelStep);
        } else if (consumeLevelModel.starLevelStep >= 2) {
            animType = LIVE_COMING_ANIM_FOR_LEVEL;
            duration = (consumeLevelModel.starLevelStep - 1) * 2 * 1000;
        }
    }
}
