/*
 * Frame layer over the video that closes when a touch starts outside all of its visible children.
 * onInterceptTouchEvent takes such a down away from the children, and onTouchEvent then calls the
 * listener's dismiss() or hides the layer itself. setNoNeedIntercept turns both off and leaves
 * plain FrameLayout handling.
 */
package com.obvadex.renren.android.video.recorder;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Layer over the video that holds a panel (filters, stickers). A touch outside the panel's
 * children closes it: the listener's dismiss() is called (or the layer is hidden) and the touch
 * goes no further. With setNoNeedIntercept() touches outside pass through untouched.
 */
public class TouchOutSideFrameLayout extends FrameLayout {

    public interface ViewShowListener {
        void show();

        void dismiss();
    }

    private ViewShowListener mListener;
    private boolean mNeedIntercept = true;
    /**
     * Reused for every hit test, so no Rect is created per event.
     */
    private final Rect mRect = new Rect();

    public TouchOutSideFrameLayout(Context context) {
        super(context);
    }

    public TouchOutSideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchOutSideFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewShowListener(ViewShowListener listener) {
        mListener = listener;
    }

    public void setNoNeedIntercept() {
        mNeedIntercept = false;
    }

    private boolean isOutsideChildren(MotionEvent ev) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Hidden and gone children do not count, so with none visible every touch counts as
            // outside.
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            // The hit rect is in this layout's coordinates, the same space as the event's x and y.
            child.getHitRect(mRect);
            if (mRect.contains((int) ev.getX(), (int) ev.getY())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down is checked; once it is taken, the rest of that gesture comes to
        // onTouchEvent.
        if (mNeedIntercept && ev.getActionMasked() == MotionEvent.ACTION_DOWN && isOutsideChildren(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mNeedIntercept) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isOutsideChildren(event)) {
            if (mListener != null) {
                mListener.dismiss();
            } else {
                setVisibility(INVISIBLE);
            }
            return true;
        }
        // In intercepting mode every touch that reaches the layer is consumed, so it goes no
        // further down.
        return true;
    }
}
