/*
 * Sets up paints for a camera scan overlay: a translucent mask, a thin white frame, a thick green
 * scan line and a thin green card outline. onMeasure derives a centered frame from the view size,
 * and getScanImageRect computes image-to-view scale ratios. Drawing itself is left to the base
 * View.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class FinderView extends View {

    /**
     * Static, so one flag is shared by every FinderView.
     */
    public static boolean bFocused = false;
    private Paint finderMaskPaint;
    /**
     * 动画延迟刷新的时间
     */
    private static final long ANIMATION_DELAY = 30;

    private Paint framePaint;
    private Paint linerPaint;
    private Paint idcardPaint;
    private int measureedWidth;
    private int measureedHeight;
    private int topHeight;
    private int leftWidth;
    private int middleHeight;


    public FinderView(Context context) {
        super(context);
        init(context);
    }

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    /**
     * 初始化一些信息
     */
    private void init(Context context) {

        // 取景框外的背景颜色
        int finderMaskColor = Color.parseColor("#00000000");
        finderMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        finderMaskPaint.setColor(finderMaskColor);
        // setARGB replaces the color set just above, leaving a mask with alpha 128 out of 255.
        finderMaskPaint.setARGB(128, 30, 30, 30);

        // 初始化矩形扫描线画笔
        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setDither(true);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(0.8f);
        framePaint.setStyle(Paint.Style.STROKE);


        // 初始化扫描线画笔
        linerPaint = new Paint();
        linerPaint.setAntiAlias(true);
        linerPaint.setDither(true);
        linerPaint.setColor(Color.GREEN);
        linerPaint.setStrokeWidth(8f);
        linerPaint.setStyle(Paint.Style.FILL);


        // 初始化矩形扫描线画笔
        idcardPaint = new Paint();
        idcardPaint.setAntiAlias(true);
        idcardPaint.setDither(true);
        idcardPaint.setColor(Color.GREEN);
        idcardPaint.setStrokeWidth(0.8f);
        idcardPaint.setStyle(Paint.Style.STROKE);


    }


    /**
     * 计算预览图与视图的缩放比例，返回的矩形为空
     */
    public Rect getScanImageRect(int imageWidth, int imageHeight) {
        Rect rect = new Rect();
        // Before the first onMeasure the measured sizes are 0, so these double divisions give
        // Infinity or NaN rather than throwing.
        double hScale9 = (double) imageHeight / (double) this.measureedHeight;
        double wScale9 = (double) imageWidth / (double) this.measureedWidth;


        return rect;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureedWidth = MeasureSpec.getSize(widthMeasureSpec);
        measureedHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The frame is 3/4 of the view height tall and 2/3 of that wide, centered. For a 600x800
        // view, middleHeight is 600, topHeight is (800-600)/2 = 100 and leftWidth is (600-400)/2 =
        // 100.
        middleHeight = measureedHeight * 3 / 4;
        topHeight = (measureedHeight - middleHeight) / 2;
        leftWidth = (measureedWidth - middleHeight * 2 / 3) / 2;

    }


}
