/*
 * Adds zoom and pan to an ImageView by becoming its touch listener and a global layout listener.
 * Each gesture changes only mSuppMatrix; checkMatrixBounds pulls the picture back into the view,
 * and setImageViewMatrix shows base times supplementary and tells the matrix listener. The base
 * matrix is rebuilt from the scale type when update() is called or layout moves the view, and that
 * rebuild resets the zoom. cleanup() detaches the listeners and drops the view, after which most
 * calls return early.
 */
package com.obvadex.renren.android.photo;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.OverScroller;

import java.lang.ref.WeakReference;

/**
 * Makes an ImageView zoomable: pinch zooms, one finger pans the zoomed picture, a fling keeps it
 * moving, a double tap steps through the min/mid/max zoom, taps and long presses go to the
 * listeners. The picture is fitted by a base matrix (from the scale type) and moved by a
 * supplementary matrix; the view shows their product.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The double tap steps through min, mid and max in that order, and pinch zoom is clamped to
     * [min, max].
     */
    public static final float DEFAULT_MAX_SCALE = 3.0f;
    public static final float DEFAULT_MID_SCALE = 1.75f;
    public static final float DEFAULT_MIN_SCALE = 1.0f;

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        /** x, y: where the tap was, as shares (0..1) of the picture. */
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public interface OnDoubleTapListener {
        /** Called at the double tap (isTapActionUp false) and when its finger lifts (true). */
        void onDoubleTap(float x, float y, boolean isTapActionUp);
    }

    public interface OnPhotoFlingListener {
        void onPhotoFling(float velocityX, float velocityY);
    }

    public interface OnPhotoScaleListener {
        void onPhotoScale(float scale);
    }

    public interface OnPhotoTouchMoveListener {
        void onPhotoTouchMove(View v, float dx, float dy, boolean isTopEdge, boolean isBottomEdge);
    }

    /**
     * Held weakly, so the attacher does not keep the view alive; getImageView() returns null once
     * it is collected or cleanup() has run.
     */
    private WeakReference<ImageView> mImageView;
    /**
     * Base fits the drawable to the view, supp holds the user's zoom and pan, and draw is a reused
     * buffer for their product.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Shared buffer: every getDisplayRect call returns this same object, so a caller must copy it
     * before the next call overwrites it.
     */
    private final RectF mDisplayRect = new RectF();
    /**
     * Scratch array for reading supp's values in getScale().
     */
    private final float[] mValues = new float[9];

    private float mMinScale = DEFAULT_MIN_SCALE;
    private float mMidScale = DEFAULT_MID_SCALE;
    private float mMaxScale = DEFAULT_MAX_SCALE;
    private boolean mZoomEnabled = true;
    private boolean mAllowParentInterceptOnEdge = true;
    /**
     * When true, checkMatrixBounds applies no correction and the picture can leave the view.
     */
    private boolean mCanMoveFreedom;
    /**
     * When false, touches are consumed but ignored.
     */
    private boolean mEnabledForTouch = true;
    /**
     * When false, onTouch returns false, so touches reach the view's other handling.
     */
    private boolean mTouchable = true;
    private ScaleType mScaleType = ScaleType.FIT_CENTER;

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private OverScroller mScroller;
    private Runnable mFlingRunnable;
    /**
     * Set at the double tap and cleared at the following ACTION_UP, which is when the listener
     * gets its second call.
     */
    private boolean mInDoubleTap;
    /**
     * Last pointer position; one-finger pans move by the difference from it.
     */
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    /**
     * View bounds seen at the last onGlobalLayout, all 0 at first, so the first layout always
     * rebuilds.
     */
    private int mIvTop, mIvRight, mIvBottom, mIvLeft;

    private OnMatrixChangedListener mMatrixChangeListener;
    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;
    private OnDoubleTapListener mDoubleTapListener;
    private OnPhotoFlingListener mFlingListener;
    private OnPhotoScaleListener mScaleListener;
    private OnPhotoTouchMoveListener mTouchMoveListener;
    private View.OnLongClickListener mLongClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = new WeakReference<>(imageView);
        // Replaces any touch listener already set on the view.
        imageView.setOnTouchListener(this);
        ViewTreeObserver observer = imageView.getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalLayoutListener(this);
        }
        // A RenrenPhotoBaseView keeps its own scale type, here and in setImageViewMatrix.
        if (!(imageView instanceof RenrenPhotoBaseView)) {
            imageView.setScaleType(ScaleType.MATRIX);
        }
        mScroller = new OverScroller(imageView.getContext());
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A NaN or infinite factor is ignored.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                // Scales only when there is room: at max only shrinking passes, at min only
                // growing. For example, at scale 3 with max 3, factor 1.1 is skipped and factor
                // 0.9 passes.
                if ((scale < mMaxScale || factor < 1f) && (scale > mMinScale || factor > 1f)) {
                    // Scaling supp by next/scale makes its scale equal next. For example, scale
                    // 2.8 and factor 1.2 give 3.36, clamped to 3, so the ratio is 3/2.8.
                    float next = Math.max(mMinScale, Math.min(mMaxScale, scale * factor));
                    mSuppMatrix.postScale(next / scale, next / scale, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                    if (mScaleListener != null) {
                        mScaleListener.onPhotoScale(getScale());
                    }
                }
                // Returning true marks the movement as handled, so each onScale gets the factor
                // since the previous call; returning false above lets it keep accumulating.
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                ImageView view = getImageView();
                if (view == null) {
                    return false;
                }
                RectF rect = getDisplayRect();
                // A tap inside the shown picture goes to the photo listener as shares; for
                // example, with rect left 100 and width 400, a tap at x 300 gives 0.5.
                if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    mPhotoTapListener.onPhotoTap(view, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                    return true;
                }
                // A tap outside the picture, or with no photo listener, goes to the view listener
                // in view coordinates.
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(view, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Set even when zoom is off, so the listener still gets its call when the finger
                // lifts.
                mInDoubleTap = true;
                if (mDoubleTapListener != null) {
                    mDoubleTapListener.onDoubleTap(e.getX(), e.getY(), false);
                }
                if (!mZoomEnabled) {
                    return true;
                }
                float scale = getScale();
                float target;
                // With the defaults: scale 1 goes to 1.75, 2 goes to 3, and 3 goes back to 1; a
                // scale below min also goes to mid.
                if (scale < mMidScale) {
                    target = mMidScale;
                } else if (scale < mMaxScale) {
                    target = mMaxScale;
                } else {
                    target = mMinScale;
                }
                // The tapped point stays still on screen.
                zoomTo(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                ImageView view = getImageView();
                if (mLongClickListener != null && view != null) {
                    mLongClickListener.onLongClick(view);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mFlingListener != null) {
                    mFlingListener.onPhotoFling(velocityX, velocityY);
                }
                startFling(velocityX, velocityY);
                // The fling listener and the fling both run on every fling.
                return false;
            }
        });
        update();
    }

    // ---------------------------------------------------------------- state

    public ImageView getImageView() {
        return mImageView == null ? null : mImageView.get();
    }

    protected Matrix getBaseMatrix() {
        return mBaseMatrix;
    }

    protected Matrix getSuppMatrix() {
        return mSuppMatrix;
    }

    public Matrix getDrawMatrix() {
        // postConcat applies supp after base, so pans and zooms work in view coordinates. The
        // returned matrix is the shared buffer.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    public boolean canZoom() {
        return mZoomEnabled;
    }

    public RectF getDisplayRect() {
        // This first moves supp back into bounds without showing it, so merely reading the rect
        // can change supp.
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    /**
     * Returns null when the view is gone or has no drawable; the drawable's intrinsic size is
     * mapped through the matrix.
     */
    private RectF getDisplayRect(Matrix matrix) {
        ImageView view = getImageView();
        Drawable d = view == null ? null : view.getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    public float getMinScale() {
        return mMinScale;
    }

    public float getMidScale() {
        return mMidScale;
    }

    public float getMaxScale() {
        return mMaxScale;
    }

    /**
     * None of these setters checks that min ≤ mid ≤ max, which the double-tap cycle and the pinch
     * clamp assume.
     */
    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    public void setMidScale(float midScale) {
        mMidScale = midScale;
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    /** Zoom of the supplementary matrix (1 = as fitted). */
    public float getScale() {
        // The length of the x column gives the scale even with rotation; for example, supp scaled
        // by 2 gives sqrt(4 + 0) = 2.
        mSuppMatrix.getValues(mValues);
        float sx = mValues[Matrix.MSCALE_X];
        float skewY = mValues[Matrix.MSKEW_Y];
        return (float) Math.sqrt(sx * sx + skewY * skewY);
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        // MATRIX is rejected because the attacher drives the matrix itself; setting the current
        // type again does nothing.
        if (scaleType != null && scaleType != ScaleType.MATRIX && scaleType != mScaleType) {
            mScaleType = scaleType;
            update();
        }
    }

    public void setZoomable(boolean zoomable) {
        // update() either rebuilds or resets, so toggling zoom drops the current zoom and pan.
        mZoomEnabled = zoomable;
        update();
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        mAllowParentInterceptOnEdge = allow;
    }

    public void setCanMoveFreedom(boolean canMoveFreedom) {
        mCanMoveFreedom = canMoveFreedom;
    }

    public void setEnabledForTouch(boolean enabled) {
        mEnabledForTouch = enabled;
    }

    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener l) {
        mMatrixChangeListener = l;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener l) {
        mPhotoTapListener = l;
    }

    public void setOnViewTapListener(OnViewTapListener l) {
        mViewTapListener = l;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener l) {
        mDoubleTapListener = l;
    }

    public void setOnPhotoFlingListener(OnPhotoFlingListener l) {
        mFlingListener = l;
    }

    public void setOnPhotoScaleListener(OnPhotoScaleListener l) {
        mScaleListener = l;
    }

    public void setOnPhotoTouchMoveListener(OnPhotoTouchMoveListener l) {
        mTouchMoveListener = l;
    }

    public void setOnLongClickListener(View.OnLongClickListener l) {
        mLongClickListener = l;
    }

    // ---------------------------------------------------------------- matrix

    /** Rebuilds the base matrix for the current drawable and resets the zoom. */
    public void update() {
        ImageView view = getImageView();
        if (view == null) {
            return;
        }
        // With zoom off the base matrix is not rebuilt; supp is cleared and the old base is shown.
        if (mZoomEnabled) {
            updateBaseMatrix(view.getDrawable());
        } else {
            resetMatrix();
        }
    }

    /** Shows the current matrices again (after the drawable changed under them). */
    public void refreshWithMatrix() {
        ImageView view = getImageView();
        if (view != null) {
            // updateBaseMatrix ends in resetMatrix, which clears supp, so the user's zoom is saved
            // here and restored, then clamped.
            Matrix supp = new Matrix(mSuppMatrix);
            updateBaseMatrix(view.getDrawable());
            mSuppMatrix.set(supp);
            checkAndDisplayMatrix();
        }
    }

    public void zoomTo(float scale, float focalX, float focalY) {
        float current = getScale();
        // A zero scale would be a divisor in the ratio below. For example, going from 1.75 to 3
        // scales by about 1.714.
        if (current <= 0) {
            return;
        }
        // The focal point stays where it is on screen.
        mSuppMatrix.postScale(scale / current, scale / current, focalX, focalY);
        checkAndDisplayMatrix();
        if (mScaleListener != null) {
            mScaleListener.onPhotoScale(getScale());
        }
    }

    protected void resetMatrix() {
        mSuppMatrix.reset();
        setImageViewMatrix(getDrawMatrix());
        checkMatrixBounds();
    }

    protected void updateBaseMatrix(Drawable d) {
        ImageView view = getImageView();
        if (view == null || d == null) {
            return;
        }
        // Padding is excluded from the area the picture is fitted into.
        float viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Reset before the size check, so a drawable or view with no usable size leaves base as
        // identity.
        mBaseMatrix.reset();
        if (dw <= 0 || dh <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            resetMatrix();
            return;
        }
        float widthScale = viewWidth / dw;
        float heightScale = viewHeight / dh;
        // CENTER only moves the picture; a 200x100 drawable in a 400x300 view is shifted by (100,
        // 100).
        if (mScaleType == ScaleType.CENTER) {
            mBaseMatrix.postTranslate((viewWidth - dw) / 2f, (viewHeight - dh) / 2f);
        } else if (mScaleType == ScaleType.CENTER_CROP) {
            // The larger ratio covers both sides; a 200x300 drawable in a 400x300 view uses max(2,
            // 1) = 2, becomes 400x600 and is shifted by (0, -150).
            float scale = Math.max(widthScale, heightScale);
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((viewWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f);
        } else if (mScaleType == ScaleType.CENTER_INSIDE) {
            // CENTER_INSIDE never enlarges, because the scale is capped at 1.
            float scale = Math.min(1f, Math.min(widthScale, heightScale));
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((viewWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f);
        } else {
            RectF src = new RectF(0, 0, dw, dh);
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            Matrix.ScaleToFit fit;
            if (mScaleType == ScaleType.FIT_START) {
                fit = Matrix.ScaleToFit.START;
            } else if (mScaleType == ScaleType.FIT_END) {
                fit = Matrix.ScaleToFit.END;
            } else if (mScaleType == ScaleType.FIT_XY) {
                fit = Matrix.ScaleToFit.FILL;
            } else {
                // Only FIT_CENTER reaches here, since MATRIX is never stored and the other types
                // are handled above.
                fit = Matrix.ScaleToFit.CENTER;
            }
            mBaseMatrix.setRectToRect(src, dst, fit);
        }
        // A new base clears supp, so the zoom starts again at 1.
        resetMatrix();
    }

    private void checkAndDisplayMatrix() {
        // Shows the matrix only when the check ran, that is when the view and a drawable exist.
        if (checkMatrixBounds()) {
            setImageViewMatrix(getDrawMatrix());
        }
    }

    /** Keeps the picture from leaving the view (centred when smaller than the view). */
    private boolean checkMatrixBounds() {
        ImageView view = getImageView();
        if (view == null) {
            return false;
        }
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float height = rect.height(), width = rect.width();
        float deltaX = 0, deltaY = 0;
        int viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        int viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        // Each axis is handled alone: a picture no larger than the view is centred, otherwise a
        // gap at one side is closed. For example, in an 800-high view a 600-high rect at top 0
        // gets deltaY 100, and a 1200-high rect at top 50 gets -50.
        if (!mCanMoveFreedom) {
            if (height <= viewHeight) {
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
            if (width <= viewWidth) {
                deltaX = (viewWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        // Applied even when zero; with mCanMoveFreedom both deltas stay zero.
        mSuppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    private void setImageViewMatrix(Matrix matrix) {
        ImageView view = getImageView();
        if (view == null) {
            return;
        }
        // ImageView uses the image matrix only in MATRIX mode, so the type is switched first.
        if (view.getScaleType() != ScaleType.MATRIX && !(view instanceof RenrenPhotoBaseView)) {
            view.setScaleType(ScaleType.MATRIX);
        }
        view.setImageMatrix(matrix);
        if (mMatrixChangeListener != null) {
            // The listener gets the shared display rect buffer.
            RectF rect = getDisplayRect(matrix);
            if (rect != null) {
                mMatrixChangeListener.onMatrixChanged(rect);
            }
        }
    }

    /**
     * For a pager: moving by dx to the left, the share of the move that would overshoot the
     * picture's right side, 0 when the picture already rests there, -1 when it can move freely or
     * cannot be panned at all.
     */
    public float isLeftEdgeWhenScale(float dx) {
        ImageView view = getImageView();
        RectF rect = getDisplayRect();
        if (view == null || rect == null || rect.width() <= view.getWidth()) {
            return -1;
        }
        // How far the picture's right side sticks out past the view; with view width 1000 and rect
        // right 1200 this is 200, so dx -300 returns 100 and dx -100 returns -1.
        float remaining = rect.right - view.getWidth();
        // Within half a pixel counts as resting at the edge.
        if (remaining <= 0.5f) {
            return 0;
        }
        if (dx < 0 && -dx > remaining) {
            return -dx - remaining;
        }
        return -1;
    }

    /** The same for moving to the right, against the picture's left side. */
    public float isRightEdgeWhenScale(float dx) {
        ImageView view = getImageView();
        RectF rect = getDisplayRect();
        if (view == null || rect == null || rect.width() <= view.getWidth()) {
            return -1;
        }
        // How far the picture's left side sticks out past the view's left; with rect left -50, dx
        // 80 returns 30.
        float remaining = -rect.left;
        if (remaining <= 0.5f) {
            return 0;
        }
        if (dx > 0 && dx > remaining) {
            return dx - remaining;
        }
        return -1;
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        ImageView view = getImageView();
        // Returning false lets the view's own handling take the event.
        if (!mTouchable || view == null || view.getDrawable() == null) {
            return false;
        }
        if (!mEnabledForTouch) {
            return true;
        }
        ViewParent parent = v.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (parent != null) {
                    // At touch-down the parent, for example a pager, is asked not to intercept; a
                    // move at an edge releases this again.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // A new touch stops a running fling.
                cancelFling();
                mLastX = ev.getX();
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // One-finger pans happen only while no pinch is in progress.
                if (!mScaleDetector.isInProgress() && ev.getPointerCount() == 1) {
                    float dx = ev.getX() - mLastX;
                    float dy = ev.getY() - mLastY;
                    mLastX = ev.getX();
                    mLastY = ev.getY();
                    mDragging = true;
                    // The pan is applied and then clamped, so dragging a picture that fits the
                    // view leaves it centred.
                    mSuppMatrix.postTranslate(dx, dy);
                    checkAndDisplayMatrix();
                    RectF rect = getDisplayRect();
                    if (mTouchMoveListener != null && rect != null) {
                        // Edge flags allow half a pixel, as do the parent checks below.
                        mTouchMoveListener.onPhotoTouchMove(v, dx, dy, rect.top >= -0.5f,
                                rect.bottom <= view.getHeight() + 0.5f);
                    }
                    if (mAllowParentInterceptOnEdge && parent != null && rect != null) {
                        // At the left edge while moving right, or the right edge while moving
                        // left, the parent may intercept again and take over the gesture.
                        boolean atLeft = rect.left >= -0.5f && dx > 0;
                        boolean atRight = rect.right <= view.getWidth() + 0.5f && dx < 0;
                        if (atLeft || atRight) {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Tracking switches to another finger so the next move does not jump: if index 0
                // lifts, index 1 is used, otherwise index 0.
                int remaining = ev.getActionIndex() == 0 ? 1 : 0;
                mLastX = ev.getX(remaining);
                mLastY = ev.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only ACTION_UP, not CANCEL, gives the double-tap listener its second call.
                if (mInDoubleTap && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mInDoubleTap = false;
                    if (mDoubleTapListener != null) {
                        mDoubleTapListener.onDoubleTap(ev.getX(), ev.getY(), true);
                    }
                }
                // A scale below min snaps back to min around the picture's centre.
                if (getScale() < mMinScale) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        zoomTo(mMinScale, rect.centerX(), rect.centerY());
                    }
                }
                break;
            default:
                break;
        }
        // The detectors see every event after the switch above; the scale detector gets them only
        // while zoom is on.
        if (mZoomEnabled) {
            mScaleDetector.onTouchEvent(ev);
        }
        mGestureDetector.onTouchEvent(ev);
        // Every event reaching here is consumed.
        return true;
    }

    private void startFling(float velocityX, float velocityY) {
        final ImageView view = getImageView();
        RectF rect = getDisplayRect();
        if (view == null || rect == null || mScroller == null) {
            return;
        }
        // The scroller works in positive offsets: a rect left of -300 gives startX 300.
        final int startX = Math.round(-rect.left);
        final int startY = Math.round(-rect.top);
        boolean panX = rect.width() > view.getWidth(), panY = rect.height() > view.getHeight();
        // An axis that can pan ranges from 0 to the overhang; a 1600-wide picture in a 1000-wide
        // view gives 0..600. Otherwise the range is pinned to the start.
        int minX = panX ? 0 : startX, maxX = panX ? Math.round(rect.width() - view.getWidth()) : startX;
        int minY = panY ? 0 : startY, maxY = panY ? Math.round(rect.height() - view.getHeight()) : startY;
        // Nothing to scroll on either axis, so no fling.
        if (minX == maxX && minY == maxY) {
            return;
        }
        // Velocities are negated because moving the picture right lowers the offset.
        mScroller.fling(startX, startY, Math.round(-velocityX), Math.round(-velocityY), minX, maxX, minY, maxY, 0, 0);
        mFlingRunnable = new Runnable() {
            int mCurrentX = startX;
            int mCurrentY = startY;

            @Override
            public void run() {
                // Stops when the scroller is done, which cancelFling forces, or when the view is
                // released.
                if (mScroller.isFinished() || getImageView() == null) {
                    return;
                }
                if (mScroller.computeScrollOffset()) {
                    int newX = mScroller.getCurrX();
                    int newY = mScroller.getCurrY();
                    // The translation is the old offset minus the new one; going from 300 to 320
                    // moves the picture 20 px left.
                    mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
                    // Shown without a bounds check; the scroller's range keeps the picture within
                    // the view.
                    setImageViewMatrix(getDrawMatrix());
                    mCurrentX = newX;
                    mCurrentY = newY;
                    // Posts itself again each animation frame until the scroller finishes.
                    view.postOnAnimation(this);
                }
            }
        };
        view.post(mFlingRunnable);
    }

    private void cancelFling() {
        if (mScroller != null) {
            mScroller.forceFinished(true);
        }
        // A runnable already posted still holds its own reference and stops at its next run,
        // because the scroller is finished.
        mFlingRunnable = null;
    }

    @Override
    public void onGlobalLayout() {
        ImageView view = getImageView();
        if (view == null || !mZoomEnabled) {
            return;
        }
        int top = view.getTop(), right = view.getRight(), bottom = view.getBottom(), left = view.getLeft();
        // Global layout fires for any layout in the tree, so the base is rebuilt, and the zoom
        // reset, only when the view's bounds change.
        if (top != mIvTop || bottom != mIvBottom || left != mIvLeft || right != mIvRight) {
            updateBaseMatrix(view.getDrawable());
            mIvTop = top;
            mIvRight = right;
            mIvBottom = bottom;
            mIvLeft = left;
        }
    }

    /** Lets go of the view (when it leaves the window). */
    @SuppressWarnings("deprecation")
    public void cleanup() {
        ImageView view = getImageView();
        if (view != null) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            // A ViewTreeObserver that is no longer alive throws on use, hence the check.
            if (observer != null && observer.isAlive()) {
                observer.removeGlobalOnLayoutListener(this);
            }
            view.setOnTouchListener(null);
        }
        cancelFling();
        mMatrixChangeListener = null;
        mPhotoTapListener = null;
        mViewTapListener = null;
        // From here on getImageView() returns null, so most methods return early.
        mImageView = null;
    }
}
