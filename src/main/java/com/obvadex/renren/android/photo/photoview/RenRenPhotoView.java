/*
 * Places the picture through the ImageView matrix. A base matrix fits the drawable centred in the
 * view. A second matrix holds everything the user or an animation adds: zoom, pan, the drag to
 * close, and enter or exit moves. applyMatrix draws base followed by that second matrix and hands
 * a copy to the matrix listener. Touches are handled only between enable() and disenable(), and
 * not while mAnimating is set by animate. The scale and gesture detectors see each event after the
 * view's own drag handling.
 */
package com.obvadex.renren.android.photo.photoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

/**
 * Full-screen picture of the photo viewer. While enabled it zooms (pinch, double tap) and pans;
 * unzoomed, a vertical drag moves the picture and fades the background (PhotoChangeListener
 * progress), and letting go far enough closes the viewer (onUpFinish) or springs back (recover).
 * animaFrom / animTo move the picture from / to where a small picture was on the screen.
 */
public class RenRenPhotoView extends AutoAttachRecyclingImageView {

    /**
     * Called on a confirmed single tap, just before performClick.
     */
    public interface OnClickEventListener {
        void onClick(View view, MotionEvent event);
    }

    /**
     * Receives a fresh copy of the draw matrix on every applyMatrix.
     */
    public interface OnMatrixChangeListener {
        void onMatrixChange(Matrix matrix);
    }

    /** Drives the viewer around the picture: background alpha 0..255, close, spring back. */
    public interface PhotoChangeListener {
        void startEnterAnim();

        void onUpFinish();

        /**
         * number runs from 255 with no vertical drag down to 0 once the drag equals the view
         * height.
         */
        void progress(View view, int number);

        /**
         * Called after a released drag fell short of the limit and the picture was put back.
         */
        void recover();
    }

    /**
     * Upper bound of the pinch zoom; the lower bound 1 is the fitted picture.
     */
    private static final float MAX_SCALE = 3f;
    /**
     * Converted with the screen density on release: at density 3 the drag must exceed 300 px.
     */
    private static final float FINISH_DISTANCE_DP = 100;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused by drawMatrix, so each call overwrites it.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private boolean mEnabled;
    private boolean mFinishTouchEnable;
    /**
     * Length of the enter and exit animations in milliseconds.
     */
    private int mAnimaDuring = 300;
    private boolean mAnimating;
    /**
     * Vertical distance summed over the current close-drag, positive downwards.
     */
    private float mFinishDragY;
    /**
     * Once set it stays until ACTION_UP or ACTION_CANCEL, so later mostly horizontal moves still
     * carry the picture.
     */
    private boolean mFinishDragging;
    /**
     * Position of the previous event, so each move works with the step since then.
     */
    private float mLastX;
    private float mLastY;

    private OnClickEventListener mClickEventListener;
    private OnMatrixChangeListener mMatrixChangeListener;
    private PhotoChangeListener mFinishTouchListener;
    private final GestureDetector mGesture;
    private final ScaleGestureDetector mScaleDetector;

    public RenRenPhotoView(Context context) {
        this(context, null);
    }

