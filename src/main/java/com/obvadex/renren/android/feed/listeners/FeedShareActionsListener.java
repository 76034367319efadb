/*
 * Actions on a feed item or photo: deleting a feed, cancelling a collect, banning a friend's feed,
 * and deleting or saving a photo.
 */
package com.obvadex.renren.android.feed.listeners;

import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.photo.model.PhotoItem;

public interface FeedShareActionsListener {

    public void deleteFeed(FeedItem feedItem);

    public void cancelCollect(FeedItem feedItem);

    public void banFriendFeed(FeedItem feedItem);

    public void deletePhoto(PhotoItem photoItem);

    public void saveImage(PhotoItem photoItem);

}
