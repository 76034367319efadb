/*
 * Draws a ring-style progress indicator with a percentage caption beneath it. The constructor
 * reads styled attributes for radius, stroke width, two colors and a text-height reserve, then
 * builds the three paints from them. setProgress caps the value and schedules a redraw. onDraw
 * recomputes the center on every pass, strokes a full base circle, and, when progress is positive,
 * sweeps an arc clockwise from the top and writes the prefix plus percentage below it.
 */
package com.obvadex.renren.android.video.edit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

/**
 * 视频编辑合成时候，添加一个进度View作为合成的提示
 */
public class CircleProgressView extends View {

    private int mProgress;
    private int mTotalProgress = 100;

    // 每个界面元素的宽高或者距离
    private float mRadius;
    private float mStrokeWidth;
    private float mRingRadius;
    private float mTextHeight;

    // 每个View的颜色

    private int mCircleColor;
    private int mRingColor;

    private Paint mRingPaint;
    private Paint mCirclePaint;
    private Paint mTextPaint;


    // 中心的坐标
    private int mXCenter;
    private int mYCenter;


    // 合成前后的提示语
    private String mMergeInfoPrefix = "合成中";
    private String mProgressText;


    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressView, 0, 0);
        // Attributes are read by position in the CircleProgressView styleable, and each default
        // applies when that attribute is not set.
        mRadius = typedArray.getDimension(1, 12);
        mStrokeWidth = typedArray.getDimension(3, 2);
        mCircleColor = typedArray.getColor(0, Color.WHITE);
        mRingColor = typedArray.getColor(2, Color.WHITE);
        mTextHeight = typedArray.getDimension(4, 60);
        // Adding half the stroke puts the stroke's inner edge at mRadius; for example, radius 12
        // and stroke 2 give a ring radius of 13.
        mRingRadius = mRadius + mStrokeWidth/2;
    }

    private void initVariable() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(mStrokeWidth);

        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(mRingColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);

        mTextPaint = new TextPaint();
        mTextPaint.setTextSize(Methods.computePixelsTextSize(15));
        mTextPaint.setColor(Color.parseColor("#ffffff"));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFilterBitmap(true);
        mTextPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mXCenter = getWidth() / 2;
        // The text reserve is subtracted before halving, so the circle moves up; for example, a
        // height of 200 with a reserve of 60 puts the center at 70.
        mYCenter = (getHeight() - (int) mTextHeight) / 2;
        // 画圆
       canvas.drawCircle(mXCenter, mYCenter, mRingRadius, mCirclePaint);
        // At zero or negative progress, only the base circle is drawn, with no arc and no caption.
        if (mProgress > 0) {
            RectF rectF = new RectF();
            rectF.left = mXCenter - mRingRadius;
            rectF.top = mYCenter - mRingRadius;
            // This is the circle's bounding square, with its right edge at center plus ring
            // radius.
            rectF.right = mXCenter - mRingRadius + mRingRadius * 2;
            rectF.bottom = mYCenter - mRingRadius + mRingRadius * 2;

            float progress = mProgress;
            float total = mTotalProgress;
            // The sweep starts at the top (-90 degrees) as a fraction of 360; for example, 25 of
            // 100 sweeps 90 degrees clockwise.
            canvas.drawArc(rectF, -90, (progress / total) * 360, false, mRingPaint);
            mProgressText = mMergeInfoPrefix + mProgress + "%...";
            float[] size = getLineRect(mProgressText);
            float x = mXCenter - size[0] / 2;
            // The baseline lies twice the ring radius plus the text height plus a density-scaled
            // gap below the center, which is one ring radius beyond the circle's bottom edge.
            float y = mYCenter + Methods.computePixelsWithDensity(10) + size[1] +mRingRadius * 2;
            canvas.drawText(mProgressText, x, y, mTextPaint);
        }
    }

    /**
     * Returns the width and height of the text's tight bounds, or 0 and 0 for null or empty text.
     */
    private float[] getLineRect(String text){
        float[] rectHW = new float[2];
        float height = 0;
        float width = 0;
        Rect rect = new Rect();
        if (!TextUtils.isEmpty(text)) {
            mTextPaint.getTextBounds(text, 0, text.length(), rect);
            width = rect.width();
            height = rect.height();
        }
        rectHW[0]= width;
        rectHW[1]= height;
        return rectHW;
    }

    public void setProgress(int progress) {
        // Only values above 100 are capped, so negative values pass through and suppress the arc.
        // postInvalidate lets this be called off the UI thread.
        mProgress = progress > 100 ? 100 : progress;
        postInvalidate();
    }

    /**
     * The new prefix shows on the next draw, because no redraw is requested here.
     */
    public void setmMergeInfoPrefix(String mMergeInfoPrefix) {
        this.mMergeInfoPrefix = mMergeInfoPrefix;
    }
}
