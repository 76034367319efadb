/*
 * Decides, on each touch event, whether the parent may take over the gesture from this ViewPager.
 * Horizontal drags stay with the pager except when they would pull past its first or last page,
 * where the parent is allowed to intercept. The drag direction comes from deltas summed since
 * ACTION_DOWN, which are kept in the float fields.
 */
package com.obvadex.renren.android.discover.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DiscoverRankViewPager extends ViewPager {
    private float xDistance, yDistance, xLast, yLast, xDown;

    public DiscoverRankViewPager(Context context) {
        super(context);
    }

    public DiscoverRankViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event starts by blocking parent interception; the switch below may then relax that
        // for ACTION_MOVE, ACTION_UP or ACTION_CANCEL.
        getParent().requestDisallowInterceptTouchEvent(true);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets the summed distances and records the starting X, which the
                // edge checks below compare against.
                xDistance = yDistance = 0f;
                xLast = event.getX();
                yLast = event.getY();
                xDown = event.getX();

                //立即分发事件 分发不经过拦截 但之后再通过ACTION_MOVE是否拦截事件
                boolean value = super.dispatchTouchEvent(event);
                // The block is set again after the down event has been dispatched, so the parent
                // still cannot intercept when the first moves arrive.
                getParent().requestDisallowInterceptTouchEvent(true);
                return value;
            case MotionEvent.ACTION_MOVE:
                final float curX = event.getX();
                final float curY = event.getY();

                // Distances are summed step by step, e.g. moves of +5 and +7 in X give xDistance
                // 12.
                xDistance += curX - xLast;
                yDistance += curY - yLast;
                xLast = curX;
                yLast = curY;

                // A mostly vertical drag, e.g. xDistance 4 and yDistance 20, still keeps the
                // parent from intercepting.
                if (Math.abs(xDistance) < Math.abs(yDistance)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                }

                // On the first page a rightward drag has no earlier page to go to, e.g. xDown 100
                // and curX 160, so the parent is allowed to take it.
                if (getCurrentItem() == 0) {
                    if (curX < xDown) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else if (getCurrentItem() == getAdapter().getCount() - 1) {
                    if (curX > xDown) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Interception is allowed again once the gesture ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
