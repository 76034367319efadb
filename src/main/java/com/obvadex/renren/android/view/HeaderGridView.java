/*
 * Shows a grid with whole-row header views above the cells of the adapter it is given, and tells a
 * page listener when scrolling stops at either end. Once any header exists, setAdapter and
 * addHeaderView wrap the caller's adapter in HeaderViewGridAdapter. The wrapper turns each header
 * into one row of mNumColumns cells: the first cell holds the header's full-width container and
 * the rest are invisible placeholders. mNumColumns is shared with the wrapper, so setNumColumns
 * and onMeasure notify it whenever the count changes, since every position mapping depends on it.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A grid view with header views above its cells (each header takes a whole row). When the grid
 * comes to rest at its start or its end, the page listener is told, so the next or previous page
 * can be loaded.
 */
public class HeaderGridView extends GridView {

    public interface PageListener {
        void onPageUp();

        void onPageDown();
    }

    /**
     * What one header needs: the caller's view, the full-width container that actually goes into
     * the grid, the item getItem returns for it, and whether its cell is enabled.
     */
    private static class FixedViewInfo {
        View view;
        ViewGroup viewContainer;
        Object data;
        boolean isSelectable;
    }

    private final ArrayList<FixedViewInfo> mHeaderViewInfos = new ArrayList<FixedViewInfo>();
    private PageListener mPageListener;
    /**
     * Listener given by callers through setOnScrollListener; the internal listener forwards every
     * event to it.
     */
    private OnScrollListener mOuterScrollListener;
    /**
     * Column count used to map positions; it is 0 until setNumColumns runs or a measure pass
     * reports a positive count.
     */
    private int mNumColumns;

    public HeaderGridView(Context context) {
        super(context);
        init();
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The internal listener is installed through super because this class's setOnScrollListener
     * only stores the outer listener.
     */
    private void init() {
        setClipChildren(false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Counts include header cells. When all rows fit on screen both ends are visible,
                // and the else lets only onPageUp fire. An empty grid reports nothing.
                if (scrollState == SCROLL_STATE_IDLE && mPageListener != null && getCount() > 0) {
                    if (getFirstVisiblePosition() == 0) {
                        mPageListener.onPageUp();
                    } else if (getLastVisiblePosition() == getCount() - 1) {
                        mPageListener.onPageDown();
                    }
                }
                if (mOuterScrollListener != null) {
                    mOuterScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOuterScrollListener != null) {
                    mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setPageListener(PageListener pageListener) {
        mPageListener = pageListener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOuterScrollListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After super.onMeasure the grid knows its resolved column count, for example with
        // auto-fit. Going from 3 to 2 columns changes each header from 3 cells to 2, so the
        // wrapper must reload.
        int numColumns = getNumColumns();
        if (numColumns > 0 && numColumns != mNumColumns) {
            mNumColumns = numColumns;
            ListAdapter adapter = getAdapter();
            if (adapter instanceof HeaderViewGridAdapter) {
                ((HeaderViewGridAdapter) adapter).notifyChanged();
            }
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // A value below 1, such as the auto-fit constant, is kept as 1 until the next measure pass
        // stores the real count.
        mNumColumns = Math.max(1, numColumns);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).notifyChanged();
        }
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    /**
     * The grid shows the container, not v. If the wrapper is already in place it only needs a
     * reload. A plain adapter that is already set is wrapped now, and with no adapter setAdapter
     * wraps it later.
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo();
        FrameLayout fl = new FullWidthFixedViewLayout(getContext());
        fl.addView(v);
        info.view = v;
        info.viewContainer = fl;
        info.data = data;
        info.isSelectable = isSelectable;
        mHeaderViewInfos.add(info);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).notifyChanged();
        } else if (adapter != null) {
            super.setAdapter(new HeaderViewGridAdapter(adapter));
        }
    }

    public int getHeaderViewCount() {
        return mHeaderViewInfos.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Without headers the adapter goes in unwrapped; a later addHeaderView wraps it.
        if (!mHeaderViewInfos.isEmpty() && adapter != null) {
            super.setAdapter(new HeaderViewGridAdapter(adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    /** A header that spans the whole width of the grid, not only its first cell. */
    private class FullWidthFixedViewLayout extends FrameLayout {
        FullWidthFixedViewLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's inner width is used as an exact width instead of the cell width the grid
            // passes in, so the header spans all columns.
            int targetWidth = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** The cells with a row per header before them: the header in the first cell, empty cells after it. */
    private class HeaderViewGridAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;
        private final android.database.DataSetObservable mObservable = new android.database.DataSetObservable();

        HeaderViewGridAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        void notifyChanged() {
            mObservable.notifyChanged();
        }

        /**
         * Positions taken by headers. For example, 2 headers with 3 columns take 6: positions 0
         * and 3 are the headers, 1, 2, 4 and 5 are placeholders, and 6 is the wrapped adapter's
         * item 0.
         */
        private int headerCells() {
            return mHeaderViewInfos.size() * mNumColumns;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            return headerCells() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Only a header's first cell carries its data; placeholders give null.
            if (position < headerCells()) {
                return position % mNumColumns == 0 ? mHeaderViewInfos.get(position / mNumColumns).data : null;
            }
            return mAdapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : mAdapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                ViewGroup header = mHeaderViewInfos.get(position / mNumColumns).viewContainer;
                if (position % mNumColumns == 0) {
                    return header;
                }
                // A placeholder reuses a recycled view when one is offered. It stays invisible but
                // takes the header's last laid-out height so the row lines up; before the header
                // is laid out, that height is 0.
                View placeholder = convertView != null ? convertView : new View(parent.getContext());
                placeholder.setVisibility(View.INVISIBLE);
                placeholder.setMinimumHeight(header.getHeight());
                return placeholder;
            }
            return mAdapter.getView(position - headerCells(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                // Headers use the header/footer type, which the list does not recycle, so each
                // header keeps its one container. Placeholders get the extra type numbered right
                // after the wrapped adapter's types (1 when it has a single type), which is why
                // getViewTypeCount adds one.
                return position % mNumColumns == 0 ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                        : mAdapter.getViewTypeCount();
            }
            return mAdapter.getItemViewType(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount() + 1;
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty() && mHeaderViewInfos.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerCells()) {
                // A placeholder is never enabled; a header cell is enabled only if its header was
                // added as selectable.
                return position % mNumColumns == 0 && mHeaderViewInfos.get(position / mNumColumns).isSelectable;
            }
            return mAdapter.isEnabled(position - headerCells());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Each observer is registered both here, for header and column changes sent through
            // notifyChanged, and on the wrapped adapter, for its own data changes.
            mObservable.registerObserver(observer);
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mObservable.unregisterObserver(observer);
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
