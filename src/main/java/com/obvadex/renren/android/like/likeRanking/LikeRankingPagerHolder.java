/*
 * Holds one tab's views, its list adapter, the rows loaded so far, whether a first reply has
 * arrived, and the next page to request.
 */
package com.obvadex.renren.android.like.likeRanking;

import android.widget.FrameLayout;

import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.view.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

public class LikeRankingPagerHolder {

	public FrameLayout layout;
	public ScrollOverListView listView;
	public EmptyErrorView mEmptyUtil;
	public LikeRankingPersonListAdapter rankingPersonListAdapter;
	public List<LikeRankingPersonInfo> rankingPersonInfoList = new ArrayList<>();

	public boolean isLoaded = false;
	public int mCurPage = 0;
}
