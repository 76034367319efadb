/*
 * Draws a horizontal ruler for picking a rotation angle, with a fixed blue cursor in the middle
 * and ticks that slide beneath it as the user drags. Measurement sets mWidth and mHeight.
 * initBaseLine then turns these into vertical positions and a tick count, which onDraw uses. Touch
 * moves update the fractional mCurDegreeF, clamped to ±25, and each redraw positions the ticks
 * around the cursor from it. When the finger lifts or the gesture is cancelled, the value snaps to
 * a whole degree and goes to the OnDegreeChangedListener.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.obvadex.renren.android.utils.Methods;

/**
 * Description : 自定义旋转角度刻度尺.
 */
public class RotateDegreeView extends View {

    private static final String TAG = "RotateDegreeeView";

    /**
     * Cursor and tick widths are raw pixels used as stroke widths. The dp-named heights, spacing
     * and offsets are passed through Methods.computePixelsWithDensity before use.
     */
    private static final int CURSOR_WIDTH_PX = 2;
    private static final int CURSOR_HEIGHT_DP = 35;

    private static final int GRADUATION_L_WIDTH_PX = 2;
    private static final int GRADUATION_L_HEIGHT_DP = 10;
    private static final int GRADUATION_S_WIDTH_PX = 1;
    private static final int GRADUATION_S_HEIGHT_DP = 5;
    private static final int GRADUATION_SPACING_DP = 8;

    /**
     * Offsets are measured down from the cursor's top. Small ticks start 5 dp lower than large
     * ticks, so both kinds end near the same line.
     */
    private static final int GRADUATION_L_BASELINE_OFFSET_DP = 20;
    private static final int GRADUATION_S_BASELINE_OFFSET_DP = 25;

    private static final int GRADUATION_TEXT_SIZE_SP = 12;
    private static final int GRADUATION_TEXT_OFFSET_DP = 5;

    private static final int COVER_WIDTH_DP = 40;
    private static final int COVER_START_COLOR = 0xffe4e4e4;
    private static final int COVER_END_COLOR = 0x00e4e4e4;

    private static final int GRADUATION_COLOR = 0xff666666;
    private static final int CURSOR_COLOR = 0xff35a2e7;

    /**
     * Dragging is clamped to this range, and only ticks inside it get a text label.
     */
    private static final float MIN_DEGREE = -25.0f;
    private static final float MAX_DEGREE = 25.0f;

    private Paint mCursorPaint;
    private Paint mGraLPaint;
    private Paint mGraSPaint;
    private TextPaint mGraTextPaint;

    private int mWidth;
    private int mHeight;
    private int mCursorWidth;
    private int mCursorHeight;
    private int mGraduationLWidth;
    private int mGraduationLHeight;
    private int mGraduationSWidth;
    private int mGraduationSHeight;
    private int mGraduationSpacing;
    private int mCoverWidth;

    private int mCursorBaseLine;
    private int mGraLBaseLine;
    private int mGraSBaseLine;
    private int mGraTextBaseLine;

    /**
     * Holds the unrounded angle while dragging. One degree equals one mGraduationSpacing of finger
     * travel, and the value is rounded only when the gesture ends.
     */
    private float mCurDegreeF = 0;
    /**
     * Number of ticks drawn on each side of the centre tick. Set in initBaseLine.
     */
    private int mHalfGraCount;
    private float mLastX;

    private GradientDrawable mLeftCover;
    private GradientDrawable mRightCover;

    private OnDegreeChangedListener mOnDegreeChangedListener;

    public RotateDegreeView(Context context) {
        super(context);
        init();
    }

