/*
 * Draws the trim box over a thumbnail strip and lets the user drag its two handles. The box is a
 * translucent rectangle with a playback progress line, two handle bars with icons, a start and end
 * time label and the selected duration. setVideoLength sets the pixels-per-second scale and the
 * minimum and maximum box widths, then cacluteAfterMinAndMaxWidth creates the two handle models;
 * onDraw draws nothing until those models exist. ACTION_DOWN picks a handle, and each move or up
 * clamps that handle's x. Drawing turns handle x positions into seconds, and getStartX/getEndX add
 * baseTime, which transform shifts as the strip scrolls.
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
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 上半部分的视图 画上面的裁剪框
 */
public class CropControlTopView extends View implements ITranslateData {
    private static final String TAG = CropControlTopView.class.getSimpleName();
    //宽度控制
    private int whiteBorderHeight = getPx(2);    //宽度控制
    /**
     * Width of each handle's touch zone, inside its box edge (see actionDownOnWhichBorder).
     */
    private int whiteBorderWidth = getPx(10.5f);    //高度不控制

    //中间的矩形的相关
    private int mCanvasWidth;
    /**
     * Stroke width of the two vertical handle bars; half of it is used to centre each bar just
     * inside the border.
     */
    private int leftAndRightLineAddWidth = getPx(8);
    private int top = getPx(0);
    /**
     * Box height; the box starts at top plus half the border stroke so the stroke is not cut off
     * at the top.
     */
    private int mRectHeight = getPx(50);
    private float cornerRadius = getPx(4);

    //来控制切换切换的矩形
    private Paint mSwitchPaint;
    //来控制中间的矩形的
    private Paint mLinePaint;
    //字体画笔
    private TextPaint mTextPaint;
    //中间裁剪框，有可能大于画布边界自动收敛
    private RectF mSwitchRectf;
    //中间的裁剪选中模块
    private int maxRectfWidth = getPx(188);
    private double minWidth;      //中间矩形的最小值
    private double maxWidth;          //中间矩形最大值，两种情况（一种超过画布，一种小于画布。可以在setVideoLength中去查看）

    /**
     * Both bounds are inset by half the border stroke so the border stays fully on the canvas;
     * onMeasure recomputes them from the measured width.
     */
    private int farLeftX = 0;        //裁剪框离最左边的距离
    private int farRightX = 0;       //裁剪框离最右边的距离
    private Paint halfBlackPaint;    //其他阴影画笔
    private Paint littleGrayPaint;  //切换按钮画笔
    private Paint progressPaint;    //进度条画笔

    /**
     * Seconds spread over the box's full width: the video length when it is 30 s or less, else
     * DEFAULT_LENGTH.
     */
    private double timeLength = DEFAULT_LENGTH;

    private static final double DEFAULT_LENGTH = 30;
    //用于细节上，切换前几秒和后几秒的游标想法
    public double minTime = 5;  //最短时间内的
    public double maxTime = 30;  //最长时间内的
    public double videoLength = 150;    //视频的长度
    /**
     * Seconds added to the handle times in labels and in getStartX/getEndX; set from the scroll
     * distance in transform.
     */
    public double baseTime = 0;      //基础值

    /**
     * Pixels per second of video, taken by CropControlView to size the thumbnail strip.
     */
    private double distancePerSecond = 0;

    public CropControlTopView(Context context) {
        super(context);
        init();
    }

    public CropControlTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropControlTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // minWidth is still 0 here because setVideoLength has not run, so left and right are
        // placeholders; cacluteAfterMinAndMaxWidth and each draw overwrite them, while top and
        // bottom stay fixed.
        mSwitchRectf = new RectF(0, top + (whiteBorderHeight >> 1), (float) minWidth, top + mRectHeight + (whiteBorderHeight >> 1));
        mSwitchPaint = new Paint();
        mSwitchPaint.setColor(Color.parseColor("#ffffff"));
        mSwitchPaint.setStyle(Paint.Style.STROKE);
        mSwitchPaint.setStrokeWidth(whiteBorderHeight);
        mSwitchPaint.setAntiAlias(true);

