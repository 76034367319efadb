/*
 * Base callbacks shared by the feed list screens: set the list, refresh it, show the end-of-list
 * view, pull to refresh, apply a sync change and scroll to the top.
 */
package com.obvadex.renren.android.feed.presenter.iview;

import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.FeedSyncParams;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

import java.util.List;

public interface NewsFeedView extends IBaseView {

    void initFeedList(List<FeedItem> list);

    void notifyList();
    /**
     * 显示没有更多数据View
     */
    void showNoMoreView();

    /**
     * 刷新列表
     */
    void pullToRefresh();

    void syncFeedList(FeedSyncParams feedSyncParams);

    /**
     * 列表滚动到顶部
     */
    void scrollToTop();


}
