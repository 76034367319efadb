/*
 * Wraps a list of GiftWeekStarRankDetailListBean entries, each pairing a gift with its rank
 * detail; the list is null until set.
 */
package com.obvadex.renren.android.gsonbean;

import java.util.List;

public class LiveWeekStarRankDetail {


    private List<GiftWeekStarRankDetailListBean> giftWeekStarRankDetailList;

    public List<GiftWeekStarRankDetailListBean> getGiftWeekStarRankDetailList() {
        return giftWeekStarRankDetailList;
    }

    public void setGiftWeekStarRankDetailList(List<GiftWeekStarRankDetailListBean> giftWeekStarRankDetailList) {
        this.giftWeekStarRankDetailList = giftWeekStarRankDetailList;
    }
}
