/*
 * Feed list view that also hands its CommonRecycleView to the presenter.
 */
package com.obvadex.renren.android.feed.presenter.iview;

import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;

public interface RecommendFeedView extends NewsFeedView {


    CommonRecycleView getRecyclerView();
}
