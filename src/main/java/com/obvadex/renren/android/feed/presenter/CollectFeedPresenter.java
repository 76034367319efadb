/*
 * Shows the current user's collected feeds: every parameter bundle is accepted, list type 3 is
 * used for caching and item stamping, and pages are fetched from FeedApiManager by a time cursor.
 */
package com.obvadex.renren.android.feed.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.presenter.iview.NewsFeedView;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.net.NetRequest;
import com.obvadex.renren.android.utils.Variables;

/**
 * 收藏的动态列表
 */
public class CollectFeedPresenter extends BaseFeedPresenter<NewsFeedView> {

    public CollectFeedPresenter(Activity context, NewsFeedView iView, String tagName) {
        super(context, iView, tagName);
    }


    @Override
    protected boolean initParam(Bundle bundle) {
        return true;
    }

    @Override
    public long getUid() {
        return Variables.user_id;
    }

    @Override
    public int getFeedListType() {
        return 3;
    }

    @Override
    protected NetRequest getFeedRequest(int page, int pageCount, HttpResultListener<?> resultListener, boolean batch) {
        // Page 1, or an empty list, sends -1; later pages send the publish time of the last loaded
        // item, so the cursor follows the list rather than the page number.
        long last_feed_time = -1L;
        if (page > 1 && !feedItems.isEmpty()) {
            last_feed_time = feedItems.get(feedItems.size() - 1).getItem().publish_time;
        }
        return FeedApiManager.getCollectFeedList(last_feed_time, pageCount, resultListener, batch);
    }


}
