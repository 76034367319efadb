/*
 * Lays out an adapter's rows top to bottom inside the list's padding. Whenever header or footer
 * views exist, it wraps the adapter in a FixedViewsAdapter so those views take the first and last
 * positions. layoutChildren hands the rows on screen to mRecycler, detaches them and refills
 * downward from mFirstPosition through makeAndAddView; a pending setSelectionFromTop offset and
 * correctGaps then move the rows and top them up. trackMotionScroll shifts the rows, recycles
 * those that leave the padded area and fills the side that opened, keeping mFirstPosition as the
 * position of child 0. mLayoutStartTop is the shared anchor the fill and scroll edges fall back on
 * when no child is attached, and offsetChildren moves it along with the rows.
 */
package com.obvadex.renren.android.view.pinterestLikeAdapterView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A list of an adapter's rows with header and footer views (they come before and after the rows,
 * view type -2). Each row is measured, then placed at the left/top that the hooks getItemLeft,
 * getItemTop and getItemBottom give (one column here; MultiColumnListView puts rows in columns).
 * Filling stops once the rows cover the list (getFillChildBottom/getFillChildTop).
 */
public class PLA_ListView extends PLA_AbsListView {

    /**
     * One header or footer: its view, the object getItem returns for its position, and the value
     * isEnabled returns for it.
     */
    static class FixedViewInfo {
        View view;
        Object data;
        boolean isSelectable;
    }

    /**
     * Headers in the order they were added; while wrapped, header i is adapter position i.
     */
    private final ArrayList<FixedViewInfo> mHeaderViewInfos = new ArrayList<FixedViewInfo>();
    /**
     * Footers in the order they were added; footer i sits at position headers + wrapped rows + i.
     */
    private final ArrayList<FixedViewInfo> mFooterViewInfos = new ArrayList<FixedViewInfo>();
    /**
     * The adapter as passed to setAdapter and the one the data set observer is registered on;
     * mAdapter is either this adapter or a FixedViewsAdapter around it.
     */
    private ListAdapter mRawAdapter;
    private Drawable mDivider;
    /**
     * Gap that getFillChildBottom and getFillChildTop leave between neighbouring rows; setDivider
     * sets it to the drawable's intrinsic height, or 0 for null.
     */
    private int mDividerHeight;
    private boolean mHeaderDividersEnabled = true;
    private boolean mFooterDividersEnabled = true;

    /** Where the first row goes when the list is laid out without rows on screen */
    private int mLayoutStartTop;
    /**
     * Set by setSelectionFromTop and cleared by the next layout pass that has rows, which moves
     * the first row's top to mListPadding.top + mSpecificTop.
     */
    private boolean mSpecificTopPending;
    private int mSpecificTop;

    /**
     * A change or an invalidation of the raw adapter both recount the items and request a new
     * layout through onDataChanged.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    public PLA_ListView(Context context) {
        super(context);
    }

    public PLA_ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLA_ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // ---------------------------------------------------------------- headers and footers

    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    /**
     * Appends the header; after setAdapter this switches mAdapter to a FixedViewsAdapter through
     * onFixedViewsChanged, so every wrapped row's position moves down by one.
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo();
        info.view = v;
        info.data = data;
        info.isSelectable = isSelectable;
        mHeaderViewInfos.add(info);
        onFixedViewsChanged();
    }

    public void addFooterView(View v) {
        addFooterView(v, null, true);
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo();
        info.view = v;
        info.data = data;
        info.isSelectable = isSelectable;
        mFooterViewInfos.add(info);
        onFixedViewsChanged();
    }

    public boolean removeHeaderView(View v) {
        return removeFixedView(v, mHeaderViewInfos);
    }

    public boolean removeFooterView(View v) {
        return removeFixedView(v, mFooterViewInfos);
    }

    /**
     * Removes only the first entry whose view is the same object, and recounts when one is found.
     * The wrapper stays even when no header or footer is left; it then passes positions straight
     * through.
     */
    private boolean removeFixedView(View v, ArrayList<FixedViewInfo> where) {
        for (int i = 0; i < where.size(); i++) {
            if (where.get(i).view == v) {
                where.remove(i);
                onFixedViewsChanged();
                return true;
            }
        }
        return false;
    }

