/*
 * Share-video binder for the feed detail screen; it keeps all of ShareVideoViewBinder's behavior
 * and only reports isFeedDetail as true.
 */
package com.obvadex.renren.android.feed.viewbinder.shareDetailViewBinder;

import android.app.Activity;

import com.obvadex.renren.android.feed.viewbinder.shareViewbinder.ShareVideoViewBinder;

public class ShareVideoDetailViewBinder extends ShareVideoViewBinder {
    public ShareVideoDetailViewBinder(Activity activity, int layoutRes) {
        super(activity, layoutRes);
    }

    @Override
    public boolean isFeedDetail() {
        return true;
    }
}
