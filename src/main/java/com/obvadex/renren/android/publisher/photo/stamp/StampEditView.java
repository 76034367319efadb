/*
 * Draws one stamp picture through a matrix built from a base size, a mirror flag, a scale, a
 * rotation and a centre point, and turns touches into changes of those values. Each view fills the
 * container, so onTouchEvent first maps the touch back into the stamp with the inverse matrix and
 * returns false outside it, letting the touch reach the stamps below. The static helpers walk the
 * container's children. add places a new stamp and focuses it, setFocus leaves at most one stamp
 * editable, and saveAllStampEditInfo writes each placement back into its Stamp, from where add can
 * restore it. As a TextWatcher, the view copies the edit box's text into a DIY stamp's words.
 */
package com.obvadex.renren.android.publisher.photo.stamp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Editable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.publisher.photo.DiyStampFont;
import com.obvadex.renren.android.publisher.photo.UploadImageUtil;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;

/**
 * One stamp laid over the photo being edited (a child of StampViewContainer filling it). The
 * stamp is drawn at its centre point, scale, rotation and mirror state; while it is the editable
 * (focused) stamp it shows a frame, one finger moves it and two fingers rotate and zoom it. A
 * tap in the delete corner removes it, one in the mirror corner mirrors it. The static helpers work on all
 * stamps of a container.
 */
public class StampEditView extends View implements TextWatcher {

    /** Touches on the photo outside of any stamp. */
    public interface OnOutsideTouchListener {
        void onOutsideTouch(MotionEvent event);
    }

    /**
     * Radius in dp of the delete and mirror corner circles, and half the side of their square
     * touch areas.
     */
    private static final float DELETE_RADIUS_DP = 14;

    private final Stamp mStamp;
    private final Bitmap mBitmap;
    private final StampEditViewStatusListener mListener;
    /**
     * Centre in container pixels; saveAllStampEditInfo stores it as a share of the container.
     */
    private final PointF mCenter = new PointF();
    /**
     * Scale on top of the base size, multiplied by each pinch ratio.
     */
    private float mImageScale = 1f;
    /**
     * Rotation in degrees, the sum of the angle changes between two fingers.
     */
    private float mDegree;
    private boolean mMirror;
    private boolean mEditable;
    /**
     * Set by disableAllStampView; while it is set, onTouchEvent returns false at once.
     */
    private boolean mTouchDisabled;
    /**
     * Base size: the bitmap scaled by stamp.factor. The matrix maps the rectangle 0..mBaseWidth by
     * 0..mBaseHeight.
     */
    private int mBaseWidth;
    private int mBaseHeight;
    /**
     * Cached buildMatrix(mMirror), refreshed by transformDraw and used for both drawing and hit
     * testing.
     */
    private final Matrix mMatrix = new Matrix();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector mGesture;

    private float mLastX;
    private float mLastY;
    /**
     * 0 means there is no start span, and moves then skip scaling.
     */
    private float mLastSpan;
    private float mLastAngle;
    private boolean mMoved;
    /** Whether the edit box held this stamp's words before its latest change. */
    private boolean mBoxHeldWords;

