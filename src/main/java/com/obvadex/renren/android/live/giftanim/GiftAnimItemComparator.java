/*
 * Orders gift items by descending weight: weights 5 and 2 give 2 - 5 = -3, so 5 sorts first.
 */
package com.obvadex.renren.android.live.giftanim;

import java.util.Comparator;

/**
 * Description:根据每个礼物动效权重从高到低排序
 *
 */

public class GiftAnimItemComparator implements Comparator<GiftAnimItem> {
    @Override
    public int compare(GiftAnimItem o1, GiftAnimItem o2) {
        return o2.weight - o1.weight;
    }
}
