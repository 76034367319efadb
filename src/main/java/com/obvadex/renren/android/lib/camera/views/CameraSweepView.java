/*
 * Full-area touch surface that classifies one gesture when the finger lifts or the gesture is
 * cancelled. If no move was recorded, it reports a click. A rightward travel beyond the 60 dp
 * threshold calls onSlideLeft, and a leftward one calls onSlideRight. A smaller move reports a
 * click only if it lasted under 800 ms. All events are consumed.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvadex.base.utils.DimensionUtils;

public class CameraSweepView extends View {

    private float mStartX;
    /**
     * 0 means no move was seen in the current gesture; it is reset at the end of each gesture.
     */
    private float mLastX;
    private long mTimeDown;
    private OnCameraSweepViewTouchListener mOnCameraSweepViewTouchListener;

    public CameraSweepView(Context context) {
        super(context);
    }

    public CameraSweepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraSweepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getX();
                mTimeDown = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                mLastX = event.getX();
                break;
            // A cancelled gesture is classified like a lift, so it can still fire callbacks.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Without any move event, the lift counts as a click even if no listener would
                // time it.
                if (mLastX == 0) {
                    if (mOnCameraSweepViewTouchListener != null) {
                        mOnCameraSweepViewTouchListener.onSweepViewClick();
                    }
                    return true;
                }
                if (mOnCameraSweepViewTouchListener != null) {
                    float mMoveLenght = mLastX - mStartX;
                    // Worked example: with a start of 100 and an end of 400 the travel is +300. If
                    // dip2px(60) gives 120 px, this exceeds it and calls onSlideLeft.
                    if (mMoveLenght > 0 && Math.abs(mMoveLenght)> DimensionUtils.instance().dip2px(getContext(),60)){
                        mOnCameraSweepViewTouchListener.onSlideLeft();
                    } else if (mMoveLenght < 0 && Math.abs(mMoveLenght)> DimensionUtils.instance().dip2px(getContext(),60)){
                        mOnCameraSweepViewTouchListener.onSlideRight();
                    } else {
                        long curTime = System.currentTimeMillis();
                        // A short move held 800 ms or longer reports nothing.
                        if (curTime - mTimeDown < 800){
                            mOnCameraSweepViewTouchListener.onSweepViewClick();
                        }
                    }
                }
                // Resets the sentinel so the next gesture starts as "no move".
                mLastX = 0;
                break;
        }
        // Returning true for every action, including DOWN, keeps the MOVE and UP events of the
        // gesture coming to this view.
        return true;
    }

    public void setOnCameraSweepViewTouchListener(OnCameraSweepViewTouchListener onCameraSweepViewTouchListener) {
        this.mOnCameraSweepViewTouchListener = onCameraSweepViewTouchListener;
    }

    public interface OnCameraSweepViewTouchListener {
        void onSlideLeft();

        void onSlideRight();

        void onSweepViewClick();
    }
}