    public StampEditView(Context context, Stamp stamp, Bitmap bitmap, StampEditViewStatusListener listener) {
        super(context);
        mStamp = stamp;
        mBitmap = bitmap;
        mListener = listener;
        mMirror = stamp.editMirror;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) {
                    mListener.onClick(StampEditView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Only DIY stamps (withDiy == 1) report a double tap.
                if (mListener != null && mStamp.withDiy == 1) {
                    mListener.onDoubleTap(mStamp);
                }
                return true;
            }
        });
        // The base size needs the bitmap and the stamp's factor, both set above.
        computeBaseSize();
    }

    // ---------------------------------------------------------------- container helpers

    /**
     * Adds a view for the stamp to the container (at its own size and place, or as it was last edited) and
     * makes it the editable one. False when the stamp picture cannot be loaded.
     */
    public static boolean add(StampViewContainer container, Stamp stamp, StampEditViewStatusListener listener,
                              int containerWidth, int containerHeight) {
        Bitmap bitmap = UploadImageUtil.loadStampBitmap(stamp);
        if (bitmap == null || container == null) {
            return false;
        }
        StampEditView view = new StampEditView(container.getContext(), stamp, bitmap, listener);
        // editScale > 0 marks a stamp already placed by saveAllStampEditInfo; its centre ratios
        // are turned back into pixels of this container size.
        if (stamp.editScale > 0) {
            view.mImageScale = stamp.editScale;
            view.mDegree = stamp.editDegree;
            view.mCenter.set(stamp.editCenterPointXRatio * containerWidth, stamp.editCenterPointYRatio * containerHeight);
        } else {
            // scale, horizontal and vertical are percentages of the container (UploadImageUtil.setStampLayoutParams)
            float defaultScale = stamp.scale > 0
                    ? UploadImageUtil.getStampScale(containerWidth, containerHeight, bitmap, stamp.scale) : 1f;
            // A result that is not positive falls back to a scale of 1.
            view.mImageScale = defaultScale > 0 ? defaultScale : 1f;
            // Values outside 1..99 fall back to the middle. Example: horizontal 25 in a 1080-wide
            // container puts the centre at x = 270.
            float cx = stamp.horizontal > 0 && stamp.horizontal < 100 ? (float) stamp.horizontal / 100 : 0.5f;
            float cy = stamp.vertical > 0 && stamp.vertical < 100 ? (float) stamp.vertical / 100 : 0.5f;
            view.mCenter.set(cx * containerWidth, cy * containerHeight);
        }
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The constructor leaves the matrix as identity, so it is built only after the centre and
        // scale are set.
        view.transformDraw();
        setFocus(view, container);
        return true;
    }

    public static int getStampViewCount(ViewGroup container) {
        int count = 0;
        // A null container counts 0.
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof StampEditView) {
                count++;
            }
        }
        return count;
    }

    /** Makes view the editable stamp (null: none) and tells each stamp whose state changes. */
    public static void setFocus(StampEditView view, ViewGroup container) {
        // setEditable notifies only on a real change, so only the stamps that gain or lose focus
        // are told.
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof StampEditView) {
                ((StampEditView) child).setEditable(child == view);
            }
        }
    }

    /**
     * This changes only touch handling; nothing is redrawn.
     */
    public static void disableAllStampView(boolean disable, ViewGroup container) {
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof StampEditView) {
                ((StampEditView) child).mTouchDisabled = disable;
            }
        }
    }

    public static StampEditView getEditableStampView(ViewGroup container) {
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof StampEditView && ((StampEditView) child).mEditable) {
                return (StampEditView) child;
            }
        }
        return null;
    }

    /** The editable stamp when it carries user text, else null. */
    public static StampEditView getEditableDiyStampView(ViewGroup container) {
        StampEditView view = getEditableStampView(container);
        return view != null && view.mStamp.withDiy == 1 ? view : null;
    }

    /**
     * Writes each stamp's placement into the stamp: scale, rotation, centre as a share of the
     * container, mirror, and its matrix with the last value set to the container width (so the
     * matrix maps stamp pixels to shares of the width; dividing that value by a picture's width
     * makes it map to that picture's pixels).
     */
    public static void saveAllStampEditInfo(StampViewContainer container) {
        // The container's own reported size is preferred, with the view size as a fallback when it
        // is not positive.
        int width = container.getContainerWidth() > 0 ? container.getContainerWidth() : container.getWidth();
        int height = container.getContainerHeight() > 0 ? container.getContainerHeight() : container.getHeight();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (!(child instanceof StampEditView)) {
                continue;
            }
            StampEditView view = (StampEditView) child;
            Stamp stamp = view.mStamp;
            stamp.editScale = view.mImageScale;
            stamp.editDegree = view.mDegree;
            stamp.editMirror = view.mMirror;
            // A ratio is 0 when the size is not known.
            stamp.editCenterPointXRatio = width > 0 ? view.mCenter.x / width : 0;
            stamp.editCenterPointYRatio = height > 0 ? view.mCenter.y / height : 0;
            // Both the mirrored and the unmirrored matrix are saved.
            stamp.mMatrixValues = normalizedValues(view.buildMatrix(view.mMirror), width);
            stamp.unMirrorMatrixValues = normalizedValues(view.buildMatrix(false), width);
        }
    }

    private static float[] normalizedValues(Matrix matrix, int width) {
        float[] values = new float[9];
        matrix.getValues(values);
        if (width > 0) {
            // homogeneous scale: the mapped point is divided by the width
            values[Matrix.MPERSP_2] = width;
        }
        return values;
    }

    /** The matrix with its homogeneous scale (last value) folded into the other values. */
    public static Matrix transformMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        float w = values[Matrix.MPERSP_2];
        // w = 0 is skipped to avoid dividing by zero, and w = 1 needs nothing. Dividing all nine
        // values by w gives the same mapping for the matrices buildMatrix makes, with a last value
        // of 1.
        if (w != 0 && w != 1) {
            for (int i = 0; i < 9; i++) {
                values[i] /= w;
            }
        }
        Matrix result = new Matrix();
        result.setValues(values);
        return result;
    }

    /** The stamp picture with the user's name written along its bottom edge. */
    public static Bitmap genWatermark(Bitmap stampBitmap, Stamp stamp) {
        if (stampBitmap == null) {
            return null;
        }
        // A mutable copy lets a Canvas draw on it and leaves the stamp picture unchanged; with no
        // user name the copy is returned as is.
        Bitmap out = stampBitmap.copy(Bitmap.Config.ARGB_8888, true);
        String name = Variables.user_name;
        if (TextUtils.isEmpty(name)) {
            return out;
        }
        Canvas canvas = new Canvas(out);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(stamp != null ? stamp.wordColor : Color.BLACK);
        // The text size is a tenth of the height, and at least 10 px.
        paint.setTextSize(Math.max(10, out.getHeight() / 10f));
        String text = "@" + name;
        // The name is centred horizontally; it starts at 0 when it is wider than the picture.
        float x = Math.max(0, out.getWidth() - paint.measureText(text)) / 2f;
        // The baseline is raised by the descent so that the letters' tails stay inside the
        // picture.
        canvas.drawText(text, x, out.getHeight() - paint.descent(), paint);
        return out;
    }

    // ---------------------------------------------------------------- the stamp

    public Stamp getStamp() {
        return mStamp;
    }

    public PointF getCenterPoint() {
        // Returns a copy, so a caller cannot move the stamp without setCenterPoint, which redraws.
        return new PointF(mCenter.x, mCenter.y);
    }

    public void setCenterPoint(PointF point) {
        mCenter.set(point.x, point.y);
        transformDraw();
    }

    public float getImageScale() {
        return mImageScale;
    }

    public void setImageScale(float scale) {
        mImageScale = scale;
        transformDraw();
    }

    public void setDiyFont(int fontPosition) {
        mStamp.fontPosition = fontPosition;
        if (mListener != null) {
            mListener.onTextFontChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // A null saved text counts as an empty one. afterTextChanged copies a change only when the
        // box held this stamp's words before it, so text that replaces other words in the box is
        // not taken.
        mBoxHeldWords = TextUtils.equals(s, mStamp.editDiyStr == null ? "" : mStamp.editDiyStr);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** The user's text of a DIY stamp, typed in the edit box while it holds this stamp's words. */
    @Override
    public void afterTextChanged(Editable s) {
        // Only the editable stamp takes the text.
        if (!mEditable || !mBoxHeldWords) {
            return;
        }
        mStamp.editDiyStr = s == null ? "" : s.toString();
        invalidate();
        if (mListener != null) {
            mListener.onTextChanged();
        }
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
        // The mirror state goes into the stamp at once, while scale, rotation and centre wait for
        // saveAllStampEditInfo.
        mStamp.editMirror = mirror;
        transformDraw();
        if (mListener != null) {
            mListener.onMirror();
        }
    }

    /** Size of the stamp before scaling: the picture times the stamp's own factor. */
    public void computeBaseSize() {
        // The base size is truncated to whole pixels; with no bitmap it is 0 by 0.
        mBaseWidth = mBitmap == null ? 0 : (int) (mBitmap.getWidth() * mStamp.factor);
        mBaseHeight = mBitmap == null ? 0 : (int) (mBitmap.getHeight() * mStamp.factor);
    }

    public void transformDraw() {
        mMatrix.set(buildMatrix(mMirror));
        invalidate();
    }

    /**
     * The order matters. The base rectangle is centred on the origin, mirrored across the vertical
     * axis, scaled, rotated about the origin and then moved to mCenter, so mirror, scale and
     * rotation all act around the stamp's middle. Example: a 200x100 base at scale 2, with no
     * rotation and centre (500, 400), maps corner (0, 0) to (-100, -50), then (-200, -100), then
     * (300, 300).
     */
    private Matrix buildMatrix(boolean mirror) {
        Matrix m = new Matrix();
        m.postTranslate(-mBaseWidth / 2f, -mBaseHeight / 2f);
        if (mirror) {
            m.postScale(-1, 1);
        }
        m.postScale(mImageScale, mImageScale);
        m.postRotate(mDegree);
        m.postTranslate(mCenter.x, mCenter.y);
        return m;
    }

    private void setEditable(boolean editable) {
        if (mEditable != editable) {
            // Listeners hear only real changes.
            mEditable = editable;
            invalidate();
            if (mListener != null) {
                mListener.onEditableChanged(this, editable);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.save();
        canvas.concat(mMatrix);
        // The bitmap is stretched into the base rectangle, so stamp.factor resizes it.
        canvas.drawBitmap(mBitmap, null, new RectF(0, 0, mBaseWidth, mBaseHeight), mBitmapPaint);
        canvas.restore();
        // The words are drawn with the unmirrored matrix, so they read normally even on a mirrored
        // stamp.
        if (mStamp.withDiy == 1) {
            drawText(canvas);
        }
        if (mEditable) {
            canvas.save();
            canvas.concat(mMatrix);
            canvas.drawRect(0, 0, mBaseWidth, mBaseHeight, mFramePaint);
            canvas.restore();
            // the delete corner (top right) and the mirror corner (top left), where they are unmirrored
            float[] corner = {mBaseWidth, 0, 0, 0};
            buildMatrix(false).mapPoints(corner);
            float r = DELETE_RADIUS_DP * getResources().getDisplayMetrics().density;
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(0xCC000000);
            canvas.drawCircle(corner[0], corner[1], r, p);
            canvas.drawCircle(corner[2], corner[3], r, p);
            p.setColor(Color.WHITE);
            p.setStrokeWidth(r / 5);
            canvas.drawLine(corner[0] - r / 2, corner[1] - r / 2, corner[0] + r / 2, corner[1] + r / 2, p);
            canvas.drawLine(corner[0] + r / 2, corner[1] - r / 2, corner[0] - r / 2, corner[1] + r / 2, p);
            // a double arrow
            float mx = corner[2], my = corner[3], a = r / 2;
            canvas.drawLines(new float[]{mx - a, my, mx + a, my, mx - a, my, mx - a / 2, my - a / 2, mx - a, my,
                    mx - a / 2, my + a / 2, mx + a, my, mx + a / 2, my - a / 2, mx + a, my, mx + a / 2, my + a / 2}, p);
        }
    }

    private void drawText(Canvas canvas) {
        // The typed words win over defaultWords; nothing is drawn when both are empty.
        String text = !TextUtils.isEmpty(mStamp.editDiyStr) ? mStamp.editDiyStr : mStamp.defaultWords;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mStamp.wordColor);
        paint.setTextSize(mStamp.fontSize);
        // fontPosition 0, a position out of range, or a font file that fails to load all leave the
        // default typeface.
        if (mStamp.fontPosition > 0 && mStamp.fontPosition < DiyStampFont.values().length) {
            try {
                paint.setTypeface(Typeface.createFromFile(DiyStampFont.values()[mStamp.fontPosition].localPath));
            } catch (Exception e) {
                paint.setTypeface(null);
            }
        }
        // sized and centred in the words box as PhotoEditSaveTask draws them into the photo
        if (mStamp.factor == 1f) {
            paint.setTextSize(Math.max(mStamp.fontSize, DisplayUtil.sp2px(UploadImageUtil.computeFontSize(
                    mBitmap.getWidth() - mStamp.wordHorizontal * 2, mBitmap.getHeight() - mStamp.wordVertical * 2,
                    text, mStamp.wordColor))));
        }
        // The box width is kept at least 1 for StaticLayout.
        int boxWidth = Math.max(1, mBaseWidth - 2 * (int) (mStamp.wordHorizontal * mStamp.factor));
        StaticLayout layout = new StaticLayout(text, paint, boxWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.concat(buildMatrix(false));
        // Centres the text block in the word box. Example: a bitmap 200 tall with wordVertical 20,
        // factor 1 and a 60 px layout gives a top of 20 + (160 - 60) / 2 = 70.
        canvas.translate(mStamp.wordHorizontal * mStamp.factor, mStamp.wordVertical * mStamp.factor
                + ((mBitmap.getHeight() - mStamp.wordVertical * 2) * mStamp.factor - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    private boolean hitStamp(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, as at scale 0, hits nothing.
        if (!mMatrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        // The test runs in base coordinates, so scale and rotation are taken into account; the
        // edges count as inside.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= mBaseWidth && p[1] <= mBaseHeight;
    }

    /** Whether x, y is on the frame's top corner at cornerX (mBaseWidth: the delete one, 0: the mirror one). */
    private boolean hitCorner(float x, float y, float cornerX) {
        float[] corner = {cornerX, 0};
        buildMatrix(false).mapPoints(corner);
        float r = DELETE_RADIUS_DP * getResources().getDisplayMetrics().density;
        // A square area around the drawn circle, in view coordinates.
        return Math.abs(x - corner[0]) <= r && Math.abs(y - corner[1]) <= r;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchDisabled) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The corners are checked before the body, and only on the editable stamp, so they
            // work even past the stamp's edge. The mirror corner is checked first and wins where
            // the two overlap.
            if (mEditable && hitCorner(x, y, 0)) {
                setMirror(!mMirror);
                mLastX = x;
                mLastY = y;
                return true;
            }
            if (mEditable && hitCorner(x, y, mBaseWidth)) {
                // The view removes itself first and tells the listener after.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(this);
                }
                if (mListener != null) {
                    mListener.onClearStamp(mStamp);
                }
                return true;
            }
            if (!hitStamp(x, y)) {
                // Lets the touch go to the stamps below or to the photo.
                return false;
            }
            // A touch on the body focuses the stamp, raises it above the others and reports status
            // 0; UP or CANCEL reports status 1.
            setFocus(this, (ViewGroup) getParent());
            bringToFront();
            if (mListener != null) {
                mListener.onTouchDownStatus(this, 0);
            }
            mLastX = x;
            mLastY = y;
            mMoved = false;
        }
        // The detector sees every event once the down was taken, so it can report taps and double
        // taps.
        mGesture.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    // The start span and angle are taken when the second finger lands.
                    mLastSpan = span(event);
                    mLastAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    float angle = angle(event);
                    // A start span of 0 skips scaling, which avoids a division by zero.
                    if (mLastSpan > 0) {
                        mImageScale *= span / mLastSpan;
                    }
                    mDegree += angle - mLastAngle;
                    mLastSpan = span;
                    mLastAngle = angle;
                    transformDraw();
                    if (mListener != null) {
                        mListener.onRotateOrZoom();
                    }
                } else {
                    // With one finger, the stamp moves by the step since the last event.
                    mCenter.offset(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                    mMoved = true;
                    transformDraw();
                    if (mListener != null) {
                        mListener.onDrag();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Scaling stops until a new second finger sets a start span.
                mLastSpan = 0;
                // Takes index 1 when index 0 lifts, else index 0, and makes that finger the drag
                // start so the stamp does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onTouchDownStatus(this, 1);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private static float span(MotionEvent e) {
        // Uses pointers 0 and 1 only.
        float dx = e.getX(0) - e.getX(1);
        float dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent e) {
        // The angle of the line from pointer 0 to pointer 1, in degrees between -180 and 180.
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
