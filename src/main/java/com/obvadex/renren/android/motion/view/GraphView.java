/*
 * Draws a seven-day line chart: a filled smooth curve through the data points, then a date label,
 * a vertical grid line, a dashed horizontal guide and a dot marker for each day. setDatas stores
 * values and labels, tracks the largest value in maxHigh and requests a redraw. onDraw splits the
 * screen width into seven columns and draws the curve before the labels and markers. getX maps an
 * index to a column position; getY scales a value against maxHigh and lHeight, which onMeasure
 * recomputes from the measured height. When maxHigh is 0, the curve, guides and dots are skipped.
 */
package com.obvadex.renren.android.motion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.base.utils.L;
import com.obvadex.renren.android.motion.GraphUiUtils;

/**
 * 类描述：自定义View
 */
public class GraphView extends View {

    /**
     * Largest data value seen so far and the divisor in getY; setDatas only raises it, so it keeps
     * the maximum across calls.
     */
    public float maxHigh = 0;
    /**
     * Nine entries are needed: drawPath reads indices 0 to 8 (getY(8)), drawLine reads 0 to 6.
     */
    int[] datas = new int[]{90, 0, 70, 40, 43, 70, 88, 76, 0};
    /**
     * Read once at construction from the display's full pixel width, not from the view's measured
     * width.
     */
    int SWitdh = getScreenWith();
    /**
     * Used as lWith / 2 in integer arithmetic, which is 0 while lWith is 1.
     */
    int lWith = 1;
    private int marginTop = DimensionUtils.instance().dip2px(getContext(), 20);
    private int marginLeft = DimensionUtils.instance().dip2px(getContext(), 5);
    /**
     * Drawable height for getY; onMeasure replaces it with the measured height minus 40dp.
     */
    int lHeight = DimensionUtils.instance().dip2px(getContext(), 340);
    int defaultHeight = DimensionUtils.instance().dip2px(getContext(), 340);
    Path path = new Path();
    Path lpath = new Path();
    /**
     * Seven labels; drawLine reads indices 0 to 6.
     */
    String[] days = new String[]{"10.21", "10.22", "10.23", "10.24", "10.25", "10.26", "今天"};
    /**
     * Stays 0 here, so label baselines are just the dp offsets used in drawLine.
     */
    int baseY = 0;
    int width;
    /**
     * Given in dp and converted at each use, unlike marginTop and marginLeft, which are already
     * pixels.
     */
    private int marginToTop = 20;
    private int textMarginToTop = 30;
    /**
     * Reused for text bounds on every draw so no Rect is allocated per label.
     */
    Rect rect = new Rect();
    private Paint paint;
    private TextPaint textPaint;

    public GraphView(Context context) {
        this(context, null);
    }

