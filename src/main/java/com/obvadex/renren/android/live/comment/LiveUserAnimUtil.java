/*
 * Static rules for whether a user's entry animation is shown and how long a VIP one lasts, based
 * on the star level step, VIP state, planet type and car.
 */
package com.obvadex.renren.android.live.comment;

import com.obvadex.renren.android.live.LiveCommentData;

public  class LiveUserAnimUtil{

    //用户等级区间 之星
    public static final int LIVE_USER_LEVEL_REGION_STAR = 1;
    //用户等级区间 之月
    public static final int LIVE_USER_LEVEL_REGION_MOON = 2;
    //用户等级区间 之日
    public static final int LIVE_USER_LEVEL_REGION_SUN = 3;
    //用户等级区间 皇冠
    public static final int LIVE_USER_LEVEL_REGION_CROWN = 4;


    /**
     * Durations in milliseconds, in region order: star, moon, sun, crown.
     */
    public static final long[] USER_ANIM_TIME = {2500, 3000, 5000, 7000};

    /**
     * Steps below moon (2) get 2500 ms, step 2 gets 3000, step 3 gets 5000, and 4 or any higher
     * value gets 7000.
     */
    public static long getVipUserAnimTime(int starLevelStep) {
        if (starLevelStep < LIVE_USER_LEVEL_REGION_MOON) {
            return USER_ANIM_TIME[0];
        } else if (starLevelStep == LIVE_USER_LEVEL_REGION_MOON) {
            return USER_ANIM_TIME[1];
        } else if (starLevelStep == LIVE_USER_LEVEL_REGION_SUN) {
            return USER_ANIM_TIME[2];
        }else if (starLevelStep == LIVE_USER_LEVEL_REGION_CROWN) {
            return USER_ANIM_TIME[3];
        }
        return USER_ANIM_TIME[3];
    }


    /**
     * Requires commentType 4 plus one of: VIP, a star step of at least 2, or planet type 1. A car
     * alone does not count here.
     */
    public static boolean isShowEnterAnim(LiveCommentData liveCommentData) {
        if (liveCommentData == null) return false;
        return liveCommentData.commentType == 4
                && (isNormalVip(liveCommentData.vipMonth,  liveCommentData.liveVipState)
                || liveCommentData.consumeLevelModel.starLevelStep >= LIVE_USER_LEVEL_REGION_MOON
                || liveCommentData.planetAndSaleUrlInfo.planetType == 1);
    }

    public static boolean isShowEnterAnimWithCar(LiveCommentData liveCommentData) {
        if (liveCommentData == null) return false;
        return liveCommentData.commentType == 4 && liveCommentData.withCar ;
    }

    /**
     * Unlike the comment-data overload, this checks no commentType, has no null guard, and counts
     * a car as enough.
     */
    public static boolean isShowEnterAnim(LiveComingAnim liveComingAnim) {
        return isNormalVip(liveComingAnim.vipMonth,  liveComingAnim.liveVipState)
                || liveComingAnim.consumeLevelModel.starLevelStep >= LIVE_USER_LEVEL_REGION_MOON
                || liveComingAnim.withCar
                || liveComingAnim.planetAndSaleUrlInfo.planetType == 1;
    }

    /**
     * A user is VIP when any months remain or the live VIP state is 1.
     */
    public static boolean isNormalVip(int vipMonth, int liveVipState) {
        return vipMonth > 0 || liveVipState == 1;
    }
}
