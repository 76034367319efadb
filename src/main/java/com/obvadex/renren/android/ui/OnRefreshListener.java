package com.obvadex.renren.android.ui;

/**
 * An interface to listen for changes in the refresh state.
 */
public interface OnRefreshListener {

    /**
     * 释放刷新
     */
    void releaseToRefresh();

    /**
     * 下拉状态
     */
    void pullToRefresh();
    /**
     * 更新状态
     */
    void load();
    /**
     * 加载状态修改为预加载状态
     */
    void perload();
    /**
     * 重置状态
     */
    void reset();
    /**
     * 刷新设置
     */
    void settime();

}
