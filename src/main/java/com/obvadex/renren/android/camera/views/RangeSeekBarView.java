/*
 * Keeps a selected min and max inside a fixed absolute range and maps values to x positions across
 * the width, leaving one thumb width of margin on each side. onDraw shades the area outside the
 * selection and draws the two thumbs joined by top and bottom lines. A touch down picks the nearer
 * thumb, moves drag that thumb while holding the minShootTime gap, and release or cancel clears
 * it, with the listener told at each stage.
 */
package com.obvadex.renren.android.camera.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two thumbs over the video thumbnail strip that select a time range between the absolute
 * minimum and maximum (ms) across the bar's width; the thumbs keep at least minShootTime apart.
 * The listener hears the selection on touch down, while dragging (when asked) and on release.
 */
public class RangeSeekBarView extends View {

    public enum Thumb {
        MIN, MAX
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBarView bar, long minValue, long maxValue, int action,
                                         boolean isMin, Thumb pressedThumb);
    }

    private final long mAbsoluteMin;
    private final long mAbsoluteMax;
    private long mSelectedMin;
    private long mSelectedMax;
    private long mMinShootTime;
    private long mStartTime;
    private long mEndTime;
    private boolean mNotifyWhileDragging;
    private Thumb mPressedThumb;
    private OnRangeSeekBarChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShade = new Paint();
    private final float mThumbWidth;

    public RangeSeekBarView(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        mAbsoluteMin = absoluteMin;
        // Forces a span of at least 1 so valueToX never divides by zero; for example, min 0 and
        // max 0 become 0..1.
        mAbsoluteMax = Math.max(absoluteMax, absoluteMin + 1);
        mSelectedMin = mAbsoluteMin;
        mSelectedMax = mAbsoluteMax;
        mThumbWidth = 10 * getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.WHITE);
        mShade.setColor(0x8c000000);
        setFocusable(true);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setNotifyWhileDragging(boolean notify) {
        mNotifyWhileDragging = notify;
    }

    public void setMinShootTime(long minShootTime) {
        // Only the drag code in onTouchEvent applies this gap; the two value setters do not.
        mMinShootTime = minShootTime;
    }

    /** The times the selection stands for now (shown by the screen; kept for reference). */
    public void setStartEndTime(long start, long end) {
        mStartTime = start;
        mEndTime = end;
        invalidate();
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public long getSelectedMinValue() {
        return mSelectedMin;
    }

    public long getSelectedMaxValue() {
        return mSelectedMax;
    }

    public void setSelectedMinValue(long value) {
        // Clamped to the absolute range only, without the minShootTime gap or any check against
        // the max.
        mSelectedMin = clamp(value);
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        mSelectedMax = clamp(value);
        invalidate();
    }

    private long clamp(long value) {
        return Math.max(mAbsoluteMin, Math.min(mAbsoluteMax, value));
    }

    private float valueToX(long value) {
        float usable = getWidth() - 2 * mThumbWidth;
        // For example, width 500 and thumb 20 leave 460 usable, so 5000 in the range 0..10000 maps
        // to 20 + 230 = 250.
        return mThumbWidth + usable * (value - mAbsoluteMin) / (float) (mAbsoluteMax - mAbsoluteMin);
    }

    private long xToValue(float x) {
        float usable = getWidth() - 2 * mThumbWidth;
        // Before layout the width is 0 and usable would be negative, so every x maps to the
        // absolute minimum.
        if (usable <= 0) {
            return mAbsoluteMin;
        }
        // Inverse of valueToX; an x inside the left margin gives a negative offset that clamp
        // raises to the minimum.
        return clamp(mAbsoluteMin + (long) ((x - mThumbWidth) / usable * (mAbsoluteMax - mAbsoluteMin)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = valueToX(mSelectedMin);
        float right = valueToX(mSelectedMax);
        float h = getHeight();
        canvas.drawRect(0, 0, left - mThumbWidth, h, mShade);
        canvas.drawRect(right + mThumbWidth, 0, getWidth(), h, mShade);
        // Each thumb sits just outside the selected span, the min thumb left of left and the max
        // thumb right of right, so the shade above stops at the thumbs' outer edges.
        canvas.drawRect(left - mThumbWidth, 0, left, h, mPaint);
        canvas.drawRect(right, 0, right + mThumbWidth, h, mPaint);
        float line = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, 0, right, line, mPaint);
        canvas.drawRect(left, h - line, right, h, mPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float dMin = Math.abs(x - valueToX(mSelectedMin));
                float dMax = Math.abs(x - valueToX(mSelectedMax));
                // A touch more than three thumb widths from both thumbs returns false, so the view
                // takes no part in the rest of that gesture.
                if (Math.min(dMin, dMax) > mThumbWidth * 3) {
                    return false;
                }
                // Ties go to the min thumb, as when the two thumbs meet.
                mPressedThumb = dMin <= dMax ? Thumb.MIN : Thumb.MAX;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                notifyListener(MotionEvent.ACTION_DOWN);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPressedThumb == null) {
                    return false;
                }
                long value = xToValue(x);
                if (mPressedThumb == Thumb.MIN) {
                    // The min stays at least mMinShootTime below the max, then is raised to the
                    // absolute minimum, which wins if the gap cannot fit; for example, max 5000,
                    // gap 3000 and a finger at 4000 give 2000.
                    mSelectedMin = Math.min(value, mSelectedMax - mMinShootTime);
                    mSelectedMin = Math.max(mAbsoluteMin, mSelectedMin);
                } else {
                    // Mirrors the min case: the max stays the gap above the min, and the absolute
                    // maximum wins if both cannot hold.
                    mSelectedMax = Math.max(value, mSelectedMin + mMinShootTime);
                    mSelectedMax = Math.min(mAbsoluteMax, mSelectedMax);
                }
                invalidate();
                if (mNotifyWhileDragging) {
                    notifyListener(MotionEvent.ACTION_MOVE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPressedThumb != null) {
                    // Cancel is reported as ACTION_UP, so the listener sees a single release
                    // action for both.
                    notifyListener(MotionEvent.ACTION_UP);
                    mPressedThumb = null;
                }
                return true;
            default:
                return true;
        }
    }

    private void notifyListener(int action) {
        if (mListener != null) {
            mListener.onRangeSeekBarValuesChanged(this, mSelectedMin, mSelectedMax, action,
                    mPressedThumb == Thumb.MIN, mPressedThumb);
        }
    }
}
