/*
 * Reports taps on a text view's compound drawables. When the finger lifts, the touch point is
 * tested against a strip for each drawable along the view's edges, and a hit goes to the listener
 * instead of normal text handling. Without a listener, or when nothing is hit, the touch goes
 * through the usual TextView handling.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text whose compound drawables (left, top, right, bottom) can be tapped on their own.
 */
public class CompoundDrawablesTextView extends TextView {

    public interface DrawableClickListener {
        enum DrawablePosition {LEFT, TOP, RIGHT, BOTTOM}

        void onClick(DrawablePosition target);
    }

    private DrawableClickListener mDrawableClickListener;

    public CompoundDrawablesTextView(Context context) {
        super(context);
    }

    public CompoundDrawablesTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompoundDrawablesTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        mDrawableClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is tested, so DOWN and MOVE still reach the TextView, and a hit consumes
        // only the lift.
        if (mDrawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DrawableClickListener.DrawablePosition position = hitDrawable((int) event.getX(), (int) event.getY());
            if (position != null) {
                mDrawableClickListener.onClick(position);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The order of the checks settles overlaps: left and right come before top and bottom, so a
     * corner tap with both a left and a top drawable reports LEFT. Each strip covers the padding
     * plus the drawable's bounds; for example, a padding of 10 and a 24 px wide left drawable
     * cover x from 0 to 34. The result is null when no drawable covers the point.
     */
    private DrawableClickListener.DrawablePosition hitDrawable(int x, int y) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.LEFT;
        }
        if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.RIGHT;
        }
        if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.TOP;
        }
        if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.BOTTOM;
        }
        return null;
    }
}
