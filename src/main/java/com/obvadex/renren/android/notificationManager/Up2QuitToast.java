/*
 * A layout that slides itself up out of view when the user swipes upward on it or taps it quickly,
 * and tells an OnCloseListener at that moment.
 */
package com.obvadex.renren.android.notificationManager;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class Up2QuitToast extends RelativeLayout{
    public Up2QuitToast(Context context) {
        this(context,null);
    }

    public Up2QuitToast(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public Up2QuitToast(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**dx,dy:手指的在屏幕上的位移,动作开始时的坐标*/
    float dx,dy;
    long intervalTime = 0;
    boolean isDone = false;
    OnCloseListener onCloseListener;

    /**
     * Consumes every event so MOVE and UP keep arriving. Moving up more than 5 pixels from the
     * down point closes once, then isDone blocks further swipes until reset(). An up within 300 ms
     * of the down counts as a tap: down at 1000 ms and up at 1250 ms clicks and closes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                dx = event.getX();
                dy = event.getY();
                intervalTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dy - event.getY() > 5 && !isDone) {
                    isDone = true;
                    close();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (System.currentTimeMillis()-intervalTime<300 && !isDone) {
                    performClick();
                    close();
                }
                break;
        }
        return true;
    }

    /**
     * The listener is told when the 300 ms slide to minus the measured height starts, not when it
     * finishes.
     */
    public void close(){
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationY",
                new float[]{0, -getMeasuredHeight()});
        objectAnimator.setDuration(300);
        objectAnimator.start();
        if (onCloseListener!=null) {
            onCloseListener.close();
        }
    }

    public void reset(){
        isDone = false;
    }

    public void setOnCloseListener(OnCloseListener closeListener) {
        onCloseListener = closeListener;
    }

    interface OnCloseListener {
        void close();
    }
}
