/*
 * Stacks three children vertically: a header holding a spinner, pushed above the top by a negative
 * top margin of its own 60 dp height; the refreshable view from createRefreshableView, filling the
 * rest; and a hidden footer. A downward drag that passes the touch slop while isReadyForPullDown
 * holds is intercepted, and onTouchEvent then scrolls the layout to a negative scrollY at half the
 * finger's movement, bringing the header into view. Letting go with the header fully shown sets
 * mRefreshing, parks the scroll at the header height and calls onRefresh. Otherwise, and on
 * onPullDownRefreshComplete, a Scroller animates back to 0 through computeScroll.
 */
package com.obvadex.renren.android.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;

/**
 * A layout whose content (the refreshable view from createRefreshableView) can be pulled down when
 * isReadyForPullDown allows it: a loading header shows above it, and letting go past the header's
 * height refreshes (OnRefreshListener) until onPullDownRefreshComplete.
 */
public abstract class PullToRefreshBase extends LinearLayout {

    /**
     * onRefresh is called from onTouchEvent when a pull is released past the header height; this
     * class never calls onLoadMore.
     */
    public interface OnRefreshListener {
        void onRefresh();

        /** Asked for the next page (the feed/essay detail pages implement it) */
        void onLoadMore();
    }

    /** Pulling moves the content by this part of the finger's way */
    private static final float OFFSET_RADIO = 2.0f;

    private final FrameLayout mHeaderLayout;
    private final FrameLayout mFooterLayout;
    private final FrameLayout mRefreshableViewWrapper;
    private final View mRefreshableView;
    private final Scroller mScroller;
    private final int mTouchSlop;
    /**
     * Header height in pixels; it is also the pull distance needed to refresh and the scroll
     * offset held while refreshing.
     */
    private int mHeaderHeight;
    private OnRefreshListener mRefreshListener;
    private boolean mPullRefreshEnabled = true;
    /**
     * While true, touch interception and pull handling are off, until onPullDownRefreshComplete
     * clears it.
     */
    private boolean mRefreshing;
    private boolean mIsBeingDragged;
    /**
     * mDownY is where the gesture began, for the slop test; mLastY is the last y consumed, so each
     * move scrolls only by its own step.
     */
    private float mDownY;
    private float mLastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels: at density 2.0 the header is 120 pixels tall.
        mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        mHeaderLayout = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        mHeaderLayout.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LayoutParams headerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight);
        // The negative margin puts the header just above the visible area, so a scrollY of
        // -mHeaderHeight shows it exactly.
        headerParams.topMargin = -mHeaderHeight;
        addView(mHeaderLayout, headerParams);

        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the content all the height the other children leave.
        addView(mRefreshableViewWrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mFooterLayout = new FrameLayout(context);
        mFooterLayout.setVisibility(GONE);
        addView(mFooterLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The content that is pulled. */
    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public View getRefreshableView() {
        return mRefreshableView;
    }

    public View getHeaderLoadingLayout() {
        return mHeaderLayout;
    }

    public View getFooterLoadingLayout() {
        return mFooterLayout;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public boolean isPullRefreshing() {
        return mRefreshing;
    }

    /** Ends the refresh: the header slides away. */
    public void onPullDownRefreshComplete() {
        // The flag is cleared before the animation, so a new pull can start while the header
        // slides away.
        mRefreshing = false;
        smoothScrollTo(0);
    }

    /** Ends a pull-up refresh (not offered here). */
    public void onPullUpRefreshComplete() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No interception while disabled or refreshing, so the content receives every touch.
        if (!mPullRefreshEnabled || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move from the down point counts: with a slop of 16 pixels, 20
                // pixels down while the content is ready starts the drag, and an upward move never
                // does.
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && isReadyForPullDown()) {
                    mIsBeingDragged = true;
                    // mLastY restarts here, so the first drag step in onTouchEvent leaves out the
                    // slop distance.
                    mLastY = ev.getY();
                }
                break;
            default:
                mIsBeingDragged = false;
                break;
        }
        // Returning true takes the gesture from the child, and later moves arrive at onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPullRefreshEnabled || mRefreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                // A down that reaches here is consumed only when the content is ready, so the rest
                // of that gesture comes here too.
                return isReadyForPullDown();
            case MotionEvent.ACTION_MOVE:
                // The content moves half as far as the finger: 40 pixels down give a delta of 20
                // and scrollY goes from 0 to -20. The clamp at 0 stops an upward push from
                // scrolling past the rest position.
                float delta = (ev.getY() - mLastY) / OFFSET_RADIO;
                mLastY = ev.getY();
                int target = Math.min(0, (int) (getScrollY() - delta));
                scrollTo(0, target);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                // Refreshes only on a real release with at least the header height pulled: with a
                // header of 120, scrollY -130 refreshes and -100 springs back; a cancel always
                // springs back.
                if (-getScrollY() >= mHeaderHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    smoothScrollTo(-mHeaderHeight);
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh();
                    }
                } else {
                    smoothScrollTo(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void smoothScrollTo(int y) {
        // Stops any running animation and starts a 250 ms scroll from the current offset to y,
        // which computeScroll steps through frame by frame.
        mScroller.forceFinished(true);
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's current y and asks for the next frame until the
        // animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
