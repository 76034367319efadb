/*
 * Calls onListViewBottomAndPullUp(0) on a ListViewForCover to load more, either when the last row
 * comes into view or when the list first gets within PRELOAD_INDEX rows of its end. The previous
 * end position and item count are kept between callbacks so that further scrolling in the same
 * place does not fire the call again.
 */
package com.obvadex.renren.android.profile;

import android.widget.AbsListView;

/**
 * 滑动监听，加载更多以实现滑动到底部加载
 */
public class CoverListOnScrollListener implements AbsListView.OnScrollListener {
    //提前加载的item个数
    private static int PRELOAD_INDEX = 5;
    int mLastVisibleIndex = -1;
    int mLastItemCount = -1;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The index just after the last visible row. For example, with a previous value of 14 and
        // a count of 20, the move to 15 fires, since 15 + 5 >= 20 and 14 + 5 < 20. The next move
        // to 16 does not fire, because 15 + 5 is no longer below 20.
        final int mLastResultPosition = firstVisibleItem + visibleItemCount;
        // 滑到最后一个item，或进入预加载范围时，触发加载更多
        if ((mLastResultPosition == totalItemCount && mLastResultPosition != mLastVisibleIndex) ||
                (mLastResultPosition + PRELOAD_INDEX >= totalItemCount && mLastVisibleIndex + PRELOAD_INDEX < mLastItemCount)) {
            if (view instanceof ListViewForCover) {
                ((ListViewForCover) view).onListViewBottomAndPullUp(0);
            }
        }
        mLastItemCount = totalItemCount;
        mLastVisibleIndex = mLastResultPosition;
    }
}
