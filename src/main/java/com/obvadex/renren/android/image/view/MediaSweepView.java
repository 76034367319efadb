/*
 * A touch surface that sorts each gesture into a horizontal swipe or a tap and reports it to a
 * listener. It records where and when the press started, tracks the latest move position, and
 * decides when the finger lifts.
 */
package com.obvadex.renren.android.image.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MediaSweepView extends View {
    private long timeDown;

    public MediaSweepView(Context context) {
        super(context);
    }

    public MediaSweepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaSweepView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float mPosX;
    private float mCurPosX;
    private float mPosY;
    private float mCurPosY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so extra-finger pointer events match no case and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPosX = event.getX();
                mPosY = event.getY();
                // 没有移动事件时，按点击处理
                mCurPosX = mPosX;
                mCurPosY = mPosY;
                timeDown = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                mCurPosX = event.getX();
                mCurPosY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (onChangeListener != null) {
                    // Only horizontal travel counts, and it must exceed 150 px. For example, down
                    // at x=100 and up at x=300 gives 200, so onSlide(true). Exactly 150 falls
                    // through to the tap branch.
                    if (mCurPosX - mPosX > 0
                            && (Math.abs(mCurPosX - mPosX) > 150)) {
                        //手指向右滑动
                        onChangeListener.onSlide(true);
                    } else if (mCurPosX - mPosX < 0
                            && (Math.abs(mCurPosX - mPosX) > 150)) {
                        //手指向左滑动
                        onChangeListener.onSlide(false);
                    } else {
                        //当成点击处理
                        long timeUp = System.currentTimeMillis();
                        // A press of 800 ms or longer without a swipe reports nothing.
                        if ((timeUp - timeDown) < 800) {
                            onChangeListener.onDeskClick();
                        }
                    }

                }
                break;
        }
        // Always consumes the event, so later MOVE and UP events keep arriving.
        return true;
    }

    OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        //type true手指向右滑，false手指向左滑
        void onSlide(boolean type);

        void onDeskClick();
    }
}
