/*
 * Turns a finished swipe into one of four direction callbacks. The view records the down point,
 * and on up or cancel it checks the total displacement against a 50-pixel threshold and a 2:1
 * dominance rule between the axes; diagonal swipes fire nothing. Every event is first passed to
 * the optional stamp outside-touch listener, even when gesture detection is off.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvadex.renren.android.publisher.photo.stamp.StampEditView;

/**
 * 翻页手势,主要是用来响应上下左右滑动。
 */
public final class PhotoSwitchGestureView extends View {

    private static final String TAG = "PhotoSwitchGestureView";

    /**
     * 手指滑动距离阙值，达到阙值才触发滑动事件
     */
    private static final int DISTANCE_THRESHOLD = 50;

    private OnSwitchGestureListener mOnSwitchGestureListener;

    /**
     * When false, or when no listener is set, events fall back to View's default handling after
     * the stamp listener has seen them.
     */
    private boolean isGestureEnabled = true;

    public interface OnSwitchGestureListener {
        public void onFlingLeft();

        public void onFlingRight();

        public void onFlingUp();

        public void onFlingDown();
    }

    /**
     * 手指触摸屏幕起始坐标点
     */
    private float mStartX;
    private float mStartY;

    private StampEditView.OnOutsideTouchListener mStampOutsideTouchListener;

    public PhotoSwitchGestureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PhotoSwitchGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoSwitchGestureView(Context context) {
        super(context);
    }

    public void setGestureEnabled(boolean enabled) {
        isGestureEnabled = enabled;
    }

    public void setOnSwitchGestureListener(OnSwitchGestureListener listener) {
        mOnSwitchGestureListener = listener;
    }

    public void setStampOutsideTouchListener(StampEditView.OnOutsideTouchListener listener) {
        mStampOutsideTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Called before the enabled check, so the stamp listener receives every event, including
        // DOWN and MOVE.
        if (mStampOutsideTouchListener != null) {
            mStampOutsideTouchListener.onOutsideTouch(event);
        }

        if (!isGestureEnabled || mOnSwitchGestureListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getX();
                mStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // CANCEL is handled like UP, so a cancelled touch can still fire a fling based on its
            // last coordinates.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float endX = event.getX();
                float endY = event.getY();
                float dX = Math.abs(endX - mStartX);
                float dY = Math.abs(endY - mStartY);
                if (dX >= DISTANCE_THRESHOLD || dY >= DISTANCE_THRESHOLD) {
                    // One axis must exceed twice the other. From (100,100) to (20,110), dX=80 and
                    // dY=10, so the result is a left fling. With dX=60 and dY=40, neither 60>80
                    // nor 40>120 holds, so nothing fires.
                    if (dX > 2 * dY) {
                        if (endX > mStartX) {
                            mOnSwitchGestureListener.onFlingRight();
                        } else {
                            mOnSwitchGestureListener.onFlingLeft();
                        }
                    } else if (dY > 2 * dX) {
                        if (endY > mStartY) {
                            mOnSwitchGestureListener.onFlingDown();
                        } else {
                            mOnSwitchGestureListener.onFlingUp();
                        }
                    }
                    // 忽略斜滑动事件
                }
                break;
        }
        // Returning true on DOWN is what makes Android keep delivering MOVE and UP to this view;
        // returning false would mean the end point never arrives.
        return true;
    }
}
