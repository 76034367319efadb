/*
 * Scroll listener for AbsHListView that pauses ImageLoader downloads while the list moves and asks
 * the pull-down listener for more items near the end. It keeps the last visible end and item count
 * between onScroll calls, so onMore fires on reaching or nearing the end rather than on every
 * scroll event there.
 */
package com.obvadex.renren.android.ui;

import com.obvadex.renren.android.friends.at.view.AbsHListView;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.view.ScrollOverListView;

public class HListViewScrollListener implements AbsHListView.OnScrollListener {
    protected int mAheadPullUpCount = 0;
    private ScrollOverListView.OnPullDownListener mOnPullDownListener;

    public HListViewScrollListener(){

    }
    public HListViewScrollListener(int pullupCount) {
        this.mAheadPullUpCount = pullupCount;
    }

    public void setOnPullDownListener(ScrollOverListView.OnPullDownListener onPullDownListener) {
        mOnPullDownListener = onPullDownListener;
    }

    @Override
    public void onScrollStateChanged(AbsHListView view, int scrollState) {

        switch (scrollState) {
            case AbsHListView.OnScrollListener.SCROLL_STATE_IDLE:
                // The flag is static on ImageLoader, so it affects every loader user, not just
                // this list.
                ImageLoader.mIsDownLoad = true;
                break;
            case AbsHListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                ImageLoader.mIsDownLoad = false;
                break;
            case AbsHListView.OnScrollListener.SCROLL_STATE_FLING:
                ImageLoader.mIsDownLoad = false;
                break;
            default:
                break;
        }
    }

    int mLastVisibleIndex = -1;
    int mLastItemCount = -1;
    @Override
    public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With mAheadPullUpCount 3 and 20 items, moving the visible end from 16 to 17 fires (17+3
        // >= 20 and 16+3 < 20), but a move on to 18 does not (17+3 is not < 20). The -1 starting
        // values keep the second test from firing on the first call.
        int visibleitemLatest = firstVisibleItem + visibleItemCount;
        // load more when the end is reached, or when within mAheadPullUpCount items of it
        if ((visibleitemLatest == totalItemCount && visibleitemLatest != mLastVisibleIndex)
                || (visibleitemLatest + mAheadPullUpCount >= totalItemCount && mLastVisibleIndex + mAheadPullUpCount < mLastItemCount)) {
            if (mOnPullDownListener != null) {
                mOnPullDownListener.onMore();
            }
        }
        mLastVisibleIndex = visibleitemLatest;
        mLastItemCount = totalItemCount;
    }
}
