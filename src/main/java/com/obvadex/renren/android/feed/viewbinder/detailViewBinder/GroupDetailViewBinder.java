/*
 * Detail-page variant of the group feed binder; view initialisation passes straight to the parent,
 * and isFeedDetail answers true so instances report themselves as detail-page binders.
 */
package com.obvadex.renren.android.feed.viewbinder.detailViewBinder;

import android.app.Activity;
import android.view.View;

import com.obvadex.renren.android.feed.viewbinder.binder.GroupViewBinder;

/**
 * 详情页社团类型feed binder
 */
public class GroupDetailViewBinder extends GroupViewBinder {

    public GroupDetailViewBinder(Activity context, int layoutId) {
        super(context, layoutId);
    }


    @Override
    protected void initCustomViews(View rootView) {
        super.initCustomViews(rootView);
    }

    @Override
    public boolean isFeedDetail() {
        return true;
    }
}
