/*
 * Draws a ring in mRoundColor, an arc in mProgressColor sweeping mProgress degrees from the top,
 * and a centred text whose size follows the radius. The setters clamp their input or replace null,
 * then call postInvalidate, so they can be called from threads other than the UI thread.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A countdown ring: a grey circle, an arc of the given progress in degrees (0..360, drawn
 * clockwise from the top) and a text in the middle.
 */
public class RoundProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mProgress;
    private String mText = "";
    private int mTextColor = Color.BLACK;
    private int mRoundColor = Color.LTGRAY;
    private int mProgressColor = Color.BLUE;
    private final float mStrokeWidth;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 3 dp stroke, converted to pixels with the screen density.
        mStrokeWidth = 3 * context.getResources().getDisplayMetrics().density;
    }

    /** Progress in degrees, 0 to 360. */
    public void setProgress(float progress) {
        // Values outside 0 to 360 are clamped; for example, 400 draws a full circle.
        mProgress = Math.max(0f, Math.min(360f, progress));
        postInvalidate();
    }

    public void setDrawText(String text) {
        mText = text == null ? "" : text;
        postInvalidate();
    }

    public void updateTextColor(int color) {
        mTextColor = color;
        postInvalidate();
    }

    public void updateRoundProgressColor(int color) {
        mProgressColor = color;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is the smaller half-side less the stroke: a 100 x 80 view at density 1 gives
        // cx 50, cy 40 and radius 37. A view too small for that draws nothing.
        float radius = Math.min(cx, cy) - mStrokeWidth;
        if (radius <= 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(mRoundColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(mProgressColor);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mOval, -90f, mProgress, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(radius * 0.8f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs are centred vertically on cy.
        canvas.drawText(mText, cx, cy - (fm.ascent + fm.descent) / 2f, mPaint);
    }
}
