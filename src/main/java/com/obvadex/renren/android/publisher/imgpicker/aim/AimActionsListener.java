/*
 * Callback with one onFinish hook that takes no arguments.
 */
package com.obvadex.renren.android.publisher.imgpicker.aim;

public interface AimActionsListener {
    void onFinish();
}
