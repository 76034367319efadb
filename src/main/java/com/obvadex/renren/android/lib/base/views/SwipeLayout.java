/*
 * Swipe-to-reveal row built on ViewDragHelper. The second child slides left over the first, which
 * onLayout pins to the right edge, by at most the first child's width. Releases and open()/close()
 * settle the view, and computeScroll() advances that animation frame by frame. When the helper
 * goes idle, or an immediate move ends, setOpenedState() records the result and notifies the
 * listeners.
 */
package com.obvadex.renren.android.lib.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * description : 左滑露出菜单的条目布局。第一个子控件是菜单（靠右，位于下层），第二个子控件是主内容，
 * 主内容可向左拖动菜单的宽度
 */
public class SwipeLayout extends FrameLayout {

    private final ViewDragHelper mDragHelper;
    private View mMainView;
    private View mSecondaryView;
    /**
     * When true, touches go to FrameLayout and no drag starts, but open() and close() still move
     * the row.
     */
    private boolean mLockDrag;
    private boolean mIsOpened;
    private SwipeListener mSwipeListener;
    private OnStateChangeListener mOnStateChangeListener;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return !mLockDrag && child == mMainView && mSecondaryView != null;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps left within -range to 0. With a 120px menu, a drag to -150 stops at -120,
                // and any rightward drag stops at 0.
                return Math.max(-getDragRange(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getDragRange();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (mSwipeListener != null && getDragRange() > 0) {
                    // The offset is the fraction revealed: left -60 with a 120px menu gives 0.5.
                    mSwipeListener.onSlide(SwipeLayout.this, -left / (float) getDragRange());
                }
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any leftward fling opens and any rightward fling closes. Without velocity, the
                // row opens only past half the menu, so 61px of 120 opens and 60 closes.
                boolean open = xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > getDragRange() / 2);
                mDragHelper.settleCapturedViewAt(open ? -getDragRange() : 0, releasedChild.getTop());
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_IDLE && mMainView != null) {
                    // The open state is decided only once a drag or animated move has settled, not
                    // while it runs.
                    setOpenedState(mMainView.getLeft() != 0);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindChildren();
    }

    /**
     * Child 0 is the menu and child 1 is the main view. With one child nothing can be dragged, and
     * with none the old references stay.
     */
    private void bindChildren() {
        if (getChildCount() >= 2) {
            mSecondaryView = getChildAt(0);
            mMainView = getChildAt(1);
        } else if (getChildCount() == 1) {
            mSecondaryView = null;
            mMainView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bindChildren();
        if (mSecondaryView != null) {
            int width = mSecondaryView.getMeasuredWidth();
            int parentRight = right - left - getPaddingRight();
            // FrameLayout placed the menu by its gravity; it is moved to the right edge inside the
            // padding, keeping its vertical position.
            mSecondaryView.layout(parentRight - width, mSecondaryView.getTop(), parentRight, mSecondaryView.getBottom());
        }
        if (mMainView != null && mIsOpened) {
            // super.onLayout put the main view back at its layout position, so an open row is
            // shifted by the full range. Left 0 with range 120 gives an offset of -120.
            mMainView.offsetLeftAndRight(-getDragRange() - mMainView.getLeft());
        }
    }

    private int getDragRange() {
        // Read from the laid-out width, so it is 0 before the first layout, and open() then acts
        // like close().
        return mSecondaryView == null ? 0 : mSecondaryView.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mLockDrag && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLockDrag) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Needed for settleCapturedViewAt and smoothSlideViewTo to move the view; each step asks
        // for another frame until done.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void open(boolean animation) {
        moveTo(-getDragRange(), animation);
    }

    public void close(boolean animation) {
        moveTo(0, animation);
    }

    private void moveTo(int left, boolean animation) {
        if (mMainView == null) {
            return;
        }
        // smoothSlideViewTo returns false when the view is already at left. In that case, or
        // without animation, the helper is stopped, the view jumps, and the state is set at once.
        if (animation && mDragHelper.smoothSlideViewTo(mMainView, left, mMainView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            mDragHelper.abort();
            mMainView.offsetLeftAndRight(left - mMainView.getLeft());
            setOpenedState(left != 0);
        }
    }

    private void setOpenedState(boolean opened) {
        // Repeated states are dropped, so listeners see only real changes. The state listener runs
        // before the swipe listener.
        if (mIsOpened == opened) {
            return;
        }
        mIsOpened = opened;
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStateChanged(this, opened);
        }
        if (mSwipeListener != null) {
            if (opened) {
                mSwipeListener.onOpened(this);
            } else {
                mSwipeListener.onClosed(this);
            }
        }
    }

    public boolean isOpened() {
        return mIsOpened;
    }

    public void setLockDrag(boolean lock) {
        mLockDrag = lock;
    }

    public void setSwipeListener(SwipeListener listener) {
        mSwipeListener = listener;
    }

    public void setOnStateChangeListenerForHelper(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    public interface SwipeListener {
        void onClosed(SwipeLayout view);

        void onOpened(SwipeLayout view);

        /**
         * @param slideOffset 0 关闭，1 完全打开
         */
        void onSlide(SwipeLayout view, float slideOffset);
    }

    public interface OnStateChangeListener {
        void onStateChanged(SwipeLayout view, boolean opened);
    }
}
