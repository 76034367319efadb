/*
 * Group list driven by HotGroupListPresenter, with load more turned off so only pull refresh
 * reloads it.
 */
package com.obvadex.renren.android.group.fragments;

import android.os.Bundle;

import com.obvadex.renren.android.group.presenters.HotGroupListPresenter;
import com.obvadex.renren.android.group.presenters.view.GroupListFragmentView;

public class HotGroupListFragment extends GroupListFragment<HotGroupListPresenter> implements GroupListFragmentView {

    @Override
    protected HotGroupListPresenter createPresenter() {
        return new HotGroupListPresenter(getContext(), this, initTag());
    }

    @Override
    protected boolean getLoadMoreEnabled() {
        // Load more is disabled, so the list only changes on refresh.
        return false;
    }

    public static HotGroupListFragment getInstance() {
        Bundle bundle = new Bundle();
        HotGroupListFragment hotGroupListFragment = new HotGroupListFragment();
        hotGroupListFragment.setArguments(bundle);
        return hotGroupListFragment;
    }

    @Override
    public int fromList() {
        // Hot groups use 1, recommended groups 4, and my groups 2 or 3.
        return 1;
    }
}
