/*
 * Multi-image binder for shared posts; its only change to MultipleViewBinder is reporting isShare
 * as true.
 */
package com.obvadex.renren.android.feed.viewbinder.shareViewbinder;

import android.app.Activity;

import com.obvadex.renren.android.feed.viewbinder.binder.MultipleViewBinder;

/**
 * 分享多图
 */
public class ShareMultImageViewBinder extends MultipleViewBinder {
    public ShareMultImageViewBinder(Activity context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    protected boolean isShare() {
        return true;
    }
}
