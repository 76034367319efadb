package com.obvadex.renren.android.ui;

import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;

import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.view.ScrollOverExpandableListView;

/**
 * Scroll listener of the app's expandable lists: image downloads pause while the list moves, the
 * list learns its first visible row (for the pull-down header) and, at the end, loads more.
 */
public class ExpandableListViewScrollListener implements AbsListView.OnScrollListener {

    protected ExpandableListAdapter adapter;
    private int mLastVisibleIndex = -1;

    public ExpandableListViewScrollListener(ExpandableListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ImageLoader.mIsDownLoad = scrollState == SCROLL_STATE_IDLE;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof ScrollOverExpandableListView) {
            ScrollOverExpandableListView list = (ScrollOverExpandableListView) view;
            list.setFirstItemIndex(firstVisibleItem);
            int lastVisible = firstVisibleItem + visibleItemCount;
            if (lastVisible == totalItemCount && lastVisible != mLastVisibleIndex) {
                list.onListViewBottomAndPullUp(0);
            }
            mLastVisibleIndex = lastVisible;
        }
    }
}
