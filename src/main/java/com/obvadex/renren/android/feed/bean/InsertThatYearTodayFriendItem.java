/*
 * Pairs a FeedBean with a list of FeedItem, passing both to InsertFeedItem unchanged.
 */
package com.obvadex.renren.android.feed.bean;

import java.util.List;

public class InsertThatYearTodayFriendItem extends InsertFeedItem<FeedItem> {
	public InsertThatYearTodayFriendItem(FeedBean item, List<FeedItem> items) {
		super(item, items);
	}
}
