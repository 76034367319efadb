/*
 * Each onScroll call stores the tab's position in its NavBean and then decides whether the
 * separate top tab bar (the root host) is shown. Until setXifuView supplies a root host, only
 * positions are stored. The position goes into the tab's own NavBean, and while the list is in its
 * first two rows it also goes into NavBean's static fields, which every tab reads. The pin
 * decision also depends on the static NavBean.IS_XIFU flag.
 */
package com.obvadex.renren.android.comment.listener;

import android.view.View;
import android.widget.AbsListView;

import com.obvadex.renren.android.comment.bean.NavBean;
import com.obvadex.renren.android.comment.view.StickyNavHost;

/**
 * Scroll listener of one comment tab. It keeps the tab's list position and pins the top tab bar
 * once the tab bar in the list header has scrolled past the top of the list.
 */
public class NavListViewScrollListener implements AbsListView.OnScrollListener {

    private final NavBean mNav;
    private StickyNavHost mRootNavHost;
    private StickyNavHost mHeadNavHost;
    private final int[] mListLocation = new int[2];
    private final int[] mHeadLocation = new int[2];

    public NavListViewScrollListener(NavBean nav) {
        mNav = nav;
    }

    public void setXifuView(StickyNavHost rootNavHost, StickyNavHost headNavHost) {
        mRootNavHost = rootNavHost;
        mHeadNavHost = headNavHost;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        // The offset is the first visible child's top edge in pixels. It is 0 when the list has no
        // children yet.
        int top = first == null ? 0 : first.getTop();
        mNav.firstVisibleItem = firstVisibleItem;
        mNav.topDistance = top;
        // Only rows 0 and 1 update the shared position, so other tabs can follow the list while it
        // is near the top.
        if (firstVisibleItem < 2) {
            NavBean.firstVisibleItemUniversal = firstVisibleItem;
            NavBean.topDistanceUniversal = top;
        }
        if (mRootNavHost == null) {
            return;
        }
        boolean pinned;
        // While IS_XIFU is false, the top bar is always hidden.
        if (!NavBean.IS_XIFU) {
            pinned = false;
        } else if (mHeadNavHost != null && mHeadNavHost.isShown()) {
            view.getLocationInWindow(mListLocation);
            mHeadNavHost.getLocationInWindow(mHeadLocation);
            // Window y values are compared. For example, with the list at 200 and the header bar
            // at 180, the header bar has moved above the list top, so the top bar is pinned.
            pinned = mHeadLocation[1] <= mListLocation[1];
        } else {
            // When the header bar is not shown, reaching row 2 counts as pinned.
            pinned = firstVisibleItem >= 2;
        }
        int visibility = pinned ? View.VISIBLE : View.GONE;
        // Visibility is set only on a change, so scrolling does not repeat the same update.
        if (mRootNavHost.getVisibility() != visibility) {
            mRootNavHost.setVisibility(visibility);
        }
    }
}
