/*
 * Scroll and touch listener for list views that pauses ImageLoader downloads while the list moves
 * and, for a ScrollOverListView, keeps its first-item index current and triggers its load-more
 * hook near the end. The last visible end and item count are kept between onScroll calls so the
 * hook fires on crossing toward the end, not on every event there.
 */
package com.obvadex.renren.android.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.view.ScrollOverListView;

public class ListViewScrollListener implements AbsListView.OnScrollListener,View.OnTouchListener {
    protected BaseAdapter adapter;
    protected int mAheadPullUpCount = 0;
    public ListViewScrollListener(BaseAdapter tAdapter) {
        adapter = tAdapter;
    }

    public ListViewScrollListener(BaseAdapter tAdapter,int pullupCount) {
        adapter = tAdapter;
        this.mAheadPullUpCount = pullupCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                ImageLoader.mIsDownLoad = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                ImageLoader.mIsDownLoad = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                ImageLoader.mIsDownLoad = false;
                break;
            default:
                break;
        }
    }

    int mLastVisibleIndex = -1;
    int mLastItemCount = -1;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Other list types only get the download toggling, and the last-seen values stay untouched
        // for them.
        if (view instanceof ScrollOverListView) {
            ((ScrollOverListView) view).setFirstItemIndex(firstVisibleItem);
            // With 10 of 10 items visible, the end test fires once; scrolling back to 9 does not
            // fire, since 9 no longer equals the total and the previous end, 10, is not below the
            // count.
            int visibleitemLatest = firstVisibleItem + visibleItemCount;
            // load more when the end is reached, or when within mAheadPullUpCount items of it
            if ((visibleitemLatest == totalItemCount && visibleitemLatest != mLastVisibleIndex)
                    || (visibleitemLatest + mAheadPullUpCount >= totalItemCount
                    && mLastVisibleIndex + mAheadPullUpCount < mLastItemCount)) {
                ((ScrollOverListView)view).onListViewBottomAndPullUp(0);
            }
            mLastVisibleIndex = visibleitemLatest;
            mLastItemCount = totalItemCount;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns false, so touches are never consumed here and go on to the view's own handling.
        return false;
    }
}
