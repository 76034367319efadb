/*
 * Lets a view be dragged by its touch events and remembers where it was left. A down records the
 * raw pointer position and the view's left and top. Each move shifts the view by the pointer
 * delta, clamped to the portrait screen with 112dp kept free at the bottom. A release writes the
 * last left and top to shared preferences. If the release lands within 6 pixels of the down point
 * on both axes, it also counts as a click for the OnClickListener, when one is set.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;

// 可拖拽的FrameLayout，保存拖动停止时的位置
public class NewsFeedFrameLayout extends FrameLayout implements View.OnTouchListener {

    /** 上次移动的X的坐标 */
    private int mLastForMoveX;
    /** 上次移动的Y的坐标 */
    private int mLastForMoveY;
    /**
     * Raw pointer position at the down event. Unlike the move fields it is not updated during
     * moves, so on release it measures the total travel to tell a tap from a drag.
     */
    private int mLastForUpX;
    private int mLastForUpY;
    /**
     * Preference keys under which saveRefreshViewPosition stores the dropped position.
     */
    private static final String REFRESH_LEFT = "refresh_left";
    private static final String REFRESH_TOP  = "refresh_top";
    /** 移动结束的坐标 竖屏下 */
    private int                      mLeft;
    private int                      mTop;

    private OnClickListener          clickListener = null;

    public NewsFeedFrameLayout(Context context) {
        super(context);
    }

    public NewsFeedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsFeedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Works on the view passed in, not on this layout, so whichever view registered this
        // listener is the one moved.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastForMoveX = (int) event.getRawX();
                mLastForMoveY = (int) event.getRawY();

                mLastForUpX = (int) event.getRawX();
                mLastForUpY = (int) event.getRawY();

                mLeft = v.getLeft();
                mTop = v.getTop();
                break;

            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the previous event, not from the down point, so moves
                // add up step by step. Example: down at rawX 100, move to 130 gives dx 30, and a
                // view at left 50 goes to 80.
                int dx = (int) event.getRawX() - mLastForMoveX;
                int dy = (int) event.getRawY() - mLastForMoveY;
                int left = v.getLeft() + dx;
                int top = v.getTop() + dy;
                int right = v.getRight() + dx;
                int bottom = v.getBottom() + dy;
                // Each clamp moves both edges together so the view keeps its width and height
                // while being pushed back inside the screen.
                if (left < 0) {
                    left = 0;
                    right = left + v.getWidth();
                }
                if (right > Variables.screenWidthForPortrait) {
                    right = Variables.screenWidthForPortrait;
                    left = right - v.getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + v.getHeight();
                }

                int offset = Methods.computePixelsWithDensity(0x70);// 底部预留高度112dp
                // Example: with a screen height of 1920 px and an offset of 336 px, bottom is
                // capped at 1584, and top becomes 1584 minus the view height.
                if (bottom >= Variables.screenHeightForPortrait - offset) {
                    bottom = Variables.screenHeightForPortrait - offset;
                    top = bottom - v.getHeight();
                }
                // Calls layout directly on the view, so it moves at once without asking for a new
                // measure.
                v.layout(left, top, right, bottom );

                // A down or a move updates these values, so a release without movement saves the
                // current position again.
                mLeft = left;
                mTop = top;

                // Resets the reference point so the next move's delta only counts movement since
                // this event.
                mLastForMoveX = (int) event.getRawX();
                mLastForMoveY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:

                // 保存移动点位置
                saveRefreshViewPosition();

                // 处理点击情况
                if (Math.abs((int) event.getRawX() - mLastForUpX) > 6 || Math.abs((int) event.getRawY() - mLastForUpY) > 6) {
                    break;
                }
                if (clickListener != null) {
                    clickListener.onClick();
                }
                break;
        }
        // Consumes every event, including the down, so the view keeps getting the move and up
        // events of the same gesture.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Writes only mLeft and mTop, which the down and move branches keep up to date.
     */
    private void saveRefreshViewPosition() {
        SharedPrefHelper.singlePutInt(REFRESH_LEFT, mLeft, RenrenApplication.getContext());
        SharedPrefHelper.singlePutInt(REFRESH_TOP, mTop, RenrenApplication.getContext());

    }

    public interface OnClickListener {
        public void onClick();
    }
}
