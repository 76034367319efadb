/*
 * Status binder for shared posts; its only change to StatusViewBinder is reporting isShare as
 * true.
 */
package com.obvadex.renren.android.feed.viewbinder.shareViewbinder;

import android.app.Activity;

import com.obvadex.renren.android.feed.viewbinder.binder.StatusViewBinder;

public class ShareStatusViewBinder extends StatusViewBinder{
    public ShareStatusViewBinder(Activity context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    protected boolean isShare() {
        return true;
    }
}
