/*
 * A feed event for confession-wall items that only passes its activity and feed item to FeedEvent.
 */
package com.obvadex.renren.android.feed.event;

import android.app.Activity;

import com.obvadex.renren.android.feed.bean.FeedItem;

/**
 * @functional 表白墙事件处理
 */
public class ConfessionWallFeedEvent extends FeedEvent {

    public ConfessionWallFeedEvent(Activity activity, FeedItem feedItem) {
        super(activity, feedItem);
    }
}
