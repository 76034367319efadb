/*
 * Base for feed items that carry an extra list of T shown inside the feed; the list reference is
 * kept as given, may be null, and callers edit it in place.
 */
package com.obvadex.renren.android.feed.bean;

import java.util.List;

/**
 * 标记需要在Feed中插入东西的item
 */

public abstract class InsertFeedItem<T> extends FeedItem {

    private List<T> insertItems;

    public InsertFeedItem(FeedBean item, List<T> insertItems) {
        super(item);
        this.insertItems = insertItems;
    }

    public List<T> getInsertItems() {
        return insertItems;
    }
}
