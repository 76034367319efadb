/*
 * Recommended-feed screen: it gives its bound recycler view to the base feed fragment and builds a
 * RecommendFeedPresenter from the host activity, itself as the view, and the base class tag.
 */
package com.obvadex.renren.android.feed.fragment;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.feed.presenter.RecommendFeedPresenter;
import com.obvadex.renren.android.feed.presenter.iview.RecommendFeedView;

public class RecommendFeedFragment extends BaseFeedFragment<RecommendFeedPresenter> implements RecommendFeedView{

    @BindView(R.id.rv_recommend_feed)
    CommonRecycleView rvRecommendFeed;

    @Override
    public CommonRecycleView initRecycleView() {
        return rvRecommendFeed;
    }

    @Override
    protected RecommendFeedPresenter createPresenter() {
        return new RecommendFeedPresenter(getActivity(), this, initTag());
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_recommend_feed_layout;
    }

    /**
     * Gives the presenter, through RecommendFeedView, the same recycler view that initRecycleView
     * gives the base class.
     */
    @Override
    public CommonRecycleView getRecyclerView() {
        return rvRecommendFeed;
    }
}
