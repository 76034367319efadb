/*
 * Draws a circular progress indicator at fixed dp coordinates for a 50dp square: a gray ring of
 * radius 23dp around (25dp, 25dp), a white arc for the progress fraction and a whole-number
 * percentage label. setProgress stores the value and invalidates so onDraw repaints, while setMax
 * only stores the bound, so the max has to be set before progress updates for it to show.
 */
package com.obvadex.renren.android.newsfeed.insert.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obvadex.renren.android.utils.DisplayUtil;

public class CircleProgressBar extends View {

    private Paint paint = new Paint();
    private RectF oval = new RectF();
    private int max;
    private int progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);  //消除锯齿
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);  //抗锯齿
        paint.setColor(Color.GRAY);  //设置外圈的颜色
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(DisplayUtil.dip2px(25), DisplayUtil.dip2px(25), DisplayUtil.dip2px(23),
                paint);  //画出进度条外的灰色的圆圈
        paint.setColor(Color.WHITE);  //设置进度的颜色

        oval.set(DisplayUtil.dip2px(2), DisplayUtil.dip2px(1), DisplayUtil.dip2px(48),
                DisplayUtil.dip2px(49));  //用于定义的圆弧的形状和大小的界限
        // The sweep starts at -90 degrees, the top, and runs clockwise; progress 37 of 120 gives
        // 37/120*360 = 111 degrees.
        canvas.drawArc(oval, -90, ((float) this.progress / this.max) * 360,
                false, paint);
        paint.reset();

        paint.setStrokeWidth(2);
        paint.setTextSize(20);
        paint.setColor(Color.WHITE);
        if (this.max != 0 && this.progress <= this.max) {
            // Integer division truncates the percentage, so 37 of 120 shows 3700/120 = 30%; a zero
            // max or progress above max skips the label.
            canvas.drawText(((this.progress * 100) / this.max) + "%", DisplayUtil.dip2px(15),
                    DisplayUtil.dip2px(30), paint);  //画出进度百分比
        }
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();

    }

}