    private void onFixedViewsChanged() {
        // Wraps only once, because an existing FixedViewsAdapter reads the live header and footer
        // lists and needs no rebuild.
        if (mRawAdapter != null && !(mAdapter instanceof FixedViewsAdapter)) {
            mAdapter = new FixedViewsAdapter(mRawAdapter);
        }
        // Without an adapter there is nothing to recount; setAdapter wraps the adapter later if
        // headers or footers exist by then.
        if (mAdapter != null) {
            onDataChanged();
        }
    }

    public int getHeaderViewsCount() {
        return mHeaderViewInfos.size();
    }

    public int getFooterViewsCount() {
        return mFooterViewInfos.size();
    }

    /** Whether the view is one of the header or footer views. */
    protected boolean isFixedView(View v) {
        for (FixedViewInfo info : mHeaderViewInfos) {
            if (info.view == v) {
                return true;
            }
        }
        for (FixedViewInfo info : mFooterViewInfos) {
            if (info.view == v) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- adapter

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer must leave the old adapter first, or that adapter's changes would still
        // relayout this list.
        if (mRawAdapter != null) {
            mRawAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mRawAdapter = adapter;
        if (adapter == null) {
            mAdapter = null;
        } else if (!mHeaderViewInfos.isEmpty() || !mFooterViewInfos.isEmpty()) {
            mAdapter = new FixedViewsAdapter(adapter);
        } else {
            mAdapter = adapter;
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        // The rows on screen are recycled and the recycler is cleared; the next layout starts
        // again at position 0 at the top padding.
        recycleAllChildren();
        mRecycler.clear();
        mFirstPosition = 0;
        mLayoutStartTop = mListPadding.top;
        mItemCount = mAdapter == null ? 0 : mAdapter.getCount();
        // Marks the pending layout; layoutChildren resets the flag once it has filled.
        mDataChanged = true;
        requestLayout();
    }

    /**
     * Keeps the scroll place while the first row still exists. If the data shrank below
     * mFirstPosition, e.g. 3 items left while mFirstPosition is 10, the list restarts from
     * position 0 at the top padding.
     */
    private void onDataChanged() {
        mDataChanged = true;
        mItemCount = mAdapter == null ? 0 : mAdapter.getCount();
        if (mFirstPosition >= mItemCount) {
            mFirstPosition = 0;
            recycleAllChildren();
            mLayoutStartTop = mListPadding.top;
        }
        requestLayout();
        invalidate();
    }

    // ---------------------------------------------------------------- dividers, selection

    public void setDivider(Drawable divider) {
        mDivider = divider;
        mDividerHeight = divider == null ? 0 : divider.getIntrinsicHeight();
        requestLayout();
    }

    public Drawable getDivider() {
        return mDivider;
    }

    public void setDividerHeight(int height) {
        mDividerHeight = height;
        requestLayout();
    }

    public int getDividerHeight() {
        return mDividerHeight;
    }

    public void setHeaderDividersEnabled(boolean enabled) {
        mHeaderDividersEnabled = enabled;
    }

    public void setFooterDividersEnabled(boolean enabled) {
        mFooterDividersEnabled = enabled;
    }

    public void setSelection(int position) {
        setSelectionFromTop(position, 0);
    }

    /** Shows the row at the position with its top y pixels below the list's top. */
    public void setSelectionFromTop(int position, int y) {
        if (mAdapter == null) {
            return;
        }
        // Clamped to the item range: with 5 items, setSelection(9) shows position 4 and a negative
        // position shows 0; with 0 items, min gives -1 and max lifts it to 0.
        mFirstPosition = Math.max(0, Math.min(position, mItemCount - 1));
        mSpecificTop = y;
        mSpecificTopPending = true;
        // With no children left, the next layoutChildren fills down from the top padding starting
        // at this position, then applies the pending offset.
        recycleAllChildren();
        requestLayout();
    }

    // ---------------------------------------------------------------- hooks for the placement

    /** Called before the row at position is placed, flowing down or up. */
    protected void onItemAddedToList(int position, boolean isDown) {
    }

    /** Called when a layout pass starts, with the rows still on screen. */
    protected void onLayoutSync(int position) {
    }

    /** Called when a layout pass is done. */
    protected void onLayoutSyncFinished(int position) {
    }

    /** Called after the rows were moved by a scroll. */
    protected void onAdjustChildViews(boolean down) {
    }

    /**
     * The width spec already has the horizontal padding taken off, and the height spec is exact or
     * unspecified (see makeAndAddView); an override must still leave a measured size on the child.
     */
    protected void onMeasureChild(View child, int position, int widthMeasureSpec, int heightMeasureSpec) {
        child.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Where filling downwards goes on. */
    protected int getFillChildBottom() {
        // The next row goes one divider below the last child; with no child, filling starts at
        // mLayoutStartTop itself.
        int count = getChildCount();
        return count == 0 ? mLayoutStartTop : getChildAt(count - 1).getBottom() + mDividerHeight;
    }

    /** Where filling upwards goes on. */
    protected int getFillChildTop() {
        // The mirror of the downward edge: a row added upward gets its bottom one divider above
        // child 0.
        return getChildCount() == 0 ? mLayoutStartTop : getChildAt(0).getTop() - mDividerHeight;
    }

    /** The lowest bottom of the rows, for scrolling. */
    protected int getScrollChildBottom() {
        // Unlike the fill edges, these leave out the divider, so correctGaps and trackMotionScroll
        // compare the rows' real edges with the padding.
        int count = getChildCount();
        return count == 0 ? mLayoutStartTop : getChildAt(count - 1).getBottom();
    }

    /** The highest top of the rows, for scrolling. */
    protected int getScrollChildTop() {
        return getChildCount() == 0 ? mLayoutStartTop : getChildAt(0).getTop();
    }

    /**
     * In one column every row starts at the left padding; subclasses override this hook and the
     * two below to place a row in its own column.
     */
    protected int getItemLeft(int position) {
        return mListPadding.left;
    }

    /**
     * Top of a row added while flowing down; makeAndAddView asks for it after onItemAddedToList
     * and after measuring the row.
     */
    protected int getItemTop(int position) {
        return getFillChildBottom();
    }

    /**
     * Bottom of a row added while flowing up; makeAndAddView subtracts the row's height from it to
     * get the top.
     */
    protected int getItemBottom(int position) {
        return getFillChildTop();
    }

    // ---------------------------------------------------------------- measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The padding is read again on each measure, so the following layout uses the current
        // padding.
        mListPadding.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        // Kept for makeAndAddView, which derives each row's width spec from it.
        mWidthMeasureSpec = widthMeasureSpec;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With no width limit, the list is as wide as its padding plus its suggested minimum
        // width.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = mListPadding.left + mListPadding.right + getSuggestedMinimumWidth();
        }
        // With no height limit, the list is one row tall: top and bottom padding of 8 each and a
        // first row measured at 100 give 116; with no child it is just the padding.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = mListPadding.top + mListPadding.bottom
                    + (getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every layout pass rebuilds the rows, whatever changed.
        layoutChildren();
    }

    @Override
    protected void layoutChildren() {
        // No adapter or no items: the list is emptied, and the scroll listener is still told.
        if (mAdapter == null || mItemCount == 0) {
            recycleAllChildren();
            mFirstPosition = 0;
            invokeOnItemScrollListener();
            invalidate();
            return;
        }
        // A data set that shrank below the first position restarts from position 0.
        if (mFirstPosition >= mItemCount) {
            mFirstPosition = 0;
        }
        int position = mFirstPosition;
        // The first row keeps its current top, so a relayout does not jump; after
        // detachAllViewsFromParent the child count is 0, so fillDown starts from this value.
        mLayoutStartTop = getChildCount() > 0 ? getChildAt(0).getTop() : mListPadding.top;
        onLayoutSync(position);
        // Keeps the old rows; any the fill does not take back are removed for good after it.
        View[] rows = new View[getChildCount()];
        // last first: the recycler hands back its last row first, so each row comes back to its own position
        for (int i = rows.length - 1; i >= 0; i--) {
            rows[i] = getChildAt(i);
            ViewGroup.LayoutParams lp = rows[i].getLayoutParams();
            if (lp instanceof LayoutParams) {
                mRecycler.add(rows[i], ((LayoutParams) lp).viewType);
            }
        }
        // the rows stay attached to the window while they are laid out again, as a list's do (a detach
        // cancels their pictures' loads, an attach starts them anew and asks for one more layout)
        detachAllViewsFromParent();
        // Refills from the same first position, offering each recycled row back to getView as its
        // scrap view.
        fillDown(position);
        onLayoutSyncFinished(position);
        // A pending setSelectionFromTop moves the first row's top to the top padding +
        // mSpecificTop (padding 10 and y 40 put it at 50), then fills rows above into the gap and
        // below into any freed space.
        if (mSpecificTopPending && getChildCount() > 0) {
            mSpecificTopPending = false;
            offsetChildren(mListPadding.top + mSpecificTop - getScrollChildTop());
            fillUp(mFirstPosition - 1);
            fillDown(mFirstPosition + getChildCount());
        }
        // Gaps are closed after the selection offset, so a y that leaves space above position 0 is
        // pulled back.
        correctGaps();
        // Old rows the fill did not reattach have no parent now and are finished off with
        // removeDetachedView.
        for (View row : rows) {
            if (row.getParent() == null) {
                removeDetachedView(row, false);
            }
        }
        mDataChanged = false;
        invokeOnItemScrollListener();
        invalidate();
    }

    /** Pulls the rows back when the list's start or end stands away from its edge. */
    private void correctGaps() {
        if (getChildCount() == 0) {
            return;
        }
        int listTop = mListPadding.top;
        int listBottom = getHeight() - mListPadding.bottom;
        // First case: every row to the last item is on screen, the last one ends above the bottom
        // padding, and there is content above to bring down.
        if (mFirstPosition + getChildCount() == mItemCount && getScrollChildBottom() < listBottom
                && (mFirstPosition > 0 || getScrollChildTop() < listTop)) {
            // The rows move down by the bottom gap, but with position 0 shown only as far as its
            // top sits above the top padding: a gap of 100 with row 0 only 30 above the top moves
            // 30. Rows are then filled above.
            int delta = listBottom - getScrollChildBottom();
            if (mFirstPosition == 0) {
                delta = Math.min(delta, listTop - getScrollChildTop());
            }
            offsetChildren(delta);
            fillUp(mFirstPosition - 1);
        }
        // Second case: position 0 sits below the top padding, so the rows move up to it and the
        // space opened at the bottom is filled.
        if (mFirstPosition == 0 && getScrollChildTop() > listTop) {
            offsetChildren(listTop - getScrollChildTop());
            fillDown(mFirstPosition + getChildCount());
        }
    }

    /**
     * Adds rows at the end until the fill edge reaches the bottom padding or the items run out;
     * the edge is checked before each add, so the last row may reach past the bottom and cover it.
     */
    private void fillDown(int position) {
        int end = getHeight() - mListPadding.bottom;
        while (position < mItemCount && getFillChildBottom() < end) {
            makeAndAddView(position, true);
            position++;
        }
    }

    /**
     * Adds rows above child 0, counting positions down, until the fill edge is at or above the top
     * padding or position 0 is placed; mFirstPosition follows each added row, so it keeps naming
     * child 0.
     */
    private void fillUp(int position) {
        int end = mListPadding.top;
        while (position >= 0 && getFillChildTop() > end) {
            makeAndAddView(position, false);
            mFirstPosition = position;
            position--;
        }
    }

    /**
     * Gets the view for a position, offering a recycled view of the same type, measures it,
     * attaches it, then lays it out at the place the hooks give.
     */
    private void makeAndAddView(int position, boolean flowDown) {
        // The hook runs before the getItem hooks are asked, so any state it sets is seen by them.
        onItemAddedToList(position, flowDown);
        int viewType = mAdapter.getItemViewType(position);
        View scrap = mRecycler.get(viewType);
        View child = mAdapter.getView(position, scrap, this);
        // If getView ignored the offered scrap view, the scrap goes back to the recycler under its
        // type instead of being lost.
        if (scrap != null && child != scrap) {
            mRecycler.add(scrap, viewType);
        }
        // Rows need this list's LayoutParams to carry viewType; missing params are replaced by
        // defaults, and foreign ones by params generated from them.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        LayoutParams lp;
        if (p == null) {
            lp = (LayoutParams) generateDefaultLayoutParams();
        } else if (!checkLayoutParams(p)) {
            lp = (LayoutParams) generateLayoutParams(p);
        } else {
            lp = (LayoutParams) p;
        }
        // Recorded so the row returns to the recycler under its type whenever it is recycled or
        // laid out again.
        lp.viewType = viewType;

        // Width follows the list's width spec minus the horizontal padding and the row's width
        // param. Height is exact only for a positive fixed height, so MATCH_PARENT, WRAP_CONTENT
        // and 0 all measure unbounded.
        int widthSpec = ViewGroup.getChildMeasureSpec(mWidthMeasureSpec,
                mListPadding.left + mListPadding.right, lp.width);
        int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.setLayoutParams(lp);
        onMeasureChild(child, position, widthSpec, heightSpec);
        int w = child.getMeasuredWidth();
        // A GONE row is laid out with no height, so the next fill edge is only one divider further
        // on.
        int h = child.getVisibility() == View.GONE ? 0 : child.getMeasuredHeight();
        int left = getItemLeft(position);
        // Flowing up, the row's bottom is given, so its top is that bottom minus the height: a
        // bottom of 500 and a height of 120 give a top of 380.
        int top = flowDown ? getItemTop(position) : getItemBottom(position) - h;
        // A view can have only one parent, so a view still held by another group is taken out
        // first.
        if (child.getParent() != null) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        // Index -1 appends after the last child and 0 inserts before child 0, which keeps the
        // children ordered by position.
        if (child.isAttachedToWindow()) { // a row of this list's last layout
            attachViewToParent(child, flowDown ? -1 : 0, lp);
        } else {
            addViewInLayout(child, flowDown ? -1 : 0, lp, true);
        }
        child.layout(left, top, left + w, top + h);
    }

    /**
     * Hands every child with this list's LayoutParams to the recycler under its view type, then
     * removes all children; a child without such params is only removed.
     */
    private void recycleAllChildren() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof LayoutParams) {
                mRecycler.add(child, ((LayoutParams) lp).viewType);
            }
        }
        removeAllViewsInLayout();
    }

