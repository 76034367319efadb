/*
 * Shows adapter items in a horizontal strip whose only scroll state is an anchor: the adapter
 * position of the leftmost child (mFirstPosition) and that child's left offset (mFirstLeft). Every
 * layout pass returns all children to per-view-type scrap lists and rebuilds the row from the
 * anchor, so getView gets its earlier views back. Drags, flings and smooth scrolls all move the
 * content through trackMotionScroll, which shifts the anchor and lays out again. onMeasure probes
 * items to size the list when its size is not fixed. Scroll position and scroll-state changes go
 * to an OnScrollListener.
 */
package com.obvadex.renren.android.friends.at.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * A list that lays its items out from left to right and scrolls horizontally: items come from a
 * ListAdapter, views that scroll out are reused, and taps, long presses, drags and flings work as in
 * the platform's vertical ListView.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

    /**
     * Callbacks for scrolling; the three constants are the states passed to onScrollStateChanged,
     * which fires only when the state actually changes.
     */
    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsHListView view, int scrollState);

        /**
         * visibleItemCount is the current child count; this fires from layout only when first
         * position, child count or total differs from the last values reported.
         */
        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Adapter view type recorded when the view is measured or added, so recycle can file the
         * view in the right scrap list.
         */
        int viewType;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    protected ListAdapter mAdapter;
    /** Adapter position of the leftmost child. */
    protected int mFirstPosition;
    /** Left edge of the leftmost child, relative to the left padding (0 or less). */
    private int mFirstLeft;
    protected int mItemCount;
    /**
     * Pixel gap left after each item, both when placing children and when summing widths in
     * onMeasure.
     */
    protected int mDividerWidth;
    private Drawable mSelector;
    private int mCacheColorHint;
    private boolean mItemsCanFocus;

    /**
     * Reusable item views keyed by adapter view type, each list used last-in-first-out by
     * obtainView.
     */
    private final SparseArray<ArrayList<View>> mScrap = new SparseArray<ArrayList<View>>();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Scrap is cleared because views built for the old data may no longer match their view
            // types.
            mItemCount = mAdapter == null ? 0 : mAdapter.getCount();
            mScrap.clear();
            updateEmptyView();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private OnScrollListener mOnScrollListener;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Start at -1 so the first invokeOnItemScrollListener call always reports.
     */
    private int mLastScrollFirst = -1;
    private int mLastScrollCount = -1;
    private int mLastScrollTotal = -1;

    private final OverScroller mScroller;
    /**
     * Scroller x at the previous animation frame; each frame scrolls by the difference from it.
     */
    private int mScrollerLastX;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    /**
     * True from startDrag, or from a down that catches a running fling, until endTouch.
     */
    private boolean mDragging;
    /**
     * Adapter position under the last down, used to press, click or long-click that child.
     */
    private int mMotionPosition = INVALID_POSITION;
    private boolean mLongPressed;
    /**
     * Guards against re-entering layoutChildren, which is reached from onLayout,
     * setSelectionFromLeft and trackMotionScroll.
     */
    private boolean mInLayout;
    /**
     * Last height spec from onMeasure, used for child heights before the view has a height of its
     * own.
     */
    private int mHeightMeasureSpec;

    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            // A drag may have started after this was posted, and the item under the finger may be
            // gone.
            if (mDragging || mMotionPosition == INVALID_POSITION || mAdapter == null) {
                return;
            }
            View child = getChildAt(mMotionPosition - mFirstPosition);
            if (child != null && performItemLongClick(child, mMotionPosition, mAdapter.getItemId(mMotionPosition))) {
                // Marks the gesture so the following ACTION_UP does not also fire a click.
                mLongPressed = true;
                child.setPressed(false);
                performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
            }
        }
    };

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                int x = mScroller.getCurrX();
                int delta = x - mScrollerLastX;
                mScrollerLastX = x;
                // The scroller's x grows as content should move left, so its delta is negated; a
                // false return means an end was hit, so the animation stops there rather than
                // running on.
                if (delta != 0 && !trackMotionScroll(-delta)) {
                    mScroller.forceFinished(true);
                    reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                    return;
                }
                // Reposts itself each frame until the scroller finishes.
                postOnAnimation(this);
            } else {
                reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
    };

    public AbsHListView(Context context) {
        this(context, null);
    }

    public AbsHListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
        setFocusableInTouchMode(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(true);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Stops the old adapter's changes from reaching this list.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // Scrap views belong to the old adapter and must not be handed to the new one.
        mScrap.clear();
        mFirstPosition = 0;
        mFirstLeft = 0;
        mItemCount = adapter == null ? 0 : adapter.getCount();
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        removeAllViewsInLayout();
        updateEmptyView();
        requestLayout();
        invalidate();
    }

    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
        // Reports the current position to the new listener right away unless the same values were
        // already reported.
        invokeOnItemScrollListener();
    }

    public void setSelector(int resID) {
        setSelector(getContext().getResources().getDrawable(resID));
    }

    public void setSelector(Drawable sel) {
        mSelector = sel;
    }

    public Drawable getSelector() {
        return mSelector;
    }

    public void setCacheColorHint(int color) {
        mCacheColorHint = color;
    }

    public int getCacheColorHint() {
        return mCacheColorHint;
    }

    public void setItemsCanFocus(boolean itemsCanFocus) {
        mItemsCanFocus = itemsCanFocus;
        if (!itemsCanFocus) {
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    public boolean getItemsCanFocus() {
        return mItemsCanFocus;
    }

    @Override
    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        // With no children this is mFirstPosition - 1.
        return mFirstPosition + getChildCount() - 1;
    }

    @Override
    public int getPositionForView(View view) {
        View v = view;
        // Walks up from a view nested inside an item until reaching the direct child of this list;
        // a view outside the list ends with null.
        while (v != null && v.getParent() != this) {
            Object p = v.getParent();
            v = p instanceof View ? (View) p : null;
        }
        if (v == null) {
            return INVALID_POSITION;
        }
        int index = indexOfChild(v);
        return index < 0 ? INVALID_POSITION : mFirstPosition + index;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        setSelectionFromLeft(position, 0);
    }

    /** Puts the item at position with its left edge x pixels from the list's left padding. */
    public void setSelectionFromLeft(int position, int x) {
        if (mAdapter == null) {
            return;
        }
        mScroller.forceFinished(true);
        // Clamps into the item range; with no items, min gives -1 and max lifts it to 0.
        mFirstPosition = Math.max(0, Math.min(position, mItemCount - 1));
        mFirstLeft = x;
        if (mFirstPosition < 0) {
            mFirstPosition = 0;
        }
        requestLayout();
        // Lays out at once when the list already has a size, so the jump shows before the
        // requested layout runs.
        if (getWidth() > 0) {
            layoutChildren();
        }
    }

    public void smoothScrollBy(int distance, int duration) {
        smoothScrollBy(distance, duration, false);
    }

    /** Scrolls the content distance pixels to the left (negative: to the right) over duration ms. */
    public void smoothScrollBy(int distance, int duration, boolean linear) {
        // Any running animation stops first, so even a zero distance halts an ongoing scroll.
        mScroller.forceFinished(true);
        if (distance == 0 || mAdapter == null || getChildCount() == 0) {
            return;
        }
        // The scroller starts at x 0, and mScrollerLastX is reset to match so the first frame's
        // delta is measured from 0.
        mScroller.startScroll(0, 0, distance, 0, duration);
        mScrollerLastX = 0;
        reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
        // Drops an already posted frame so two runnables never drive the scroller at once.
        removeCallbacks(mScrollRunnable);
        postOnAnimation(mScrollRunnable);
    }

    /** Scrolls smoothly by the given number of positions from the first visible one. */
    public void smoothScrollByOffset(int offset) {
        smoothScrollToPosition(getFirstVisiblePosition() + offset);
    }

    public void smoothScrollToPosition(int position) {
        int first = mFirstPosition;
        int last = getLastVisiblePosition();
        // An item strictly between the first and last visible ones is fully shown, so nothing
        // moves.
        if (position > first && position < last) {
            return;
        }
        if (position <= first) {
            smoothScrollToPositionFromLeft(position, 0);
        } else {
            View lastChild = getChildAt(getChildCount() - 1);
            // The last visible item may be clipped on the right; scrolling by the clipped part
            // brings its right edge in, e.g. right 500 with a right limit of 470 scrolls 30
            // pixels.
            if (position == last && lastChild != null) {
                int overhang = lastChild.getRight() - (getWidth() - getPaddingRight());
                if (overhang > 0) {
                    smoothScrollBy(overhang, 250);
                }
                return;
            }
            // A position past the last visible one has no child, so this ends in a jump.
            smoothScrollToPositionFromLeft(position, 0);
        }
    }

    public void smoothScrollToPositionFromLeft(int position, int offset) {
        smoothScrollToPositionFromLeft(position, offset, 250);
    }

    /**
     * Scrolls so the item's left edge ends offset pixels from the left padding: smoothly when the
     * item is on screen, else by jumping to it.
     */
    public void smoothScrollToPositionFromLeft(int position, int offset, int duration) {
        // Child index is position minus mFirstPosition; an off-screen position gives null.
        View child = getChildAt(position - mFirstPosition);
        if (child != null) {
            // A positive distance moves content left, e.g. child left 250, left padding 10, offset
            // 0 scrolls 240 pixels.
            smoothScrollBy(child.getLeft() - (getPaddingLeft() + offset), duration, true);
        } else {
            setSelectionFromLeft(position, offset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mHeightMeasureSpec = heightMeasureSpec;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Items are probed only when the height is not exact or the width is unspecified;
        // otherwise the given sizes are used directly.
        if (heightMode != MeasureSpec.EXACTLY || widthMode == MeasureSpec.UNSPECIFIED) {
            int childHeight = 0;
            int total = 0;
            if (mAdapter != null) {
                // Probing all items gives the tallest child; with an exact height only an
                // unspecified width needs probing, and then every item is measured to sum widths.
                int probe = heightMode == MeasureSpec.EXACTLY ? 0 : mItemCount;
                if (widthMode == MeasureSpec.UNSPECIFIED) {
                    probe = mItemCount;
                }
                for (int i = 0; i < probe; i++) {
                    View child = obtainView(i);
                    measureChild(child, MeasureSpec.makeMeasureSpec(
                            Math.max(0, height - getPaddingTop() - getPaddingBottom()),
                            heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST));
                    childHeight = Math.max(childHeight, child.getMeasuredHeight());
                    total += child.getMeasuredWidth() + (i > 0 ? mDividerWidth : 0);
                    ViewGroup.LayoutParams lp = child.getLayoutParams();
                    if (!(lp instanceof LayoutParams)) {
                        lp = lp == null ? generateDefaultLayoutParams() : new LayoutParams(lp);
                        child.setLayoutParams(lp);
                    }
                    ((LayoutParams) lp).viewType = mAdapter.getItemViewType(i);
                    // Probed views go to scrap so the next layout reuses them rather than asking
                    // for new ones.
                    recycle(child);
                    // Once the summed widths fill the given width, further items cannot change the
                    // result.
                    if (widthMode != MeasureSpec.UNSPECIFIED && total >= width) {
                        break;
                    }
                }
            }
            if (heightMode != MeasureSpec.EXACTLY) {
                int wanted = childHeight + getPaddingTop() + getPaddingBottom();
                // AT_MOST caps the tallest child plus padding at the offered height; UNSPECIFIED
                // takes it as is.
                height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
            }
            if (widthMode == MeasureSpec.UNSPECIFIED) {
                // The summed width, e.g. three 100-pixel items with a 5-pixel divider and padding
                // 10 on each side give 100+105+105+20 = 330.
                width = total + getPaddingLeft() + getPaddingRight();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /** Lays the visible items out again from mFirstPosition/mFirstLeft. */
    protected void layoutChildren() {
        if (mInLayout) {
            return;
        }
        mInLayout = true;
        try {
            // Every child goes to scrap before the row is rebuilt, so fill gets the same views
            // back from getView.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                recycle(getChildAt(i));
            }
            removeAllViewsInLayout();
            if (mAdapter == null || mItemCount == 0) {
                mFirstPosition = 0;
                mFirstLeft = 0;
                invokeOnItemScrollListener();
                return;
            }
            // After the data shrinks, the anchor moves to the last item.
            if (mFirstPosition >= mItemCount) {
                mFirstPosition = mItemCount - 1;
                mFirstLeft = 0;
            }
            int listRight = getWidth() - getPaddingRight();
            fill(listRight);
            // Close a gap after the last item by moving the items right, taking in earlier ones.
            View last = getChildAt(getChildCount() - 1);
            // Gap between the last child's right edge and the list's right limit; 0 with no
            // children.
            int gap = last == null ? 0 : listRight - last.getRight();
            // Only when the last item is already in view and there is content off the left to pull
            // in, e.g. earlier items or a clipped first item.
            if (gap > 0 && mFirstPosition + getChildCount() >= mItemCount && (mFirstPosition > 0 || mFirstLeft < 0)) {
                // Moves the row right by the gap, e.g. mFirstLeft -30 with a 70-pixel gap becomes
                // 40, then a 100-pixel earlier item with a 5-pixel divider brings it to -65 and
                // steps mFirstPosition back by one.
                mFirstLeft += gap;
                while (mFirstLeft > 0 && mFirstPosition > 0) {
                    View prev = obtainView(mFirstPosition - 1);
                    measureChild(prev, childHeightSpec());
                    mFirstLeft -= prev.getMeasuredWidth() + mDividerWidth;
                    mFirstPosition--;
                    recycle(prev);
                }
                // If all items fit, the row stays left-aligned instead of keeping a gap on the
                // left.
                if (mFirstPosition == 0 && mFirstLeft > 0) {
                    mFirstLeft = 0;
                }
                for (int i = getChildCount() - 1; i >= 0; i--) {
                    recycle(getChildAt(i));
                }
                removeAllViewsInLayout();
                // Rebuilds from the new anchor after returning the first pass's children to scrap.
                fill(listRight);
            }
            invokeOnItemScrollListener();
            invalidate();
        } finally {
            mInLayout = false;
        }
    }

    private void fill(int listRight) {
        // The first item never starts right of the left padding.
        if (mFirstPosition == 0 && mFirstLeft > 0) {
            mFirstLeft = 0;
        }
        int x = getPaddingLeft() + mFirstLeft;
        int pos = mFirstPosition;
        // Drop items that lie wholly left of the list.
        while (pos < mItemCount) {
            View child = obtainView(pos);
            measureChild(child, childHeightSpec());
            int w = child.getMeasuredWidth();
            // The last item is always kept, so at least one child is added even if every item lies
            // left of the list.
            if (x + w <= getPaddingLeft() && pos < mItemCount - 1) {
                recycle(child);
                x += w + mDividerWidth;
                pos++;
                // The anchor follows each skipped item so it always names the first kept child.
                mFirstPosition = pos;
                mFirstLeft = x - getPaddingLeft();
                continue;
            }
            addChild(child, x, pos);
            x += w + mDividerWidth;
            pos++;
            break;
        }
        // Adds items until the next one would start at or past the right limit or the data ends.
        while (pos < mItemCount && x < listRight) {
            View child = obtainView(pos);
            measureChild(child, childHeightSpec());
            addChild(child, x, pos);
            x += child.getMeasuredWidth() + mDividerWidth;
            pos++;
        }
        // Take in items on the left when the first one does not reach the left edge.
        while (mFirstPosition > 0 && getPaddingLeft() + mFirstLeft > getPaddingLeft()) {
            View child = obtainView(mFirstPosition - 1);
            measureChild(child, childHeightSpec());
            int w = child.getMeasuredWidth();
            mFirstLeft -= w + mDividerWidth;
            mFirstPosition--;
            addChildAt(child, getPaddingLeft() + mFirstLeft, mFirstPosition, 0);
        }
    }

    private int childHeightSpec() {
        // Before the first layout the height comes from the last measure spec; the child spec is
        // that height minus vertical padding, exact.
        int h = getHeight() > 0 ? getHeight() : MeasureSpec.getSize(mHeightMeasureSpec);
        return MeasureSpec.makeMeasureSpec(Math.max(0, h - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
    }

    private void measureChild(View child, int heightSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // A positive fixed width is used exactly; wrap_content, match_parent or no params measure
        // the child at its natural width.
        int widthSpec = lp != null && lp.width > 0
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int hSpec = heightSpec;
        if (lp != null && lp.height > 0) {
            hSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT
                && MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY) {
            hSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightSpec), MeasureSpec.AT_MOST);
        }
        child.measure(widthSpec, hSpec);
    }

    private void addChild(View child, int left, int position) {
        // An index of -1 appends the child at the right end.
        addChildAt(child, left, position, -1);
    }

    private void addChildAt(View child, int left, int position, int index) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        } else if (!(lp instanceof LayoutParams)) {
            lp = new LayoutParams(lp);
        }
        ((LayoutParams) lp).viewType = mAdapter.getItemViewType(position);
        // Adds without requesting another layout, since this runs inside one.
        addViewInLayout(child, index, lp, true);
        int top = getPaddingTop();
        // Children are placed at the top padding at their measured size; no vertical centering is
        // done.
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        // Disabled adapter items get disabled views, and touch handling also skips them.
        child.setEnabled(mAdapter.isEnabled(position));
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    private View obtainView(int position) {
        // A negative view type skips scrap, so the adapter builds that view afresh.
        int type = mAdapter.getItemViewType(position);
        View scrap = null;
        if (type >= 0) {
            ArrayList<View> list = mScrap.get(type);
            if (list != null && !list.isEmpty()) {
                scrap = list.remove(list.size() - 1);
            }
        }
        return mAdapter.getView(position, scrap, this);
    }

    private void recycle(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Views without this class's params count as type 0; negative types are never kept.
        int type = lp instanceof LayoutParams ? ((LayoutParams) lp).viewType : 0;
        if (type < 0) {
            return;
        }
        ArrayList<View> list = mScrap.get(type);
        if (list == null) {
            list = new ArrayList<View>();
            mScrap.put(type, list);
        }
        // Clears any pressed state so the view does not come back looking pressed.
        child.setPressed(false);
        list.add(child);
    }

    /**
     * Moves the content by delta pixels (positive: to the right). Returns false when an end was
     * reached and the content could not move the whole way.
     */
    protected boolean trackMotionScroll(int delta) {
        if (getChildCount() == 0 || delta == 0) {
            return false;
        }
        int listLeft = getPaddingLeft();
        int listRight = getWidth() - getPaddingRight();
        View first = getChildAt(0);
        View last = getChildAt(getChildCount() - 1);
        // At the start the first item is position 0 with its left edge at or past the left
        // padding; at the end the last item is in view and ends at or inside the right limit.
        boolean atStart = mFirstPosition == 0 && first.getLeft() >= listLeft;
        boolean atEnd = mFirstPosition + getChildCount() >= mItemCount && last.getRight() <= listRight;
        if ((delta > 0 && atStart) || (delta < 0 && atEnd)) {
            return false;
        }
        int applied = delta;
        if (delta > 0 && mFirstPosition == 0) {
            // Limits the move so the first item stops at the left padding, e.g. padding 10, first
            // left -20, delta 50 gives 30, making mFirstLeft 0 and returning false.
            applied = Math.min(delta, listLeft - first.getLeft());
        } else if (delta < 0 && mFirstPosition + getChildCount() >= mItemCount) {
            // Likewise the last item stops at the right limit, e.g. right 500 against 470 with
            // delta -50 applies only -30.
            applied = Math.max(delta, listRight - last.getRight());
        }
        // The anchor takes the first child's current offset plus the move; layoutChildren then
        // adds or removes items to match.
        mFirstLeft = first.getLeft() - listLeft + applied;
        layoutChildren();
        awakenScrollBars();
        return applied == delta;
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        int count = getChildCount();
        // Each item counts as 100 units, so extent, offset and range share one scale.
        return count > 0 ? count * 100 : 0;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        View first = getChildAt(0);
        if (first == null || first.getWidth() == 0) {
            return 0;
        }
        // Position times 100 plus the hidden fraction of the first item, e.g. position 3, left
        // edge 50 pixels past the padding, width 200 gives 300 + 25 = 325.
        return Math.max(mFirstPosition * 100 - (first.getLeft() - getPaddingLeft()) * 100 / first.getWidth(), 0);
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return Math.max(mItemCount * 100, 0);
    }

    private void invokeOnItemScrollListener() {
        int count = getChildCount();
        // Reports only when first position, child count or total differs from what was last sent.
        if (mOnScrollListener != null && (mLastScrollFirst != mFirstPosition || mLastScrollCount != count
                || mLastScrollTotal != mItemCount)) {
            mLastScrollFirst = mFirstPosition;
            mLastScrollCount = count;
            mLastScrollTotal = mItemCount;
            mOnScrollListener.onScroll(this, mFirstPosition, count, mItemCount);
        }
    }

    private void reportScrollStateChange(int newState) {
        if (newState != mScrollState) {
            mScrollState = newState;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, newState);
            }
        }
    }

    private int pointToPosition(float x, float y) {
        // Coordinates are in this view's space; only visible children that contain the point
        // count.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return mFirstPosition + i;
            }
        }
        return INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // A down during a fling stops it and takes the gesture, so the touch does not go
                // to an item.
                mDragging = !mScroller.isFinished();
                if (mDragging) {
                    mScroller.forceFinished(true);
                    removeCallbacks(mScrollRunnable);
                    reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                return mDragging;
            case MotionEvent.ACTION_MOVE:
                // Takes over only a move past the slop that is more horizontal than vertical,
                // leaving vertical gestures to the children and parents.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                    startDrag(ev.getX());
                    return true;
                }
                return false;
            default:
                return mDragging;
        }
    }

    private void startDrag(float x) {
        mDragging = true;
        mLastX = x;
        // Once dragging, the pending long press and the pressed look are cancelled.
        removeCallbacks(mLongPressRunnable);
        View pressed = getChildAt(mMotionPosition - mFirstPosition);
        if (pressed != null) {
            pressed.setPressed(false);
        }
        if (getParent() != null) {
            // Keeps parents from taking the gesture away while the list scrolls.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            // A disabled list still consumes touches when it is clickable or long-clickable.
            return isClickable() || isLongClickable();
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mScroller.forceFinished(true);
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mLongPressed = false;
                // Remembers the item under the finger for the press, long press and click that may
                // follow.
                mMotionPosition = pointToPosition(ev.getX(), ev.getY());
                if (!mDragging && mMotionPosition != INVALID_POSITION && mAdapter != null
                        && mAdapter.isEnabled(mMotionPosition)) {
                    View child = getChildAt(mMotionPosition - mFirstPosition);
                    if (child != null) {
                        child.setPressed(true);
                    }
                    if (isLongClickable()) {
                        postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = ev.getX();
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                    startDrag(x);
                }
                if (mDragging) {
                    // Only whole pixels are moved, and mLastX changes only when at least one pixel
                    // is, so slow fractional motion adds up, e.g. 0.6 then 1.2 gives a first delta
                    // of 0 and then 1.
                    int delta = (int) (x - mLastX);
                    if (delta != 0) {
                        trackMotionScroll(delta);
                        mLastX = x;
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                removeCallbacks(mLongPressRunnable);
                if (mDragging) {
                    // Velocity in pixels per second, capped at the maximum fling speed.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        // Velocity is negated to match the scroller's sign; the range is unbounded
                        // because trackMotionScroll stops the fling at either end.
                        mScroller.fling(0, 0, -velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                        mScrollerLastX = 0;
                        reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
                        postOnAnimation(mScrollRunnable);
                    } else {
                        reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                    }
                } else if (!mLongPressed && mMotionPosition != INVALID_POSITION && mAdapter != null
                        && mMotionPosition < mItemCount && mAdapter.isEnabled(mMotionPosition)) {
                    View child = getChildAt(mMotionPosition - mFirstPosition);
                    if (child != null) {
                        child.setPressed(false);
                        performItemClick(child, mMotionPosition, mAdapter.getItemId(mMotionPosition));
                    }
                }
                endTouch();
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                removeCallbacks(mLongPressRunnable);
                View child = getChildAt(mMotionPosition - mFirstPosition);
                if (child != null) {
                    child.setPressed(false);
                }
                if (mDragging) {
                    reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                }
                endTouch();
                return true;
            }
            default:
                return true;
        }
    }

    /**
     * Each gesture gets a fresh VelocityTracker from the next onTouchEvent.
     */
    private void endTouch() {
        mDragging = false;
        mMotionPosition = INVALID_POSITION;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops pending frames and long presses from running after detach.
        removeCallbacks(mScrollRunnable);
        removeCallbacks(mLongPressRunnable);
        mScroller.forceFinished(true);
    }

    protected int getDividerWidth() {
        return mDividerWidth;
    }
}
