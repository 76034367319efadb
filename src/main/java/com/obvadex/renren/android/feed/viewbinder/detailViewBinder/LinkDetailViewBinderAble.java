/*
 * Detail-page variant of the link feed binder, identical to its parent except that isFeedDetail
 * always returns true.
 */
package com.obvadex.renren.android.feed.viewbinder.detailViewBinder;

import android.app.Activity;

import com.obvadex.renren.android.feed.viewbinder.binder.LinkViewBinder;

public class LinkDetailViewBinderAble extends LinkViewBinder {

    public LinkDetailViewBinderAble(Activity context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public boolean isFeedDetail() {
        return true;
    }
}
