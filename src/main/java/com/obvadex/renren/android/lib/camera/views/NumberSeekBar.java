/*
 * Draws the current progress as a number above the SeekBar's thumb. init sets the thumb and track
 * drawables, reads the text colour and size attributes, and raises the top padding to twice the
 * text size so the number has room. On every draw the number is measured and centred in a fixed 60
 * px box that starts at the track position of the current progress, and touches force a redraw.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.obvadex.renren.android.lib.camera.R;

/**
 * 在滑块上方显示当前进度数字的SeekBar。
 */
public class NumberSeekBar extends AppCompatSeekBar {
    private Paint mPaint;
    private float mTextWidth;
    private float mTextBaseLineY;
    private float mBgHeight;
    private float mBgWidth;
    private int mTextSize;
    private int mTextColor;
    private String mText;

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
        setThumb(getResources().getDrawable(R.drawable.bg_number_seekbar_thumb));
        setProgressDrawable(getResources().getDrawable(R.drawable.bg_number_seekbar_progress));
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberSeekBar);
            mTextColor = typedArray.getColor(R.styleable.NumberSeekBar_Number_textColor, Color.parseColor("#DFDFE4"));
            // The fallback of 12 is in pixels, because getDimensionPixelSize returns its default
            // unchanged.
            mTextSize = typedArray.getDimensionPixelSize(R.styleable.NumberSeekBar_Number_textSize, 12);
            // Fixed 60 px box in which the number is centred horizontally and vertically.
            mBgWidth = 60;
            mBgHeight = 60;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != typedArray) {
                // Recycled in finally, so the TypedArray is released even if reading an attribute
                // throws.
                typedArray.recycle();
            }
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        //重置padding
        setPadding(getPaddingLeft(),
                mTextSize * 2,
                getPaddingRight(),
                getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent motion) {
        // Invalidates on every touch so the number follows the thumb.
        invalidate();
        return super.onTouchEvent(motion);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //正在显示的百分比
        mText = String.valueOf(getProgress());
        //得到文字的宽度
        mTextWidth = mPaint.measureText(mText);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        //!!!注意：y轴的坐标代表文字基线的y坐标
        mTextBaseLineY = mBgHeight / 2 - fm.descent + (fm.descent - fm.ascent) / 2;

        //得到进度条背景的区域
        Rect bounds = getProgressDrawable().getBounds();
        // Integer math gives an x that is proportional to progress. Example: a track width of 600
        // with progress 30 of 100 gives 180.
        float bgLeft = bounds.width() * getProgress() / getMax();
        float y = 0;
        // 基线再向下偏移背景高度的0.08倍和10px
        canvas.drawText(mText,
                bgLeft + (mBgWidth - mTextWidth) / 2,
                (float) (mTextBaseLineY + y + mBgHeight * 0.16 / 2) + 10,
                mPaint);
    }
}
