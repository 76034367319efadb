/*
 * ListView that adds a load-more container as a footer and drives it with a list controller and
 * the default footer view. The controller's scroll listener is set directly on the superclass.
 * setOnScrollListener is redirected, so a caller's listener is chained behind the controller's
 * listener instead of replacing it.
 */
package com.obvadex.renren.android.profile.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class LoadMoreListView extends ListView {

    private FrameLayout mLoadMoreViewContainer;
    private ListViewLoadMoreController mLoadMoreController;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ILoadMoreController getLoadMoreController() {
        return mLoadMoreController;
    }

    private void init(Context context) {
        mLoadMoreViewContainer = new FrameLayout(context);
        addFooterView(mLoadMoreViewContainer);
        mLoadMoreController = new ListViewLoadMoreController(mLoadMoreViewContainer);
        // This calls super because the overridden setOnScrollListener would only store the
        // listener inside the controller.
        super.setOnScrollListener(mLoadMoreController.getOnScrollListener());
        DefaultLoadingFooter footerView = new DefaultLoadingFooter(context);
        mLoadMoreController.setLoadMoreFooter(footerView);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mLoadMoreController.setOnScrollListener(l);
    }
}
