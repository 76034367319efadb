/*
 * Draws the draggable selection box over the thumbnail strip and turns its pixel edges into times.
 * setVideoLength must run first: it fixes how many pixels stand for a second and the box's minimum
 * and maximum widths, and creates the start and end point models, without which onDraw draws
 * nothing. On ACTION_DOWN a touch picks the left edge, the right edge or the middle. dealWithDraw
 * then moves that edge or the whole box within those width limits and the view bounds, and asks
 * for a redraw. Each draw clamps the edges again and recomputes both points' times, which
 * getStartX and getEndX read as milliseconds.
 */
package com.obvadex.renren.android.video.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 裁剪版VideoTimelineView
 */
public class CoverSelectTopView extends View implements ITranslateData {
    private static final String TAG = CoverSelectTopView.class.getSimpleName();

    private Paint mSwitchPaint, mLinePaint;
    private TextPaint mTextPaint;
    //定义滑块两边的空白区域，以及滑块左右两边的竖线的宽度
    private int whiteBorderHeight = getPx(2);
    private int whiteBorderWidth = getPx(10.5f);
    private int leftAndRightLineAddWidth = getPx(7);
    private int top = getPx(0);

    //滑块的高度
    private int mRectHeight = getPx(50);

    //滑块圆角的半径
    private float cornerRadius = getPx(4);
    //滑块的最大宽度，以及最左、最右边界
    private int maxRectfWidth = getPx(188);
    /**
     * The box's outermost x positions, inset by half the stroke width so the white border is not
     * cut off at the view edges.
     */
    private int farLeftX = 0;
    private int farRightX = 0;

    private double maxWidth;
    private double minWidth;
    //到右边界的总距离，用秒来表示(总时长和此变量共享)
    private double timeLength = 30;
    //最小裁剪距离
    public double minTime = 3;
    //最大裁剪距离
    public double maxTime = 30;
    //视频播放时长
    public double videoLength = 150;
    //scrollView相对滑块的基准位置所持续的时间 (也可以理解成所滚动过的Rect总时间)
    public double baseTime = 0;
    //每秒对应的所转换的距离
    private double distancePerSecond = 0;
    //保存的图层标识
    int layerId = -1;
    private Paint littleGrayPaint;
    //定义此变量是用于标记上次ACTION_DOWN与MOVE是否发生在边框上
    public int actionDownFlag = 0;
    //在滑块中间位置的时候用到
    public float lastX = 0f;

    //需要绘制滑块矩形所需要用到的面积
    private RectF mSwitchRectf;
    //定义一个model用于保存start和end相关的timePoint和switchX

    private SelectedPointModel switchStartModel;
    private SelectedPointModel switchEndModel;
    //鉴于onDraw()会被调用多次，应该将一些不变的因素给提取出来
    private int mCanvasWidth;


    public CoverSelectTopView(Context context) {
        super(context);
        init();
    }

