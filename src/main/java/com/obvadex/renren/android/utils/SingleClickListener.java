/*
 * Throttles clicks: onSingleClick runs only when more than 1000 ms have passed since the last
 * click that was let through.
 */
package com.obvadex.renren.android.utils;

import android.view.View;

/**
 * 给需要点击限流的控件添加的点击事件监听
 */
public abstract class SingleClickListener implements View.OnClickListener {
    long intervalTime = 0;
    private long nowTime;

    @Override
    public void onClick(View v) {
        nowTime = System.currentTimeMillis();
        // The first click always passes because intervalTime starts at 0. Later clicks 600 and
        // 1100 ms after it: the first is dropped, the second passes. Dropped clicks never move the
        // window.
        if (nowTime - intervalTime > 1000) {
            intervalTime = nowTime;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
