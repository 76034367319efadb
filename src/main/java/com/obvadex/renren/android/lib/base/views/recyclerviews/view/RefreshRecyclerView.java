/*
 * RecyclerView that wraps the caller's adapter in WrapAdapter, which adds a pull-to-refresh head,
 * any added header views and a load-more foot around the caller's rows. onTouchEvent feeds
 * vertical drags to the head while it is attached and asks the listener to refresh when the head's
 * release reports true. onScrollStateChanged asks for more data when scrolling stops at the last
 * row. isLoadingData and isNoMore block further loads until the caller reports back through
 * loadMoreComplete(), setNoMore() or resetState().
 */
package com.obvadex.renren.android.lib.base.views.recyclerviews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 带下拉刷新头（RefreshHeadView）与加载更多脚（LoadMoreFootView）的列表
 */
public class RefreshRecyclerView extends RecyclerView {

    /**
     * Finger travel is divided by this, so a 40px drag moves the head 20px.
     */
    private static final float DRAG_RATE = 2f;

    protected RefreshHeadView mRefreshHeadView;
    protected LoadMoreFootView mLoadMoreFootView;
    private final List<View> mHeaderViews = new ArrayList<>();
    private WrapAdapter mWrapAdapter;
    private OnRecyclerViewRefreshOrLoadMoreListener mListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean isLoadingData;
    protected boolean isNoMore;
    /**
     * -1 means there is no previous y, so onTouchEvent starts from the current event.
     */
    private float mLastY = -1;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeadView = new RefreshHeadView(context);
        mLoadMoreFootView = new LoadMoreFootView(context);
    }

    public void setOnRecyclerViewRefreshOrLoadMoreListener(OnRecyclerViewRefreshOrLoadMoreListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        // Toggling changes headerCount(), which shifts every position, so the whole list is
        // refreshed.
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            // The foot is put in its complete state before footerCount() drops it from the list.
            mLoadMoreFootView.setState(LoadMoreFootView.STATE_LOAD_COMPLETE);
        }
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 结束刷新与加载更多的状态
     */
    public void resetState() {
        // Only an active refresh is completed, so calling this when idle leaves the head alone;
        // load-more is reset either way.
        if (mRefreshHeadView.getRefreshState() == RefreshHeadView.STATE_REFRESH_ING) {
            mRefreshHeadView.refreshComplete();
        }
        loadMoreComplete();
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        // Clearing the in-progress flag lets the next stop at the bottom trigger another load,
        // unless isNoMore still blocks it.
        mLoadMoreFootView.setState(isNoMore ? LoadMoreFootView.STATE_LOAD_NO_MORE_DATA : LoadMoreFootView.STATE_LOAD_COMPLETE);
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        // Passing true stops load-more calls until setNoMore(false) or a pull refresh clears the
        // flag.
        isNoMore = noMore;
        mLoadMoreFootView.setState(noMore ? LoadMoreFootView.STATE_LOAD_NO_MORE_DATA : LoadMoreFootView.STATE_LOAD_COMPLETE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public Adapter getAdapter() {
        // Returns the caller's adapter, not the wrapper, so its positions exclude the head,
        // headers and foot.
        return mWrapAdapter == null ? null : mWrapAdapter.inner;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The head, headers and foot each take a whole grid row. The wrapper is read
                    // at lookup time, so setAdapter and setLayoutManager may come in either order.
                    // Any lookup the manager already had is replaced.
                    return mWrapAdapter != null && mWrapAdapter.isFixed(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mListener == null || !loadMoreEnabled || isLoadingData || isNoMore) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids pass; other managers never load
        // more.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // Positions count the wrapper's rows, so last must reach the foot. With a head, 5 items
        // and a foot, itemCount is 7, so last must be 6. The head's state must also be below
        // STATE_REFRESH_ING.
        if (layoutManager.getChildCount() > 0 && last >= layoutManager.getItemCount() - 1
                && mRefreshHeadView.getRefreshState() < RefreshHeadView.STATE_REFRESH_ING) {
            isLoadingData = true;
            mLoadMoreFootView.setState(LoadMoreFootView.STATE_LOAD_ING);
            mListener.onRecyclerviewLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose ACTION_DOWN never reached this method: the first event seen
        // supplies the starting y.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // isOnTop() treats the head having a parent as the list being at its top, so pulls
                // only count there.
                if (pullRefreshEnabled && isOnTop()) {
                    mRefreshHeadView.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeadView.getVisibleHeight() > 0
                            && mRefreshHeadView.getRefreshState() < RefreshHeadView.STATE_REFRESH_ING) {
                        // While the head is partly pulled and not refreshing, the event is kept
                        // from super so the list does not scroll with the pull.
                        return false;
                    }
                }
                break;
            default:
                // getAction() is not masked, so UP, CANCEL and every other action end the pull
                // here.
                mLastY = -1;
                if (pullRefreshEnabled && isOnTop() && mRefreshHeadView.releaseAction() && mListener != null) {
                    // Clearing isNoMore lets load-more run again after the refresh.
                    isNoMore = false;
                    mListener.onRecyclerviewRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnTop() {
        return mRefreshHeadView.getParent() != null;
    }

    /**
     * 下拉刷新与加载更多的回调
     */
    public interface OnRecyclerViewRefreshOrLoadMoreListener {
        void onRecyclerviewRefresh();

        void onRecyclerviewLoadMore();
    }

    /**
     * 在数据条目前后加上刷新头、头部视图与加载更多脚
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        /**
         * Negative types keep the fixed rows apart from the inner adapter's types, which must not
         * reuse these values. Header i gets -9000 + i.
         */
        private static final int TYPE_REFRESH_HEADER = -10000;
        private static final int TYPE_HEADER_BASE = -9000;
        private static final int TYPE_FOOTER = -20000;

        final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            // Inner range changes are shifted by headerCount() at the time of the change, and
            // moves become a full change.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headerCount(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + headerCount(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headerCount(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        int headerCount() {
            return (pullRefreshEnabled ? 1 : 0) + mHeaderViews.size();
        }

        int footerCount() {
            return loadMoreEnabled ? 1 : 0;
        }

        boolean isFixed(int position) {
            return position < headerCount() || position >= headerCount() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            // With pull refresh on, 2 headers, 5 items and load-more on: 0 is the head, 1-2 are
            // headers, 3-7 are items 0-4 and 8 is the foot. That makes 9 rows, with 0-2 and 8
            // fixed.
            return headerCount() + inner.getItemCount() + footerCount();
        }

        @Override
        public int getItemViewType(int position) {
            int refresh = pullRefreshEnabled ? 1 : 0;
            if (position < refresh) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headerCount()) {
                // With the head at 0, position 2 is the second header and gets -9000 + 1.
                return TYPE_HEADER_BASE + position - refresh;
            }
            int adjPosition = position - headerCount();
            if (adjPosition < inner.getItemCount()) {
                return inner.getItemViewType(adjPosition);
            }
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            int adjPosition = position - headerCount();
            if (adjPosition >= 0 && adjPosition < inner.getItemCount()) {
                return inner.getItemId(adjPosition);
            }
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // Each fixed holder reuses the same view object, so it is first removed from any
                // old parent; a ViewGroup cannot add a child that already has one.
                return new FixedHolder(detach(mRefreshHeadView));
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedHolder(detach(mLoadMoreFootView));
            }
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size()) {
                // viewType - TYPE_HEADER_BASE gives the index in mHeaderViews. Any type outside
                // these ranges goes to the inner adapter.
                return new FixedHolder(detach(mHeaderViews.get(viewType - TYPE_HEADER_BASE)));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Fixed rows carry their own views and need no binding. Other rows are bound at their
            // position minus the head and headers.
            if (holder instanceof FixedHolder) {
                return;
            }
            inner.onBindViewHolder(holder, position - headerCount());
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
