/*
 * Recycler adapter base whose constructor puts a load-more container in its footer and connects a
 * recycler controller and the default footer view to it. The controller's scroll listener is added
 * when the adapter attaches to a RecyclerView.
 */
package com.obvadex.renren.android.profile.loadmore;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.FrameLayout;

public abstract class LoadMoreAdapter<T extends RecyclerView.ViewHolder> extends RecyclerViewHeaderAdapter<T> {

    private FrameLayout mLoadMoreViewContainer;
    private RecyclerViewLoadMoreController mLoadMoreController;

    public ILoadMoreController getLoadMoreController() {
        return mLoadMoreController;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The controller's single listener instance is added to each RecyclerView this adapter
        // attaches to.
        recyclerView.addOnScrollListener(mLoadMoreController.getOnScrollListener());
    }

    public LoadMoreAdapter(Context context) {
        super(context);

        mLoadMoreViewContainer = new FrameLayout(context);
        addFooterView(mLoadMoreViewContainer);
        mLoadMoreController = new RecyclerViewLoadMoreController(mLoadMoreViewContainer);
        DefaultLoadingFooter footerView = new DefaultLoadingFooter(context);
        mLoadMoreController.setLoadMoreFooter(footerView);
    }


}
