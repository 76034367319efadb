/*
 * Loads and pages the shares of one feed. initData builds a FeedItem from the bean in the bundle
 * and binds the feedItems list to the view. onRefresh and onLoadMore call loadFeedShareList with
 * page 1 or the next page, and its callback clears the list on page 1 and appends each page's
 * items. The cursor for later pages is the id of the last held item. deleteItem removes a share on
 * the server and, on success, from the list and from the FeedSyncParams given through
 * bindFeedSyncParams, if any.
 */
package com.obvadex.renren.android.feed.presenter;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.FeedListResultBean;
import com.obvadex.renren.android.feed.bean.FeedSyncParams;
import com.obvadex.renren.android.feed.fragment.FeedCommentFragment;
import com.obvadex.renren.android.feed.presenter.iview.FeedShareFragmentView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.net.FeedApiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有的转发列表，放在这里
 */
public class FeedShareFragmentPresenter extends BasePresenter<FeedShareFragmentView> {

    /**
     * A single list instance bound to the view in initData. It is changed in place and the view is
     * told to redraw, so replacing it would disconnect the view.
     */
    private final List<FeedItem> feedItems = new ArrayList<>();
    private FeedItem feedItem;
    private FeedBean feedBean;
    /**
     * One-based page counter. It is stepped back when a later page fails, so the next load asks
     * for that page again.
     */
    private int mPage;
    /**
     * Set only through bindFeedSyncParams and may be null. Deletions are recorded here only when
     * it is set.
     */
    private FeedSyncParams feedSyncParams;

    public FeedShareFragmentPresenter(Context context, FeedShareFragmentView baseView, String tag) {
        super(context, baseView, tag);
    }

    public void initData(Bundle bundle) {
        if(bundle != null){
            feedBean = bundle.getParcelable(FeedCommentFragment.PARAM_FEED_BEAN);
        }
        // Without a bean the root status 3 is shown and no request is made.
        if (feedBean != null) {
            this.feedItem = new FeedItem(feedBean);
            showRootLayoutStatus(0);
            getBaseView().initShareList(feedItems);
            onRefresh();
        }else {
            showRootLayoutStatus(3);
        }
    }

    public FeedItem getFeedItem() {
        return feedItem;
    }

    public void bindFeedSyncParams(FeedSyncParams feedSyncParams) {
        this.feedSyncParams = feedSyncParams;
    }

    public void onRefresh() {
        mPage = 1;
        loadFeedShareList(mPage);
    }

    public void onLoadMore() {
        loadFeedShareList(++mPage);
    }

    private void loadFeedShareList(final int page) {
        final HttpResultListener<List<FeedBean>> httpResultListener = new HttpResultListener<List<FeedBean>>(FeedListResultBean.class) {
            @Override
            public void onComplete(String url, CommonHttpResult<List<FeedBean>> result) {
                // Runs before the view check, so the root status is updated even when the view is
                // gone.
                showRootLayoutStatus(1);
                if (getBaseView() == null) {
                    return;
                }
                if (result.resultIsOk() && result instanceof FeedListResultBean) {
                    FeedListResultBean<List<FeedBean>> resultBean = (FeedListResultBean<List<FeedBean>>) result;
                    // Clearing happens only after a successful first page, so a failed refresh
                    // keeps the old items.
                    if (page == 1) {
                        feedItems.clear();
                    }
                    if (!ListUtils.isEmpty(resultBean.data)) {
                        List<FeedItem> newFeedItems = new ArrayList<>();
                        for (int i = 0; i < resultBean.data.size(); i++) {
                            newFeedItems.add(new FeedItem(resultBean.data.get(i)));
                        }
                        feedItems.addAll(newFeedItems);
                    }
                    getBaseView().notifyList();
                } else if (result.noMore()) {
                    getBaseView().notifyList(true);
                } else {
                    if (page > 1) {
                        mPage--;
                    }
                    getBaseView().notifyList();
                }
            }
        };
        long lastID = -1;
        // Page 1, or an empty list, uses -1 as the cursor. Later pages pass the last held item's
        // id.
        if (page > 1 && !feedItems.isEmpty()) {
            lastID = feedItems.get(feedItems.size() - 1).getId();
        }
        // Reads feedBean.id, so it needs initData to have found a bean.
        FeedApiManager.getFeedShareList(20, feedBean.id, lastID, httpResultListener,false);
    }

    public void deleteItem(final FeedItem feedItem) {
        // A null item only closes the loading dialog and sends nothing.
        if (feedItem == null) {
            getBaseView().dismissLoadingDialog();
            return;
        }
        HttpResultListener httpResultListener = new HttpResultListener() {
            @Override
            public void onComplete(String url, CommonHttpResult result) {
                if (getBaseView() == null) {
                    return;
                }
                getBaseView().dismissLoadingDialog();
                // On failure only the loading dialog is closed and the list is left as it was.
                if (result.resultIsOk()) {
                    T.show("删除成功");
                    if (feedSyncParams != null) {
                        feedSyncParams.addDeleteSourceId(feedItem.getItem().id);
                    }
                    feedItems.remove(feedItem);
                    getBaseView().deleteShareItem();
                    getBaseView().notifyList();
                }
            }
        };
        FeedApiManager.deleteFeed(feedItem.getItem().getPublisher().id, feedItem.getItem().id, feedItem.getItem().type, httpResultListener);
    }

    private void runOnUiThread(Runnable runnable) {
        RenrenApplication.getApplicationHandler().post(runnable);
    }

}
