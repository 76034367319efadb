/*
 * A feed item that carries a list of active friends to show inside the feed, passing the entry and
 * list straight to InsertFeedItem.
 */
package com.obvadex.renren.android.feed.bean;

import com.obvadex.renren.android.friends.bean.FriendItem;

import java.util.List;

public class InsertActiveFriendItem extends InsertFeedItem<FriendItem> {

    public InsertActiveFriendItem(FeedBean item, List<FriendItem> insertItems) {
        super(item, insertItems);
    }

}
