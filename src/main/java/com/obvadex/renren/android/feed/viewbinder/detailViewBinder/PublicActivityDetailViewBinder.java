/*
 * Detail-page variant of the public activity feed binder, unchanged from its parent except that
 * isFeedDetail returns true.
 */
package com.obvadex.renren.android.feed.viewbinder.detailViewBinder;

import android.app.Activity;

import com.obvadex.renren.android.feed.viewbinder.binder.PublicActivityViewBinder;

/**
 * 公共活动
 */
public class PublicActivityDetailViewBinder extends PublicActivityViewBinder {
    public PublicActivityDetailViewBinder(Activity activity, int layoutId) {
        super(activity, layoutId);
    }

    @Override
    public boolean isFeedDetail() {
        return true;
    }


}
