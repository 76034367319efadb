/*
 * Pairs an int count with a list of GiftWeekRecordListBean rows; the count is stored on its own
 * and nothing ties it to the list's size.
 */
package com.obvadex.renren.android.gsonbean;

import java.util.List;

public class GiftDetailRankInfo {

    private int count;
    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<GiftWeekRecordListBean> giftWeekRecordList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<GiftWeekRecordListBean> getGiftWeekRecordList() {
        return giftWeekRecordList;
    }

    public void setGiftWeekRecordList(List<GiftWeekRecordListBean> giftWeekRecordList) {
        this.giftWeekRecordList = giftWeekRecordList;
    }
}