    /**
     * Moving mLayoutStartTop along keeps the fill start in step with the rows for when none are
     * left.
     */
    private void offsetChildren(int delta) {
        if (delta == 0) {
            return;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        mLayoutStartTop += delta;
    }

    // ---------------------------------------------------------------- scrolling

    @Override
    boolean trackMotionScroll(int deltaY) {
        int childCount = getChildCount();
        if (childCount == 0 || deltaY == 0) {
            return true;
        }
        int listTop = mListPadding.top;
        int listBottom = getHeight() - mListPadding.bottom;
        if (deltaY > 0 && mFirstPosition == 0) {
            int room = listTop - getScrollChildTop();
            if (room <= 0) {
                return true;
            }
            deltaY = Math.min(deltaY, room);
        } else if (deltaY < 0 && mFirstPosition + childCount >= mItemCount) {
            int room = listBottom - getScrollChildBottom();
            if (room >= 0) {
                return true;
            }
            deltaY = Math.max(deltaY, room);
        }
        offsetChildren(deltaY);
        // A negative delta moves the rows up and shows later positions, which the hooks receive as
        // down.
        boolean down = deltaY < 0;
        if (down) {
            // Rows that went above the list are recycled, then the end is filled.
            while (getChildCount() > 1 && getChildAt(0).getBottom() < listTop) {
                recycleChild(0);
                mFirstPosition++;
            }
            fillDown(mFirstPosition + getChildCount());
        } else {
            // Rows whose top is below the bottom padding are recycled from the end and the start
            // is then filled; mFirstPosition changes only through fillUp here.
            while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getTop() > listBottom) {
                recycleChild(getChildCount() - 1);
            }
            fillUp(mFirstPosition - 1);
        }
        // The hook runs after recycling and filling, with the rows in their final places.
        onAdjustChildViews(down);
        invokeOnItemScrollListener();
        invalidate();
        return false;
    }

