/*
 * Wraps a CommonRecycleView in a FrameLayout and switches between it and a lazily created
 * EmptyErrorView for no-content, loading and hint states. Callers configure the list through
 * setAdapter, setLayoutManager and the enable flags, which are forwarded to the inner list.
 * setAdapter registers this view as the list's loading listener, so pull-to-refresh and load-more
 * events pass through onRefresh and onLoadMore. Those methods hide any empty state first, then
 * call the listener given to setLoadingListener. Each show method hides the list before showing
 * the empty view, and hideEmptyView reverses that.
 */
package com.obvadex.renren.android.newsfeed.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;

@Deprecated
public class EmptyRecyclerView extends FrameLayout implements XRecyclerView.LoadingListener {

    /**
     * Created in init and added as a child at construction, so every forwarding method can rely on
     * it being non-null.
     */
    private CommonRecycleView mRecyclerView;
    /**
     * Built on first use by getmEmptyView, not in init, so read it through that getter rather than
     * directly.
     */
    private EmptyErrorView mEmptyView;
    /**
     * Receives refresh and load-more events after this view has hidden the empty state; it may
     * stay null, in which case those events go no further.
     */
    private XRecyclerView.LoadingListener mLoadingListener;
    /**
     * Loaded once in init so showEmptyLoading reuses the same drawable on every call.
     */
    private Drawable loadingDrawable;


    public EmptyRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public EmptyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from the three-argument constructor, which the other two delegate to, so every
     * construction path builds the inner list. Match-parent params are set on this view only when
     * none exist yet, so params from an inflated layout are kept.
     */
    private void init() {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (getLayoutParams() == null) {
            setLayoutParams(layoutParams);
        }
        mRecyclerView = new CommonRecycleView(getContext());
        addView(mRecyclerView, layoutParams);
        loadingDrawable = ContextCompat.getDrawable(getContext(), R.drawable.anim_jvhua_loading);
    }

    public CommonRecycleView getmRecyclerView() {
        return mRecyclerView;
    }

    public EmptyErrorView getmEmptyView() {
        if (mEmptyView == null) {
            // Created with this view passed as its parent, on the first call of any show or hide
            // method.
            mEmptyView = new EmptyErrorView(getContext(), this, true);
        }
        return mEmptyView;
    }


    /**
     * Registers this view, not the caller's listener, with the inner list, so the listener from
     * setLoadingListener only hears events relayed through onRefresh and onLoadMore.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setLimitNumberToCallLoadMore(3);
    }

    public void setLoadingListener(XRecyclerView.LoadingListener listener) {
        mLoadingListener = listener;
    }

    @Override
    public void onRefresh() {
        // Hiding first makes a list that was showing the empty state visible again while new data
        // loads.
        hideEmptyView();
        if (mLoadingListener != null) {
            mLoadingListener.onRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        hideEmptyView();
        if (mLoadingListener != null) {
            mLoadingListener.onLoadMore();
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        mRecyclerView.setLayoutManager(layout);
    }

    public void setNoMore(boolean isNoMore) {
        mRecyclerView.setNoMore(isNoMore);
    }

    /**
     * Ends both the refresh and the load-more state together, so callers can use this one method
     * after either kind of load.
     */
    public void refreshComplete() {
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mRecyclerView.setPullRefreshEnabled(enabled);
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mRecyclerView.setLoadingMoreEnabled(enabled);
    }

    public void showEmptyView(int resource, String msg) {
        mRecyclerView.setVisibility(GONE);
        getmEmptyView().show(resource,msg);
    }

    public void showEmptyNoContent() {
        mRecyclerView.setVisibility(GONE);
        getmEmptyView().show(R.drawable.common_ic_wu_content,"抱歉，暂时没有内容");
    }

    public void showEmptyLoading() {
        mRecyclerView.setVisibility(GONE);
        getmEmptyView().show(loadingDrawable, "加载中");
    }

    public void showEmptyViewHint(int resource, String msg) {
        mRecyclerView.setVisibility(GONE);
        getmEmptyView().show(resource,msg);
    }


    /**
     * Goes through getmEmptyView, so the first refresh or load-more creates the empty view even if
     * it was never shown.
     */
    public void hideEmptyView() {
        getmEmptyView().hide();
        mRecyclerView.setVisibility(VISIBLE);
    }


}