    public RotateDegreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RotateDegreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets only the sizes and paints that do not depend on layout. Positions that need the
     * measured size wait for initBaseLine.
     */
    private void init() {
        mCursorWidth = CURSOR_WIDTH_PX;
        mCursorHeight = Methods.computePixelsWithDensity(CURSOR_HEIGHT_DP);

        mGraduationLWidth = GRADUATION_L_WIDTH_PX;
        mGraduationLHeight = Methods.computePixelsWithDensity(GRADUATION_L_HEIGHT_DP);

        mGraduationSWidth = GRADUATION_S_WIDTH_PX;
        mGraduationSHeight = Methods.computePixelsWithDensity(GRADUATION_S_HEIGHT_DP);

        mGraduationSpacing = Methods.computePixelsWithDensity(GRADUATION_SPACING_DP);
        mCoverWidth = Methods.computePixelsWithDensity(COVER_WIDTH_DP);

        mCursorPaint = new Paint();
        mCursorPaint.setColor(CURSOR_COLOR);
        mCursorPaint.setStrokeWidth(mCursorWidth);

        mGraLPaint = new Paint();
        mGraLPaint.setColor(GRADUATION_COLOR);
        mGraLPaint.setStrokeWidth(mGraduationLWidth);

        mGraSPaint = new Paint();
        mGraSPaint.setColor(GRADUATION_COLOR);
        mGraSPaint.setStrokeWidth(mGraduationSWidth);

        mGraTextPaint = new TextPaint();
        mGraTextPaint.setColor(GRADUATION_COLOR);
        mGraTextPaint.setAntiAlias(true);
        mGraTextPaint.setTextSize(Methods.computePixelsTextSize(GRADUATION_TEXT_SIZE_SP));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int selfSize = MeasureSpec.getSize(widthMeasureSpec);

        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                // With no width constraint, the view asks for room for 20 tick steps.
                mWidth = (mGraduationSpacing + mGraduationLWidth) * 20;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
                break;

            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                mWidth = selfSize;
                break;
        }

