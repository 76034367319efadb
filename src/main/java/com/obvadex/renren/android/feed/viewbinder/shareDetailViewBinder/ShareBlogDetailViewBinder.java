/*
 * Share-blog binder for the feed detail screen; it keeps all of ShareBlogViewBinder's behavior and
 * only reports isFeedDetail as true.
 */
package com.obvadex.renren.android.feed.viewbinder.shareDetailViewBinder;

import android.app.Activity;

import com.obvadex.renren.android.feed.viewbinder.shareViewbinder.ShareBlogViewBinder;

public class ShareBlogDetailViewBinder extends ShareBlogViewBinder {
    public ShareBlogDetailViewBinder(Activity context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    public boolean isFeedDetail() {
        return true;
    }
}
