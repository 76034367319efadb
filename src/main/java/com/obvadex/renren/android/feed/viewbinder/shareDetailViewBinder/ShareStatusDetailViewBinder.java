/*
 * Share-status binder for the feed detail screen; it keeps all of ShareStatusViewBinder's behavior
 * and only reports isFeedDetail as true.
 */
package com.obvadex.renren.android.feed.viewbinder.shareDetailViewBinder;

import android.app.Activity;

import com.obvadex.renren.android.feed.viewbinder.shareViewbinder.ShareStatusViewBinder;

public class ShareStatusDetailViewBinder extends ShareStatusViewBinder {
    public ShareStatusDetailViewBinder(Activity context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    public boolean isFeedDetail() {
        return true;
    }
}
