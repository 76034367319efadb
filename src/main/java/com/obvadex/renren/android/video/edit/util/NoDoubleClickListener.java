/*
 * Click listener that forwards to onNoDoubleClick only when more than one second of wall-clock
 * time has passed since the last forwarded click; closer clicks are dropped.
 */
package com.obvadex.renren.android.video.edit.util;

import android.view.View;

import java.util.Calendar;

/**
 * @Description 重复点击事件继承类
 */

public abstract class NoDoubleClickListener implements View.OnClickListener{
    public static final int MIN_CLICK_DELAY_TIME = 1000;//  防止重复点击的时间间隔
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View view);


}
