/*
 * Wraps one FeedBean for the feed list, choosing its view template once in the constructor through
 * FeedTypeFactory and creating its FeedEvent lazily.
 */
package com.obvadex.renren.android.feed.bean;

import android.app.Activity;

import com.obvadex.renren.android.feed.FeedTypeFactory;
import com.obvadex.renren.android.feed.NewsFeedViewTemplate;
import com.obvadex.renren.android.feed.event.FeedEvent;

public class FeedItem {

    protected FeedBean item;
    private NewsFeedViewTemplate feedViewType;
    private FeedEvent feedEvent;

    public FeedItem(FeedBean item) {
        this.item = item;
        this.feedViewType = FeedTypeFactory.getInstance().getFeedItemTemplate(item);
    }

    public long getId() {
        return item.id;
    }

    public int getItemType() {
        // The template's enum ordinal serves as the view type; a missing template gives 0.
        if (getFeedTemplate() != null) {
            return getFeedTemplate().ordinal();
        }
        return 0;
    }

    public FeedBean getItem() {
        return item;
    }

    public NewsFeedViewTemplate getFeedTemplate() {
        return this.feedViewType;
    }

    public FeedEvent getFeedEvent(Activity activity){
        // Built with the first activity passed in and then cached, so later calls return the same
        // event even when given a different activity.
        if(feedEvent == null){
            feedEvent = FeedEvent.createFeedEvent(activity,this);
        }
        return feedEvent;
    }
}
