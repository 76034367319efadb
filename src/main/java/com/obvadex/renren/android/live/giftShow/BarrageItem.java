package com.obvadex.renren.android.live.giftShow;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** One line of the gift/notice barrage: its views (kept for reuse by BarrageItemPool) and its run data. */
public class BarrageItem {

    /** Views of a gift barrage line. */
    public static class Holder {
        public TextView mBarrageTv;
        public ViewGroup mBarrageWithBg;
        public ScrollView mScrollView;
    }

    /** Views of a notice line. */
    public static class NoticeHolder {
        public LinearLayout main;
    }

    public Holder holder = new Holder();
    public NoticeHolder noticeHolder = new NoticeHolder();
    public int textMeasuredWidth;
    public int moveSpeed;
    public int verticalPos;

    /** Forgets the data of the last run; the views stay for the next one. */
    public void clearData() {
        textMeasuredWidth = 0;
        moveSpeed = 0;
        verticalPos = 0;
        if (holder.mScrollView != null) {
            holder.mScrollView.removeAllViews();
        }
        if (noticeHolder.main != null) {
            noticeHolder.main.removeAllViews();
        }
    }
}
