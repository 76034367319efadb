/*
 * A recommend-page feed event that adds nothing to NewsFeedEvent and only passes its arguments
 * along.
 */
package com.obvadex.renren.android.feed.event;

import android.app.Activity;

import com.obvadex.renren.android.feed.bean.FeedItem;

/**
 * @functional 推荐新鲜事事件处理
 */
public class RecommendFeedEvent extends NewsFeedEvent {

    public RecommendFeedEvent(Activity activity, FeedItem feedItem) {
        super(activity, feedItem);
    }


}
