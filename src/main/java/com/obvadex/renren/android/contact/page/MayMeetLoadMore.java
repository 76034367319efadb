package com.obvadex.renren.android.contact.page;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.obvadex.renren.android.R;

/**
 * Load-more row of the people lists: a spinner while loading, a retry text after a failure and an
 * end text when there is nothing more.
 */
public class MayMeetLoadMore extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.may_meet_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.may_meet_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.may_meet_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.may_meet_load_more_end;
    }
}
