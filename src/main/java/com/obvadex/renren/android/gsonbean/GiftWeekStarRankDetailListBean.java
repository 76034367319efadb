/*
 * Pairs one gift's GiftInfoBean with its RankDetailInfoBean, forming one entry in
 * LiveWeekStarRankDetail's list; either may be null until set.
 */
package com.obvadex.renren.android.gsonbean;

public class GiftWeekStarRankDetailListBean {


    private GiftInfoBean giftInfo;
    private RankDetailInfoBean rankDetailInfo;


    public GiftInfoBean getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(GiftInfoBean giftInfo) {
        this.giftInfo = giftInfo;
    }

    public RankDetailInfoBean getRankDetailInfo() {
        return rankDetailInfo;
    }

    public void setRankDetailInfo(RankDetailInfoBean rankDetailInfo) {
        this.rankDetailInfo = rankDetailInfo;
    }
}
