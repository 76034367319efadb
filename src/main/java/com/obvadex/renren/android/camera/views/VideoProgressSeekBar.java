/*
 * Draws a progress bar with a fixed marker and a 15s label at a quarter of its width, plus extra
 * markers at times kept in a list. init reads colours and sizes from styled attributes into one
 * shared Paint. onDraw draws each marker across the progress drawable's height and puts the label
 * below it. The list methods change the markers and invalidate, so the next onDraw shows them.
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
import android.widget.ProgressBar;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频编辑页面，进度条
 */
public class VideoProgressSeekBar extends ProgressBar {
    /**
     * Shared by all drawing; its colour is switched between marker and text colour, so each draw
     * must set the colour it needs first.
     */
    private Paint mPaint;
    //文字颜色
    private int mTextColor;
    //文字大小
    private int mTextSize;
    //刻度线宽度
    private int mScaleWidth;
    //刻度线颜色
    private int mScaleColor;
    //基准线高度
    private float mBgHeight;
    //基准线宽度
    private float mBgWidth;
    //文字基准线
    private float mTextBaseLineY;

    //刻度位置列表
    private List<Integer> scaleList = new ArrayList<Integer>();

    public VideoProgressSeekBar(Context context) {
        this(context, null);
    }

    public VideoProgressSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoProgressSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setProgressDrawable(getResources().getDrawable(R.drawable.bg_video_progress_seekbar_progress));
        TypedArray typedArray = null;
        try {
            // Attributes are read by index within the VideoProgressSeekBar styleable, so indices 0
            // to 3 must match its declared order; the fallback sizes are raw pixels.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoProgressSeekBar);

            mTextColor = typedArray.getColor(2, Color.parseColor("#DFDFE4"));
            mTextSize = typedArray.getDimensionPixelSize(3, 12);
            mScaleWidth = typedArray.getDimensionPixelSize(1, 3);
            mScaleColor = typedArray.getColor(0, Color.parseColor("#FFFFFF"));
            mBgWidth = 60;
            mBgHeight = 60;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null)
                typedArray.recycle();
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        // Bottom padding of twice the text size leaves room for the label under the bar; any
        // bottom padding already set is replaced.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), mTextSize * 2);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int scaleRight, scaleLeft;
        float scaleTop, scaleBottom;
        float textStart, textBaseY;
        int total = getRight() - getLeft();
        //游标，15秒位置
        scaleLeft = (int) (total * 0.25) - mScaleWidth / 2;
        // Example: an 800-pixel view with a 3-pixel marker gives scaleLeft 200 - 1 = 199 and
        // scaleRight 202, since mScaleWidth / 2 is integer division.
        scaleRight = scaleLeft + mScaleWidth;
        Drawable drawable = this.getProgressDrawable();
        Rect bounds = drawable.getBounds();
        scaleTop = bounds.top;
        scaleBottom = bounds.bottom;
        //刻度
        mPaint.setColor(mScaleColor);
        canvas.drawRect(scaleLeft, scaleTop, scaleRight, scaleBottom, mPaint);

        //15秒刻度下方的文字
        float lengthOfString = mPaint.measureText("15s");
        textStart = scaleLeft + ((scaleRight - scaleLeft) / 2) - lengthOfString / 2;
        // The label baseline sits one text size plus 10 pixels below the marker, inside the
        // padding set in init.
        textBaseY = scaleBottom + mTextSize + 10;
        mPaint.setColor(mTextColor);
        canvas.drawText("15s", textStart, textBaseY, mPaint);

        //绘制刻度
        for (Integer integer : scaleList) {
            // The value 60000 spans the full width, computed in int arithmetic; width 800 and time
            // 30000 give 400 - 1 = 399.
            scaleLeft = total * integer / 60000 - mScaleWidth / 2;
            scaleRight = scaleLeft + mScaleWidth;
            mPaint.setColor(mScaleColor);
            canvas.drawRect(scaleLeft, scaleTop, scaleRight, scaleBottom, mPaint);
        }
    }

    public void addScale2List(int scaleTime) {
        scaleList.add(scaleTime);
        invalidate();
    }

    public void removeScale2List() {
        // Removes only the most recently added marker; on an empty list nothing is removed, but
        // the view still redraws.
        if (!ListUtils.isEmpty(scaleList))
            scaleList.remove(scaleList.size() - 1);
        invalidate();
    }

    public void removeAllScale2List() {
        if (!ListUtils.isEmpty(scaleList))
            scaleList.clear();
        invalidate();
    }
}
