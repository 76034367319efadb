/*
 * Group binder for shared posts. Its view hooks pass straight to GroupViewBinder, so reporting
 * isShare as true is the only change in behavior.
 */
package com.obvadex.renren.android.feed.viewbinder.shareViewbinder;

import android.app.Activity;
import android.view.View;

import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.viewbinder.binder.GroupViewBinder;

public class ShareGroupViewBinder extends GroupViewBinder {
    public ShareGroupViewBinder(Activity context, int layoutRes) {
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
    protected boolean isShare() {
        return true;
    }
}
