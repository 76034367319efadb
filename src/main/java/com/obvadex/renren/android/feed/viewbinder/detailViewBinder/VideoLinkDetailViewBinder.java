/*
 * Detail-page variant of the video link feed binder, identical to its parent except that
 * isFeedDetail always returns true.
 */
package com.obvadex.renren.android.feed.viewbinder.detailViewBinder;

import android.app.Activity;

import com.obvadex.renren.android.feed.viewbinder.binder.VideoLinkViewBinder;

public class VideoLinkDetailViewBinder extends VideoLinkViewBinder {
    public VideoLinkDetailViewBinder(Activity activity, int layoutId) {
        super(activity, layoutId);
    }

    @Override
    public boolean isFeedDetail() {
        return true;
    }
}
