/*
 * Provides a FrameLayout that turns short taps on its empty area into location callbacks. On
 * touch-down it records the time and position, and declines the gesture when the point lies over a
 * clickable child. On touch-up it checks whether the gesture was a quick, nearly still tap, and if
 * so it reports local and screen coordinates to the registered listener.
 */
package com.obvadex.renren.android.publisher.imgpicker;

import android.content.Context;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class TagContainer extends FrameLayout {

    /**
     * Down time and down position are kept between ACTION_DOWN and ACTION_UP to tell a tap from a
     * drag.
     */
    long dTime = 0;
    float dx;
    float dy;

    public TagContainer(@NonNull Context context) {
        this(context, null);
    }

    public TagContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dTime = System.currentTimeMillis();
                dx = event.getX();
                dy = event.getY();
                // Returning false over a clickable child means this view takes no further events
                // of that gesture, so no tag callback fires there.
                boolean intert = intercept(event.getRawX(), event.getRawY());
                return !intert;
            case MotionEvent.ACTION_UP:
                // A tap counts only if it lasts under 500 ms and moves less than 20 px on each
                // axis. A 600 ms press or a 25 px slide falls through to the superclass.
                if (System.currentTimeMillis() - dTime < 500) {
                    if (Math.abs(event.getX() - dx) < 20 && Math.abs(event.getY() - dy) < 20) {
                        if (mOnShowTagLocationLitener != null) {
                            mOnShowTagLocationLitener.onShowLocation(event.getX(), event.getY(), event.getRawX(), event.getRawY());
                        }
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public OnShowTagLocationLitener mOnShowTagLocationLitener;

    public void setOnShowTagLocationListener(OnShowTagLocationLitener onShowTagLocationLitener) {
        mOnShowTagLocationLitener = onShowTagLocationLitener;
    }

    /**
     * Builds each child's on-screen rectangle from getLocationOnScreen plus its measured size, and
     * returns true at the first clickable child that contains the raw point.
     */
    private boolean intercept(float x, float y) {
        int childCount = getChildCount();
        Rect frame = new Rect();
        int[] location = new int[2];
        for (int i = 0; i < childCount; i++) {
            View child =  getChildAt(i);
            child.getLocationOnScreen(location);
            frame.left = location[0];
            frame.top = location[1];
            frame.right = location[0] + child.getMeasuredWidth();
            frame.bottom = location[1] + child.getMeasuredHeight();
            if (frame.contains((int) x, (int) y)) {
                if (child.isClickable())
                    return true;
            }
        }
        return false;
    }

    public interface OnShowTagLocationLitener {
        void onShowLocation(float x, float y, float rx, float ry);
    }
}
