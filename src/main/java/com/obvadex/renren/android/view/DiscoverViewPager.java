/*
 * A ViewPager that takes a drag from its children only when the current move step is at least
 * twice as wide as it is tall. It measures each step in raw screen coordinates from the previous
 * event, not from the start of the gesture.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DiscoverViewPager extends ViewPager {
    private float mLastX, mLastY;
    public DiscoverViewPager(Context context) {
        super(context);
    }

    public DiscoverViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The int cast drops the fractional part of the first position only; later
                // positions are stored unrounded.
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mLastX = -1;
                mLastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = calculateDistance(event, 2);
                float x = calculateDistance(event, 1);
                // A step of (6, 2) gives 3 and goes on to super; (3, 2) gives 1.5 and is left to
                // the children. A purely horizontal step gives Infinity, and (0, 0) gives NaN.
                // Both fail the test below and go to super.
                float rate = x / y;
                if (rate < 2) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Returns the absolute change on one axis and stores the new position. Each call consumes the
     * step, so a second call for the same axis in one event returns 0.
     */
    private float calculateDistance(MotionEvent event, int xOrY) {
        float distanceResult;
        if (xOrY == 1) {
            distanceResult = event.getRawX() - mLastX;
            mLastX = event.getRawX();
        } else {
            distanceResult = event.getRawY() - mLastY;
            mLastY = event.getRawY();
        }
        return Math.abs(distanceResult);
    }
}
