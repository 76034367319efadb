/*
 * Draws a faint full ring and a white arc over it. The arc starts at the top and sweeps mProgress
 * out of mMax of a full turn.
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
 * A round progress indicator: a faint ring with an arc that grows clockwise from the top as the
 * progress goes from 0 to the maximum.
 */
public class RoteProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress;

    public RoteProgressBar(Context context) {
        this(context, null);
    }

    public RoteProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setMax(int max) {
        // A non-positive maximum falls back to 100, which also keeps the division in onDraw away
        // from zero.
        mMax = max > 0 ? max : 100;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The ring fits the smaller side. A 120 px square gives a 10 px stroke, and the oval is
        // inset by half of it (5 px) so the stroke stays inside the view.
        float stroke = Math.max(2f, size / 12f);
        mPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        mOval.set(left, top, left + size - stroke, top + size - stroke);
        mPaint.setColor(Color.argb(0x55, 0xff, 0xff, 0xff));
        canvas.drawOval(mOval, mPaint);
        mPaint.setColor(Color.WHITE);
        // -90 degrees is 12 o'clock; for example, progress 25 of 100 sweeps 90 degrees clockwise.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
    }
}
