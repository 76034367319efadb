/*
 * Share-group binder for the feed detail screen. Its two view hooks pass straight to
 * ShareGroupViewBinder, so the only change in behavior is isFeedDetail returning true instead of
 * the parent's value.
 */
package com.obvadex.renren.android.feed.viewbinder.shareDetailViewBinder;

import android.app.Activity;
import android.view.View;

import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.viewbinder.shareViewbinder.ShareGroupViewBinder;

public class ShareGroupDetailViewBinder extends ShareGroupViewBinder {
    public ShareGroupDetailViewBinder(Activity context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    protected void initCustomViews(View view) {
        super.initCustomViews(view);
    }

    @Override
    protected void bindCustomViews(FeedItem feedItem) {
        super.bindCustomViews(feedItem);
    }

    @Override
    public boolean isFeedDetail() {
        return true;
    }
}