    private void recycleChild(int index) {
        View child = getChildAt(index);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        removeViewInLayout(child);
        if (lp instanceof LayoutParams) {
            mRecycler.add(child, ((LayoutParams) lp).viewType);
        }
    }

    /** The adapter with the header views before its rows and the footer views after them. */
    private class FixedViewsAdapter implements WrapperListAdapter {
        /**
         * Positions 0 to headers-1 are headers, the next wrappedCount() positions are wrapped
         * rows, then come the footers; the header and footer lists are read on every call, so
         * later additions need no new wrapper.
         */
        private final ListAdapter mWrapped;

        FixedViewsAdapter(ListAdapter wrapped) {
            mWrapped = wrapped;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mWrapped;
        }

        private int wrappedCount() {
            return mWrapped == null ? 0 : mWrapped.getCount();
        }

        @Override
        public int getCount() {
            return mHeaderViewInfos.size() + wrappedCount() + mFooterViewInfos.size();
        }

        /**
         * Returns the header or footer for a position, or null for a wrapped row: with 2 headers,
         * 5 rows and 1 footer, position 1 is header 1, position 4 is wrapped row 2 and position 7
         * is footer 0.
         */
        private FixedViewInfo fixedInfo(int position) {
            int headers = mHeaderViewInfos.size();
            if (position < headers) {
                return mHeaderViewInfos.get(position);
            }
            int adjusted = position - headers - wrappedCount();
            if (adjusted >= 0 && adjusted < mFooterViewInfos.size()) {
                return mFooterViewInfos.get(adjusted);
            }
            return null;
        }

