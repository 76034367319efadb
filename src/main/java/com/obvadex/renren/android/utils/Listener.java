/*
 * A single no-argument click callback.
 */
package com.obvadex.renren.android.utils;

public interface Listener {
    /***
     * 监听事件接口，主要处理点击事件
     */
    public void click();
}