    public GraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DimensionUtils.instance().dip2px(getContext(), 14));
    }

    /**
     * 设置数据
     *
     * @param datas 折线数据
     *              0----100 根据最大值计算真实高度
     */
    public void setDatas(int[] datas, String[] days) {
        // Stores the caller's array itself. The copy into index has nine slots, so more than nine
        // values throw ArrayIndexOutOfBoundsException. After {90,…} then {50,…}, maxHigh stays 90
        // and the second set is scaled against 90.
        this.datas = datas;
        int index[] = new int[9];
        for (int i = 0; i < datas.length; i++) {
            index[i] = datas[i];
            if (index[i] > maxHigh) {
                maxHigh = index[i];
            }
        }
        // Writes into the caller's array, replacing its last label; an empty array throws here.
        days[days.length - 1] = "今天";
        this.days = days;

        // Schedules onDraw so the new values are painted.
        invalidate();
    }


    /**
     * 重写onDraw方法
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Column width from the screen width, e.g. 1080 px / 7 = 154 px per day.
        width = SWitdh / 7;
        // The curve goes first so labels, grid lines and dots are painted over it.
        drawPath(canvas);
        drawLine(canvas);


    }

    private void drawLine(Canvas canvas) {
        for (int i = 0; i < 7; i++) {

            paint.setColor(Color.BLACK);

            // Label width is measured so the text centers on the column: x = getX(i) - width / 2 +
            // marginLeft.
            textPaint.getTextBounds(days[i], 0, days[i].length(), rect);
            textPaint.setTypeface(Typeface.DEFAULT);


            // The last label gets its own color and sits at 17dp instead of textMarginToTop
            // (30dp).
            if (i < 6) {
                textPaint.setColor(Color.parseColor("#aeb3c0"));
                canvas.drawText(days[i], getX(i) - (rect.right - rect.left) / 2 + marginLeft, baseY + DimensionUtils.instance().dip2px(getContext(), textMarginToTop), textPaint);
            } else {
                textPaint.setColor(Color.parseColor("#5189FF"));
                canvas.drawText(days[i], getX(i) - (rect.right - rect.left) / 2 + marginLeft, baseY + DimensionUtils.instance().dip2px(getContext(), 17), textPaint);
            }

//            小圆点中心点坐标
            int x = getX(i) + marginLeft;
            int y = getY(i) + marginTop;


            paint.setColor(Color.parseColor("#EBEBEB"));
            // Clears the dash effect left by the previous iteration's guide line, so vertical
            // lines stay solid.
            paint.setPathEffect(null);
            // All vertical lines run down to the window height and are clipped by the view; the
            // last one starts at 25dp instead of marginToTop dp plus marginTop.
            if (i < 6) {
                canvas.drawLine(x, DimensionUtils.instance().dip2px(getContext(), marginToTop) + marginTop, x + lWith, GraphUiUtils.getWindowHeigh(getContext()), paint);
            } else {
                canvas.drawLine(x, DimensionUtils.instance().dip2px(getContext(), 25), x + lWith, GraphUiUtils.getWindowHeigh(getContext()), paint);
            }


            if (maxHigh > 0) {
                paint.setColor(Color.parseColor("#EBEBEB"));
                paint.setStrokeWidth(2);
                // Dash pattern of 5 px on and 10 px off. The stroke width of 2 stays set for later
                // vertical lines.
                paint.setPathEffect(new DashPathEffect(new float[]{5, 10}, 0));
                canvas.drawLine(DimensionUtils.instance().dip2px(getContext(), 8), getY(i) + marginTop, SWitdh - DimensionUtils.instance().dip2px(getContext(), 20), getY(i) + marginTop, paint);


                // A white 5dp circle under a red 3dp circle gives a dot with a white ring; FILL
                // style stays set afterwards.
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x + lWith / 2, y, DimensionUtils.instance().dip2px(getContext(), 5), paint);

                paint.setColor(Color.RED);
                canvas.drawCircle(x + lWith / 2, y, DimensionUtils.instance().dip2px(getContext(), 3), paint);

            }


        }

    }

    private void drawPath(Canvas canvas) {

        // Without a positive value there is nothing to scale, so no curve or fill is drawn.
        if (maxHigh == 0) {
            return;
        }
        float cxs = getX(0);
        path.reset();
        lpath.reset();
        // Starts at the left edge slightly above the first point (95% of its y plus half
        // marginTop), then curves into point 0 so the line enters from the screen edge.
        path.moveTo(0, (float) ((getY(0) + marginTop / 2) * (0.95)));
        lpath.moveTo(0, (float) ((getY(0) + marginTop / 2) * (0.95)));
        // path and lpath get identical segments: lpath is stroked as the line, and path is later
        // closed and filled.
        path.cubicTo(0, getY(0) + marginTop, cxs + marginLeft, getY(0) + marginTop, getX(0), getY(0) + marginTop);
        lpath.cubicTo(0, getY(0) + marginTop, cxs + marginLeft, getY(0) + marginTop, getX(0), getY(0) + marginTop);
        // Runs eight times but only i < 7 adds a segment, giving seven segments that join points 0
        // to 7.
        for (int i = 0; i < 8; i++) {
            if (i < 7) {
                // Midpoint between neighbouring columns. Control points (cx, y_i) and (cx +
                // marginLeft, y_i+1) make each segment leave and arrive level, producing a smooth
                // S-shape.
                float cx = getX(i) + ((getX(i + 1) - getX(i)) / 2);
                if (i == 0) {
                    // Starts a new contour exactly at point 0, where the lead-in curve ended.
                    path.moveTo(getX(0), getY(0) + marginTop);
                    lpath.moveTo(getX(0), getY(0) + marginTop);
                }
                path.cubicTo(cx, getY(i) + marginTop, cx + marginLeft, getY(i + 1) + marginTop, getX(i + 1) + marginLeft, getY(i + 1) + marginTop);
                lpath.cubicTo(cx, getY(i) + marginTop, cx + marginLeft, getY(i + 1) + marginTop, getX(i + 1) + marginLeft, getY(i + 1) + marginTop);
            }
        }
        paint.setPathEffect(null);
        paint.setColor(Color.parseColor("#568DFE"));
        // A 5 px stroke for the line itself, set after the dashed guides may have changed the
        // width.
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(lpath, paint);


        // Closes the fill region: down column 7 to the window height, left to x = 0, and back up
        // to the start point.
        path.lineTo(getX(7), getY(8) + marginTop);
        path.lineTo(getX(7), GraphUiUtils.getWindowHeigh(getContext()));
        path.lineTo(0, GraphUiUtils.getWindowHeigh(getContext()));
        path.lineTo(0, (float) ((getY(0) + marginTop / 2) * (0.95)));

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#9fcffb"));
        canvas.drawPath(path, paint);


    }

    /**
     * 获取Y坐标值
     *
     * @param i int
     * @return Y的值
     */
    private int getY(int i) {


        // Value 0 maps to lHeight + marginToTop dp (bottom) and maxHigh maps to marginToTop dp
        // (top). With lHeight 900 px, maxHigh 90 and value 45: 900 - 450 = 450, plus 20dp in px.
        return (int) (lHeight - lHeight * (datas[i] / maxHigh)) + DimensionUtils.instance().dip2px(getContext(), marginToTop);

    }

    /**
     * 获取x坐标值
     *
     * @param i int
     * @return X的值
     */
    private int getX(int i) {

        // A quarter-column inset plus i full columns; with width 154, i = 0 gives 38 and i = 1
        // gives 192.
        return width / 4 + width * i + lWith / 2;

    }

    //    获取屏幕宽度的方法
    public int getScreenWith() {
        // Pixel width of the default display, independent of layout.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 测量大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
//        测量获取建议最小宽高
        int minimumWidth = getSuggestedMinimumWidth();
        int minimumHeight = getSuggestedMinimumHeight();
        L.e("YView", "---minimumWidth = " + minimumWidth);
        L.e("YView", "---minimumHeight = " + minimumHeight);


//        根据最小宽高重新测量宽高
        int width = measureWidth(minimumWidth, widthMeasureSpec);
        // Height is based on the 340dp default, then reduced by 5 px.
        int height = measureHeight(defaultHeight, heightMeasureSpec) - 5;
        // Leaves 40dp below the plot for labels. E.g. at density 3, a measured height of 1000
        // gives 1000 - 120 = 880. This must run before onDraw, which reads lHeight through getY.
        lHeight = height - DimensionUtils.instance().dip2px(getContext(), 40);

//      设置测量后的宽高
        setMeasuredDimension(width, height);

    }

    /**
     * 测量宽度
     *
     * @param defaultWidth int
     * @param widthSpec    int
     * @return 宽度
     */
    private int measureWidth(int defaultWidth, int widthSpec) {

        // AT_MOST returns the full available size rather than a wrap size, so the view takes all
        // the width it is offered.
        int result = 0;
        int speMode = MeasureSpec.getMode(widthSpec);
        int speSize = MeasureSpec.getSize(widthSpec);
        L.e("YViewWidth", "---speSize = " + speSize);

        switch (speMode) {
            case MeasureSpec.AT_MOST:
                L.e("YViewWidth", "---speMode = AT_MOST");
                result = speSize;
                break;

            case MeasureSpec.UNSPECIFIED:
                L.e("YViewWidth", "---speMode = UNSPECIFIED");
                result = Math.max(defaultWidth, speSize);
                break;
            case MeasureSpec.EXACTLY:
                L.e("YViewWidth", "---speMode = EXACTLY");
                result = speSize;
                break;
        }

        return result;
    }

    /**
     * 测量高
     *
     * @param defaultHeight int
     * @param heightSpec    int
     * @return 高度
     */
    private int measureHeight(int defaultHeight, int heightSpec) {
        int result = 0;
        int speMode = MeasureSpec.getMode(heightSpec);
        int speSize = MeasureSpec.getSize(heightSpec);
        L.e("YViewHeight", "---speSize = " + speSize);

        switch (speMode) {
            case MeasureSpec.AT_MOST:
                L.e("YViewHeight", "---speMode = AT_MOST");
                // Caps the default at the available space, e.g. a default of 1020 px with 800 px
                // available gives 800; UNSPECIFIED takes the larger of the two.
                result = Math.min(defaultHeight, speSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = Math.max(defaultHeight, speSize);
                L.e("YViewHeight", "---speSize = UNSPECIFIED");
                break;
            case MeasureSpec.EXACTLY:
                L.e("YViewHeight", "---speSize = EXACTLY");
                result = speSize;
                break;
        }
        return result;
    }





}
