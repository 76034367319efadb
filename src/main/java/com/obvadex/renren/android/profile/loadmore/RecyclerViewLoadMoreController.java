/*
 * Connects the load-more controller to RecyclerView. onScrolled records whether the last visible
 * position is within a few rows of the end. onScrollStateChanged calls onReachBottom when
 * scrolling stops while that flag is set. The last visible position is read from linear, grid or
 * staggered grid layout managers.
 */
package com.obvadex.renren.android.profile.loadmore;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.widget.FrameLayout;

public class RecyclerViewLoadMoreController extends AbsLoadMoreController<RecyclerView.OnScrollListener> {

    /**
     * 滑动到最后M项时，自动触发加载事件
     */
    private int mPreLoadOffset = 5;
    private boolean mIsEnd;

    public RecyclerViewLoadMoreController(FrameLayout loadMoreViewContainer) {
        super(loadMoreViewContainer);
    }

    @Override
    public RecyclerView.OnScrollListener getOnScrollListener() {
        return scrollListener;
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mIsEnd) {
                onReachBottom();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int lastVisiblePosition = getLastVisibleItemPosition(layoutManager);
            // The layout manager's item count is the adapter's row count.
            int totalItemCount = layoutManager.getItemCount();
            // Example: with 30 rows, last visible 24 gives 24+5 = 29 >= 29, so the list is near
            // its end; last visible 23 gives 28, so it is not.
            if (lastVisiblePosition + mPreLoadOffset >= totalItemCount - 1) {
                mIsEnd = true;
            } else {
                mIsEnd = false;
            }
        }
    };

    private int getLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 取各列中最靠后的可见位置
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // Starting at -1 keeps the result -1 when the array is empty.
            int lastPosition = -1;
            for (int position : lastPositions) {
                lastPosition = Math.max(lastPosition, position);
            }
            return lastPosition;
        }
        // With -1 the near-end check depends only on the row count: 4 >= total-1 holds only for 5
        // or fewer rows.
        return -1;
    }
}