        mode = MeasureSpec.getMode(heightMeasureSpec);
        selfSize = MeasureSpec.getSize(heightMeasureSpec);

        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                // With no height constraint, the view is as tall as the cursor, so the cursor
                // baseline becomes 0.
                mHeight = mCursorHeight;
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
                break;

            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                mHeight = selfSize;
                break;
        }

        // super.onMeasure records the size from the specs, which may have been rewritten above.
        // The baselines are recomputed on every measure because they depend on mWidth and mHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        initBaseLine();
    }

    private void initBaseLine() {
        Log.d(TAG, "initBaseLine mWidth = " + mWidth + " mHeight = " + mHeight);

        // Centres the cursor vertically. For example, a height of 100 px with a 70 px cursor gives
        // a baseline of 15.
        mCursorBaseLine = (mHeight - mCursorHeight) / 2;
        mGraLBaseLine = mCursorBaseLine + Methods.computePixelsWithDensity(GRADUATION_L_BASELINE_OFFSET_DP);
        mGraSBaseLine = mCursorBaseLine + Methods.computePixelsWithDensity(GRADUATION_S_BASELINE_OFFSET_DP);
        mGraTextBaseLine = mGraLBaseLine - Methods.computePixelsWithDensity(GRADUATION_TEXT_OFFSET_DP);

        // The +1 covers partial ticks at the edges. For example, a width of 720 with spacing 24
        // gives 360 / 24 + 1 = 16 ticks per side.
        mHalfGraCount = (mWidth / 2) / mGraduationSpacing + 1;
    }

    public void setOnDegreeChangedListener(OnDegreeChangedListener l) {
        mOnDegreeChangedListener = l;
    }

    /**
     * Returns the view to 0 degrees without notifying the listener.
     */
    public void reset() {
        mCurDegreeF = 0;
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means no further events of that gesture reach this view.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Snaps to the nearest whole degree: 2.6 becomes 3, and -2.5 becomes -2, because
                // Math.round rounds halves up. The listener is called on every up or cancel, even
                // when the degree did not change.
                int degree = Math.round(mCurDegreeF);
                mCurDegreeF = degree;
                postInvalidate();

                if (mOnDegreeChangedListener != null) {
                    mOnDegreeChangedListener.onDegreeChanged(degree);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float curX = event.getX();
                // Uses the X change since the last event rather than since ACTION_DOWN, so each
                // move adds only its own step.
                calculateCurDegree(curX - mLastX);
                mLastX = curX;
                postInvalidate();
                break;
        }

        return true;
    }

    private void calculateCurDegree(float xIncrease) {
        // Dragging right lowers the angle, so the scale moves with the finger. With a spacing of
        // 24 px, a move of +36 px subtracts 1.5 degrees.
        mCurDegreeF -= xIncrease / mGraduationSpacing;

        if (mCurDegreeF < MIN_DEGREE) {
            mCurDegreeF = MIN_DEGREE;
        }

        if (mCurDegreeF > MAX_DEGREE) {
            mCurDegreeF = MAX_DEGREE;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawGraduations(canvas);
        drawCursor(canvas);
        drawCover(canvas);
    }

    private void drawGraduations(Canvas canvas) {
        // The cast truncates toward zero. For 2.4, curDegree is 2 and the centre tick shifts left
        // by 0.4 spacing. For -2.4, curDegree is -2 and the shift is to the right. Either way,
        // degree d lands at centre - (mCurDegreeF - d) * spacing.
        int curDegree = (int) mCurDegreeF;
        float startX = mWidth / 2.0f - mCursorWidth / 2.0f - (mCurDegreeF - curDegree) * mGraduationSpacing;

        drawGraduation(canvas, curDegree, startX);
        float x = startX;
        // Steps outward from curDegree one spacing at a time on each side, mHalfGraCount ticks per
        // side.
        for (int i = curDegree - 1; i >= curDegree - mHalfGraCount; --i) {
            x -= mGraduationSpacing;
            drawGraduation(canvas, i, x);
        }

        x = startX;
        for (int i = curDegree + 1; i <= curDegree + mHalfGraCount; ++i) {
            x += mGraduationSpacing;
            drawGraduation(canvas, i, x);
        }
    }

    private void drawGraduation(Canvas canvas, int angle, float x) {
        // Java's remainder keeps the sign, so -10 % 5 is 0 and -3 % 5 is -3. Every multiple of
        // five, negatives included, gets a large tick.
        if (angle % 5 == 0) {
            canvas.drawLine(x, mGraLBaseLine, x, mGraLBaseLine + mGraduationLHeight, mGraLPaint);

            // Near the ±25 limits, ticks past the range are still drawn but have no label.
            if (angle >= MIN_DEGREE && angle <= MAX_DEGREE) {
                String text = getGraduationText(angle);
                // Centres the label horizontally on the tick.
                float offsetX = x - Layout.getDesiredWidth(text, mGraTextPaint) / 2.0f;
                canvas.drawText(text, offsetX, mGraTextBaseLine, mGraTextPaint);
            }
        } else {
            canvas.drawLine(x, mGraSBaseLine, x, mGraSBaseLine + mGraduationSHeight, mGraSPaint);
        }
    }

    private void drawCursor(Canvas canvas) {
        // Uses the same offset as startX in drawGraduations, so a whole-degree tick sits exactly
        // under the cursor when there is no fraction.
        float startX = mWidth / 2.0f - mCursorWidth / 2.0f;
        canvas.drawLine(startX, mCursorBaseLine, startX, mCursorBaseLine + mCursorHeight, mCursorPaint);
    }

    private void drawCover(Canvas canvas) {
        // The gradients are built on the first draw and reused afterwards. Only their bounds are
        // reset on each frame.
        if (mLeftCover == null) {
            mLeftCover = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{COVER_START_COLOR, COVER_END_COLOR});
        }

        if (mRightCover == null) {
            mRightCover = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{COVER_START_COLOR, COVER_END_COLOR});
        }

        // Fades from opaque grey at the outer edge to transparent inward. Drawing the covers last
        // makes the ticks and labels fade out at both ends.
        Rect rect = new Rect(0, 0, mCoverWidth, mHeight);
        mLeftCover.setBounds(rect);
        mLeftCover.draw(canvas);

        rect = new Rect(mWidth - mCoverWidth, 0, mWidth, mHeight);
        mRightCover.setBounds(rect);
        mRightCover.draw(canvas);
    }

    private String getGraduationText(int angle) {
        return angle + "°";
    }

    /**
     * Receives the whole-degree value each time a drag ends or is cancelled.
     */
    public interface OnDegreeChangedListener {

        void onDegreeChanged(int degree);
    }
}
