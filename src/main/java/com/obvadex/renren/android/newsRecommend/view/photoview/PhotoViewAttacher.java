/*
 * Turns touches on an ImageView into a zoom-and-pan matrix. mBaseMatrix fits the drawable to the
 * view by the scale type, mSuppMatrix holds the user's zoom and offset, and mDrawMatrix, their
 * product, is what the view draws with. Tap, double tap, pinch and a hand-rolled drag all change
 * mSuppMatrix and then call applyMatrix, which rebuilds the draw matrix and pulls the image back
 * within bounds. A layout size change or a new drawable calls update, which refits and resets the
 * zoom.
 */
package com.obvadex.renren.android.newsRecommend.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * Gives an ImageView zoom (pinch, double tap) and drag. The image is first fitted to the view by
 * the chosen scale type; the user's zoom and drag are applied on top of that and kept inside the
 * view. Taps are reported to the tap listeners.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    private static final String LOG_TAG = "PhotoViewAttacher";
    /**
     * Limits on mSuppMatrix, so 1.0 is the fitted size. A double tap steps 1 to 1.75 to 3 and back
     * to 1.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;

    public interface OnPhotoTapListener {
        /** x and y are the tap position as a fraction of the shown photo's size. */
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        /** x and y are the tap position in the view. */
        void onViewTap(View view, float x, float y);
    }

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Reused by getDisplayRect, so each call overwrites the rect the last call returned.
     */
    private final RectF mDisplayRect = new RectF();
    private final android.view.GestureDetector mTapDetector;
    private final ScaleGestureDetector mScaleDetector;

    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;
    /**
     * Start at 0, so the first layout with a real size triggers update.
     */
    private int mLastWidth;
    private int mLastHeight;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        Context context = imageView.getContext();
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The layout listener is removed before being added, so a view attached after the
        // constructor's registration keeps one registration.
        imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                ViewTreeObserver observer = v.getViewTreeObserver();
                observer.removeGlobalOnLayoutListener(PhotoViewAttacher.this);
                observer.addOnGlobalLayoutListener(PhotoViewAttacher.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeGlobalOnLayoutListener(PhotoViewAttacher.this);
            }
        });
        if (!(imageView instanceof PhotoView)) {
            imageView.setScaleType(ScaleType.MATRIX);
        }
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                PhotoViewAttacher.this.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mTapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Example: at 1.2 the target is 1.75, so the factor is 1.75 / 1.2, about 1.46,
                // around the tap point; at 3 the factor is 1/3.
                float scale = getScale();
                float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
                onScale(target / scale, e.getX(), e.getY());
                return true;
            }
        });
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public void setScaleType(ScaleType scaleType) {
        if (scaleType != null && scaleType != ScaleType.MATRIX && scaleType != mScaleType) {
            mScaleType = scaleType;
            update();
        }
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    /**
     * Only the x scale of mSuppMatrix is read; nothing here rotates or skews, so it is the zoom
     * relative to the fitted image.
     */
    public float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Fits the current drawable anew and drops the user's zoom.
     */
    public void update() {
        mSuppMatrix.reset();
        updateBaseMatrix();
        applyMatrix();
    }

    @Override
    public void onGlobalLayout() {
        int w = mImageView.getWidth();
        int h = mImageView.getHeight();
        // Only a size change refits; layout passes at the same size keep the zoom.
        if (w != mLastWidth || h != mLastHeight) {
            mLastWidth = w;
            mLastHeight = h;
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Without a drawable the event is not consumed and the view handles it normally.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        mTapDetector.onTouchEvent(ev);
        mScaleDetector.onTouchEvent(ev);
        ViewParent parent = mImageView.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                mDragging = false;
                if (parent != null) {
                    // When zoomed in, the parent is told not to intercept, so a drag pans the
                    // image; at the fitted size the parent may take it.
                    parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a first move of dx 1.5 does not start a drag, and since the last point
                // still moves, that distance is dropped; a later move of 3 px starts it.
                if (!mScaleDetector.isInProgress() && ev.getPointerCount() == 1) {
                    float dx = ev.getX() - mLastX;
                    float dy = ev.getY() - mLastY;
                    mDragging = mDragging || Math.abs(dx) > 2 || Math.abs(dy) > 2;
                    if (mDragging) {
                        onDrag(dx, dy);
                    }
                }
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Tracking moves to a finger that stays down, so the next move does not jump:
                // lifting pointer 0 follows pointer 1, any other follows pointer 0.
                int remaining = ev.getActionIndex() == 0 ? 1 : 0;
                mLastX = ev.getX(remaining);
                mLastY = ev.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pinch may go down to half the fitted size; on release it springs back, e.g.
                // 0.6 is scaled by 1/0.6 around the view centre.
                if (getScale() < MIN_SCALE) {
                    onScale(MIN_SCALE / getScale(), mImageView.getWidth() / 2f, mImageView.getHeight() / 2f);
                }
                break;
        }
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        applyMatrix();
        ViewParent parent = mImageView.getParent();
        RectF rect = getDisplayRect();
        if (parent != null && rect != null) {
            // Dragging toward an edge the image already touches lets the parent intercept again,
            // e.g. dx > 0 with rect.left at 0.
            boolean atEdge = (dx > 0 && rect.left >= 0) || (dx < 0 && rect.right <= mImageView.getWidth());
            parent.requestDisallowInterceptTouchEvent(!atEdge);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Grows only below MAX_SCALE and shrinks only above 0.5; the check uses the scale before
        // the step, so 2.9 times 1.1 still gives 3.19.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            applyMatrix();
        }
    }

    private void onTap(float x, float y) {
        RectF rect = getDisplayRect();
        // Inside the photo with a photo listener set, the tap goes only there, as fractions: x 300
        // in a rect from 100 to 500 gives 0.5.
        if (mPhotoTapListener != null && rect != null && rect.contains(x, y)) {
            LogManager.getLogger().d(LOG_TAG, "photo tap " + x + "," + y);
            mPhotoTapListener.onPhotoTap(mImageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
            return;
        }
        if (mViewTapListener != null) {
            mViewTapListener.onViewTap(mImageView, x, y);
        }
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // The user's transform is applied after the fit, so zoom and pan act in view coordinates.
        mDrawMatrix.postConcat(mSuppMatrix);
        keepInBounds();
        if (mImageView.getScaleType() == ScaleType.MATRIX) {
            mImageView.setImageMatrix(mDrawMatrix);
        }
    }

    /**
     * A zoomed image is kept covering the view; one smaller than the view is centred.
     */
    private void keepInBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float viewW = mImageView.getWidth();
        float viewH = mImageView.getHeight();
        float dx = 0;
        float dy = 0;
        // Example: a 600 px wide image in a 1080 px view with left 100 moves by 140 to centre; a
        // 2000 px one with left 50 moves by -50.
        if (rect.width() <= viewW) {
            dx = (viewW - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewW) {
            dx = viewW - rect.right;
        }
        if (rect.height() <= viewH) {
            dy = (viewH - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewH) {
            dy = viewH - rect.bottom;
        }
        if (dx != 0 || dy != 0) {
            // Both matrices shift together, so the stored user transform matches what is drawn.
            mSuppMatrix.postTranslate(dx, dy);
            mDrawMatrix.postTranslate(dx, dy);
        }
    }

    private void updateBaseMatrix() {
        mBaseMatrix.reset();
        Drawable d = mImageView.getDrawable();
        float viewW = mImageView.getWidth();
        float viewH = mImageView.getHeight();
        // The base stays identity until a drawable and a measured size exist; onGlobalLayout calls
        // update again once the size is known.
        if (d == null || viewW <= 0 || viewH <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        float widthScale = viewW / dw;
        float heightScale = viewH / dh;
        // Example: a 500x1000 drawable in a 1000x1000 view gives ratios 2 and 1, so CENTER_CROP
        // scales by 2 and CENTER_INSIDE by 1.
        if (mScaleType == ScaleType.CENTER) {
            mBaseMatrix.postTranslate((viewW - dw) / 2f, (viewH - dh) / 2f);
        } else if (mScaleType == ScaleType.CENTER_CROP) {
            float scale = Math.max(widthScale, heightScale);
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((viewW - dw * scale) / 2f, (viewH - dh * scale) / 2f);
        } else if (mScaleType == ScaleType.CENTER_INSIDE) {
            float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((viewW - dw * scale) / 2f, (viewH - dh * scale) / 2f);
        } else {
            RectF src = new RectF(0, 0, dw, dh);
            RectF dst = new RectF(0, 0, viewW, viewH);
            Matrix.ScaleToFit fit;
            if (mScaleType == ScaleType.FIT_START) {
                fit = Matrix.ScaleToFit.START;
            } else if (mScaleType == ScaleType.FIT_END) {
                fit = Matrix.ScaleToFit.END;
            } else if (mScaleType == ScaleType.FIT_XY) {
                fit = Matrix.ScaleToFit.FILL;
            } else {
                // FIT_CENTER and any type not named above get a centred fit.
                fit = Matrix.ScaleToFit.CENTER;
            }
            mBaseMatrix.setRectToRect(src, dst, fit);
        }
    }
}
