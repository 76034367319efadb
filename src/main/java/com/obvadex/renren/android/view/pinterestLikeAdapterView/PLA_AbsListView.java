/*
 * Base for vertical adapter lists whose row placement is left to subclasses through layoutChildren
 * and trackMotionScroll. It turns touch into scrolling: onInterceptTouchEvent takes a gesture once
 * it moves past the touch slop vertically, or at once when a fling is running; onTouchEvent turns
 * finger movement into trackMotionScroll calls and, on release, starts an OverScroller fling that
 * mFlingRunnable plays one frame at a time. Scroll state goes through reportScrollStateChange,
 * which reports only changes. RecycleBin keeps views by type for subclasses to reuse, and
 * mFirstPosition, mItemCount and the child count describe the visible window for the scroll
 * listener.
 */
package com.obvadex.renren.android.view.pinterestLikeAdapterView;

import android.content.Context;
import android.graphics.Rect;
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
 * Base of the staggered ("pinterest like") lists: an adapter's views stacked vertically in a
 * ViewGroup, dragged and flung with the finger, with views that leave the screen kept for reuse.
 * Where each view goes is decided by the subclass (PLA_ListView and its hooks).
 */
public abstract class PLA_AbsListView extends ViewGroup {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /** Layout params of the list's children; viewType is the adapter's view type of the row. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * The key the recycler files the row under; it stays 0 unless the three-argument
         * constructor sets it.
         */
        public int viewType;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(int w, int h, int viewType) {
            super(w, h);
            this.viewType = viewType;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Views that left the screen, by view type, handed back to the adapter as convertView. */
    class RecycleBin {
        /**
         * One stack of spare views per view type; get takes the most recently added one.
         */
        private final SparseArray<ArrayList<View>> mScrap = new SparseArray<ArrayList<View>>();

        void add(View view, int viewType) {
            // Views with a negative type are not kept, so they are never reused.
            if (viewType < 0) {
                return;
            }
            ArrayList<View> list = mScrap.get(viewType);
            if (list == null) {
                list = new ArrayList<View>();
                mScrap.put(viewType, list);
            }
            list.add(view);
        }

        View get(int viewType) {
            ArrayList<View> list = mScrap.get(viewType);
            // Null means the caller has no spare view of this type and must create one.
            if (list == null || list.isEmpty()) {
                return null;
            }
            // Removing from the end avoids shifting the rest of the list.
            return list.remove(list.size() - 1);
        }

        void clear() {
            mScrap.clear();
        }
    }

    protected ListAdapter mAdapter;
    protected final Rect mListPadding = new Rect();
    /**
     * Adapter position of child 0; getLastVisiblePosition counts on the children following it in
     * adapter order without gaps.
     */
    protected int mFirstPosition;
    protected int mItemCount;
    protected boolean mDataChanged;
    protected int mWidthMeasureSpec;
    final RecycleBin mRecycler = new RecycleBin();

    private OnScrollListener mOnScrollListener;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownY;
    private float mLastMotionY;
    private boolean mIsBeingDragged;
    private final OverScroller mScroller;
    /**
     * Last y read from the scroller; each fling starts at 0, so the first frame's delta is
     * measured from there.
     */
    private int mLastFlingY;
    private int mCacheColorHint;
    private boolean mScrollingCacheEnabled;
    private boolean mItemsCanFocus;
    private Drawable mSelector;

    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            // The fling ended before this frame, including when a touch forced it finished.
            if (!mScroller.computeScrollOffset()) {
                reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                return;
            }
            int y = mScroller.getCurrY();
            // The scroller was started with the velocity negated, so a downward finger fling
            // (positive velocity) makes y fall and delta positive, the sign trackMotionScroll uses
            // for rows moving down: y going from 0 to -40 moves the rows down 40 px.
            int delta = mLastFlingY - y;
            mLastFlingY = y;
            // Reaching the start or end of the list ends the fling at once, without bounce.
            boolean atEdge = delta != 0 && trackMotionScroll(delta);
            if (atEdge || mScroller.isFinished()) {
                mScroller.forceFinished(true);
                reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
            } else {
                // Runs again on the next animation frame until the fling ends.
                postOnAnimation(this);
            }
        }
    };

    public PLA_AbsListView(Context context) {
        this(context, null);
    }

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLA_AbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Slop and fling speeds come from the platform, already scaled to the screen density.
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
        // ViewGroup skips its own drawing by default; this turns it on.
        setWillNotDraw(false);
        setFocusableInTouchMode(true);
        setVerticalScrollBarEnabled(true);
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public abstract void setAdapter(ListAdapter adapter);

    /** Lays the rows out again from the first visible position. */
    protected abstract void layoutChildren();

    /**
     * Moves the rows by deltaY (positive: towards the end of the list on screen, i.e. down), fills
     * the gaps and recycles the rows that left the screen.
     *
     * @return true when the list stands at its start or end and cannot move that way
     */
    abstract boolean trackMotionScroll(int deltaY);

    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    public int getLastVisiblePosition() {
        // With no children this gives mFirstPosition - 1.
        return mFirstPosition + getChildCount() - 1;
    }

    public int getCount() {
        return mItemCount;
    }

    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
        // Reports the current window to the new listener at once.
        invokeOnItemScrollListener();
    }

    protected void invokeOnItemScrollListener() {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(this, mFirstPosition, getChildCount(), mItemCount);
        }
    }

    void reportScrollStateChange(int newState) {
        // Repeats of the same state are not reported, so a listener sees each change once.
        if (newState != mScrollState) {
            mScrollState = newState;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, newState);
            }
        }
    }

    public void setCacheColorHint(int color) {
        mCacheColorHint = color;
    }

    public int getCacheColorHint() {
        return mCacheColorHint;
    }

    public void setScrollingCacheEnabled(boolean enabled) {
        mScrollingCacheEnabled = enabled;
    }

    public boolean isScrollingCacheEnabled() {
        return mScrollingCacheEnabled;
    }

    public void setItemsCanFocus(boolean itemsCanFocus) {
        mItemsCanFocus = itemsCanFocus;
        // Rows can't take focus unless allowed; when allowed, the list itself is offered focus
        // first.
        if (!itemsCanFocus) {
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        } else {
            setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
    }

    public boolean getItemsCanFocus() {
        return mItemsCanFocus;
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

    /** Lets a subclass change the speed a fling starts with. */
    protected int modifyFlingInitialVelocity(int initialVelocity) {
        return initialVelocity;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Default rows fill the width, wrap their height and use view type 0.
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Other params fail this check, so ViewGroup converts them through generateLayoutParams
        // when a child is added.
        return p instanceof LayoutParams;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastMotionY = ev.getY();
                // A touch during a fling catches the list: the fling stops and the list takes the
                // gesture at once, so the tap doesn't reach a child.
                mIsBeingDragged = !mScroller.isFinished();
                if (mIsBeingDragged) {
                    removeCallbacks(mFlingRunnable);
                    mScroller.forceFinished(true);
                    reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                return mIsBeingDragged;
            case MotionEvent.ACTION_MOVE:
                // Only vertical travel from the down point counts: with a 16 px slop, a move 17 px
                // below it starts the drag.
                if (!mIsBeingDragged && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mIsBeingDragged = true;
                    // Scrolling is measured from here, so the slop distance doesn't make the rows
                    // jump.
                    mLastMotionY = ev.getY();
                    reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return mIsBeingDragged;
            default:
                // Up, cancel and other actions end the interception.
                mIsBeingDragged = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch on the list itself stops a fling; the posted mFlingRunnable then finds
                // the scroller finished and reports idle.
                mScroller.forceFinished(true);
                mDownY = mLastMotionY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                if (!mIsBeingDragged && Math.abs(y - mDownY) > mTouchSlop) {
                    mIsBeingDragged = true;
                    mLastMotionY = y;
                    reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mIsBeingDragged) {
                    // The cast drops the fraction, and mLastMotionY moves on only after a
                    // whole-pixel move, so small moves add up instead of being lost.
                    int delta = (int) (y - mLastMotionY);
                    if (delta != 0) {
                        // The edge result is not used here; at the start or end the finger keeps
                        // moving with no effect.
                        trackMotionScroll(delta);
                        mLastMotionY = y;
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (mIsBeingDragged) {
                    // Velocity in pixels per second, capped at the platform maximum.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocity = modifyFlingInitialVelocity((int) mVelocityTracker.getYVelocity());
                    // A release slower than the minimum fling speed just stops.
                    if (Math.abs(velocity) > mMinimumVelocity) {
                        mLastFlingY = 0;
                        // The fling runs from 0 with no bounds; it stops when trackMotionScroll
                        // reports an edge or the scroller runs out.
                        mScroller.fling(0, 0, 0, -velocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
                        postOnAnimation(mFlingRunnable);
                    } else {
                        reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                    }
                } else {
                    // A touch that never passed the slop counts as a click on the list.
                    performClick();
                }
                // Called after the velocity has been read, since it releases the tracker.
                endTouch();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                endTouch();
                return true;
            default:
                return true;
        }
    }

    private void endTouch() {
        mIsBeingDragged = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the fling so mFlingRunnable doesn't run after the view leaves the window.
        removeCallbacks(mFlingRunnable);
        mScroller.forceFinished(true);
    }
}
