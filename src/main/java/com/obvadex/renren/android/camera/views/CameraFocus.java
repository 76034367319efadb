/*
 * Draws a white stroked circle at the point the user touches, starting at 1.2x scale and shrinking
 * to full size while fading out over 600 ms, then hides itself. The view sizes itself to a fixed
 * square, and showCameraFocus lays it out by hand around the touch point instead of waiting for a
 * layout pass.
 */
package com.obvadex.renren.android.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Focus ring of the camera: shown around the touched point, it shrinks a little and fades away.
 */
public class CameraFocus extends View {

    private static final long SHOW_DURATION = 600;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSize;

    public CameraFocus(Context context) {
        this(context, null);
    }

    public CameraFocus(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 70 dp in pixels; for example, density 2 gives 140 px.
        mSize = (int) (70 * getResources().getDisplayMetrics().density);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.WHITE);
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, so the view is always a square of mSize.
        setMeasuredDimension(mSize, mSize);
    }

    /** Shows the ring centred on the screen point (raw coordinates). */
    public void showCameraFocus(float rawX, float rawY) {
        int[] parent = new int[2];
        View p = (View) getParent();
        if (p != null) {
            p.getLocationOnScreen(parent);
        }
        // Raw coordinates are on the screen, so subtracting the parent's screen position gives
        // coordinates inside the parent, and subtracting half the size centres the ring; with no
        // parent the offset stays 0,0.
        int left = (int) (rawX - parent[0] - mSize / 2f);
        int top = (int) (rawY - parent[1] - mSize / 2f);
        layout(left, top, left + mSize, top + mSize);
        // A cancelled animation skips its end action, so a ring still fading from an earlier tap
        // cannot hide the one shown now.
        animate().cancel();
        setAlpha(1f);
        setScaleX(1.2f);
        setScaleY(1.2f);
        setVisibility(VISIBLE);
        animate().scaleX(1f).scaleY(1f).alpha(0f).setDuration(SHOW_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(INVISIBLE);
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by the stroke width so the stroke stays inside the view; for example, size 140 px
        // and stroke 4 px give radius 66.
        float r = mSize / 2f - mPaint.getStrokeWidth();
        canvas.drawCircle(mSize / 2f, mSize / 2f, r, mPaint);
    }
}
