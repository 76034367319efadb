/*
 * Callback the controller calls to request the next page of data.
 */
package com.obvadex.renren.android.profile.loadmore;

public interface LoadMoreListener {
    /**
     * 加载更多
     */
    void onLoadMore();
}
