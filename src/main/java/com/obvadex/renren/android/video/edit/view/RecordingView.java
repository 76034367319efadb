/*
 * Draws a record button: a white disc with a small rounded square in its centre, and a four-colour
 * gradient that slides sideways across only that square. onMeasure posts runnable1, which builds
 * the gradient, the wide strip it paints and the square's bounds once. Until then onDraw draws
 * nothing. After that each draw posts runnable2, which shifts the strip 25 px left every 200 ms
 * and asks for another draw, so the slide loops while the view is shown.
 */
package com.obvadex.renren.android.video.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.obvadex.renren.android.utils.Methods;

public class RecordingView extends View {

    private RectF innerRectF;
    /**
     * Strip painted with the gradient, ten view widths wide so it can slide for nine widths before
     * wrapping.
     */
    private RectF mRectf;
    private LinearGradient mLinearGradient;

    private float mWidth;
    private float mHeight;
    private float endX = 200.0f;
    private float endY = 200.0f;
    private Paint mBasePaint;
    private Paint mTopPaint;
    private PorterDuffXfermode mXfermode;

    private int[] mColors = {Color.parseColor("#eb4196"), Color.parseColor("#ff58d0"), Color.parseColor("#ffe617"), Color.parseColor("#ff2f60")};
    private float[] mPositions = {0f, 0.33f, 0.66f, 1f};
    /**
     * These sizes go through getPx during field initialisation, which runs after super() and
     * before init reads circleWidth.
     */
    private float circleWidth = getPx(13);
    private float xR = getPx(7);
    private float yR = getPx(7);

    public RecordingView(Context context) {
        super(context);
        init();
    }

    public RecordingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public RecordingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void init() {
        mBasePaint = new Paint();
        mBasePaint.setStyle(Paint.Style.FILL);
        mBasePaint.setStrokeWidth(circleWidth);
        mBasePaint.setAntiAlias(true);

        mTopPaint = new Paint();
        mTopPaint.setStyle(Paint.Style.STROKE);
        mTopPaint.setColor(Color.parseColor("#ccffffff"));
        mTopPaint.setAntiAlias(true);
        mTopPaint.setStrokeWidth(circleWidth);

        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

        innerRectF = new RectF();
    }

    public int getPx(int value) {
        return Methods.computePixelsWithDensity(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        endX = mWidth;
        endY = mHeight;
        // Posted rather than run inline. runnable1 returns early once the gradient exists, so
        // later measures with a new size keep the first gradient and strip.
        post(runnable1);
    }


    public Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            if (mLinearGradient != null) return;
            mLinearGradient = new LinearGradient(
                    0, 0, endX, endY, mColors, mPositions, Shader.TileMode.MIRROR);
            mRectf = new RectF(0, 0, mWidth * 10, mHeight);
            // The inner square always spans getPx(24) to getPx(56) on both axes, whatever the
            // measured size.
            innerRectF.set(getPx(24), getPx(24), getPx(56), getPx(56));
            postInvalidate();
        }
    };

    private float translateX = 0;
    private boolean mStepPending = false;

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLinearGradient != null) {
            mBasePaint.setShader(null);
            mBasePaint.setColor(Color.WHITE);
            canvas.drawCircle(mWidth / 2, mHeight / 2, mHeight / 2, mBasePaint);
            // Drawing inside an offscreen layer lets the SRC_ATOP fill below land only on the
            // pixels of the rounded square drawn next, not on the white disc.
            int saveCount = canvas.saveLayer(0, 0, mWidth, mHeight, mBasePaint, Canvas.ALL_SAVE_FLAG);
            mBasePaint.setShader(null);
            mBasePaint.setColor(Color.WHITE);
            canvas.drawRoundRect(innerRectF, xR, yR, mBasePaint);
            mBasePaint.setXfermode(mXfermode);
            mBasePaint.setShader(mLinearGradient);
            // The translation also moves the shader's origin, so the gradient itself shifts left
            // along with the rectangle.
            canvas.translate(translateX, 0);
            canvas.drawRect(mRectf, mBasePaint);
            canvas.restore();
            mBasePaint.setXfermode(null);
            canvas.restoreToCount(saveCount);
            // Each frame schedules the next 25 px step, so the slide runs for as long as the view
            // keeps drawing. Only one step is pending at a time.
            if (!mStepPending) {
                mStepPending = true;
                postDelayed(runnable2, 200);
            }
        }
    }

    public Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            mStepPending = false;
            translateX = translateX - 25;
            // Wraps once the strip has slid more than nine widths, before its right edge would
            // move inside the view. Example: with a width of 100 the 37th step reaches -925, which
            // exceeds 900 and becomes -25.
            if (Math.abs(translateX) > mWidth * 9) {
                translateX = translateX + mWidth * 9;
            }
            postInvalidate();
        }
    };
}
