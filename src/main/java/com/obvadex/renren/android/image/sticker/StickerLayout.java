/*
 * Hit-tests touches against the stickers from the top of the list down and turns the gesture into
 * matrix changes on the one that was hit. ACTION_DOWN picks the sticker and moves it to the list's
 * end. Single-finger moves translate it by the delta since the previous event. A second finger
 * switches to scaling and turning by the change in distance and angle between the first two
 * pointers. While dragging, the raw touch point is tested against the listener's delete rect; at
 * ACTION_UP the listener hides the zone and, if the finger ended in it, gets onDelete. All gesture
 * fields are reset on UP or CANCEL.
 */
package com.obvadex.renren.android.image.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer over the edited image that draws the stickers. One finger drags the sticker it touched
 * (shown on top); two fingers scale and turn it. While a sticker is dragged the delete zone of the
 * OnShowListener shows; letting go over it deletes the sticker. The layer follows the image's
 * zoom and scroll through scale() and move().
 */
public class StickerLayout extends View {

    /**
     * List order is drawing order: the last sticker is drawn on top and is hit-tested first.
     */
    private final List<Sticker> mStickerList = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private OnShowListener mOnShowListener;

    private Sticker mCurrentSticker;
    /**
     * NONE, SINGLE (dragging) or MULTIPLE (pinching) for the current gesture.
     */
    private int mMode = BaseSticker.MODE_NONE;
    private float mLastX;
    private float mLastY;
    /**
     * Distance, and angle in degrees, between pointers 0 and 1 at the previous event, so each MOVE
     * applies only the change since then.
     */
    private float mLastDistance;
    private float mLastRotation;
    /**
     * Whether the last drag position lay in the delete rect. It is read once, at ACTION_UP.
     */
    private boolean mInDelete;

    public StickerLayout(Context context) {
        this(context, null);
    }

    public StickerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnShowListener(OnShowListener onShowListener) {
        mOnShowListener = onShowListener;
    }

    public void addSticker(Sticker sticker) {
        if (sticker == null) {
            return;
        }
        mStickerList.add(sticker);
        invalidate();
    }

    public void removeSticker(Sticker sticker) {
        // Clearing the current sticker too stops a gesture in progress from moving a sticker that
        // is no longer drawn.
        if (mStickerList.remove(sticker)) {
            if (mCurrentSticker == sticker) {
                mCurrentSticker = null;
            }
            invalidate();
        }
    }

    /**
     * Returns the live list, not a copy. Changing it changes draw order and hit-testing, and needs
     * invalidate to show.
     */
    public List<Sticker> getStickerList() {
        return mStickerList;
    }

    /** Scales every sticker with the image, about the pinch focus. */
    public void scale(float scaleFactor, float focusX, float focusY) {
        for (Sticker sticker : mStickerList) {
            // The focus comes in the parent's pixels and is shifted into this layer's own pixels
            // by its left and top.
            sticker.getMatrix().postScale(scaleFactor, scaleFactor, focusX - getLeft(), focusY - getTop());
            sticker.translate(0, 0);
        }
        invalidate();
    }

    /** Moves every sticker with the image. */
    public void move(float dx, float dy) {
        for (Sticker sticker : mStickerList) {
            sticker.translate(dx, dy);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : mStickerList) {
            if (sticker.getBitmap() != null && !sticker.getBitmap().isRecycled()) {
                sticker.onDraw(canvas, mPaint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentSticker = findSticker(event.getX(), event.getY());
                // When no sticker is hit, returning false passes the gesture on, and no further
                // events of it arrive here.
                if (mCurrentSticker == null) {
                    return false;
                }
                // The touched sticker goes on top.
                mStickerList.remove(mCurrentSticker);
                mStickerList.add(mCurrentSticker);
                mMode = BaseSticker.MODE_SINGLE;
                mLastX = event.getX();
                mLastY = event.getY();
                mInDelete = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third changes nothing.
                if (mCurrentSticker != null && event.getPointerCount() == 2) {
                    mMode = BaseSticker.MODE_MULTIPLE;
                    mLastDistance = distance(event);
                    mLastRotation = rotation(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentSticker == null) {
                    return false;
                }
                if (mMode == BaseSticker.MODE_MULTIPLE && event.getPointerCount() >= 2) {
                    float d = distance(event);
                    float r = rotation(event);
                    // Scaling is skipped when the previous distance was zero, which would divide
                    // by zero. Fingers going from 100 to 150 pixels apart scale by 1.5.
                    if (mLastDistance > 0) {
                        float k = d / mLastDistance;
                        mCurrentSticker.scale(k, k);
                    }
                    // Turns by the change in angle: going from 10 to 25 degrees turns the sticker
                    // 15 degrees.
                    mCurrentSticker.rotate(r - mLastRotation);
                    mLastDistance = d;
                    mLastRotation = r;
                } else if (mMode == BaseSticker.MODE_SINGLE) {
                    mCurrentSticker.translate(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    // Uses raw screen coordinates, so getDelRect must give the zone in screen
                    // pixels too.
                    updateDeleteZone(event.getRawX(), event.getRawY());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the pinch. The remaining finger neither drags nor
                // scales until a new gesture starts.
                mMode = BaseSticker.MODE_NONE;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentSticker != null && mOnShowListener != null) {
                    mOnShowListener.shouldGone();
                    // Only a real release deletes; a cancelled gesture just hides the zone. The
                    // listener does the removal itself.
                    if (mInDelete && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        mOnShowListener.onDelete(mCurrentSticker);
                    }
                }
                mInDelete = false;
                mMode = BaseSticker.MODE_NONE;
                mCurrentSticker = null;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void updateDeleteZone(float rawX, float rawY) {
        if (mOnShowListener == null) {
            return;
        }
        RectF delRect = mOnShowListener.getDelRect();
        // A missing rect, or one whose right edge is not positive, counts as no zone.
        mInDelete = delRect != null && delRect.right > 0 && delRect.contains(rawX, rawY);
        mOnShowListener.shouldShow(mInDelete);
    }

    private Sticker findSticker(float x, float y) {
        for (int i = mStickerList.size() - 1; i >= 0; i--) {
            Sticker sticker = mStickerList.get(i);
            if (sticker.contains(x, y)) {
                return sticker;
            }
        }
        return null;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        // Straight-line distance: pointers at (0,0) and (30,40) give 50.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float rotation(MotionEvent event) {
        // Angle of the line from pointer 1 to pointer 0, in degrees between -180 and 180.
        double radians = Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1));
        return (float) Math.toDegrees(radians);
    }
}
