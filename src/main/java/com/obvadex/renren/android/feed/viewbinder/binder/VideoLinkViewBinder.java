/*
 * Reuses VideoViewBinder's video view for external video links. A tap opens the item's share_url
 * in CustomWebActivity instead of playing the video in place.
 */
package com.obvadex.renren.android.feed.viewbinder.binder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.webview.CustomWebActivity;

/**
 * FeedItem 外链视频，跳转H5播放。
 */
public class VideoLinkViewBinder extends VideoViewBinder {

    public VideoLinkViewBinder(Activity activity, int feedType) {
        super(activity, feedType);
    }

    @Override
    protected void bindCustomViews(final FeedItem feedItem) {
        super.bindCustomViews(feedItem);
        if (videoView != null) {
            // This runs after super.bindCustomViews, so it replaces the video click handler set
            // there. Taps do nothing when the item or its share_url is missing.
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedItem != null && feedItem.getItem() != null
                            && !TextUtils.isEmpty(feedItem.getItem().share_url)) {
                        CustomWebActivity.showRequest(activity, feedItem.getItem().share_url, true, false);
                    }
                }
            });
        }
    }

}
