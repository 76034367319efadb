/*
 * Comparator that sorts gift show entries by descending weight.
 */
package com.obvadex.renren.android.live.giftShow;

import java.util.Comparator;

/**
 * 送礼列表进行排序的比较器
 */
public class GiftDataComparator implements Comparator<LiveGiftShowData> {
    /**
     * Returns second minus first, so weight 5 sorts before weight 2 (2 - 5 = -3).
     */
    @Override
    public int compare(LiveGiftShowData data_1, LiveGiftShowData data_2) {
        return data_2.weight-data_1.weight;
    }
}