        @Override
        public Object getItem(int position) {
            FixedViewInfo info = fixedInfo(position);
            return info != null ? info.data : mWrapped.getItem(position - mHeaderViewInfos.size());
        }

        @Override
        public long getItemId(int position) {
            FixedViewInfo info = fixedInfo(position);
            // Headers and footers all report id -1.
            return info != null ? -1 : mWrapped.getItemId(position - mHeaderViewInfos.size());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FixedViewInfo info = fixedInfo(position);
            // The fixed view itself is returned and convertView is ignored, so a header or footer
            // is never rebuilt.
            return info != null ? info.view : mWrapped.getView(position - mHeaderViewInfos.size(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            FixedViewInfo info = fixedInfo(position);
            // Fixed views report the header-or-footer type, which makeAndAddView records on their
            // params.
            return info != null ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                    : mWrapped.getItemViewType(position - mHeaderViewInfos.size());
        }

        @Override
        public int getViewTypeCount() {
            return mWrapped == null ? 1 : mWrapped.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return mWrapped != null && mWrapped.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            // Only wrapped rows count, so a list with headers but no rows reports empty.
            return wrappedCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False makes callers ask isEnabled for each position, where headers and footers
            // answer with their isSelectable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            FixedViewInfo info = fixedInfo(position);
            return info != null ? info.isSelectable : mWrapped.isEnabled(position - mHeaderViewInfos.size());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // The observer goes on the wrapped adapter; with a null one it is dropped.
            if (mWrapped != null) {
                mWrapped.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (mWrapped != null) {
                mWrapped.unregisterDataSetObserver(observer);
            }
        }
    }
}
