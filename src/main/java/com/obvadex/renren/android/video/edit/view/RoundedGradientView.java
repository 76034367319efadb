/*
 * Draws a circular progress ring that sweeps clockwise from the top by mDegree degrees. Up to 36
 * degrees the ring is plain white. Past that it uses a three-colour gradient and the inside is
 * filled with translucent white. Progress comes from drawCircle, reset or the timed incress loop,
 * and each of these only stores the angle and asks for a redraw. Nothing is drawn until the
 * runnable posted from onMeasure has built the gradient.
 */
package com.obvadex.renren.android.video.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.obvadex.renren.android.utils.Methods;

public class RoundedGradientView extends View {

    private float mWidth;
    private float mHeight;
    private float endX = 200.0f;
    private float endY = 200.0f;
    private Paint mBasePaint;
    private Paint mTopPaint;
    private LinearGradient mLinearGradient;
    private RectF mRectf;
    private Path mPath;

    private int[] mColors = {Color.parseColor("#eb4196"), Color.parseColor("#ff58d0"), Color.parseColor("#ffe617")};
    private float[] mPositions = {0f, 0.5f, 1f};
    private float mCircleWidth = Methods.computePixelsWithDensity(5);

    public RoundedGradientView(Context context) {
        super(context);
        init();
    }

    public RoundedGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public RoundedGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void init() {
        mBasePaint = new Paint();
        mBasePaint.setStyle(Paint.Style.STROKE);
        mBasePaint.setStrokeWidth(mCircleWidth);
        mBasePaint.setAntiAlias(true);

        mTopPaint = new Paint();
        mTopPaint.setStyle(Paint.Style.FILL);
        mTopPaint.setColor(Color.parseColor("#ccffffff"));
        mTopPaint.setAntiAlias(true);

        mPath = new Path();
    }

    /**
     * Adds 36 degrees every 500 ms, starting from the current angle, until the angle reaches 360.
     * From zero that is ten steps over five seconds.
     */
    public void incress() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mDegree += 36;
                drawCircle(mDegree);
                if (mDegree < 360) {
                    incress();
                }
            }
        }, 500);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        endX = mWidth;
        endY = mHeight;
        post(new Runnable() {
            @Override
            public void run() {
                // Rebuilt on every measure, spanning the diagonal from the top-left corner to the
                // measured bottom-right corner.
                mLinearGradient = new LinearGradient(
                        0, 0, endX, endY, mColors, mPositions, Shader.TileMode.REPEAT);
                // Inset by half the stroke width so the stroke, which is centred on the oval,
                // stays inside the view.
                mRectf = new RectF(mCircleWidth / 2, mCircleWidth / 2, mWidth - mCircleWidth / 2, mHeight - mCircleWidth / 2);

            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLinearGradient != null) {
            // mDegree is an int, so this white branch covers 0 to 36 inclusive.
            if (mDegree < 36.1f) {
                mBasePaint.setShader(null);
                mBasePaint.setColor(Color.WHITE);
            } else {
                mBasePaint.setShader(mLinearGradient);
            }
            mPath.reset();

            mPath.moveTo( mWidth / 2 - mCircleWidth/2, 0);

            // A start angle of -90 puts the start at twelve o'clock, and a positive sweep runs
            // clockwise.
            mPath.addArc(mRectf, -90, mDegree);
            canvas.drawPath(mPath, mBasePaint);

            if (!(mDegree < 36.1f)) {
                // The radius matches the ring's inner edge: the stroke is centred at half the
                // width minus half the stroke, and its inner side lies another half stroke further
                // in.
                canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2 - mCircleWidth, mTopPaint);
            }
        }

    }

    private int mDegree;

    public void drawCircle(int degree) {
        mDegree = degree;
        postInvalidate();
    }
    /**
     * Maps a fraction from 0 to 1 onto degrees, so 0.5 gives 180. Anything within 0.01 of 1, such
     * as 0.995, becomes 361 so the ring closes instead of stopping at 358.
     */
    public void drawCircle(double progress){
      mDegree = (int) (360*progress);
        if(Math.abs(progress - 1)<=0.01){
            mDegree = 361;
        }
        postInvalidate();
    }

    public void reset() {
        mDegree = 0;
        postInvalidate();
    }
}
