/*
 * Callbacks a presenter uses to drive the comment screen of a feed item: bind the item, refresh
 * the list, show dialogs, open the keyboard, scroll, end a refresh and close.
 */
package com.obvadex.renren.android.feed.presenter.iview;

import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface CommentActivityView extends IBaseView {

    /**
     * 初始化EventItem
     */
    void initFeedView(FeedItem feedItem);

    /**
     * 刷新列表
     */
    void refreshShareList();

    /**
     * 显示更多操作弹窗
     * @param feedItem
     */
    void showMoreEventDialog(FeedItem feedItem);

    void showMessageDialog(String message);

    void showSoftInput();

    void scrollToFastCommentPosition();

    void refreshComplete();

    void finish();

}
