/*
 * Relative layout that reports taps on its open area through OnShowTagLocationListener, giving
 * both view and screen coordinates. A press that lands on a clickable child is declined at
 * ACTION_DOWN, so this layout gets none of that gesture's later events. Otherwise a release within
 * 20 px of the press on each axis counts as a tap.
 */
package com.obvadex.renren.android.publisher.imgpicker.aim;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class TagContainer extends RelativeLayout {
    public TagContainer(Context context) {
        this(context, null);
    }

    public TagContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    float dx;
    float dy;
    long dTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dTime = System.currentTimeMillis();
                dx = event.getX();
                dy = event.getY();
                // Returning false here makes the framework send the rest of the gesture elsewhere,
                // so no tap is reported for a press on a clickable child.
                return !intercept(event.getRawX(), event.getRawY());
            case MotionEvent.ACTION_UP:
                // 只需要保证手势没有滑动太大,即视为点击
                if (Math.abs(event.getX() - dx) < 20 && Math.abs(event.getY() - dy) < 20) {

                    // Example: a press at (100, 100) and a release at (115, 90) move 15 and 10 px,
                    // both under 20, so the listener gets the release point. A release at (125,
                    // 100) falls through to the default handling.
                    if (mOnShowTagLocationListener != null) {
                        mOnShowTagLocationListener.onShowLocation(event.getX(), event.getY(), event.getRawX(), event.getRawY());
                    }
                    // The tap is consumed even when no listener is set.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 在 action_down 属于待定事件, 判定 action_up 时是否处理
     */
    private boolean intercept(float rawX, float rawY) {

        // 遍历子 view, 判断触摸点是否落在可点击的子 view 上
        int count = getChildCount();
        // Child bounds are built in screen coordinates from getLocationOnScreen plus the measured
        // size, so they compare directly with the raw touch point.
        Rect rect = new Rect();
        int[] posi = new int[2];
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.getLocationOnScreen(posi);
            rect.left = posi[0];
            rect.top = posi[1];
            rect.right = posi[0] + child.getMeasuredWidth();
            rect.bottom = posi[1] + child.getMeasuredHeight();
            // The first clickable child whose bounds hold the point ends the search; children that
            // are not clickable never block a tap.
            if (rect.contains((int) rawX, (int) rawY) && child.isClickable()) {
                return true;
            }
        }

        return false;
    }

    public interface OnShowTagLocationListener {
        /**
         * 对item 点击事件的判定
         *
         * @param viewX 此处 x 为 view 中触摸点的坐标
         * @param rawX  此处 x 为 屏幕上触摸点的坐标
         */
        void onShowLocation(float viewX, float viewY, float rawX, float rawY);
    }


    public OnShowTagLocationListener mOnShowTagLocationListener;


    public void setOnShowTagLocationListener(OnShowTagLocationListener onShowTagLocationListener) {
        this.mOnShowTagLocationListener = onShowTagLocationListener;
    }


}
