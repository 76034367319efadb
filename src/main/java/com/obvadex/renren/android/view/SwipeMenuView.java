/*
 * Lays its visible children out left to right in one row. The first child fills the inner width,
 * and the others form a menu of total width mMenuWidth placed past the right padding edge. The
 * menu is shown by scrolling this view's content horizontally between 0 and mMenuWidth. A
 * horizontal drag past the touch slop is intercepted and followed with scrollTo. On release the
 * view snaps open or closed through the Scroller, whose steps computeScroll applies frame by
 * frame. The open state lives in mExpanded and changes only through setExpanded, which notifies
 * the switch listener.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A row whose first child is the content and whose other children are a menu lying to the right
 * of it; swiping left (or smoothExpand) slides the menu in, swiping right (or smoothClose) out.
 */
public class SwipeMenuView extends ViewGroup {

    /**
     * Called only when mExpanded actually flips, at the start of the slide animation rather than
     * its end.
     */
    public interface OnSwitchListener {
        /** @param open whether the menu is now shown */
        void onSwitch(boolean open);
    }

    /**
     * Called once for each move event that scrolls during a drag.
     */
    public interface OnSwitchScrollListener {
        void onScrolled();
    }

    private final Scroller mScroller;
    private final int mTouchSlop;
    private boolean mSwipeEnable = true;
    /**
     * Set as soon as an expand or close animation starts, so isExpanded can read true while the
     * menu is still sliding in.
     */
    private boolean mExpanded;
    private boolean mDragging;
    /**
     * mDownX and mDownY hold the gesture's down point for the slop tests; mLastX holds the
     * previous x, so each move scrolls only by its own delta.
     */
    private float mDownX;
    private float mDownY;
    private float mLastX;
    /**
     * Recomputed on every measure from the visible menu children; 0 turns off all swipe handling.
     */
    private int mMenuWidth;
    private OnSwitchListener mOnSwitchListener;
    private OnSwitchScrollListener mOnSwitchScrollListener;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
        // Turning swipe off while the menu is open also slides it closed.
        if (!swipeEnable && mExpanded) {
            smoothClose();
        }
    }

    public boolean isSwipeEnable() {
        return mSwipeEnable;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        mOnSwitchListener = listener;
    }

    public void setOnSwitchScrollListener(OnSwitchScrollListener listener) {
        mOnSwitchScrollListener = listener;
    }

    /**
     * The state flips before the animation ends, so the listener hears about the open state as
     * sliding begins.
     */
    public void smoothExpand() {
        smoothScrollTo(mMenuWidth);
        setExpanded(true);
    }

    public void smoothClose() {
        smoothScrollTo(0);
        setExpanded(false);
    }

    private void setExpanded(boolean expanded) {
        if (mExpanded != expanded) {
            mExpanded = expanded;
            if (mOnSwitchListener != null) {
                mOnSwitchListener.onSwitch(expanded);
            }
        }
    }

    private void smoothScrollTo(int x) {
        // Cancels a running slide so the new one starts from the current scrollX; for example, at
        // scrollX 120 a close animates by -120 over 250 ms.
        mScroller.forceFinished(true);
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Returns true while the slide runs; each frame scrolls to the current position and
        // requests the next frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        // Reset because it is summed anew below, and GONE children add nothing.
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // The content gets an exact width of the inner width. Menu children are measured
            // against at most the full width, using their own width parameter and with no padding
            // taken off.
            int childWidthSpec = i == 0
                    ? MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, lp.width);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
            if (i > 0) {
                mMenuWidth += child.getMeasuredWidth();
            }
        }
        height += getPaddingTop() + getPaddingBottom();
        // resolveSize fits the tallest child plus padding to the parent's height spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        // Menus that fill the parent's height follow the content's height.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && child.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
                // Keeps the width from the first pass and only fixes the height to the final inner
                // height.
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children sit edge to edge, so the menu starts at width minus right padding and comes
            // fully into view at scrollX = mMenuWidth.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is off or there is no menu, nothing is intercepted, so children get every
        // touch.
        if (!mSwipeEnable || mMenuWidth == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Only movement that is mostly horizontal starts a drag. With slop 16, dx 20 and
                // dy 10 start one, while dx 20 and dy 30 do not, leaving vertical gestures to the
                // parent.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                    // Scrolling starts from here, so the slop distance is not jumped over.
                    mLastX = ev.getX();
                    if (getParent() != null) {
                        // Keeps an enclosing scrolling parent from taking over the rest of the
                        // gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content closes an open menu.
                if (mExpanded && ev.getX() < getWidth() - mMenuWidth) {
                    smoothClose();
                    // Intercepting the up makes the child receive a cancel instead, so the tap
                    // does not also click the content.
                    return true;
                }
                break;
            default:
                break;
        }
        // Once dragging, true routes the rest of the gesture to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable || mMenuWidth == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // Claiming the down keeps the later events of this gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is tested here, with no comparison against vertical
                // motion.
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    // The scroll moves against the finger and is clamped to 0..mMenuWidth. For
                    // example, scrollX 50, mLastX 200 and x 180 give a target of 70, which a
                    // 60-wide menu clamps to 60.
                    int target = (int) (getScrollX() + mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(mMenuWidth, target)), 0);
                    mLastX = ev.getX();
                    if (mOnSwitchScrollListener != null) {
                        mOnSwitchScrollListener.onScrolled();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Snaps on the halfway point: with a 200-wide menu, scrollX 101 expands and
                    // 100 closes.
                    if (getScrollX() > mMenuWidth / 2) {
                        smoothExpand();
                    } else {
                        smoothClose();
                    }
                }
                // Cleared so the next gesture starts without a drag, including ups that never
                // dragged.
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
