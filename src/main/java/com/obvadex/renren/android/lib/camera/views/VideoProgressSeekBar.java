/*
 * A ProgressBar that draws a thin marker at the current progress with a whole-seconds label below
 * it, plus extra marks at progress values kept in scaleList. All positions scale progress by
 * getMax across the full view width, and the marker's top and bottom come from the progress
 * drawable's bounds. Every change to progress or to the mark list calls invalidate so onDraw
 * repaints. The bottom padding leaves space for the label under the bar.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.camera.R;

import java.util.ArrayList;
import java.util.List;

public class VideoProgressSeekBar extends ProgressBar {
    /**
     * 进度条前的图标
     */
    private static final int DEFAULT_THUMB_WIDTH = 60;
    /**
     * 进度条label的颜色
     */
    private int mTextColor;
    /**
     * 进度条label的大小
     */
    private int mTextSize;
    /**
     * 刻度宽度
     */
    private int mScaleWidth;

    /**
     * 刻度的颜色
     */
    private int mScaleColor;

    /**
     * 进度条前的图标
     */
    private float mBgWidth;

    /**
     * 进度条前的图标
     */
    private float mBgHeight;

    /**
     * progressBar的label的基准线y坐标
     */
    private float mTextBaseLineY;

    private Paint mPaint;

    /**
     * Mark positions in progress units, drawn in insertion order; duplicates are kept, and
     * removeScale2List pops the newest.
     */
    private List<Integer> scaleList = new ArrayList<>();

    public VideoProgressSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public VideoProgressSeekBar(Context context) {
        this(context, null);
    }

    public VideoProgressSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        setProgressDrawable(getResources().getDrawable(R.drawable.bg_video_progress_seekbar_progress));
        TypedArray ta = null;
        try {
            // The TypedArray is recycled in the finally block even if reading an attribute throws.
            ta = context.obtainStyledAttributes(attrs, R.styleable.VideoProgressSeekBar);
            mTextColor = ta.getColor(R.styleable.VideoProgressSeekBar_VideoProgress_textColor, Color.parseColor("#DFDFE4"));
            // The fallback sizes 12 and 3 are raw pixels, not dp, because they are returned as
            // given when the attribute is absent.
            mTextSize = ta.getDimensionPixelSize(R.styleable.VideoProgressSeekBar_VideoProgress_textSize, 12);
            mScaleWidth = ta.getDimensionPixelSize(R.styleable.VideoProgressSeekBar_VideoProgress_scale_width, 3);
            mScaleColor = ta.getColor(R.styleable.VideoProgressSeekBar_VideoProgress_scaleColor, Color.parseColor("#FFFFFF"));
            mBgWidth = DEFAULT_THUMB_WIDTH;
            mBgHeight = DEFAULT_THUMB_WIDTH;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        // Bottom padding is twice the text size, for example 24 px for 12 px text, to leave room
        // for the label drawn at bottom + textSize + 10.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), mTextSize * 2);
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = getRight() - getLeft();
        // The full view width is used, not the padded width. Example: progress 15000 of 60000 on a
        // 400 px view gives 100, and with width 3 the marker spans 99 to 102.
        int mTextOffset = (int) ((getProgress() * 1.0f / getMax()) * viewWidth);
        int thumbLeft = mTextOffset - mScaleWidth / 2;
        int thumbRight = thumbLeft + mScaleWidth;
        // Using the drawable's bounds makes the marker and the marks exactly as tall as the bar's
        // track.
        Rect bounds = getProgressDrawable()
                .getBounds();
        int top = bounds.top;
        int bottom = bounds.bottom;
        //绘制刻度
        mPaint.setColor(mScaleColor);
        canvas.drawRect(thumbLeft, top, thumbRight, bottom, mPaint);

        //绘制文字
        String text = getProgress() / 1000 + "s";
        float mTextWidth = mPaint.measureText(text);
        float mTextOffsetX = thumbLeft + (thumbRight - thumbLeft) / 2 - mTextWidth;
        float mTextOffsetY = bottom + mTextSize + 10;
        mPaint.setColor(mTextColor);
        canvas.drawText(text, mTextOffsetX, mTextOffsetY, mPaint);

        //绘制刻度列表
        for (Integer progress : scaleList) {
            // Marks map getMax to the full width like the marker, e.g. 30000 of 60000 on 600 px
            // gives 300.
            int scaleOffset = (int) ((progress * 1.0f / getMax()) * viewWidth);
            int scaleThumbLeft = scaleOffset - mScaleWidth / 2;
            // Marks are the marker width, centred. With width 3, 3/2 is 1, so a mark spans offset-1
            // to offset+2.
            int scaleThumbRight = scaleThumbLeft + mScaleWidth;
            mPaint.setColor(mScaleColor);
            canvas.drawRect(scaleThumbLeft, top, scaleThumbRight, bottom, mPaint);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Invalidating after the base update makes the marker and label follow each new progress
        // value.
        super.setProgress(progress);
        invalidate();
    }

    public void addScale2List(int progress) {
        scaleList.add(progress);
        invalidate();
    }

    /**
     * Removes only the most recently added mark; on an empty list it does nothing but still
     * invalidates.
     */
    public void removeScale2List() {
        if (!ListUtils.isEmpty(scaleList)) {
            scaleList.remove(scaleList.size() - 1);
        }
        invalidate();
    }

    public void removeAllScale2List() {
        if (!ListUtils.isEmpty(scaleList)) {
            scaleList.clear();
        }
        invalidate();
    }
}
