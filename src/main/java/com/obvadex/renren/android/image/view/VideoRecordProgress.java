/*
 * Horizontal progress bar that draws a full-width track and a red fill whose length is progress
 * divided by a maximum, with a seconds label under the end of the fill. setMaxProgress must be
 * given a nonzero value first, because updateProgress and reset both throw while it is zero.
 * updateProgress turns the value into a fill width from the measured width and requests a redraw,
 * and onDraw paints from that stored state.
 */
package com.obvadex.renren.android.image.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.utils.UIUtils;

import java.text.DecimalFormat;

public class VideoRecordProgress extends View {

    RectF white;
    RectF rect;
    long maxProgress=0;
    float proRate = 0;
    DecimalFormat decimalFormat = new DecimalFormat("0.0");

    private Paint mPaint = new Paint();


    public VideoRecordProgress(Context context) {
        this(context,null);
    }

    public VideoRecordProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VideoRecordProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPaint.setTextSize(UIUtils.dip2px(10));
        mPaint.setColor(Color.RED);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        rect = new RectF();
        rect.bottom = UIUtils.dip2px(6);

        white = new RectF();
        white.bottom = UIUtils.dip2px(6);
        // The track spans the screen width rather than the view width, and both rects are 6dp
        // tall, starting at the view's top.
        white.right = ScreenUtils.getScreenWidth(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int specMode = MeasureSpec.getMode(widthMeasureSpec);//得到模式
        int specSize = MeasureSpec.getSize(widthMeasureSpec);//得到尺寸

        int width = 0;
        int height = 0;

        // Exact and unspecified modes take the given size; AT_MOST falls back to the screen width
        // here and to a 50dp height below.
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.EXACTLY:
                width = specSize;
                break;
            case MeasureSpec.AT_MOST:
                width = ScreenUtils.getScreenWidth(getContext());
                break;
        }

        specMode = MeasureSpec.getMode(heightMeasureSpec);//得到模式
        specSize = MeasureSpec.getSize(heightMeasureSpec);//得到尺寸

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.EXACTLY:
                height = specSize;
                break;
            case MeasureSpec.AT_MOST:
                height = UIUtils.dip2px(50);
                break;
        }
        setMeasuredDimension(width,height);
    }

    public void updateProgress(long pro){
        if(maxProgress==0){
            throw new IllegalArgumentException("please set maxProgress value");
        }
        // Values above the maximum are dropped, so the last fill stays as it was.
        if(pro>maxProgress){
            return;
        }
        // Example: max 15000 and pro 7500 give rate 0.5, so the fill spans half the measured
        // width. Before the first layout the width is 0 and no fill shows.
        proRate = pro*1f/maxProgress;
        rect.right = getMeasuredWidth()*proRate;
        invalidate();
    }

    public void setMaxProgress(long maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void reset(){
        updateProgress(0);
        proRate = 0;
    }

    public void stop(){

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colour is set on every draw because one Paint serves the track, the fill and the
        // label; the label ends up red.
        mPaint.setColor(Color.parseColor("#80ffffff"));
        canvas.drawRect(white,mPaint);
        mPaint.setColor(Color.RED);
        canvas.drawRect(rect,mPaint);

        if(proRate>0){
            // With max 15000 and rate 0.5 this is 7.5, truncated to 7 and shown as "7S", so it
            // counts whole seconds when progress is in milliseconds.
            String value = (int)(proRate*maxProgress/1000f)+"S";
            Rect r = new Rect();
            mPaint.getTextBounds(value,0,value.length(),r);
            // The text is right-aligned to the end of the fill and placed 10px plus its own height
            // below the bar.
            canvas.drawText(value,rect.right-r.width(),rect.bottom+10+r.height(),mPaint);
        }
    }
}
