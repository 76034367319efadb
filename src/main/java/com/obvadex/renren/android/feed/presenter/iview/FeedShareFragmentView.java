/*
 * Callbacks for a shared-feed list fragment: set the list, refresh it with or without a flag,
 * remove an item, and show or hide loading.
 */
package com.obvadex.renren.android.feed.presenter.iview;

import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

import java.util.List;

public interface FeedShareFragmentView extends IBaseView {

    /**
     * 初始化分享列表
     */
    void initShareList(List<FeedItem> feedItemList);

    /**
     * 刷新列表
     */
    void notifyList();

    void deleteShareItem();
    /**
     * 显示Loading
     */
    void showLoadingDialog();

    /**
     * 关闭加载中弹框
     */
    void dismissLoadingDialog();

    public void notifyList(boolean isAction);
}
