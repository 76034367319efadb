/*
 * Fits a picture into the view and lets the user zoom and pan it. Two matrices are joined for
 * drawing: mBaseMatrix fits the drawable's intrinsic size into the padded view, centred, and
 * mSuppMatrix holds the user's zoom and pan on top. getDrawMatrix combines them and applyMatrix
 * hands the result to ImageView, whose scale type is fixed at MATRIX. Pinches and double taps go
 * through scaleBy and drags through dragBy; both change mSuppMatrix, correct it with keepInBounds,
 * apply it and tell the listeners. A new picture or a frame size change calls resetMatrix, which
 * drops the zoom and fits again.
 */
package com.obvadex.renren.android.view.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture is fitted to the view (centred, whole) and can then be zoomed with two
 * fingers or a double tap, between the minimum and maximum scale, and dragged while zoomed.
 */
@SuppressLint("AppCompatCustomView")
public class PhotoView extends ImageView {

    /**
     * The fit of the picture into the view; rebuilt only by resetMatrix.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * The user's zoom and pan on top of the fit; only uniform scales and translations are posted
     * to it, so its MSCALE_X value is the zoom that getScale reports.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Shared result buffer: each getDrawMatrix call rebuilds it, so the matrix it returns changes
     * with the next call.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Scratch rect; getDisplayRect returns a copy, so callers can compare rects taken before and
     * after a change.
     */
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];

    private float mMinScale = 1f;
    private float mMaxScale = 3f;

    private OnScaleChangedListener mScaleChangeListener;
    private OnScrollListener mScrollListener;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Goes to super because this class's own setScaleType ignores every call.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A NaN or infinite factor would ruin the matrix, so that step is skipped.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                scaleBy(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // One-finger drags only, so panning doesn't fight a pinch in progress.
                if (mScaleDetector.isInProgress() || e2.getPointerCount() > 1) {
                    return false;
                }
                // GestureDetector gives old minus new position, so the distances are negated to
                // move the picture with the finger.
                dragBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Below the midpoint of the limits zooms to the maximum, otherwise back to the
                // minimum: with limits 1 and 3 the midpoint is 2, so scale 1.5 goes to 3 (factor
                // 2) and 2.5 goes to 1.
                float target = scale < (mMinScale + mMaxScale) / 2 ? mMaxScale : mMinScale;
                scaleBy(target / scale, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        mScaleChangeListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setMinimumScale(float minimumScale) {
        mMinScale = minimumScale;
    }

    public void setMaximumScale(float maximumScale) {
        mMaxScale = maximumScale;
    }

    public float getMinimumScale() {
        return mMinScale;
    }

    public float getMaximumScale() {
        return mMaxScale;
    }

    /** The user's zoom over the fitted picture (1 = fitted). */
    public float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /** Where the picture is drawn, in view pixels; null without a picture. */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // The intrinsic bounds mapped through the draw matrix: a 200x100 picture in a 400x400 view
        // fits at scale 2, centred with a top of 100, giving (0, 100, 400, 300).
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return new RectF(mDisplayRect);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The picture is always placed by this view's own matrix.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before this view's fields are initialized.
        if (mSuppMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    public void setImageURI(android.net.Uri uri) {
        super.setImageURI(uri);
        resetMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // The fit depends on the view size, so a real size change fits again, which also drops any
        // zoom.
        if (changed) {
            resetMatrix();
        }
        return changed;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event so each keeps its own gesture state.
        boolean handled = mScaleDetector.onTouchEvent(event);
        handled |= mGestureDetector.onTouchEvent(event);
        // While zoomed past the minimum, the parent may not take drags over, so panning isn't lost
        // to an outer scroller; at the minimum it may.
        if (getParent() != null && getScale() > mMinScale) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always true, so the rest of the gesture keeps coming here; the super call still runs
        // when neither detector handled the event.
        return handled || super.onTouchEvent(event) || true;
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Clamps the result to the limits: at scale 2.5 with maximum 3, factor 1.5 gives target 3,
        // so the applied factor is 1.2.
        float target = Math.max(mMinScale, Math.min(mMaxScale, scale * factor));
        factor = target / scale;
        // At a limit nothing changes and no listener is told.
        if (factor == 1f) {
            return;
        }
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        // Taken after the scale but before keepInBounds, so the scroll listener hears only the
        // shift keepInBounds adds.
        RectF before = getDisplayRect();
        keepInBounds();
        applyMatrix();
        if (mScaleChangeListener != null) {
            mScaleChangeListener.onScaleChange(factor, focusX, focusY);
        }
        RectF after = getDisplayRect();
        if (mScrollListener != null && before != null && after != null
                && (before.left != after.left || before.top != after.top)) {
            mScrollListener.onImageScroll(after.left - before.left, after.top - before.top);
        }
    }

    private void dragBy(float dx, float dy) {
        RectF before = getDisplayRect();
        if (before == null) {
            return;
        }
        mSuppMatrix.postTranslate(dx, dy);
        keepInBounds();
        applyMatrix();
        RectF after = getDisplayRect();
        // The real move, which is less than asked for when keepInBounds pulls the picture back at
        // an edge; no move means no call.
        float movedX = after.left - before.left;
        float movedY = after.top - before.top;
        if (mScrollListener != null && (movedX != 0 || movedY != 0)) {
            mScrollListener.onImageScroll(movedX, movedY);
        }
    }

    /** A picture larger than the view may not leave a gap at its edges; a smaller one stays centred. */
    private void keepInBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        // Measured inside the padding, in the same frame as the display rect, whose origin is the
        // content's top-left.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // With a 400 px high content area: a picture 200 px tall at top 50 gets dy 50 to centre
        // it; one 800 px tall at top 30 gets dy -30; one with bottom at 350 gets dy 50.
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        // Posted onto the user's matrix, so the correction becomes part of the pan.
        mSuppMatrix.postTranslate(dx, dy);
    }

    private Matrix getDrawMatrix() {
        // The user's matrix is applied after the fit, so its scales and moves work in view pixels,
        // which is why view-space focus points can be passed to postScale.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private void applyMatrix() {
        setImageMatrix(getDrawMatrix());
    }

    /** Fits the picture into the view, centred and whole, and drops the user's zoom. */
    private void resetMatrix() {
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        Drawable d = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without a picture, before layout, or with a drawable that has no intrinsic size, the
        // base matrix stays identity.
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        // Applied in every case so any earlier zoom leaves the screen.
        applyMatrix();
    }
}
