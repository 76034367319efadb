/*
 * A RelativeLayout that inspects raw touch coordinates in dispatchTouchEvent and turns a downward
 * drag into pull distances for an OnPull listener. ACTION_DOWN records the start point, each move
 * measures travel against a 50 pixel threshold to classify it as horizontal, downward or neither,
 * and ACTION_UP clears the start point and notifies the listener. The listener supplies a
 * location, where only values of zero or more let a pull proceed, and a screen rectangle that
 * decides whether horizontal swipes are checked. setOnPullListener must be called before any touch
 * arrives, because getVisibleRect and getLocation are called on the listener directly.
 */
package com.obvadex.renren.android.profile.personal.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.obvadex.base.utils.L;

public class PersonalPull2Refresh extends RelativeLayout{

    /**
     * Receives pull distances and release events; assigned through setOnPullListener.
     */
    OnPull onPull;

    public PersonalPull2Refresh(Context context) {
        this(context, null);
    }

    public PersonalPull2Refresh(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalPull2Refresh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True after the latest move was accepted as a pull, which makes ACTION_UP consume the release
     * instead of passing it to children.
     */
    boolean canMove = false;
    /**
     * Once a gesture inside the visible rectangle is classed as horizontal this stays true until
     * the next down or up.
     */
    boolean isHorizontal = false;
    /**
     * Raw screen coordinates of ACTION_DOWN; every move measures its travel from them, and
     * ACTION_UP zeroes them.
     */
    private float dx;
    private float dy;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                dx = ev.getRawX();
                dy = ev.getRawY();
                isHorizontal = false;

                // There is no break, so the down event falls into the move logic with zero travel,
                // reaches a final else that clears canMove, and is passed to children.
                L.i("onTouchEvent", "onTouchEvent----->ACTION_DOWN");
                // 按下后继续按移动处理，重置canMove

            case MotionEvent.ACTION_MOVE:

                Rect visibleRect = onPull.getVisibleRect();
                // Inside the rectangle horizontal swipes are detected and handed to children;
                // outside it only downward pulls are considered.
                if (visibleRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    // Every later move of a horizontal gesture inside the rectangle goes straight
                    // to children without being classified again.
                    if (isHorizontal) {

                        canMove = false;

                        L.i("onTouchEvent", "onTouchEvent----->isHorizontal");
                        return super.dispatchTouchEvent(ev);
                    }
                    // Horizontal when x travel exceeds 50 and y travel is less than x travel plus
                    // 50. Example: x 80, y 100 gives 100 - 80 = 20, below 50, so horizontal; x 80,
                    // y 140 gives 60 and falls through to the downward check.
                    if (Math.abs(ev.getRawX() - dx) > 50 && Math.abs(ev.getRawY() - dy) - Math.abs(ev.getRawX() - dx) < 50) {

                        canMove = false;

                        isHorizontal = true;
                        L.i("onTouchEvent", "onTouchEvent----->横向滑动");
                        return super.dispatchTouchEvent(ev);
                    } else if (ev.getRawY() - dy > 50) {
                        // A negative location rejects the pull, and the event goes to children as
                        // usual.
                        if (onPull.getLocation() >= 0) {
                            if (onPull != null) {
                                // Passes the full distance from the down point, not the distance
                                // beyond the threshold; a finger 120 pixels below the start
                                // reports 120.
                                onPull.onMove(ev.getRawY() - dy);
                            }
                        } else {

                            canMove = false;
                            return super.dispatchTouchEvent(ev);
                        }

                        canMove = true;

                        L.i("onTouchEvent", "onTouchEvent----->shuxiang滑动");
                        // canMove was just set and the location was checked a moment ago, so this
                        // returns true, consuming the move, unless getLocation now returns a
                        // negative value.
                        if (canMove && onPull.getLocation() >= 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {

                        canMove = false;
                        return super.dispatchTouchEvent(ev);
                    }
                } else {
                    // Outside the rectangle the same downward rule applies, but horizontal travel
                    // is ignored.
                    if (ev.getRawY() - dy > 50) {
                        L.i("onTouchEvent", "onTouchEvent----->ACTION_MOVE");
                        if (onPull.getLocation() >= 0) {
                            if (onPull != null) {
                                onPull.onMove(ev.getRawY() - dy);
                            }
                        } else {

                            canMove = false;
                            return super.dispatchTouchEvent(ev);
                        }

                        canMove = true;
                        if (canMove && onPull.getLocation() >= 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {

                        canMove = false;
                        return super.dispatchTouchEvent(ev);
                    }
                }

            case MotionEvent.ACTION_UP:

                // Zeroed so that the next gesture is measured from its own down event.
                dx = 0;
                dy = 0;

                if (onPull != null) {
                    // Called on every release, whether or not the gesture became a pull.
                    onPull.onActionUp();
                }

                isHorizontal = false;

                L.i("onTouchEvent", "onTouchEvent----->ACTION_UP");
                // A gesture that ended as an accepted pull consumes the release, so children never
                // receive this up event; any other gesture passes it on.
                if (canMove && onPull.getLocation() >= 0) {
                    return true;
                } else {
                    return super.dispatchTouchEvent(ev);
                }
        }
        // Other actions, such as ACTION_CANCEL, pass through without resetting dx, dy or the
        // flags.
        return super.dispatchTouchEvent(ev);
    }



    public void setOnPullListener(OnPull onPull) {
        this.onPull = onPull;
    }

    /**
     * Host callbacks: getLocation gates pulls (zero or more allows), onMove receives the downward
     * distance in raw pixels, getVisibleRect gives a rectangle in screen coordinates, and
     * onActionUp runs on each release.
     */
    public interface OnPull {
        int getLocation();

        void onMove(float dy);

        Rect getVisibleRect();

        void onActionUp();

    }
}
