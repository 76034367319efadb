/*
 * Runs the load-more footer for the list and recycler controllers. Subclasses supply a scroll
 * listener that calls onReachBottom when scrolling stops near the end. loadMore then marks a load
 * as running, shows the footer's loading state and asks the listener for the next page. The caller
 * must report back through loadMoreFinish or loadMoreError, which clear the loading flag; until
 * then further triggers are ignored. mHasMore starts false, so nothing loads until
 * onFirstPageFinish or loadMoreFinish reports more content.
 */
package com.obvadex.renren.android.profile.loadmore;

import android.view.View;
import android.widget.FrameLayout;

/**
 * 触底加载更多.抽象类
 *
 */
public abstract class AbsLoadMoreController<T> implements ILoadMoreController {
    /**
     * 自动加载更多
     */
    private boolean mAutoLoadMore = true;
    /**
     * 正在加载
     */
    private boolean mIsLoading = false;
    /**
     * 是否存在更多内容
     */
    private boolean mHasMore = false;
    /**
     * 上次加载是否出错
     */
    private boolean mLoadError = false;
    /**
     * 加载更多的控件
     */
    private ILoadMoreFooter mLoadingFooter;
    /**
     * 加载更多控件的容器
     */
    private FrameLayout mLoadMoreViewContainer;
    /**
     * 加载更多监听器
     */
    private LoadMoreListener mLoadMoreListener;

    /**
     * A tap on the container loads or retries manually. It goes through the same guards as
     * scrolling, so a tap during a load or with no more content does nothing.
     */
    public AbsLoadMoreController(FrameLayout loadMoreViewContainer) {
        this.mLoadMoreViewContainer = loadMoreViewContainer;
        this.mLoadMoreViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
    }

    /**
     * 触发加载
     */
    protected void onReachBottom() {
        // After a failed load, reaching the bottom does nothing until a later successful result
        // clears the flag. Only a tap retries.
        if (mLoadError) {
            return;
        }
        if (mAutoLoadMore) {
            loadMore();
        } else {
            // With auto-load off, reaching the bottom only shows the footer's load-more prompt,
            // and the user must tap the container to load.
            if (mHasMore && !mIsLoading && mLoadingFooter != null) {
                mLoadingFooter.onLoadPrepare(mHasMore, false);
            }
        }
    }

    /**
     * 开始加载更多
     */
    private void loadMore() {
        if (mIsLoading) {
            return;
        }
        if (!mHasMore) {
            return;
        }
        // The flag is set before the listener runs, so repeated scroll or tap events are dropped
        // until loadMoreFinish or loadMoreError clears it.
        mIsLoading = true;
        if (mLoadingFooter != null) {
            mLoadingFooter.onLoading();
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    /**
     * 设置自动加载更多
     *
     * @param isAuto
     */
    @Override
    public void setAutoLoadMore(boolean isAuto) {
        this.mAutoLoadMore = isAuto;
    }

    @Override
    public void setOnMoreListener(LoadMoreListener listener) {
        this.mLoadMoreListener = listener;
    }

    @Override
    public void setLoadMoreFooter(ILoadMoreFooter footer) {
        // A null footer is ignored and any previous footer stays. The container holds one footer
        // at a time, and the footer starts hidden until a prepare or loading callback shows it.
        if (footer != null) {
            this.mLoadingFooter = footer;
            mLoadMoreViewContainer.removeAllViews();
            mLoadingFooter.getView().setVisibility(View.GONE);
            mLoadMoreViewContainer.addView(mLoadingFooter.getView());
        }
    }

    @Override
    public void onFirstPageFinish(boolean hasMore, boolean isError) {
        if (isError) {
            // After a first-page error, mHasMore is forced false, so neither scroll nor tap loads
            // anything until a later successful result.
            this.mHasMore = false;
        } else {
            this.mHasMore = hasMore;
            this.mLoadError = false;
        }
        if (mLoadingFooter != null) {
            mLoadingFooter.onLoadPrepare(hasMore, isError);
        }
    }

    @Override
    public void loadMoreFinish(boolean hasMore) {
        mIsLoading = false;
        mLoadError = false;
        this.mHasMore = hasMore;
        if (mLoadingFooter != null) {
            mLoadingFooter.onLoadFinish(hasMore);
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        // mHasMore is left unchanged, so a tap on the container can retry, while the error flag
        // keeps scrolling from retrying.
        mIsLoading = false;
        mLoadError = true;
        if (mLoadingFooter != null) {
            mLoadingFooter.onLoadError(errorCode, errorMessage);
        }
    }

    /**
     * AbsListView.OnScrollListener -or- RecyclerView.OnScrollListener
     *
     * @return
     */
    abstract public T getOnScrollListener();
}
