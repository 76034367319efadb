/*
 * Connects the load-more controller to AbsListView. One scroll listener records whether the list
 * is near its end and calls onReachBottom when scrolling stops there. It also forwards each event
 * to an optional inner listener, so callers keep their own scroll handling.
 */
package com.obvadex.renren.android.profile.loadmore;

import android.widget.AbsListView;
import android.widget.FrameLayout;

public class ListViewLoadMoreController extends AbsLoadMoreController<AbsListView.OnScrollListener> {

    /**
     * 滑动到最后M项时，自动触发加载事件
     */
    private int mPreLoadOffset = 5;
    private AbsListView.OnScrollListener mInnerScrollListener;
    private boolean mIsEnd;

    public ListViewLoadMoreController(FrameLayout loadMoreViewContainer) {
        super(loadMoreViewContainer);
    }

    /**
     * This stores the caller's listener. The view keeps the controller's listener installed, and
     * this one only receives forwarded calls.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.mInnerScrollListener = listener;
    }

    @Override
    public AbsListView.OnScrollListener getOnScrollListener() {
        return mOnScrollListener;
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mInnerScrollListener != null) {
                mInnerScrollListener.onScrollStateChanged(view, scrollState);
            }
            //滚动停止,拖动到底部
            if (scrollState == SCROLL_STATE_IDLE && mIsEnd) {
                onReachBottom();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mInnerScrollListener != null) {
                mInnerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            //滚动到最后一项.这里是否考虑+footView的位置
            if (firstVisibleItem + visibleItemCount + mPreLoadOffset >= totalItemCount - 1) {
                mIsEnd = true;
            } else {
                mIsEnd = false;
            }
        }
    };
}
