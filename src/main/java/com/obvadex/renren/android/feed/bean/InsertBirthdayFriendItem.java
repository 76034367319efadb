/*
 * A feed item that carries birthday friends to show inside the feed, storing them through
 * InsertFeedItem.
 */
package com.obvadex.renren.android.feed.bean;

import java.util.List;

public class InsertBirthdayFriendItem extends InsertFeedItem<BirthdayFriendBean> {

    public InsertBirthdayFriendItem(FeedBean item, List<BirthdayFriendBean> insertItems) {
        super(item, insertItems);
    }

}
