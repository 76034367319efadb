/*
 * Sorts each touch gesture on this layout into a tap, a horizontal swipe or a vertical swipe, and
 * reports taps and horizontal swipes to a listener. dispatchTouchEvent records the down position
 * and, on up, the total X and Y movement in deltX and deltY before passing the event on.
 * onTouchEvent therefore sees the deltas of the gesture that just ended. The listener is also told
 * of each down before children receive it. Separately, smoothScrollTo and smoothScrollBy start
 * Scroller animations that chain from the scroller's last final position.
 */
package com.obvadex.renren.android.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.utils.Methods;

public class TouchEventHandleFrameLayout extends FrameLayout {

    private TouchEventHandleListener mTouchEventHandleListener;

    private float lastX;
    private float lastY;
    private float lastOnIY;

    /**
     * Set only at ACTION_UP from the down position; they keep the last gesture's values until the
     * next up overwrites them.
     */
    float deltX;
    float deltY;

    private Scroller mScroller;

    private String TAG = TouchEventHandleFrameLayout.class.getSimpleName();
    private LiveVideoActivity mActivity = null;
    /**
     * Horizontal swipes produce a callback only while this is true; otherwise they are ignored
     * entirely.
     */
    private boolean isPortrait = true;
    private boolean permitMove = true;

    public TouchEventHandleFrameLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TouchEventHandleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchEventHandleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(final Context context) {
        if (context instanceof LiveVideoActivity) {
            mActivity = (LiveVideoActivity) context;
        }
        mScroller = new Scroller(context);
    }

    public void setIsPortrait(boolean isShow) {
        isPortrait = isShow;
    }

    /**
     * Measured from the scroller's final position rather than the current scroll, so calls chain:
     * with a final X of 100, smoothScrollTo(300, 0) starts a 200-pixel move over the default 300
     * ms.
     */
    public void smoothScrollTo(int destX, int destY) {
        //这里我们就可以使用scroller帮助类
        smoothScrollBy(destX - mScroller.getFinalX(), destY - mScroller.getFinalY());
    }

    public void smoothScrollTo(int destX, int destY, int time) {
        //这里我们就可以使用scroller帮助类
        smoothScrollBy(destX - mScroller.getFinalX(), destY - mScroller.getFinalY(), time);
    }

    //发射器开始工作
    public void smoothScrollBy(int dx, int dy, int time) {
        //dx为偏移量，第一次的时时候要加上上一个偏移量
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy, time);
        invalidate();//通知view重绘
    }

    public void smoothScrollBy(int dx, int dy) {
        //dx为偏移量，第一次的时时候要加上上一个偏移量
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy, 300);
        invalidate();//通知view重绘
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "dispatchTouchEvent()" + "event = [ ACTION_DOWN ]");
                // Coordinates are relative to this view; the matching up position is compared
                // against these to get the gesture's movement.
                lastX = event.getX();
                lastY = event.getY();
                if (mTouchEventHandleListener != null) {
                    mTouchEventHandleListener.likeRequiredInActionDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "dispatchTouchEvent()" + "event = [ ACTION_MOVE ]");

                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "dispatchTouchEvent()" + "event = [ ACTION_UP ]");
                // Computed here, before super dispatches the up event, so onTouchEvent in this
                // same dispatch reads the fresh values.
                deltX = event.getX() - lastX;
                deltY = event.getY() - lastY;
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    private boolean interceptFlag = true;

    public void debugInfo() {
        getChildCount();
    }


    private boolean actionDownFlag = false;
    private long beginTime = 0L;

    private MotionEvent beginMotionEvent = null;

    public long restTime(long beginTime, float factor) {
        return 1500L;
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        Methods.logInfo("TouchEventHandleFrameLayout", "onTouchEvent");
        // Returning true on the down event keeps this view as the target for the rest of the
        // gesture when no child takes it, so the up event reaches the classification below; only a
        // vertical swipe returns false.
        boolean ConsumedEvent = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Vertical wins when movement passes the touch slop and is larger than horizontal
                // movement: with a slop of 16 px, deltX 10 and deltY 80 give a vertical swipe,
                // deltX 60 and deltY 20 a horizontal one, and deltX 5 and deltY 5 a tap.
                if (Math.abs(deltY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(deltY) > Math.abs(deltX)) {
                    ConsumedEvent = false;
                } else if (Math.abs(deltX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (isPortrait) {
                        // Passes true when the finger moved right (positive deltX) and false when
                        // it moved left.
                        if (deltX > 0) {
                            if (mTouchEventHandleListener != null) {
                                mTouchEventHandleListener.rightSlipLogic(true);
                            }
                        } else {
                            if (mTouchEventHandleListener != null) {
                                mTouchEventHandleListener.rightSlipLogic(false);
                            }
                        }
                    }
                } else {
                    //点赞📈
                    if (mTouchEventHandleListener != null) {
                        mTouchEventHandleListener.likeClickLogic(event);
                    }
                }
                break;
        }
        return ConsumedEvent;
    }

    public void setTouchEventHandleListener(TouchEventHandleListener mTouchEventHandleListener) {
        this.mTouchEventHandleListener = mTouchEventHandleListener;
    }

    public interface TouchEventHandleListener {

        void rightSlipLogic(boolean isLeft);

        void likeClickLogic(MotionEvent event);

        void likeRequiredInActionDown();
    }
}
