/*
 * Binder for check-in feed items that adds no views or bindings of its own, so only
 * NewsfeedViewBinder's shared handling applies.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.view.View;

import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

public class LbsCheckinViewBinder extends NewsfeedViewBinder{

    public LbsCheckinViewBinder(int newsfeedType,
            BaseFragment activity) {
        super(newsfeedType, activity);
    }

    /**
     * Both hooks are empty, so the base binder's own views are the only ones bound.
     */
    @Override
    protected void initCustomViews(View parent) {
    }

    @Override
    protected void bindCustomViews(NewsfeedEvent event) {
    }

}
