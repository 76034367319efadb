/*
 * Home feed page that supplies only its layout to BaseFeedFragment, with HomeFeedPresenter as its
 * presenter type.
 */
package com.obvadex.renren.android.feed.fragment;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.feed.presenter.HomeFeedPresenter;

public class HomeFeedFragment extends BaseFeedFragment<HomeFeedPresenter> {

	/**
	 * Returns no list view of its own.
	 */
	@Override
	public CommonRecycleView initRecycleView() {
		return null;
	}

	@Override
	public int getContentLayout() {
		return R.layout.fragment_home_feed_layout;
	}
}