    public CoverSelectTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoverSelectTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        // minWidth is still 0 here, so the box starts with no width; its left and right edges are
        // set later in cacluteAfterMinAndMaxWidth.
        mSwitchRectf = new RectF(0, top + (whiteBorderHeight >> 1), (float) minWidth, top + mRectHeight + (whiteBorderHeight >> 1));
        mSwitchPaint = new Paint();
        mSwitchPaint.setColor(Color.parseColor("#ffffff"));
        mSwitchPaint.setStyle(Paint.Style.STROKE);
        mSwitchPaint.setStrokeWidth(whiteBorderHeight);
        mSwitchPaint.setAntiAlias(true);
        //用来画左右两边的竖线
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.parseColor("#ffffff"));
        mLinePaint.setStrokeWidth(leftAndRightLineAddWidth);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.FILL);
        //文字画笔
        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.parseColor("#ffffff"));
        //文字字号
        mTextPaint.setTextSize(getPxsp(12));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);

        littleGrayPaint = new Paint();
        littleGrayPaint.setColor(Color.parseColor("#ff6934"));
        littleGrayPaint.setAntiAlias(true);
        littleGrayPaint.setStyle(Paint.Style.FILL);
        // Screen-based width used until the first onMeasure supplies the real one, so
        // setVideoLength called before layout works from this estimate.
        mCanvasWidth = Variables.screenWidthForPortrait - getPx(40);
        //最左边的值
        farLeftX = whiteBorderHeight >> 1;
        //最右边的值
        farRightX = mCanvasWidth - (whiteBorderHeight >> 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the estimate from init with the measured width and recomputes the right
        // boundary; values already derived from the old farRightX in setVideoLength are not
        // recomputed.
        mCanvasWidth = MeasureSpec.getSize(widthMeasureSpec);//画布的宽度
        //最左边的值
        farLeftX = whiteBorderHeight >> 1;
        //最右边的值
        farRightX = mCanvasWidth - (whiteBorderHeight >> 1);
    }

    public void setVideoLength(double videoLength) {
        this.videoLength = videoLength;
        // Both branches fix the window at 0 to 3 seconds and the minimum width at 30dp. For a
        // video of 30 seconds or less, the full track stands for the whole video, and maxWidth is
        // the 3-second share of it. For a 10 s video on a 954 px track, that is 3 * 954 / 10 =
        // 286.2. Longer videos map 30 seconds to the track and cap the box at 188dp. videoLength
        // must be positive, because a zero length makes the BigDecimal divide throw
        // ArithmeticException.
        if (DEFAULT_LENGTH >= this.videoLength) {
            minTime = 0;
            maxTime = 3;
            timeLength = this.videoLength;
            minWidth = Methods.computePixelsWithDensity(30);
            maxWidth = bigDecimalFunction(maxTime, farRightX, farLeftX, timeLength);
        } else {
            minTime = 0;
            maxTime = 3;
            timeLength = DEFAULT_LENGTH;
            maxWidth = maxRectfWidth;
            minWidth = Methods.computePixelsWithDensity(30);
        }
        Log.v("thumb", "maxWidth = " + maxWidth + "minWidth = " + minWidth);
        Log.v("thumb", "maxTime = " + maxTime + "minTime = " + minTime);
        // Pixels per second of video on the track, e.g. 954 / 30 = 31.8 for a long video, or 954 /
        // 10 = 95.4 for a 10 s one.
        distancePerSecond = (farRightX - farLeftX) / timeLength;
        cacluteAfterMinAndMaxWidth();
    }

    public double getDistancePerSecond() {
        return distancePerSecond;
    }

    public double getTheoryDistance() {
        return distancePerSecond * videoLength;
    }

    public void cacluteAfterMinAndMaxWidth() {

        // The models are created only on the first call, so calling setVideoLength again keeps the
        // box where it was and only changes the limits.
        if (null == switchStartModel) {
            switchStartModel = new SelectedPointModel();
            switchStartModel.timePoint = 0f;
            switchStartModel.switchX = farLeftX;
        }
        if (null == switchEndModel) {
            switchEndModel = new SelectedPointModel();
            switchEndModel.timePoint = (float) 3;
            switchEndModel.switchX = (float) minWidth + farLeftX;
        }
        mSwitchRectf.left = switchStartModel.switchX;
        mSwitchRectf.right = switchEndModel.switchX;
    }


    /**
     * Returns para1 * (para2 - para3) / para4, rounded half-up to 3 decimals. The doubles go
     * through their string forms so binary fractions do not leak into the result.
     */
    public double bigDecimalFunction(double para1, int para2, int para3, double para4) {
        BigDecimal p1 = new BigDecimal(Double.toString(para1));
        BigDecimal p2 = new BigDecimal(Integer.toString(para2));
        BigDecimal p3 = new BigDecimal(Integer.toString(para3));
        BigDecimal p4 = new BigDecimal(Double.toString(para4));
        return p1.multiply(p2.subtract(p3)).divide(p4, 3, RoundingMode.HALF_UP).doubleValue();

    }

    public int getPx(float px) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, getResources().getDisplayMetrics());
    }

    public int getPxsp(float px) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, px, getResources().getDisplayMetrics());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setVideoLength has created both models. The box is drawn inside a
        // fully opaque layer 52.5dp high, which is restored right after.
        if (null == switchStartModel || null == switchEndModel)
            return;

        //设置一个透明图层
        layerId = canvas.saveLayerAlpha(0, 0, mCanvasWidth, getPx(52.5f), 255, Canvas.ALL_SAVE_FLAG);
        //画滑块，切割时间线
        drawRoundCornerRect(canvas, switchStartModel.switchX, switchEndModel.switchX);
        //删除透明图层
        canvas.restoreToCount(layerId);
    }

    /**
     * 画滑块
     */

    private void drawRoundCornerRect(Canvas canvas, float leftX, float rightX) {
        // Clamping here also writes the clamped edges back into the models, so a drag past the
        // bounds is corrected on the next frame.
        mSwitchRectf.left = (leftX < farLeftX) ? farLeftX : leftX;
        mSwitchRectf.right = (rightX < farRightX) ? rightX : farRightX;
        switchStartModel.switchX = mSwitchRectf.left;
        switchEndModel.switchX = mSwitchRectf.right;
        canvas.drawRoundRect(mSwitchRectf, cornerRadius, cornerRadius, mSwitchPaint);
        fixLeftAndRightLine(canvas);

        //时间文字部分
        drawText(canvas);
    }

    private void fixLeftAndRightLine(Canvas canvas) {
        // Each vertical bar is centred half a stroke plus half a bar width inside the box edge, so
        // it sits just inside the rounded border.
        float left = ((mSwitchRectf.left + (whiteBorderHeight >> 1)) + (leftAndRightLineAddWidth >> 1));
        canvas.drawLine(left, mSwitchRectf.top, left, mSwitchRectf.bottom, mLinePaint);
        float right = (mSwitchRectf.right - (whiteBorderHeight >> 1)) - (leftAndRightLineAddWidth >> 1);
        canvas.drawLine(right, mSwitchRectf.top, right, mSwitchRectf.bottom, mLinePaint);
        //画调节滑块两边的小图标
        float desY = (mSwitchRectf.bottom - mSwitchRectf.top) / 2 + mSwitchRectf.top - getPx(5);
        // The handle icons are placed 5dp above the box's vertical centre, each 3.5dp in from its
        // edge; the right icon is also shifted left by one bar width.
        float leftIconX = (mSwitchRectf.left - (whiteBorderHeight >> 1)) + getPx(3.5f);
        float rightIconX = ((mSwitchRectf.right - (whiteBorderHeight >> 1)) - leftAndRightLineAddWidth) + getPx(3.5f);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.short_video_edit_switch_icon);
        canvas.drawBitmap(icon, leftIconX, desY, littleGrayPaint);
        canvas.drawBitmap(icon, rightIconX, desY, littleGrayPaint);


    }

    // 只计算起止时间点（更新timePoint），不绘制文字
    private void drawText(Canvas canvas) {
        // Drawing is where the time points are refreshed, so getStartX and getEndX return the
        // times as of the last draw, not of the latest touch.
        getMills(switchStartModel);
        getBaseLine();
        String lastMills = getMills(switchEndModel);
        getTextLength(lastMills);
        getBaseLine();
    }

    private void textTuing(Canvas canvas, float textLeftX, float desY, String firstMills, float textRightX, float desY2, String lastMills) {
        float width = getTextLength(firstMills + "**") + getTextLength(lastMills) - (mSwitchRectf.right - mSwitchRectf.left);
        if (width > 0) {
            float leftDistance = textLeftX - farLeftX;
            float rightDistance = farRightX - getTextLength(lastMills) - textRightX;
            float distanceA = leftDistance / (leftDistance + rightDistance);
            textLeftX -= (distanceA) * width;
            textRightX += (1 - distanceA) * width;
        }
        canvas.drawText(firstMills, textLeftX, desY, mTextPaint);
        canvas.drawText(lastMills, textRightX, desY2, mTextPaint);
    }

    /**
     * 获取文字基线距顶端的高度
     */
    public float getBaseLine() {
        // The font's top value is negative above the baseline, so its absolute value is the
        // baseline's distance from the top of the text.
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        return Math.abs(fontMetrics.top);
    }

    /**
     * 获取文字占用的宽度
     */
    public float getTextLength(String value) {
        return mTextPaint.measureText(value);
    }

    public String getMills(SelectedPointModel pointModel) {
        BigDecimal b6 = null;
        /**测试用**/
        Log.v(TAG, "========>" + pointModel.switchX);
        // Converts the edge to seconds as (switchX - farLeftX) * maxTime / maxWidth, rounded up to
        // 3 decimals. With farLeftX 3, maxTime 3 and maxWidth 564, an edge at x 97 gives 94 * 3 /
        // 564 = 0.5.
        b6 = new BigDecimal(Float.toString(pointModel.switchX));
        BigDecimal b5 = new BigDecimal(Float.toString(farLeftX));
        BigDecimal b4 = new BigDecimal(Double.toString(maxTime));
        BigDecimal b3 = new BigDecimal(Double.toString(maxWidth));
        BigDecimal b2 = b6.subtract(b5).multiply(b4);
        BigDecimal b1 = b2.divide(b3, 3, BigDecimal.ROUND_UP);
        double value = b1.doubleValue();

        // Only the box-relative time is stored; the scroll offset in baseTime is added to the
        // label below and not to timePoint.
        pointModel.timePoint = (float) value;

        // The label is the box time plus baseTime, with one decimal and an "s" suffix, e.g. 0.5 +
        // 2.0 gives "2.5s".
        BigDecimal bd1 = new BigDecimal(Double.toString(value));
        BigDecimal bd2 = new BigDecimal(Double.toString(baseTime));
        double finalSecond = bd1.add(bd2).doubleValue();
        DecimalFormat formatZero = new DecimalFormat("0.0");
        return formatZero.format(finalSecond) + "s";
    }


    /**
     * 处理滑块的按下、移动、抬起事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float nowX = event.getX();
        boolean b = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //1为左边界，2为右边界，0为中间位置
                actionDownFlag = actionDownOnWhichBorder(nowX);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move applies the edge or box change right away, and ACTION_UP applies the
                // final position once more.
                dealWithActionMove(nowX);
                sendReDrawSignal(nowX, false);
                break;
            case MotionEvent.ACTION_UP:
                Log.v(TAG, "ACTION_UP");
                sendReDrawSignal(nowX, true);
                break;
        }
        // Saved after every event, so a middle drag moves the box by the distance since the
        // previous event; the first move is measured from the down point.
        lastX = nowX;
        // actionDownOnWhichBorder yields only 0, 1 or 2, so the view claims the gesture and keeps
        // receiving move and up events.
        if (actionDownFlag < 0) {
            b = false;
        }
        return b;
    }

    /**
     * 滑块宽度不大于最小宽度时需要暂停
     */
    public boolean getIsNeedPause() {
        // True when the box is at or below its minimum width, which the parent uses to decide
        // whether to send seek updates during a move.
        float startX = switchStartModel.switchX;
        float endX = switchEndModel.switchX;
        return (endX - startX <= minWidth);
    }

    public void dealWithActionMove(float postion) {
        Log.v(TAG, "movePoint =======>" + postion);
    }

    public void sendReDrawSignal(float postion, boolean isActionUp) {
        dealWithDraw(postion, isActionUp);
    }

    /**
     * 真正决定切换框宽度，位置的地方
     *
     * @param nowX
     * @param isActionUp
     */
    public void dealWithDraw(float nowX, boolean isActionUp) {
        float startPoint = switchStartModel.switchX;
        float endPoint = switchEndModel.switchX;

        // Left edge: moving right may not make the box narrower than minWidth, and moving left may
        // not make it wider than maxWidth. With end 400 and minWidth 90, a touch at 350 becomes
        // 310.
        if (actionDownFlag == 1) {
            if (nowX >= startPoint) {//滑块宽度不能小于最小宽度
                if (endPoint - nowX < minWidth) {
                    nowX = (float) (endPoint - minWidth);
                }
            } else {
                if (endPoint - nowX > maxWidth) {
                    nowX = (float) (endPoint - maxWidth);
                }
            }

            //小于最左边界则取最左边界
            nowX = (nowX < farLeftX) ? farLeftX : nowX;
            switchStartModel.switchX = nowX;
            //强制(重绘)
            postInvalidate();
        } else if (actionDownFlag == 2) {
            // Right edge, mirrored: moving right is limited to maxWidth past the start, moving
            // left to minWidth past it, then the edge is kept within farRightX.
            if (nowX >= endPoint) {
                if (nowX - startPoint > maxWidth) {
                    nowX = (float) (startPoint + maxWidth);
                }
            } else {
                if (nowX - startPoint < minWidth) {
                    nowX = (float) (startPoint + minWidth);
                }
            }

            nowX = nowX > farRightX ? farRightX : nowX;
            switchEndModel.switchX = nowX;
            postInvalidate();
        } else {
            //如果非两端点，则平移整个Rect（不能超出左右边界）
            float distance = nowX - lastX;
            // The whole box moves by the touch delta, cut short so neither edge leaves the bounds;
            // its width stays the same.
            if (switchStartModel.switchX + distance < farLeftX) {
                distance = farLeftX - switchStartModel.switchX;
            }
            if (switchEndModel.switchX + distance > farRightX) {
                distance = farRightX - switchEndModel.switchX;
            }
            switchStartModel.switchX += distance;
            switchEndModel.switchX += distance;
            postInvalidate();
        }
    }

    /**
     * 判断按下的位置在左边框、右边框还是中间
     *
     * @param nowX
     */
    public int actionDownOnWhichBorder(float nowX) {
        // Each zone is 10.5dp wide inside its box edge, and both are widened by the
        // touch slop. The left handle is checked first, so it wins when the zones overlap.
        float aX = switchStartModel.switchX;
        float bX = switchStartModel.switchX + whiteBorderWidth;
        float cX = switchEndModel.switchX - whiteBorderWidth;
        float dX = switchEndModel.switchX;
        if (isInside(aX, bX, nowX)) {
            return 1;
        }
        if (isInside(cX, dX, nowX)) {
            return 2;
        }

        return 0;
    }

    private boolean isInside(float smallX, float bigX, float nowX) {
        // The platform's scaled touch slop widens each zone on both sides, so a touch slightly
        // outside a handle still grabs it.
        float slop = ViewConfiguration
                .get(getContext())
                .getScaledTouchSlop();
        return (nowX >= (smallX - slop)) && (nowX <= (bigX + slop));
    }


    @Override
    public void transform(int postion) {
        // Converts the list's scroll offset in pixels to seconds at minTime seconds per minWidth
        // pixels, then redraws so the labels pick it up.
        baseTime = postion * minTime / minWidth;
        Log.v(TAG, "baseTime ====> " + baseTime);
        postInvalidate();
    }

    public long getStartX() {
        if (switchStartModel != null) {
            // Start in milliseconds is the box time plus the saved clip start plus the time
            // minWidth stands for. For example, 500 + 2000 + 478 gives 2978. This returns 0 before
            // setVideoLength has created the model.
            return (long) (switchStartModel.timePoint * 1000 + ShortVideoEditSaveInfo.getInstance().startTime) + getMinWidthToTime();
        }
        return 0l;
    }


    public long getMinWidthToTime() {
        // Milliseconds that minWidth pixels stand for at the maxTime-per-maxWidth scale, e.g. 90 *
        // 3 * 1000 / 564 = 478 after truncation.
        return (long) (minWidth * maxTime * 1000 / maxWidth);
    }

    public long getEndX() {
        if (switchEndModel != null) {
            // End in milliseconds is the box time plus the saved clip start, without the minWidth
            // offset that getStartX adds.
            return (long) (switchEndModel.timePoint * 1000 + ShortVideoEditSaveInfo.getInstance().startTime);
        }
        return 0l;
    }

    private static final double DEFAULT_LENGTH = 30;

}
