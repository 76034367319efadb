/*
 * Records where the finger went down, blocks the parent's interception at that moment, and
 * releases it once vertical travel passes the touch slop and exceeds horizontal travel, or when
 * the gesture ends. Every event is still handed on to RecyclerView's normal dispatch.
 */
package com.obvadex.renren.android.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list placed inside the vertical feed list. While the finger moves mostly sideways it
 * keeps the parent from taking the gesture; a mostly vertical move is left to the parent.
 */
public class HorizontalScrollRecyclerView extends RecyclerView {

    private float mDownX;
    private float mDownY;
    /**
     * Vertical movement shorter than this slop never hands the gesture back to the parent.
     */
    private final int mTouchSlop;

    public HorizontalScrollRecyclerView(Context context) {
        this(context, null);
    }

    public HorizontalScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Blocking at down stops the parent from taking the gesture before its direction
                // is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // With slop 8, a move of dx 5 and dy 12 releases the parent, while dx 20 and dy 12
                // keeps it blocked. Once released, the parent is not blocked again during the same
                // gesture.
                if (dy > mTouchSlop && dy > dx) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the block here means each new gesture starts from the parent's usual
                // interception.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
