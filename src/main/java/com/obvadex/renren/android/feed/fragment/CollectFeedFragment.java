/*
 * Lists the user's collected feed items, reusing BaseFeedFragment's list machinery. It hands the
 * base class the recycler view that ButterKnife binds, the layout to inflate and a
 * CollectFeedPresenter built with this fragment and its tag. Activity results are passed on to
 * that presenter once the base class has handled them.
 */
package com.obvadex.renren.android.feed.fragment;

import android.content.Intent;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.feed.presenter.CollectFeedPresenter;

public class CollectFeedFragment extends BaseFeedFragment<CollectFeedPresenter> {
    @BindView(R.id.rv_collect_feed)
    CommonRecycleView rvCollectFeed;

    @Override
    public CommonRecycleView initRecycleView() {
        return rvCollectFeed;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_collect_feed_layout;
    }

    @Override
    protected CollectFeedPresenter createPresenter() {
        // The presenter receives this fragment as its view and the tag from initTag.
        return new CollectFeedPresenter(getActivity(), this, initTag());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only when a presenter exists; the base class's handling runs first.
        if (getPresenter() != null) {
            getPresenter().onActivityResult(getContext(), requestCode, resultCode, data);
        }
    }

    @Override
    public void showNoMoreView() {
        // Adds nothing to the base behaviour.
        super.showNoMoreView();
    }

}
