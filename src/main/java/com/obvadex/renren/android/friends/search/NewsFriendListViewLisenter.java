/*
 * Keeps a pinned section header and a separate header view in step with scrolling of a
 * NewsFriendsListView. After the base listener's handling, it asks the scrolled list to place its
 * pinned header, then hides or shows mHeaderView from the list's firstItemIndex and mCurrentState
 * fields.
 */
package com.obvadex.renren.android.friends.search;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvadex.renren.android.ui.ListViewScrollListener;

public class NewsFriendListViewLisenter extends ListViewScrollListener {
    NewsFriendsListView mListView;

    private View mHeaderView;

    /**
     * mListView is read on every scroll once mHeaderView is non-null, so it must not be null in
     * that case; a null mHeaderView turns off only the visibility logic.
     */
    public NewsFriendListViewLisenter(BaseAdapter listAdapter, NewsFriendsListView mListView, View mHeaderView) {
        super(listAdapter);
        this.mHeaderView = mHeaderView;
        this.mListView = mListView;
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (view instanceof NewsFriendsListView) {
            ((NewsFriendsListView) view).controlPinnedHeader(firstVisibleItem);
        }
        if (mHeaderView == null) {
            return;
        }
        // The header is hidden only when firstItemIndex is 0 and the state is one of 0, 1, 2, 4, 5
        // or 6; any other pair shows it.
        if ((mListView.firstItemIndex == 0 && (mListView.mCurrentState == 0 ||
                mListView.mCurrentState == 1 ||
                mListView.mCurrentState == 2 ||
                mListView.mCurrentState == 4 ||
                mListView.mCurrentState == 5 ||
                mListView.mCurrentState == 6))) {
            mHeaderView.setVisibility(View.GONE);
        } else {
            mHeaderView.setVisibility(View.VISIBLE);
        }
    }

}
