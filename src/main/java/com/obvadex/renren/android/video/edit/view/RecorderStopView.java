/*
 * Draws the stop button: a white ring over a filled disc whose gradient fill keeps sliding left
 * for a moving-color effect. onMeasure records the size and posts runnable1, which builds the
 * gradient and the wide rectangle it fills once; until then onDraw draws nothing. Each draw posts
 * runnable2, which shifts the rectangle 25 pixels left and requests another draw, so the animation
 * runs as long as the view keeps drawing.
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

/**
 * desc:停止录制按钮
 */
public class RecorderStopView extends View {

    private Paint mBasePaint, mTopPaint;
    private float mWidth,mHeight;
    /**
     * This is the default gradient end point. onMeasure replaces it with the view size before
     * runnable1 reads it.
     */
    private float endX = 200, endY = 200;
    private PorterDuffXfermode mXfermode;
    private LinearGradient mLinearGradient = null;
    private int[] mColors = {
            Color.parseColor("#eb4196"), Color.parseColor("#ff58d0"), Color.parseColor("#ffe617"),
            Color.parseColor("#ff2f60")
    };
    private float[] mPositions = {
            0f, 0.33f, 0.66f, 1f
    };
    private RectF mRectf;
    private float circleWidth;

    public RecorderStopView(Context context) {
        super(context);
        init();
    }

    public RecorderStopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecorderStopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        circleWidth = getPx(13);
        mBasePaint = new Paint();
        mBasePaint.setStyle(Paint.Style.FILL);
        mBasePaint.setStrokeWidth(circleWidth);
        mBasePaint.setAntiAlias(true);
        mTopPaint = new Paint();
        mTopPaint.setStyle(Paint.Style.STROKE);
        mTopPaint.setColor(Color.parseColor("#ffffff"));
        mTopPaint.setAntiAlias(true);
        mTopPaint.setStrokeWidth(circleWidth);
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    }

    public int getPx(int dp) {
      return Methods.computePixelsWithDensity(dp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        endX = mWidth;
        endY = mHeight;
        // Posting defers the gradient setup until after measuring. runnable1 returns at once on
        // later calls, so the gradient and rectangle keep the first measured size.
        post(runnable1);
    }

    public Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            if (mLinearGradient != null) {
                return;
            }
            mLinearGradient = new LinearGradient(0, 0, endX, endY, mColors, mPositions, Shader.TileMode.MIRROR);
            // The rectangle is inset by getPx(13) at the top, bottom and left, and reaches ten
            // widths to the right, which leaves room for the leftward slide in runnable2.
            mRectf = new RectF(getPx(13), getPx(13), mWidth*10, mHeight - getPx(13));
            postInvalidate();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount ;
        if (mLinearGradient != null) {
            // Inside this layer the white disc is drawn first. With SRC_ATOP, the gradient
            // rectangle then shows only where the disc already has pixels, which clips the moving
            // fill to the circle.
            saveCount = canvas.saveLayer(0, 0,mWidth, mHeight, mBasePaint,Canvas.ALL_SAVE_FLAG);
            mBasePaint.setShader(null);
            mBasePaint.setColor(Color.WHITE);
            canvas.drawCircle(mWidth / 2, mHeight / 2, mHeight / 2, mBasePaint);
            mBasePaint.setXfermode(mXfermode);
            mBasePaint.setShader(mLinearGradient);
            // Shifts the gradient rectangle by the current animation offset. The restores below
            // undo this translation before the ring is drawn.
            canvas.translate(translateX, 0f);
            canvas.drawRect(mRectf, mBasePaint);
            canvas.restore();
            mBasePaint.setXfermode(null);
            canvas.restoreToCount(saveCount);
            // The ring's stroke is centered circleWidth/2 in from the edge, so its outer edge
            // meets the view bounds.
            canvas.drawCircle(mWidth/2, mHeight/2, mWidth/2-circleWidth/2, mTopPaint);
            // Each frame schedules the next step 200 ms later while drawing continues; a step
            // already pending is replaced, so extra draws add no second chain of steps.
            removeCallbacks(runnable2);
            postDelayed(runnable2,200);
        }
    }

    //动画
    private float translateX = 0;
    public Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            // For a 100-pixel view, translateX goes 0, -25, -50 and so on. Once it passes -900, at
            // -925, it jumps back by 900 to -25, which keeps the offset between 0 and minus nine
            // widths.
            translateX = translateX - 25;
            if(Math.abs(translateX) > mWidth *9){
                translateX += mWidth*9;
            }
            postInvalidate();
        }
    };

}
