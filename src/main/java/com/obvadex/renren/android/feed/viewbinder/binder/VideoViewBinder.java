/*
 * Binds a single-video feed item. The video view receives the activity and the item's bean, and
 * taps go to the feed event's video click handler for this view. On detach, the video view is
 * notified before the parent's detach handling runs.
 */
package com.obvadex.renren.android.feed.viewbinder.binder;

import android.app.Activity;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.viewbinder.AbleShareFeedViewBinder;
import com.obvadex.renren.android.view.FeedItemVideoView;

/**
 * FeedItem 单个视频
 */
public class VideoViewBinder extends AbleShareFeedViewBinder {

    /**
     * The field is public so subclasses can reach it; VideoLinkViewBinder swaps its click listener
     * after binding.
     */
    public FeedItemVideoView videoView;

    public VideoViewBinder(Activity activity, int feedType) {
        super(activity, feedType);
    }

    @Override
    protected void initCustomViews(View rootView) {
        super.initCustomViews(rootView);
        videoView = (FeedItemVideoView) rootView.findViewById(R.id.feed_item_video_view);
    }

    @Override
    protected void bindCustomViews(FeedItem feedItem) {
        super.bindCustomViews(feedItem);
        videoView.bindFeedItem(activity,  feedItem.getItem());
        videoView.setOnClickListener(feedEvent.getVideoClick(this.videoView));
    }


    @Override
    public void onViewDetachedFromWindow() {
        if (videoView != null) {
            videoView.onViewDetachedFromWindow();
        }
        super.onViewDetachedFromWindow();
    }
}
