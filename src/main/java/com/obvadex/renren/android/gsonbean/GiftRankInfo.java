/*
 * Wraps a list of GiftRankInfoListBean entries and can write each entry's gift info to the Android
 * log under the tag "GiftRankInfo".
 */
package com.obvadex.renren.android.gsonbean;

import android.util.Log;

import java.util.List;

public class GiftRankInfo {

    private List<GiftRankInfoListBean> giftRankInfoList;


    public List<GiftRankInfoListBean> getGiftRankInfoList() {
        return giftRankInfoList;
    }

    public void setGiftRankInfoList(List<GiftRankInfoListBean> giftRankInfoList) {
        this.giftRankInfoList = giftRankInfoList;
    }

    /**
     * Logs "No data" when the list is null or empty; otherwise logs getGiftInfo().toString() once
     * per entry, so every entry must have a non-null gift info.
     */
    public void print() {
        if (giftRankInfoList != null && giftRankInfoList.size() > 0) {
            for (GiftRankInfoListBean bean : giftRankInfoList) {
                Log.d("GiftRankInfo", bean.getGiftInfo().toString());
            }
        } else {
            Log.d("GiftRankInfo", "No data");
        }
    }
}
