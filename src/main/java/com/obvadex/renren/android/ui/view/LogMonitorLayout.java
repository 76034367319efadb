/*
 * A FrameLayout that the user can drag. A touch that starts in the move area is consumed, and each
 * move reports the screen offset since the previous event to an OnLogMoniMoveListener, which
 * applies it. Touches that start anywhere else go to the children as usual.
 */
package com.obvadex.renren.android.ui.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class LogMonitorLayout extends FrameLayout {

    public LogMonitorLayout(Context context) {
        super(context);
    }

    public LogMonitorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogMonitorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnLogMoniMoveListener mListener;
    private float mLastX;
    private float mLastY;

    /**
     * Edge-only dragging is the default, so touches on the content still reach the children.
     */
    private boolean isOnlyEdgeMove = true;
    private boolean canMove = false;

    public void setOnLogMoniMoveListener(OnLogMoniMoveListener onLogMoniMoveListener) {
        this.mListener = onLogMoniMoveListener;
    }


    public void setOnlyEdgeMove(boolean onlyEdgeMove) {
        isOnlyEdgeMove = onlyEdgeMove;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Offsets use raw screen coordinates because these do not shift when the listener moves
        // the view, while local x and y would change after each move.
        float curX = ev.getRawX();
        float curY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The move area is tested with local coordinates, since padding is measured in the
                // view's own space.
                canMove = isInMoveArea(ev.getX(), ev.getY());
                if (canMove) {
                    mLastX = curX;
                    mLastY = curY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                canMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canMove) {
                    float offsetX = curX - mLastX;
                    float offsetY = curY - mLastY;
                    if (mListener != null) {
                        // Offsets are truncated toward zero, so a move of 3.7 px reports 3. The
                        // leftover fraction is lost because mLastX is then set to the exact
                        // current position.
                        mListener.onMove((int) offsetX, (int) offsetY);
                    }
                    mLastX = curX;
                    mLastY = curY;
                }
                break;
            default:
                break;
        }
        // Returning true consumes the whole drag, so the children never see it. The up or cancel
        // event that ends a drag clears canMove first, so that event still reaches super.
        if (canMove) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    // With edge-only moving, a drag may start only in the padding area outside the content rectangle.
    private boolean isInMoveArea(float x, float y) {
        // Take a 200 by 100 view with 20 px padding on every side: the content rectangle spans 20
        // to 180 across and 20 to 80 down. A down at (10, 50) falls outside it and starts a drag;
        // one at (100, 50) falls inside and does not.
        if (!isOnlyEdgeMove) {
            return true;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        RectF rectF = new RectF(left, top, right, bottom);
        return !rectF.contains(x, y);
    }

    public interface OnLogMoniMoveListener {
        void onMove(int offsetX, int offsetY);
    }
}
