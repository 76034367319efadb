/*
 * Share-link binder for the feed detail screen; it keeps all of ShareLinkViewBinder's behavior and
 * only reports isFeedDetail as true.
 */
package com.obvadex.renren.android.feed.viewbinder.shareDetailViewBinder;

import android.app.Activity;

import com.obvadex.renren.android.feed.viewbinder.shareViewbinder.ShareLinkViewBinder;

public class ShareLinkDetailViewBinder extends ShareLinkViewBinder {
    public ShareLinkDetailViewBinder(Activity context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    public boolean isFeedDetail() {
        return true;
    }
}
