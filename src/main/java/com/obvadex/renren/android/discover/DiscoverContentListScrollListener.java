/*
 * Watches scrolling of a multi-column list to switch image downloads on and off, to ask for more
 * items near the bottom, and to tell a listener whether to show the title bar, based on where
 * acView sits in the window. Scroll-state changes set the global ImageLoader flag. onScroll
 * updates the list's first-item flags and keeps the last visible index and the item count between
 * calls, so it can detect when the list enters the bottom zone.
 */
package com.obvadex.renren.android.discover;

import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;

import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.pinterestLikeAdapterView.MultiColumnListView;
import com.obvadex.renren.android.view.pinterestLikeAdapterView.PLA_AbsListView;

public class DiscoverContentListScrollListener implements PLA_AbsListView.OnScrollListener,
        View.OnTouchListener {

    public interface OperateTitleBarListener {
        public void operate(boolean show);
    }

    public OperateTitleBarListener barListener;

    public void setBarListener(OperateTitleBarListener barListener) {
        this.barListener = barListener;
    }

    public View acView;
    protected BaseAdapter adapter;
    /**
     * How many items before the end the list asks to load more.
     */
    protected int mAheadPullUpCount = 5;
    public DiscoverContentListScrollListener(BaseAdapter adapter) {
        super();
        this.adapter = adapter;
    }
    /**
     * Both start at -1, so on the first onScroll only the exact-bottom condition can trigger
     * loading.
     */
    int mLastVisibleIndex = -1;
    int mLastItemCount = -1;
    public int mListScrollState = -1;
    private int acViewMinTop = Variables.statusBarHeight + Methods.computePixelsWithDensity(50);
    private int[] acViewLocate = new int[2];

    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        mListScrollState = scrollState;
        // 只在列表静止时加载图片
        switch (scrollState) {
            // State 0 turns image downloads on, states 1 and 2 turn them off, and any other value
            // leaves the flag unchanged.
            case 0:
                ImageLoader.mIsDownLoad = true;
                break;
            case 1:
                ImageLoader.mIsDownLoad = false;
                break;
            case 2:
                ImageLoader.mIsDownLoad = false;
                break;
        }
    }

    @Override
    public void onScroll(final PLA_AbsListView view, int firstVisibleItem,
                            int visibleItemCount, int totalItemCount) {
        if (view instanceof MultiColumnListView) {
            if (firstVisibleItem <= 2) {
                if (!((MultiColumnListView) view).isFirstItemVisibleAlready) {
                    ((MultiColumnListView) view).firstItemVisible = true;
                } else {
                    ((MultiColumnListView) view).firstItemVisible = false;
                }
            } else {
                ((MultiColumnListView) view).firstItemVisible = false;
                ((MultiColumnListView) view).isFirstItemVisibleAlready = false;
            }
            ((MultiColumnListView) view).setFirstItemIndex(firstVisibleItem);
            final int lastVisibleIndex = firstVisibleItem + visibleItemCount;
            // Fires when the visible end reaches the last item at a new index, or when it first
            // enters the last five items. For example, with 40 items, a previous end of 34 (34 + 5
            // < 40) and a new end of 35 (35 + 5 >= 40) trigger it, but a following end of 36 does
            // not.
            if (lastVisibleIndex == totalItemCount
                    && lastVisibleIndex != mLastVisibleIndex
                    || (lastVisibleIndex + mAheadPullUpCount >= totalItemCount
                    && mLastVisibleIndex + mAheadPullUpCount < mLastItemCount)) {
                //到达或接近底部时触发上拉加载
                ((MultiColumnListView) view).onListViewBottomAndPullUp(0);
            }
            mLastVisibleIndex = lastVisibleIndex;
            mLastItemCount = totalItemCount;
            // Runs on every scroll callback, but only when both the listener and acView are set; a
            // y position greater than acViewMinTop asks the listener to hide the bar.
            if(barListener != null && acView != null) {
                acView.getLocationInWindow(acViewLocate);
                if (acViewLocate[1] > acViewMinTop) {
                    barListener.operate(false);
                } else if (acViewLocate[1] <= acViewMinTop) {
                    barListener.operate(true);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so touch events go on to the view's own handling.
        return false;
    }

}