        mLinePaint = new Paint();
        mLinePaint.setColor(Color.parseColor("#ffffff"));
        mLinePaint.setStrokeWidth(leftAndRightLineAddWidth);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.parseColor("#ffffff"));
        mTextPaint.setTextSize(getPxsp(12));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);

        halfBlackPaint = new Paint();
        halfBlackPaint.setColor(Color.parseColor("#4dffffff"));
        halfBlackPaint.setAntiAlias(true);
        halfBlackPaint.setStyle(Paint.Style.FILL);

        littleGrayPaint = new Paint();
        littleGrayPaint.setColor(Color.parseColor("#ff6934"));
        littleGrayPaint.setAntiAlias(true);
        littleGrayPaint.setStyle(Paint.Style.FILL);


        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#ffffff"));
        progressPaint.setStrokeWidth(getPx(2));
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);

        // Provisional width from the portrait screen width less 40dp, used until onMeasure
        // supplies the real width.
        mCanvasWidth = Variables.screenWidthForPortrait - getPx(40);
        Log.v("CropControlView", "CropControlTopView mCanvasWidth   " + mCanvasWidth);

        farLeftX = whiteBorderHeight >> 1;
        farRightX = mCanvasWidth - (whiteBorderHeight >> 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // setVideoLength reads farLeftX/farRightX, so its widths depend on whether it runs before
        // or after this measure pass.
        mCanvasWidth = MeasureSpec.getSize(widthMeasureSpec);
        farLeftX = whiteBorderHeight >> 1;
        farRightX = mCanvasWidth - (whiteBorderHeight >> 1);
    }

    /**
     * 设置视频的长度
     *
     * @param videoLength
     */
    public void setVideoLength(double videoLength) {
        // Lengths just over 30 s, up to 30.1, are snapped to 30 so they take the short-video
        // branch below.
        if (videoLength > 30 && videoLength <= 30.1) {
            videoLength = 30;
        }
        // A zero or negative length is treated as 5 s, which also keeps timeLength from being zero
        // in the divisions below.
        this.videoLength = videoLength <= 0 ? 5 : videoLength;
        // Short video: the whole video maps onto farLeftX..farRightX. With width 1000 and a 2px
        // stroke, the bounds are 1..999; for 20 s, minWidth = 5*998/20 = 249.5, maxWidth = 998 and
        // distancePerSecond = 49.9.
        if (DEFAULT_LENGTH >= this.videoLength) {
            this.minTime = 5;
            this.maxTime = this.videoLength;
            timeLength = this.videoLength;

            this.minWidth = bigDecimalFunction(this.minTime, farRightX, farLeftX, timeLength);
            this.maxWidth = bigDecimalFunction(this.maxTime, farRightX, farLeftX, timeLength);
            distancePerSecond = (farRightX - farLeftX) / timeLength;
        } else {
            // Long video: the widest box covers 30 s, and the narrowest is a sixth of it, 5 s, by
            // integer division. With width 1000 and a 2px stroke, maxWidth = 998, minWidth = 166
            // and distancePerSecond is about 33.27.
            maxRectfWidth = mCanvasWidth - whiteBorderHeight;
            //时间选择方框上时间的先决条件
            this.minTime = 5;
            this.maxTime = DEFAULT_LENGTH;

            timeLength = DEFAULT_LENGTH;

            maxWidth = maxRectfWidth;
            minWidth = maxRectfWidth / 6;
            distancePerSecond = maxWidth / timeLength;
        }
        Log.v("thumb", "maxWidth = " + maxWidth + "minWidth = " + minWidth);
        Log.v("thumb", "maxTime = " + maxTime + "minTime = " + minTime);
        cacluteAfterMinAndMaxWidth();
    }

    public double getDistancePerSecond() {
        return distancePerSecond;
    }

    public double getTheoryDistance() {
        // Pixel length of the whole video at the current scale, for example 150 s * 33.27 gives
        // about 4990; CropControlView sizes the thumbnail strip against it.
        return videoLength * distancePerSecond;
    }

    /**
     * 获取minwidth和maxwidth之后的位置重新计算
     *
     */
    public void cacluteAfterMinAndMaxWidth() {
        // The models are created only once, so later setVideoLength calls keep the existing handle
        // positions.
        if (switchStartModel == null) {
            switchStartModel = new SelectedPointModel();
            switchStartModel.timePoint = 0;
            switchStartModel.switchX = farLeftX;
        }
        if (switchEndModel == null) {
            switchEndModel = new SelectedPointModel();
            // This placeholder time is replaced by getMills on the first draw.
            switchEndModel.timePoint = 5;
            // The end handle starts maxWidth right of the left bound, so the first box is the
            // widest allowed.
            switchEndModel.switchX = (float) maxWidth + farLeftX;
        }
        mSwitchRectf.left = switchStartModel.switchX;
        mSwitchRectf.right = switchEndModel.switchX;
    }

    /**
     * double 计算
     *
     * @param a
     * @param b
     * @param c
     * @param d
     * @return
     */
    public double bigDecimalFunction(double a, int b, int c, double d) {
        // Each value goes through its string form so BigDecimal does not carry binary fraction
        // digits. The result is a*(b-c)/d, rounded half up to 3 decimals.
        BigDecimal b1 = new BigDecimal(Double.toString(a));
        BigDecimal b2 = new BigDecimal(Integer.toString(b));
        BigDecimal b3 = new BigDecimal(Integer.toString(c));
        BigDecimal b4 = new BigDecimal(Double.toString(d));

        double result = 1d;
        try {
            result = b1.multiply(b2.subtract(b3)).divide(b4, 3, RoundingMode.HALF_UP).doubleValue();
        } catch (RuntimeException e) {
            result = 1;
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Converts dp to pixels for the current display, truncated toward zero.
     */
    public int getPx(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, getResources().getDisplayMetrics());
    }

    public int getPxsp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                value, getResources().getDisplayMetrics());
    }

    private SelectedPointModel switchStartModel;
    private SelectedPointModel switchEndModel;

    int layerId = -1;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (switchStartModel == null || switchEndModel == null) {
            return;
        }
        // Draws into an offscreen layer, fully opaque, spanning the canvas width and 52.5dp high.
        // Anything outside that band is clipped, and restoreToCount composites the layer back.
        layerId = canvas.saveLayerAlpha(0, 0, mCanvasWidth, getPx(50 + 2.5f), 255, Canvas.ALL_SAVE_FLAG);
        drawRoundCornerRect(canvas, switchStartModel.switchX, switchEndModel.switchX);
        canvas.restoreToCount(layerId);
    }

    /**
     * 画裁剪框，起止位置收敛到画布边界内
     *
     * @param startX
     * @param endX
     */
    private void drawRoundCornerRect(Canvas canvas, float startX, float endX) {
        // Clamps both edges to the bounds and writes them back into the models, so a handle
        // dragged past a bound is corrected on the next draw.
        mSwitchRectf.left = startX < farLeftX ? farLeftX : startX;
        mSwitchRectf.right = endX < farRightX ? endX : farRightX;

        switchStartModel.switchX = mSwitchRectf.left;
        switchEndModel.switchX = mSwitchRectf.right;

        canvas.drawRect(mSwitchRectf, halfBlackPaint);
        // The progress line starts 10dp inside the left edge, and updateProgress limits
        // progressDistance to the width less 20dp, so the line stays 10dp inside both ends.
        canvas.drawLine(mSwitchRectf.left + getPx(10) + progressDistance, mSwitchRectf.top, mSwitchRectf.left + getPx(10) + progressDistance, mSwitchRectf.bottom, progressPaint);
        // The rounded border is drawn after the fill and progress line so it sits on top of them.
        canvas.drawRoundRect(mSwitchRectf, cornerRadius, cornerRadius, mSwitchPaint);
        fixLeftAndRightLine(canvas);
        drawText(canvas);

    }

    /**
     * 修复左右两边
     *
     * @param canvas
     */
    private void fixLeftAndRightLine(Canvas canvas) {
        //画左边的
        float leftX = mSwitchRectf.left + (whiteBorderHeight >> 1) + (leftAndRightLineAddWidth >> 1);
        canvas.drawLine(leftX, mSwitchRectf.top, leftX, mSwitchRectf.bottom, mLinePaint);

        //画右边的
        float rightX = mSwitchRectf.right - (whiteBorderHeight >> 1) - (leftAndRightLineAddWidth >> 1);
        canvas.drawLine(rightX, mSwitchRectf.top, rightX, mSwitchRectf.bottom, mLinePaint);

        //画切换图标
        float y = (mSwitchRectf.bottom - mSwitchRectf.top) / 2 + mSwitchRectf.top - getPx(5);
        // Icon positions sit near each handle bar, with their top 5dp above the box's vertical
        // centre.
        float x1 = mSwitchRectf.left - (whiteBorderHeight >> 1) + getPx(4);
        float x2 = mSwitchRectf.right - (whiteBorderHeight >> 1) - leftAndRightLineAddWidth + getPx(4);

        // The same icon is decoded from resources on every draw and drawn at both handles.
        Bitmap rightBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.short_video_edit_switch_icon);
        canvas.drawBitmap(rightBitmap, x1, y, littleGrayPaint);
        canvas.drawBitmap(rightBitmap, x2, y, littleGrayPaint);

    }

    /**
     * Pixel offset of the progress line from its start position, set by updateProgress.
     */
    private float progressDistance = 0;

    /**
     * 设置进度
     *
     * @param timeMills 毫秒
     */
    public void updateProgress(long timeMills) {
        // Times are in milliseconds: total is the selected range from the shared save info, and
        // playTime is how far past its start the player is.
        long totalTimeMills = ShortVideoEditSaveInfo.getInstance().endTime - ShortVideoEditSaveInfo.getInstance().startTime;
        long playTime = timeMills - ShortVideoEditSaveInfo.getInstance().startTime;
        float distance = mSwitchRectf.right - mSwitchRectf.left - getPx(20);
        // For example, distance 600px, total 10000 ms and 2500 ms played give 150px.
        progressDistance = distance / totalTimeMills * playTime;
        // Within 160 ms of the end, the line jumps to the right end.
        if (ShortVideoEditSaveInfo.getInstance().endTime - timeMills <= 160) {
            progressDistance = distance;
        }

        // The line turns transparent during a drag. It turns white again only when an update
        // arrives within the first 160 ms of the range.
        if (actionMove) {
            progressPaint.setColor(Color.parseColor("#00000000"));
        } else if (playTime >= 0 && playTime <= 160) {
            progressPaint.setColor(Color.parseColor("#ffffff"));
        }
        // postInvalidate lets progress updates come from a non-UI thread.
        postInvalidate();
    }


    /**
     * 是否快要最左边了
     *
     * @return
     */
    public boolean isFarLeft() {
        if (switchStartModel == null) {
            return false;
        }
        // The start handle counts as at the left edge within 5px; before setVideoLength there is
        // no model, so the result is false.
        return Math.abs(switchStartModel.switchX - farLeftX) <= 5;
    }

    /**
     * 是否快要最右边了
     *
     * @return
     */
    public boolean isFarRight() {
        if (switchEndModel == null) {
            return false;
        }
        return Math.abs(switchEndModel.switchX - farRightX) <= 5;
    }

    /**
     * 画裁剪框中间的时长文字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        // getMills also stores each handle's time into its model, so drawing is where timePoint is
        // updated.
        String startStr = getMills(switchStartModel);
        float startX = switchStartModel.switchX - (whiteBorderHeight >> 1);
        float startY = getBaseLine();
        String endStr = getMills(switchEndModel);
        // The end label is right-aligned to the end handle.
        float endX = switchEndModel.switchX - getTextLength(endStr);
        float endY = getBaseLine();
        textTuing(canvas, startX, startY, startStr, endX, endY, endStr);

        // The duration uses timePoint values, which leave out baseTime, so the offset does not
        // change the length.
        float time = switchEndModel.timePoint - switchStartModel.timePoint;
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String timeStr = decimalFormat.format(time) + "s";
        // The duration text is centred horizontally in the box, with y placed so the text sits
        // around the box's vertical centre.
        float x = (mSwitchRectf.right - mSwitchRectf.left - getTextLength(timeStr)) / 2 + mSwitchRectf.left;
        float y = (mSwitchRectf.bottom - mSwitchRectf.top) / 2 + mSwitchRectf.top - mTextPaint.getTextSize() / 2 + getBaseLine();
        canvas.drawText(timeStr, x, y, mTextPaint);
    }

    /**
     * 文字调整
     *
     * @param canvas
     * @param startX
     * @param startY
     * @param startStr
     * @param endX
     * @param endY
     * @param endStr
     */
    private void textTuing(Canvas canvas, float startX, float startY, String startStr, float endX, float endY, String endStr) {
        float distance = 0;
        //中间的间距大于主体框的话
        if ((distance = getTextLength(startStr + "**") + getTextLength(endStr) - (mSwitchRectf.right - mSwitchRectf.left)) > 0) {
            int arcXLeft = farLeftX;
            int arcYLeft = farLeftX;
            int arcXRight = farRightX;
            int arcYRight = (int) (farRightX - getTextLength(endStr));
        }

    }

    /**
     * 对于文字来说，需要让裁剪框显示文字，和利用最大值和最小值控制文字的位置
     */

    public float getBaseLine() {
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // FontMetrics.top is negative, so its absolute value is the distance from the text's top
        // to its baseline; using it as y puts the top of the text at 0.
        return Math.abs(metrics.top);
    }

    public float getTextLength(String str) {
        return mTextPaint.measureText(str);
    }

    /**
     * 秒数
     *
     * @param model
     * @return
     */
    public String getMills(SelectedPointModel model) {
        Log.v(TAG, "========>" + model.switchX);
        // Seconds = (x - farLeftX) * maxTime / maxWidth, rounded up to 3 decimals. For example, x
        // 500, left 1, maxTime 30 and maxWidth 998 give 15.0 s.
        BigDecimal bigDecimal1 = new BigDecimal(Float.toString(model.switchX));
        BigDecimal bigDecimal2 = new BigDecimal(Float.toString(farLeftX));
        BigDecimal bigDecimal3 = new BigDecimal(Double.toString(maxTime));
        BigDecimal bigDecimal4 = new BigDecimal(Double.toString(maxWidth));
        BigDecimal bigDecimal = bigDecimal1.subtract(bigDecimal2).multiply(bigDecimal3).divide(bigDecimal4, 3, BigDecimal.ROUND_UP);
        double time = bigDecimal.doubleValue();
        // timePoint keeps the time without baseTime; the offset is added only for the label below.
        model.timePoint = (float) time;
        //添加基础时间
        time = new BigDecimal(Double.toString(time)).add(new BigDecimal(Double.toString(baseTime))).doubleValue();

        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format(time) + "s";
    }

    private boolean actionMove = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float movePoint = event.getX();
        float action = event.getAction();
        switch ((int) action) {
            case MotionEvent.ACTION_DOWN:
                // The handle is chosen once per gesture: 1 for start, 2 for end, 0 for none.
                actionDownFlag = actionDownOnWhichBorder(movePoint);
                break;
            case MotionEvent.ACTION_UP:
                actionMove = false;
                Log.v(TAG, "ACTION_UP");
                // The final position goes through the same clamping as moves.
                sendReDrawSignal(movePoint, true);
                break;
            case MotionEvent.ACTION_MOVE:
                actionMove = true;
                dealWithActionMove(movePoint);
                sendReDrawSignal(movePoint, false);
                break;
        }

        lastX = movePoint;
        // Returning false on ACTION_DOWN when no handle was hit means the view gets no further
        // events from that gesture.
        return actionDownFlag > 0 ? true : false;
    }

    public int actionDownFlag = 0;
    public float lastX = 0;

    public void dealWithActionMove(float movePoint) {
        Log.v(TAG, "movePoint" + " =======>" + movePoint);
    }

    public void sendReDrawSignal(float movePoint, boolean upSignal) {
        dealWithDraw(movePoint, upSignal);
    }

    public void dealWithDraw(float movePoint, boolean upSignal) {
        float start = switchStartModel.switchX;
        float end = switchEndModel.switchX;
        // Start handle: when moving right it keeps at least minWidth to the end handle; when
        // moving left it keeps at most maxWidth. For example, with end 800 and minWidth 166, a
        // drag to 700 stops at 634.
        if (actionDownFlag == 1) {
            if (movePoint >= start) {
                if (end - movePoint < minWidth) {
                    movePoint = (float) (end - minWidth);
                }
            } else {
                if (end - movePoint > maxWidth) {
                    movePoint = (float) (end - maxWidth);
                }
            }
            movePoint = movePoint < farLeftX ? farLeftX : movePoint;
            switchStartModel.switchX = movePoint;
            postInvalidate();
        } else if (actionDownFlag == 2) {
            // End handle: the mirror case, keeping the width between minWidth and maxWidth
            // measured from the start handle.
            if (movePoint >= end) {
                if (movePoint - start > maxWidth) {
                    movePoint = (float) (maxWidth + start);
                }
            } else {
                if (movePoint - start < minWidth) {
                    movePoint = (float) (minWidth + start);
                }
            }
            // The final clamp to the right bound wins over the width limits.
            movePoint = movePoint > farRightX ? farRightX : movePoint;
            switchEndModel.switchX = movePoint;
            postInvalidate();
        }
    }

    /**
     * 判断确定打开的是哪个范围
     *
     * @param movePoint
     */
    public int actionDownOnWhichBorder(float movePoint) {
        // Each handle's touch zone is whiteBorderWidth wide on the inner side of its edge, and
        // isInside widens it further.
        float leftStart = switchStartModel.switchX;
        float leftEnd = switchStartModel.switchX + whiteBorderWidth;
        float rightStart = switchEndModel.switchX - whiteBorderWidth;
        float rightEnd = switchEndModel.switchX;
        // When the box is narrow enough for both zones to overlap, the handle whose zone centre is
        // nearer wins, with ties going to the start handle.
        if (isInside(leftStart, leftEnd, movePoint) && isInside(rightStart, rightEnd, movePoint)) {
            float leftDistance = Math.abs(movePoint - (leftEnd + leftStart) / 2);
            float rightDistance = Math.abs(movePoint - (rightEnd + rightStart) / 2);
            if (leftDistance <= rightDistance) {
                return 1;
            } else if (leftDistance > rightDistance) {
                return 2;
            }
        } else if (isInside(leftStart, leftEnd, movePoint)) {
            return 1;
        } else if (isInside(rightStart, rightEnd, movePoint)) {
            return 2;
        } else {
            return 0;
        }
        return 0;
    }


    /**
     * 判断是否在范围内
     *
     * @param leftmax
     * @param leftmin
     * @param flag
     * @return
     */
    private boolean isInside(float leftmax, float leftmin, float flag) {
        // Pads both ends of the range by the system touch slop so touches near a thin zone still
        // count.
        float extra = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (flag >= leftmax - extra && flag <= leftmin + extra) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 传入动画完成的距离，其中单张图片动画完成的距离为nowXTemp
     *
     * @param nowXTemp
     */
    @Override
    public void transform(int nowXTemp) {
        // Converts scrolled pixels to seconds at minWidth pixels per minTime seconds. For example,
        // 332px with minWidth 166 and minTime 5 gives 10 s.
        baseTime = minTime * nowXTemp / minWidth;
        Log.v(TAG, "baseTime ====> " + baseTime);
        postInvalidate();
    }

    public long getStartX() {
        // Start time in milliseconds, truncated to a long; it returns 0 before setVideoLength has
        // created the models.
        return switchStartModel != null ? (long) ((switchStartModel.timePoint + baseTime) * 1000) : 0;
    }

    public long getEndX() {
        return switchEndModel != null ? (long) ((switchEndModel.timePoint + baseTime) * 1000) : 0;
    }

}
