/*
 * Wraps the caller's adapter in WrapAdapter, whose rows are the refresh header (when set), the
 * added header views, the caller's items and the load-more footer (when set and load more is on).
 * mDataObserver passes the caller's item notifications on to the wrapper, shifting positions by
 * the header count, and keeps the empty view in step. Touch moves while the refresh header is
 * attached feed it the drag, and a release it accepts calls onRefresh. An idle scroll near the end
 * calls onLoadMore and sets isLoadingData until setNoMore, loadMoreComplete or refreshComplete
 * clears it.
 */
package com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with a pull-down refresh header, header views above the items and a load-more
 * footer below them. Pulling the header past its height and releasing calls
 * {@link LoadingListener#onRefresh()}; scrolling to the last items calls
 * {@link LoadingListener#onLoadMore()} until {@link #setNoMore(boolean)} says there is no more.
 * Subclasses set the header and footer in {@link #init()}.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * A finger move of 30 pixels moves the refresh header by 10, so the header follows the finger
     * at a third of its speed.
     */
    private static final float DRAG_RATE = 3;
    /**
     * The wrapper's own view types; onCreateViewHolder checks them before handing any other type
     * to the caller's adapter, so the caller's types must avoid these and the header range from
     * 10002 up.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int HEADER_INIT_INDEX = 10002;

    /**
     * Parallel lists: the header view at index i has the view type at index i of mHeaderTypes;
     * adding and removing keep both the same length.
     */
    private final List<View> mHeaderViews = new ArrayList<View>();
    private final List<Integer> mHeaderTypes = new ArrayList<Integer>();
    /**
     * Each added header takes the next type (10002, 10003, ...) and types are never reused, so a
     * view removed and added again gets a new one.
     */
    private int mNextHeaderType = HEADER_INIT_INDEX;
    private BaseRefreshHeader mRefreshHeader;
    private BaseLoadingMoreFooter mLoadingFooter;
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private View mEmptyView;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * True from the load-more call until setNoMore or loadMoreComplete; while it is set, idle
     * scrolls start no further load.
     */
    private boolean isLoadingData;
    private boolean isNoMore;
    private int limitNumberToCallLoadMore = 1;
    /**
     * Raw Y of the previous touch event; -1 means no gesture is in progress, so the next event
     * becomes the baseline.
     */
    private float mLastY = -1;

    /**
     * Each callback shifts positions by the header count because the caller's item 0 sits after
     * the refresh header and header views; with a refresh header and two header views, an insert
     * at 5 reaches the wrapper at 8.
     */
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.getHeadersCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Both ends of a move shift by the same header count, so the distance moved is
            // unchanged.
            int headers = mWrapAdapter.getHeadersCount();
            mWrapAdapter.notifyItemMoved(fromPosition + headers, toPosition + headers);
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so init runs once per instance; it runs before a subclass's own
     * field initializers, so an override must not rely on them.
     */
    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Sets up the header and footer; this plain list has neither. */
    public void init() {
    }

    /**
     * Setting null removes the refresh row and turns off pull handling, since isOnTop then returns
     * false.
     */
    void setRefreshHeader(BaseRefreshHeader refreshHeader) {
        mRefreshHeader = refreshHeader;
    }

    /** The number of rows before the data: the refresh header and the added header views. */
    public int getHeadersIncludingRefreshCount() {
        return (mRefreshHeader != null ? 1 : 0) + mHeaderViews.size();
    }

    /** The loading-more footer's view, or null without one. */
    public View getFootView() {
        return mLoadingFooter == null ? null : mLoadingFooter.getView();
    }

    /**
     * The footer starts hidden; onScrollStateChanged shows it when a load starts, and setNoMore
     * keeps it shown as the no-more notice.
     */
    void setLoadingMoreFooter(BaseLoadingMoreFooter loadingFooter) {
        mLoadingFooter = loadingFooter;
        if (mLoadingFooter != null) {
            mLoadingFooter.getView().setVisibility(GONE);
        }
    }

    /**
     * Each view gets a new type so onCreateViewHolder can map the type back to this exact view;
     * the whole wrapper is redrawn because every item position after the headers shifts.
     */
    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        mHeaderTypes.add(mNextHeaderType++);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Views that were never added are ignored. The type is removed at the same index so the two
     * lists stay parallel.
     */
    public void removeHeaderView(View view) {
        int index = mHeaderViews.indexOf(view);
        if (index >= 0) {
            mHeaderViews.remove(index);
            mHeaderTypes.remove(index);
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
        }
    }

    /** A view shown instead of the list while the adapter has no items. */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Needs both an empty view and an adapter; a null adapter leaves the visibilities as they
        // were.
        if (mEmptyView == null || mWrapAdapter == null) {
            return;
        }
        // Only the caller's items count, so header and footer rows don't make the list non-empty.
        // This list itself is hidden while the empty view shows.
        boolean empty = mWrapAdapter.getAdapter().getItemCount() == 0;
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        // Only a real change redraws, because hasFooter reads loadingMoreEnabled and the footer
        // row appears or disappears with it.
        boolean changed = loadingMoreEnabled != enabled;
        loadingMoreEnabled = enabled;
        if (changed && mLoadingFooter != null && mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
        if (!enabled && mLoadingFooter != null) {
            mLoadingFooter.setState(BaseLoadingMoreFooter.STATE_COMPLETE);
            mLoadingFooter.getView().setVisibility(GONE);
        }
    }

    /** Load more starts when the last visible item is within this many of the end. */
    public void setLimitNumberToCallLoadMore(int limit) {
        // total counts the wrapper's rows, headers and footer included. Example: with 20 rows and
        // a limit of 1, a load starts once the last visible position is 19 or more.
        limitNumberToCallLoadMore = limit;
    }

    public void setFootViewText(String loading, String noMore) {
        if (mLoadingFooter != null) {
            mLoadingFooter.setHint(loading, noMore, null);
        }
    }

    /** With true the footer says there is nothing more and load more stops. */
    public void setNoMore(boolean noMore) {
        // Also ends the current load, so with noMore false the next idle scroll near the end can
        // start another.
        isLoadingData = false;
        isNoMore = noMore;
        if (mLoadingFooter != null) {
            mLoadingFooter.setState(noMore ? BaseLoadingMoreFooter.STATE_NO_MORE : BaseLoadingMoreFooter.STATE_COMPLETE);
            mLoadingFooter.getView().setVisibility(noMore ? VISIBLE : GONE);
        }
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        if (mLoadingFooter != null) {
            mLoadingFooter.setState(BaseLoadingMoreFooter.STATE_COMPLETE);
            // The footer stays visible only to show the no-more state.
            mLoadingFooter.getView().setVisibility(isNoMore ? VISIBLE : GONE);
        }
    }

    public void refreshComplete() {
        if (mRefreshHeader != null) {
            mRefreshHeader.refreshComplete();
        }
        // A refresh reloads from the start, so the no-more state is lifted and load more can run
        // again.
        setNoMore(false);
    }

    /** Starts a refresh from code: the header shows refreshing and onRefresh is called. */
    public void refresh() {
        // Does nothing without a listener or when pulling is turned off.
        if (pullRefreshEnabled && mLoadingListener != null) {
            if (mRefreshHeader != null) {
                mRefreshHeader.setState(BaseRefreshHeader.STATE_REFRESHING);
            }
            mLoadingListener.onRefresh();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer leaves the old items' adapter before the new one is wrapped, so the old
        // adapter's notifications no longer reach the new wrapper.
        if (mWrapAdapter != null) {
            mWrapAdapter.getAdapter().unregisterAdapterDataObserver(mDataObserver);
        }
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
        updateEmptyView();
    }

    /** The adapter of the items (without the header and footer rows). */
    @Override
    public Adapter getAdapter() {
        // Callers see their own adapter and its positions, not the wrapper's.
        return mWrapAdapter == null ? null : mWrapAdapter.getAdapter();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // In a grid each wrapper row takes the full width and each item one span; a staggered grid
        // gets full-span rows in onViewAttachedToWindow instead.
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mWrapAdapter != null && mWrapAdapter.isWrapperRow(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load more is weighed only when scrolling stops, with a listener, no load in flight, load
        // more on and more data left.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || !loadingMoreEnabled
                || isNoMore || mWrapAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span; the largest is taken, so [17,
            // 19, 18] gives 19.
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisible = into[0];
            for (int value : into) {
                lastVisible = Math.max(lastVisible, value);
            }
        } else {
            // Other layout managers never start a load.
            return;
        }
        int total = layoutManager.getItemCount();
        // A refresh is in progress when the header state is at or past refreshing but not done; no
        // load more starts during one.
        boolean refreshing = mRefreshHeader != null && mRefreshHeader.getState() >= BaseRefreshHeader.STATE_REFRESHING
                && mRefreshHeader.getState() != BaseRefreshHeader.STATE_DONE;
        // Example: 12 rows, limit 1, 8 children on screen and last visible 11 starts a load; with
        // total below the child count it does not.
        if (layoutManager.getChildCount() > 0 && lastVisible >= total - limitNumberToCallLoadMore
                && total >= layoutManager.getChildCount() && !refreshing) {
            // Set before calling the listener so an idle scroll during the load starts nothing.
            isLoadingData = true;
            if (mLoadingFooter != null) {
                mLoadingFooter.getView().setVisibility(VISIBLE);
                mLoadingFooter.setState(BaseLoadingMoreFooter.STATE_LOADING);
            }
            mLoadingListener.onLoadMore();
        }
    }

    private boolean isOnTop() {
        // The refresh header counts as on top while its view has a parent, that is while the list
        // holds it as a row.
        return mRefreshHeader != null && mRefreshHeader.getView().getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The first event of a gesture may not be ACTION_DOWN, so the baseline is taken from
        // whatever event arrives first.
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
                if (isOnTop() && pullRefreshEnabled) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    // While the header is showing but not yet refreshing, the move is consumed and
                    // the list does not scroll, so the pull grows the header instead.
                    if (mRefreshHeader.getView().getHeight() > 0
                            && mRefreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            // Up, cancel and any other action end the gesture: the baseline resets, and onRefresh
            // is called only when releaseAction says the pull was far enough.
            default:
                mLastY = -1;
                if (isOnTop() && pullRefreshEnabled && mRefreshHeader.releaseAction()
                        && mLoadingListener != null) {
                    mLoadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Rows: the refresh header, the header views, the items, the load-more footer. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        Adapter getAdapter() {
            return adapter;
        }

        int getHeadersCount() {
            return (mRefreshHeader != null ? 1 : 0) + mHeaderViews.size();
        }

        private boolean hasFooter() {
            // The footer row exists only with a footer and load more on.
            return mLoadingFooter != null && loadingMoreEnabled;
        }

        boolean isWrapperRow(int position) {
            // Example: with a refresh header, two header views, five items and a footer, rows 0 to
            // 2 and row 8 are wrapper rows.
            return position < getHeadersCount() || (hasFooter() && position == getItemCount() - 1);
        }

        @Override
        public int getItemCount() {
            // Same example: 3 + 5 + 1 = 9 rows.
            return getHeadersCount() + adapter.getItemCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Same example: row 0 gives TYPE_REFRESH_HEADER, rows 1 and 2 the header types, rows 3
            // to 7 the caller's types of items 0 to 4, row 8 TYPE_FOOTER.
            int refresh = mRefreshHeader != null ? 1 : 0;
            if (position < refresh) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < getHeadersCount()) {
                return mHeaderTypes.get(position - refresh);
            }
            int itemPosition = position - getHeadersCount();
            if (itemPosition < adapter.getItemCount()) {
                return adapter.getItemViewType(itemPosition);
            }
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            int itemPosition = position - getHeadersCount();
            if (position >= getHeadersCount() && itemPosition < adapter.getItemCount()) {
                return adapter.getItemId(itemPosition);
            }
            // Wrapper rows have no id; -1 equals RecyclerView.NO_ID.
            return -1;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // Header and footer views are single instances, and a view can have only one
                // parent, so each is taken from any old parent before it becomes a holder's item
                // view.
                return new SimpleViewHolder(detach(mRefreshHeader.getView()));
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(detach(mLoadingFooter.getView()));
            }
            // Types not found among the header types belong to the caller's adapter.
            int headerIndex = mHeaderTypes.indexOf(viewType);
            if (headerIndex >= 0) {
                return new SimpleViewHolder(detach(mHeaderViews.get(headerIndex)));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int itemPosition = position - getHeadersCount();
            // Wrapper rows have nothing to bind; only item rows reach the caller with their
            // shifted position.
            if (position >= getHeadersCount() && itemPosition < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, itemPosition);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            int itemPosition = position - getHeadersCount();
            if (position >= getHeadersCount() && itemPosition < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, itemPosition, payloads);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // In a staggered grid, wrapper rows span all columns.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams && isWrapperRow(holder.getLayoutPosition())) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            // SimpleViewHolder marks wrapper rows; only the caller's holders are passed on.
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onViewRecycled(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // The caller's adapter sees the list it is shown in, not the wrapper.
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