    public RenRenPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RenRenPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls the parent directly because this class's own setScaleType ignores every call.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamped to 1..MAX_SCALE: at scale 2.8 with factor 1.2 the wanted 3.36 becomes 3,
                // so the step is 3/2.8 around the pinch focus.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                mSuppMatrix.postScale(next / scale, next / scale, detector.getFocusX(), detector.getFocusY());
                checkBounds();
                return true;
            }
        });
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mClickEventListener != null) {
                    mClickEventListener.onClick(RenRenPhotoView.this, e);
                }
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Toggles between fitted and double size around the tap: from 1.5 it scales by
                // 1/1.5 back to 1, from 1 it scales by 2. The 1.01 margin absorbs float error left
                // after zooming out.
                float target = scale > 1.01f ? 1f : 2f;
                mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                checkBounds();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    // ---------------------------------------------------------------- settings

    public void setOnClickEventListener(OnClickEventListener listener) {
        mClickEventListener = listener;
    }

    public void setMatrixChangeListener(OnMatrixChangeListener listener) {
        mMatrixChangeListener = listener;
    }

    public void setFinishTouchListener(PhotoChangeListener listener) {
        mFinishTouchListener = listener;
    }

    public void setFinishTouchEnable(boolean enable) {
        mFinishTouchEnable = enable;
    }

    public void enable() {
        mEnabled = true;
    }

    public void disenable() {
        mEnabled = false;
    }

    public void setAnimaDuring(int during) {
        mAnimaDuring = during;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The picture is always placed through the matrix.
    }

    // ---------------------------------------------------------------- matrix

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    private void resetMatrix() {
        mSuppMatrix.reset();
        updateBaseMatrix();
        applyMatrix();
    }

    private void updateBaseMatrix() {
        mBaseMatrix.reset();
        Drawable d = getDrawable();
        // Leaves the base as identity when the view or drawable has no size yet. checkBounds
        // recomputes it later in that case.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER scales uniformly to fit and centres: a 500x1000 drawable in a 1080x1920 view
        // becomes 960x1920 with a 60 px left margin.
        mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    }

    private Matrix drawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // The second matrix applies after the base, so its pans and focus points are in view
        // pixels.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private void applyMatrix() {
        setImageMatrix(drawMatrix());
        if (mMatrixChangeListener != null) {
            // A copy, so the listener cannot alter the reused mDrawMatrix.
            mMatrixChangeListener.onMatrixChange(new Matrix(mDrawMatrix));
        }
    }

    public float getScale() {
        float[] v = new float[9];
        mSuppMatrix.getValues(v);
        // The x scale of the user matrix only, so 1 means fitted whatever the base scale is.
        return v[Matrix.MSCALE_X];
    }

    /** Where the picture is drawn in this view, null without a picture. */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix().mapRect(rect);
        return rect;
    }

    /** Pulls the picture back into the view (centred where it is smaller than the view). */
    public void checkBounds() {
        // An identity base with a drawable means it was built before layout gave the view a size.
        if (getDrawable() != null && mBaseMatrix.isIdentity()) {
            updateBaseMatrix();
        }
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0, dy = 0;
            // A picture narrower than the view is centred: width 800 at left 100 in a 1080 view
            // gives dx = 140 - 100 = 40. A wider one only has a gap at one edge closed.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // The correction goes into the user matrix, so later zooms start from the corrected
            // place.
            mSuppMatrix.postTranslate(dx, dy);
        }
        applyMatrix();
    }

    // ---------------------------------------------------------------- touch

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or animating, the plain ImageView handles the event and neither detector sees
        // it.
        if (!mEnabled || mAnimating) {
            return super.onTouchEvent(event);
        }
        boolean zoomed = getScale() > 1.01f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                mFinishDragY = 0;
                mFinishDragging = false;
                // When zoomed, the parent, such as a pager, is kept from taking the gesture, so
                // panning does not turn the page.
                if (zoomed && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // With two fingers or a running pinch the scale detector moves the picture
                // instead.
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    float dx = event.getX() - mLastX;
                    float dy = event.getY() - mLastY;
                    mLastX = event.getX();
                    mLastY = event.getY();
                    if (zoomed) {
                        mSuppMatrix.postTranslate(dx, dy);
                        checkBounds();
                    } else if (mFinishTouchEnable && (mFinishDragging || Math.abs(dy) > Math.abs(dx))) {
                        mFinishDragging = true;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        mFinishDragY += dy;
                        // Only applyMatrix, not checkBounds, so the picture may follow the finger
                        // out of the view.
                        mSuppMatrix.postTranslate(dx, dy);
                        applyMatrix();
                        if (mFinishTouchListener != null) {
                            // Dragging 480 px in a 1920 px view gives share 0.25 and alpha 191.
                            // The Math.max guards a zero height.
                            float share = Math.min(1f, Math.abs(mFinishDragY) / Math.max(1, getHeight()));
                            mFinishTouchListener.progress(this, Math.round(255 * (1f - share)));
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mFinishDragging) {
                    mFinishDragging = false;
                    float limit = FINISH_DISTANCE_DP * getResources().getDisplayMetrics().density;
                    // Without a listener even a long drag springs back through the else branch.
                    if (Math.abs(mFinishDragY) > limit && mFinishTouchListener != null) {
                        mFinishTouchListener.onUpFinish();
                    } else {
                        // Reset is enough here because close-drags only start unzoomed.
                        mSuppMatrix.reset();
                        applyMatrix();
                        if (mFinishTouchListener != null) {
                            mFinishTouchListener.recover();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a pointer lifts, the next deltas come from the other one: index 1 if the
                // first lifted, else index 0. This keeps the picture from jumping.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
            default:
                break;
        }
        mScaleDetector.onTouchEvent(event);
        mGesture.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    // ---------------------------------------------------------------- enter / exit

    /** Moves the picture from where info shows it to its place here, then runs after. */
    public void animaFrom(ViewLocationInfo info, final Runnable after) {
        animate(info, true, after);
    }

    /** Moves the picture from its place here to where info shows it, then runs after. */
    public void animTo(ViewLocationInfo info, final Runnable after) {
        animate(info, false, after);
    }

    private void animate(ViewLocationInfo info, final boolean enter, final Runnable after) {
        final RectF shown = getDisplayRect();
        // Without a target or a drawn picture, after runs at once and mAnimating is left unset.
        if (info == null || shown == null || shown.isEmpty()) {
            if (after != null) {
                after.run();
            }
            return;
        }
        int[] here = new int[2];
        getLocation(this, here);
        // Prefers the drawn picture's rect and falls back to the whole small view.
        RectF target = new RectF(info.imageRect != null && !info.imageRect.isEmpty() ? info.imageRect : info.viewRect);
        // Turns the screen rect into this view's coordinates.
        target.offset(-here[0], -here[1]);
        final Matrix start = new Matrix(mSuppMatrix);
        final Matrix away = new Matrix(mSuppMatrix);
        // The current matrix followed by a map that lays the shown rect exactly onto the target.
        away.postConcat(rectToRect(shown, target));
        // Entering runs from the target back to the current placement; leaving runs the other way.
        final Matrix from = enter ? away : start;
        final Matrix to = enter ? start : away;
        final float[] a = new float[9];
        final float[] b = new float[9];
        from.getValues(a);
        to.getValues(b);
        mAnimating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(mAnimaDuring);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float[] v = new float[9];
                for (int i = 0; i < 9; i++) {
                    // Element-wise linear blend: a scale going from 1 to 0.2 is 0.6 at t = 0.5.
                    v[i] = a[i] + (b[i] - a[i]) * t;
                }
                mSuppMatrix.setValues(v);
                applyMatrix();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimating = false;
                if (after != null) {
                    after.run();
                }
            }
        });
        // Shows the first frame right away, before the animator's first update.
        mSuppMatrix.set(from);
        applyMatrix();
        animator.start();
    }

    private static Matrix rectToRect(RectF from, RectF to) {
        Matrix m = new Matrix();
        // FILL scales x and y separately, so the picture can stretch to the target's shape.
        m.setRectToRect(from, to, Matrix.ScaleToFit.FILL);
        return m;
    }

    // ---------------------------------------------------------------- where a view is

    /** The view's top-left corner on the screen. */
    public static void getLocation(View view, int[] location) {
        view.getLocationOnScreen(location);
    }

    /** Where the image view and its drawn picture are on the screen. */
    public static ViewLocationInfo getImageViewInfo(Context context, ImageView imageView) {
        ViewLocationInfo info = new ViewLocationInfo();
        if (imageView == null) {
            return info;
        }
        int[] location = new int[2];
        getLocation(imageView, location);
        // Screen rect of the whole view.
        info.viewRect.set(location[0], location[1], location[0] + imageView.getWidth(),
                location[1] + imageView.getHeight());
        Drawable d = imageView.getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // The image matrix maps into the padded content area, so the padding is added along
            // with the screen offset.
            imageView.getImageMatrix().mapRect(image);
            image.offset(location[0] + imageView.getPaddingLeft(), location[1] + imageView.getPaddingTop());
            // Clips to the view, since a cropped picture can reach past it.
            image.intersect(info.viewRect);
            info.imageRect.set(image);
        } else {
            // With no drawable size known, the whole view stands for the picture.
            info.imageRect.set(info.viewRect);
        }
        return info;
    }
}
