/*
 * A ViewPager that does not take a drag from its children while the drag so far is more vertical
 * than horizontal. Signed offsets are summed from ACTION_DOWN onward; every other case goes to
 * ViewPager's own interception.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DiscoverTopViewPager extends ViewPager {
    private float xDistance, yDistance, xLast, yLast;
    public DiscoverTopViewPager(Context context) {
        super(context);
    }

    public DiscoverTopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;

                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                // The sums are signed. Moves of (+5, +8) then (+6, -2) give 11 and 6, so the drag
                // counts as horizontal and reaches super.
                xDistance += curX - xLast;
                yDistance += curY - yLast;

                xLast = curX;
                yLast = curY;

                // mostly vertical drag: leave it to the children
                if(Math.abs(xDistance) < Math.abs(yDistance)){
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
