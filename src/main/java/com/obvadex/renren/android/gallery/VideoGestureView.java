/*
 * Turns raw touch streams into click, four-way fling and vertical scroll callbacks. Every event is
 * first passed to an optional stamp outside-touch listener. If gestures are enabled and a switch
 * listener is set, the down position is recorded, and each move reports the vertical change since
 * the previous event. An up or cancel then classifies the whole gesture by its net movement from
 * the down point.
 */
package com.obvadex.renren.android.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvadex.renren.android.publisher.photo.stamp.StampEditView;

/**
 * 支持切换大图手势的View
 *
 */
public final class VideoGestureView extends View {
    private static final String TAG = "PhotoSwitchGestureView";

    /**
     * Net movement below this, in touch coordinates, on both axes counts as a click rather than a
     * fling.
     */
    private static final int DISTANCE_THRESHOLD = 50;

    private float mStartX;
    private float mStartY;
    private float mLastMoveX;
    private float mLastMoveY;
    private StampEditView.OnOutsideTouchListener mStampOutsideTouchListener;
    /**
     * Copy of the latest down event, recycled when the next down arrives and passed to onClick.
     */
    private MotionEvent mDownEv;
    private boolean isGestureEnabled = true;

    public VideoGestureView(Context context) {
        super(context);
    }

    public VideoGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置View的可滑动状态，true可以滑动，false不能滑动
     *
     * @param enable
     */
    public void setGestureEnabled(boolean enable) {
        isGestureEnabled = enable;
    }

    /**
     * 用于MotionEvent回调传出
     */
    public interface OnSwitchGestureListener {
        // 单击事件
        void onClick(MotionEvent ev);

        // 向左滑动
        void onFlingLeft();

        // 向右滑动
        void onFlingRight();

        // 向上滑动
        void onFlingUp(MotionEvent ev);

        // 向下滑动
        void onFlingDown();

        // 纵向移动 y为移动距离，小于0为向下，大于0为向上。
        void scrollBy(float y, MotionEvent ev);

        // 滑动结束
        void onUp();
    }

    private OnSwitchGestureListener mOnSwitchGestureListener;

    public void setOnSwitchGestureListener(OnSwitchGestureListener listener) {
        mOnSwitchGestureListener = listener;
    }
    public void setStampOutsideTouchListener(StampEditView.OnOutsideTouchListener listener) {
        mStampOutsideTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs on every event, even when gestures are disabled or no switch listener is set.
        if (mStampOutsideTouchListener != null) {
            mStampOutsideTouchListener.onOutsideTouch(event);
        }
        if (isGestureEnabled && mOnSwitchGestureListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mStartX = event.getX();
                    mStartY = event.getY();
                    mLastMoveX = mStartX;
                    mLastMoveY = mStartY;
                    if (mDownEv != null) {
                        mDownEv.recycle();
                    }
                    // A copy is kept because the framework may reuse the delivered event after
                    // dispatch.
                    mDownEv = MotionEvent.obtain(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mOnSwitchGestureListener != null) {
                        // A positive value means the finger moved up: going from y 300 to 280
                        // reports 20.
                        mOnSwitchGestureListener.scrollBy(mLastMoveY - event.getY(), event);
                    }
                    mLastMoveX = event.getX();
                    mLastMoveY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                // A cancel is classified exactly like an up, so it can also produce a fling or a
                // click.
                case MotionEvent.ACTION_CANCEL:
                    float mEndX = event.getX();
                    float mEndY = event.getY();
                    float difx = Math.abs(mEndX - mStartX);
                    float dify = Math.abs(mEndY - mStartY);

                    // The dominant axis must be more than twice the other: dx 120 and dy 40 is a
                    // right or left fling, while dx 80 and dy 60 passes the threshold but fires no
                    // fling, only onUp.
                    if (difx >= DISTANCE_THRESHOLD || dify >= DISTANCE_THRESHOLD) {
                        if (difx > dify * 2) {
                            // horizontal fling
                            if (mEndX > mStartX) {
                                // fling right
                                if (mOnSwitchGestureListener != null) {
                                    mOnSwitchGestureListener.onFlingRight();
                                }
                            } else {
                                // fling left
                                if (mOnSwitchGestureListener != null) {
                                    mOnSwitchGestureListener.onFlingLeft();
                                }
                            }
                        } else if (dify > difx * 2) {
                            // vertical fling
                            if (mEndY > mStartY) {
                                // fling down
                                if (mOnSwitchGestureListener != null) {
                                    mOnSwitchGestureListener.onFlingDown();
                                }
                            } else {
                                // fling up
                                if (mOnSwitchGestureListener != null) {
                                    mOnSwitchGestureListener.onFlingUp(event);
                                }
                            }
                        }
                    } else {
                        // click event
                        if (mOnSwitchGestureListener != null) {
                            // Reports the original down event, so the click position is where the
                            // finger first touched.
                            mOnSwitchGestureListener.onClick(mDownEv);
                        }
                    }
                    if (mOnSwitchGestureListener != null) {
                        // Called after every up or cancel, whatever the gesture turned out to be.
                        mOnSwitchGestureListener.onUp();
                    }
                    break;
            }
            // Consumes every event while enabled, which is what keeps the later move and up events
            // coming to this view after the down.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
