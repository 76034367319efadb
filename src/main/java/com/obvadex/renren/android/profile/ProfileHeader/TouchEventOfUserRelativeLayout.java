/*
 * Passes finger movement over a header area to a Handler owned by the current top fragment, while
 * every touch still reaches the children. dispatchTouchEvent sees each event before the children
 * do, turns move and up events into per-event deltas and posts them as messages. A rightward
 * horizontal swipe also fires an optional slide callback on release. The handler is looked up once
 * at construction, so without a matching fragment no messages are sent.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.ui.base.BaseActivity;

public class TouchEventOfUserRelativeLayout extends RelativeLayout {

    private static final String TAG = "TouchEventOfUserRelativeLayout";
    public float currentX;
    public float currentY;
    public float lastX;
    public float lastY;
    public float moveX;
    public float moveY;
    public boolean interceptFlag = true;
    private HeadLayoutPositionChangeHandler mHandler;
    private int mDownX = 0;
    private int mDownY = 0;
    private int mMoveX = 0;
    private int mMoveY = 0;

    public TouchEventOfUserRelativeLayout(Context context) {
        super(context);
        init();
    }

    public TouchEventOfUserRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchEventOfUserRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from every constructor. The layout must be inflated while the fragment implementing
     * TouchEventHandler is the activity's top fragment; otherwise mHandler stays null and
     * dispatchMoveMessage does nothing.
     */
    public void init() {
        if (getContext() != null && getContext() instanceof BaseActivity) {
            if (((BaseActivity) getContext()).getTopFragment() instanceof HeadLayoutPositionChangeHandler.TouchEventHandler) {
                mHandler = ((HeadLayoutPositionChangeHandler.TouchEventHandler) ((BaseActivity) getContext())
                        .getTopFragment()).getHandler();
            }
        }
    }

    public void permitSonReceiveMotionEvent() {
        interceptFlag = false;
    }

    public void notPermitSonReceiveMotionEvent() {
        interceptFlag = true;
    }

    /**
     * Never intercepting lets the children receive every event of a gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Consuming whatever reaches here makes the parent keep sending the rest of a gesture after
     * ACTION_DOWN, so dispatchTouchEvent still sees the moves and the release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is not masked, so actions that carry a pointer index fall to default and only
        // refresh lastX and lastY.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = (int) ev.getX();
            mDownY = (int) ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            mMoveX = (int) ev.getX();
            mMoveY = (int) ev.getY();
            currentX = ev.getX();
            currentY = ev.getY();
            // lastX and lastY hold the previous event's position, so these are per-event deltas: a
            // down at y=100 followed by moves to 110 and 125 gives moveY 10 and then 15.
            moveX = currentX - lastX;
            moveY = currentY - lastY;
            dispatchMoveMessage(moveX, moveY, false);
            break;
        case MotionEvent.ACTION_UP:
            mMoveX = (int) ev.getX();
            mMoveY = (int) ev.getY();
            currentX = ev.getX();
            currentY = ev.getY();
            moveX = currentX - lastX;
            moveY = currentY - lastY;

            // A mostly horizontal swipe to the right counts as a slide
            if (mMoveX - mDownX > 0
                    && Math.abs(mMoveX - mDownX) > 120
                    && onSlideListener != null
                    && Math.abs(mMoveX - mDownX) > Math.abs(mMoveY
                            - mDownY)) {
                // The slide test uses total travel from the down point, not the last delta: down
                // at (50,200) and up at (200,240) gives dx 150, which is over 120 and over dy 40,
                // so onSlide runs before the final move message.
                onSlideListener.onSlide();
            }
            dispatchMoveMessage(moveX, moveY, true);
            break;
        default:
            break;
        }
        // These are updated after every action, including down, so the first move is measured from
        // the touch-down point.
        lastX = ev.getX();
        lastY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Message MSG_TO_SON_VIEW_HEADER with Bundle keys "moveX", "moveY" and "isActionUp"; the
     * receiving handler must read these exact keys.
     */
    public void dispatchMoveMessage(float moveX, float moveY,
            boolean isActionUp) {
        if (this.mHandler != null) {
            // sendMessage queues the message, and the handler processes it later on its own looper
            // rather than inside this touch call.
            Message message = Message.obtain();
            message.what = HeadLayoutPositionChangeHandler.MSG_TO_SON_VIEW_HEADER;
            Bundle data = new Bundle();
            data.putFloat("moveX", moveX);
            data.putFloat("moveY", moveY);
            data.putBoolean("isActionUp", isActionUp);
            Log.v(TAG, "moveX " + moveX + " moveY " + moveY + " isActionUp "
                    + isActionUp);
            message.setData(data);
            mHandler.sendMessage(message);
        }
    }

    public interface OnSlideListener {
        void onSlide();
    }

    private OnSlideListener onSlideListener;

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }
}
