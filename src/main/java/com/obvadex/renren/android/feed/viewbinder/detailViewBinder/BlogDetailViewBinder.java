/*
 * Detail-page variant of the blog feed binder: it keeps the parent's view setup and binding
 * unchanged and only answers true from isFeedDetail.
 */
package com.obvadex.renren.android.feed.viewbinder.detailViewBinder;

import android.app.Activity;

import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.viewbinder.binder.BlogViewBinder;

public class BlogDetailViewBinder extends BlogViewBinder {

    public BlogDetailViewBinder(Activity context, int layoutId) {
        super(context, layoutId);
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
