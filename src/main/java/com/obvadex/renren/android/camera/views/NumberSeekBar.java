/*
 * SeekBar that draws its current progress value as text above the track, centered over the
 * progress position. init() fixes the thumb and track drawables, reads the text color and size,
 * and reserves a top padding band. onDraw() lets the SeekBar draw first, then computes the
 * number's x from the progress fraction and its y from a fixed 60 px box.
 */
package com.obvadex.renren.android.camera.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.obvadex.renren.android.R;

/**
 * 带数字进度显示的 SeekBar
 *
 */
public class NumberSeekBar extends AppCompatSeekBar {

    private String mText;

    private float mTextWidth;

    private float mBgWidth;

    private float mBgHeight;

    private int mTextSize;

    private float mTextBaseLineY;

    private int mTextColor;

    private Paint mPaint;

    public NumberSeekBar(Context context) {
        this(context, null);
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        Drawable bd = getResources().getDrawable(R.drawable.bg_number_seekbar_thumb);
        setThumb(bd);
        Drawable sd = getResources().getDrawable(R.drawable.bg_number_seekbar_progress);
        setProgressDrawable(sd);

        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberSeekBar);
            // Indices 0 and 1 are read positionally from R.styleable.NumberSeekBar as a color and
            // a pixel size; unset values fall back to #DFDFE4 and 12 px.
            mTextColor = typedArray.getColor(0, Color.parseColor("#DFDFE4"));
            mTextSize = typedArray.getDimensionPixelSize(1, 12);

            // This fixed 60 by 60 px box is what the text is centered in horizontally and what its
            // baseline is computed from.
            mBgWidth = 60;
            mBgHeight = 60;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        // Top padding of twice the text size leaves room for the number, e.g. 24 px for 12 px
        // text.
        setPadding(getPaddingLeft(), mTextSize * 2, getPaddingRight(), getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Redraws on every touch event so the number keeps up while dragging.
        invalidate();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (this) {
            super.onDraw(canvas);

            mText = String.valueOf(getProgress());
            mTextWidth = mPaint.measureText(mText);
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            // With ascent -11 and descent 3 the baseline is 30 - 3 + 7 = 34.
            mTextBaseLineY = mBgHeight / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
            //设置位置，保证在圆点的中间位置
            Rect bgBounds = getProgressDrawable().getBounds();
            // Integer arithmetic runs before the float assignment: width 500, progress 37 and max
            // 100 give 18500 / 100 = 185.
            float ratio = bgBounds.width() * getProgress() / getMax();
            float bgX = ratio;
            float bgY = 0;
            // Centers the text in the 60 px box starting at bgX: with text 14 px wide, 185 + (60 -
            // 14) / 2 = 208.
            float textX = bgX + (mBgWidth - mTextWidth) / 2;
            // Continuing the example, textY = 0 + 34 + 60 * 0.16 / 2 + 10 = 48.8.
            float textY = (float) (bgY + mTextBaseLineY + mBgHeight * 0.16 / 2) + 10;

            //这里实际上是绘制字体
            canvas.drawText(mText, textX, textY, mPaint);
        }
    }
}
