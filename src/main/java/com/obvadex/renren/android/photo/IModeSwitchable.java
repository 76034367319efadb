package com.obvadex.renren.android.photo;

/**
 * 切换Edit Mode或预览Mode的接口
 *
 */
public interface IModeSwitchable {

    /**
     * 切换模式
     */
    void switchMode();
}
