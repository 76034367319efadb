/*
 * Contract for a pull-to-refresh header: four state codes, onMove fed the pull offset,
 * releaseAction returning a boolean on release, and refreshComplete.
 */
package com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView;

interface BaseRefreshHeader extends ILoading {

    // 下拉刷新
    int STATE_NORMAL = 0;

    // 释放刷新
    int STATE_RELEASE_TO_REFRESH = 1;

    // 刷新中
    int STATE_REFRESHING = 2;

    // 完成刷新
    int STATE_DONE = 3;

    /**
     * 下拉距离，动态效果变更
     */
    void onMove(float offSet);

    /**
     * 释放刷新
     */
    boolean releaseAction();

    /**
     * 刷新完成
     */
    void refreshComplete();
}
