/*
 * Scroll listener that keeps the pinned group and letter titles of `ExpandableFriendListView` in
 * step with the scroll position. `onScroll` resets the title margin when the adapter's
 * `marginFlag` asks for it, shows or hides the letter title, and then calls the view's
 * `changeGroupTitle` and `changeChildTitle`. `generateTitle` finds the first-letter section that
 * contains a position by searching the adapter's `keylist`, then fills the title text and the
 * letter grid from the data holder's title map. Its click handler toggles the grid through the
 * adapter.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.obvadex.renren.android.ui.ExpandableListViewScrollListener;
import com.obvadex.renren.android.view.LoadMoreViewItem;
import com.obvadex.renren.android.view.ScrollOverExpandableListView;

import java.util.List;
import java.util.Map;

public class ExpandableFriendOnscrollListener extends ExpandableListViewScrollListener{

	/**
	 * Its `keylist`, `firstCharlist`, `marginFlag` and `indexName` fields are read and written
	 * here as shared state.
	 */
	ExpandableFriendsListAdapter adapter; 
	private ScrollOverExpandableListView mListView;

	ExpandableFriendsListLayoutHolder mFriendListLayout;

	/**
	 * 标记来控制listView的顶部的悬浮栏
	 */
	boolean isExpend = false;
	/**
	 * Source of `getTitlePositionMap`, which maps each section's start position to its grid
	 * letters.
	 */
	private ExpandableFriendsDataHolder mFriendsData;
	/**
	 * 设置一个全局的记录当前首字母的全局变量
	 */
	private int currentTitlePosition = -1;
	/**
	 * The `mLoadMoreViewItem` and `mContext` arguments are not stored.
	 */
	public ExpandableFriendOnscrollListener(
			ScrollOverExpandableListView listView,
			ExpandableFriendsListAdapter adapter,
			LoadMoreViewItem mLoadMoreViewItem,
			ExpandableFriendsDataHolder friendsData, Context mContext,
			ExpandableFriendsListLayoutHolder friendListLayout) {
		super(adapter);
		this.adapter = adapter;
		this.mFriendListLayout = friendListLayout;
		this.mFriendsData = friendsData;
		this.mListView = listView;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
	}
	
	int top = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Records the raw first visible index on the scroll-over list view.
		if (view instanceof ScrollOverExpandableListView) {
			((ScrollOverExpandableListView) view)
					.setFirstItemIndex(firstVisibleItem);
		}
		// The index is lowered by one for the visibility checks below. The two title calls then
		// add the one back, so they receive the original position.
		firstVisibleItem = firstVisibleItem - 1;
		// A pending `marginFlag` puts the letter title back to its resting margin and sets the
		// index level to 0. The flag is then set to true again for the next scroll.
		if (adapter.marginFlag) {
			mFriendListLayout.mTitleLp.setMargins(0,
					CommonFriendListLayoutHolder.FRIEND_LIST_GROUP_TITLE_HEIGHT, 0, 0);
			adapter.indexName = 0;// index表示当前list层级为0。
		}
		adapter.marginFlag = true;
		// The letter title is shown once the list is past its first two rows.
		if (firstVisibleItem > 0) {
			if(mFriendListLayout.mTitleLayout.getVisibility() == View.GONE) {
				mFriendListLayout.mTitleLayout.setVisibility(View.VISIBLE);
				mFriendListLayout.mTitleLayout.invalidate();
			}
		}

		// The letter title is hidden while the list reports state 1, and near the top, where these
		// checks win over the show step above.
		if(mListView.getCurState() == 1) {
			mFriendListLayout.mTitleLayout.setVisibility(View.GONE);
		}
		if(firstVisibleItem <= 0) {
			mFriendListLayout.mTitleLayout.setVisibility(View.GONE);
		}
		((ExpandableFriendListView) mListView).changeGroupTitle(firstVisibleItem+1);
		((ExpandableFriendListView) mListView).changeChildTitle(firstVisibleItem+1);

	}

	
	public void generateTitle(int firstPosition, final int index,
			final int adapterIndex, final int child) {

		// `keylist` holds section start positions as numeric strings, assumed ascending, and
		// `firstCharlist` holds the title for each at the same index.
		List<String> keylist = adapter.keylist;
		int position = 0;
		// 最后一个分段匹配时记录其位置
		int lastPosition = 0;
		int secondIndex = -1;
		// 找出firstPosition所处的首字母分段
		while (true) {
			// Running past the end falls back to the last section that matched. An empty list also
			// ends here, with position 0.
			if (position >= keylist.size()) {
				position = lastPosition;
				break;
			}
			// Every entry except the last is an interval [this start, next start). With keys
			// ["0","5","12"] and `firstPosition` 7, the match comes at position 1, giving
			// `secondIndex` 5.
			if (position < keylist.size() - 1) {
				// Inside this branch `position + 1` is always below the size, so the `min` never
				// cuts it.
				int dertaPosition = Math.min(position + 1, keylist.size());
				String temp = keylist.get(position);
				String temp1 = keylist.get(dertaPosition);
				// 当前position大于等于本分段起点且小于下一分段起点，即定位到该分段
				if (!TextUtils.isEmpty(temp)
						&& firstPosition >= Integer.parseInt(temp)
						&& !TextUtils.isEmpty(temp1)
						&& firstPosition < Integer.parseInt(temp1)) {
					secondIndex = Integer.parseInt(keylist.get(position));
					break;
				}
			} else {
				// The last entry has no upper bound. With `firstPosition` 15 and the keys above,
				// it matches 12, records position 2, and the loop then ends through the fallback.
				String temp = keylist.get(position);
				if (!TextUtils.isEmpty(temp)
						&& firstPosition >= Integer.parseInt(temp)) {
					secondIndex = Integer.parseInt(keylist.get(position));
					lastPosition = position;
				}
			}
			position++;
		}
		// An empty key list or a position before the first section leaves the titles unchanged.
		if (keylist.size() == 0) {
			return;
		}
		if (secondIndex == -1) {
			return;
		}
		// Nothing is done without title-map data.
		Map<Integer, Map<Integer, String>> map = mFriendsData
				.getTitlePositionMap();
		if (map == null || map.size() == 0) {
			return;
		}
		Map<Integer, String> secondMap = map.get(secondIndex);
		// A null `secondMap` is ignored by `setMap`, so the grid keeps its previous letters, while
		// the title text below is still updated.
		mFriendListLayout.mGridAdapter.setMap(secondMap);
		// `position` indexes the parallel `firstCharlist` for the section's title.
		String title = adapter.firstCharlist.get(position);
		mFriendListLayout.mTitleTv.setText(title);
		if (secondMap == null || secondMap.size() == 0) {
			return;
		}
		// 如果字母数量不超过4个，则layout设置weight并隐藏展开按钮
		if (secondMap.size() <= 4) {
			// With four letters or fewer, the grid is weighted to fill the row and the expand
			// arrow is hidden. With more, the arrow is shown.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			mFriendListLayout.mTitleGridView.setLayoutParams(lp);
			mFriendListLayout.mTitleExpandImv.setVisibility(View.INVISIBLE);

		} else {
			mFriendListLayout.mTitleExpandImv.setVisibility(View.VISIBLE);
			mFriendListLayout.mTitleExpandImv.postInvalidate();
		}

		final View layout = mFriendListLayout.mTitleLayout;
		final ExpandableFirstNameAdapter newAdapter = mFriendListLayout.mGridAdapter;
		final int index2 = secondIndex;
		// Each call replaces the click listener, so it always toggles the grid for the newest
		// section.
		mFriendListLayout.mTitleRightLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The adapter returns the new expanded state, which is kept for the next toggle.
				isExpend = adapter.setFirstCharOnClickListener(index2, v,
						layout, newAdapter, isExpend);
			}

		});
		// The title style is reset only when the section changes, so scrolling within one section
		// keeps its current style.
		if(secondIndex != currentTitlePosition) {
			currentTitlePosition = secondIndex;
			adapter.titleStyle(true, mFriendListLayout.mTitleRightLayout, layout, 0);
		}
		// Refreshes the grid so its cells show the letters just set.
		mFriendListLayout.mGridAdapter.notifyDataSetChanged();
	}
}
