/*
 * Throttles repeated clicks by comparing the monotonic elapsed-realtime clock with the time of the
 * last accepted click.
 */
package com.obvadex.renren.android.video.edit.util;

import android.os.SystemClock;

public class FastClick {

    private long lastClickTime;

    /**
     * 判断是不是快速点击
     *
     * @return true 是 false 不是
     */
    public boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = SystemClock.elapsedRealtime();
        if ((currentClickTime - lastClickTime) < 1000) {
            return flag;
        }
        // Only accepted clicks move the mark, so a burst of taps is measured from its first tap,
        // not the latest.
        lastClickTime = currentClickTime;
        return false;
    }
    /**
     * 判断是不是快速点击
     *
     * @param intervalDouble	单位是秒，参数为0.5的话，就是500毫秒
     * @return true 是 false 不是
     */
    public boolean isFastClick(double intervalDouble) {
        boolean flag = true;
        long currentClickTime = SystemClock.elapsedRealtime();
        // Shares lastClickTime with the one-second overload, so mixing both on one instance uses
        // one mark.
        if ((currentClickTime - lastClickTime) < intervalDouble * 1000) {
            return flag;
        }
        lastClickTime = currentClickTime;
        return false;
    }
}
