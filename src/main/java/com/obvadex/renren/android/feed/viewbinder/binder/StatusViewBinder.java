/*
 * Renders a plain status feed item entirely through the views and binding inherited from
 * AbleShareFeedViewBinder.
 */
package com.obvadex.renren.android.feed.viewbinder.binder;

import android.app.Activity;

import com.obvadex.renren.android.feed.viewbinder.AbleShareFeedViewBinder;

public class StatusViewBinder extends AbleShareFeedViewBinder{

    public StatusViewBinder(Activity activity, int feedType) {
        super(activity,feedType);
    }
}
