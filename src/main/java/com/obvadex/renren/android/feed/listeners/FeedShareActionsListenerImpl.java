/*
 * Implementation of FeedShareActionsListener in which every method is empty, so it can be passed
 * where no action is wanted, or subclassed to override only the actions needed.
 */
package com.obvadex.renren.android.feed.listeners;

import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.photo.model.PhotoItem;

public class FeedShareActionsListenerImpl implements FeedShareActionsListener {
    @Override
    public void deleteFeed(FeedItem feedItem) {

    }

    @Override
    public void cancelCollect(FeedItem feedItem) {

    }

    @Override
    public void banFriendFeed(FeedItem feedItem) {

    }

    @Override
    public void deletePhoto(PhotoItem photoItem) {

    }

    @Override
    public void saveImage(PhotoItem photoItem) {

    }
}
