/*
 * Draws a trim window over a video timeline: two thumb bitmaps joined by white bars at the top and
 * bottom, with translucent dark strips at the edges. Thumb positions are stored as fractions from
 * 0 to 1 of an inner track whose width is the view width minus twice mLeftPadding.
 * getSelectedMinValue and getSelectedMaxValue map those fractions onto the startTime–endTime span.
 * onTouchEvent picks a thumb on ACTION_DOWN, and trackTouchEvent moves it on ACTION_MOVE while
 * keeping a minimum gap. Dragging past either edge of the track sets isScrollLeft or isScrollRight
 * instead; onDraw reads these flags and the listener is notified.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.lib.base.utils.BaseDimensionUtils;
import com.obvadex.renren.android.lib.camera.R;

/**
 * describe 剪切视频的区间控制器
 */

public class VideoRangeSeekBarView extends View {

    private Paint mPaint;
    private float mTopLineHeight;
    /**
     * Track rectangle with its origin at 0, set only in onLayout. Its width stays 0 until the
     * first layout, which makes onDraw and getPxByProportion bail out.
     */
    private RectF mRangSeekBarViewRectF = new RectF();

    //  两个指示器的位置
    private float normalizedMinValue = 0f;
    /**
     * Both fractions are rounded to hundredths by their setters. They are never clamped here;
     * trackTouchEvent only passes values inside the track.
     */
    private float normalizedMaxValue = 1f;
    // 分别对应两个指示器的图片.
    private Bitmap thumbLeftImageBitmap, thumbRightImageBitmap;
    /**
     * Scaled thumb width (10dp) in pixels. It offsets where the right thumb is drawn, and twice
     * this value is the touch radius in isInThumbRange.
     */
    private float mThumbImageWidth;

    /**
     * Span in milliseconds that the fractions map onto; init defaults it to 0–60000 until
     * setStartEndTime replaces it.
     */
    private long startTime;
    private long endTime;
    private float mLeftPadding = 0;
    private float mRightPadding = 0;
    // 最小的时间区间，避免用户裁剪出过短的视频
    private long minShootDuration = 3 * 1000;


    public VideoRangeSeekBarView(Context context) {
        super(context);
        init(context);
    }

    public VideoRangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public VideoRangeSeekBarView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * initThumbImage runs first because it fixes mThumbImageWidth, which the hit test depends on.
     */
    private void init(Context context) {
        initThumbImage(context);
        initPaint(context);
        mLeftPadding = BaseDimensionUtils.getInstance().dpToPx(30);
        mRightPadding = BaseDimensionUtils.getInstance().dpToPx(30);
        mTopLineHeight = BaseDimensionUtils.getInstance().dpToPx(2);
        endTime = 60 * 1000;
        startTime = 0;
    }

    private void initPaint(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * Decodes the resource once and scales it with a matrix to 10dp by 54dp; both thumb fields
     * then reference the same bitmap object.
     */
    private void initThumbImage(Context context) {
        Bitmap thumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_video_split_thumb_start);
        int imgHeight = thumbImage.getHeight();
        int imgWidth = thumbImage.getWidth();
        int newHeight = BaseDimensionUtils.getInstance().dpToPx(54);
        int newWidth = BaseDimensionUtils.getInstance().dpToPx(10);
        mThumbImageWidth =newWidth;
        float scaleWidth = ((float) newWidth) / imgWidth;
        float scaleHeight = ((float) newHeight) / imgHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBm = Bitmap.createBitmap(thumbImage, 0, 0, imgWidth, imgHeight, matrix,
                true);
        thumbLeftImageBitmap = newBm;
        thumbRightImageBitmap = newBm;

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: a 1080px-wide view with 90px padding gives a track spanning 0 to 900, and the
        // rectangle takes the full view height.
        if (changed) {
            mRangSeekBarViewRectF.set(0, 0,
                    right - left - mLeftPadding*2, bottom - top);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRangSeekBarViewRectF.width() == 0) {
            return;
        }

        mPaint.setColor(Color.WHITE);
        // 画左边的移动limit条
        float leftThumbsPos = getPxByProportion(normalizedMinValue) + mLeftPadding;
        float rightThumbPos = getPxByProportion(normalizedMaxValue) + mLeftPadding;

        // While a drag is past one edge, the thumb on that side is hidden and the bars are
        // stretched one padding width outward toward that edge.
        if(isScrollRight){
            leftThumbsPos -=mLeftPadding;

        }
        if(isScrollLeft){
            rightThumbPos +=mLeftPadding;
        }


      //左边的白色图片
        if(!isScrollRight){
            canvas.drawBitmap(thumbLeftImageBitmap, leftThumbsPos,0 , mPaint);

        }
      //右边的白色图片
        if(!isScrollLeft){
            // The image is shifted left by its own width so its right edge lands on rightThumbPos.
            canvas.drawBitmap(thumbRightImageBitmap, rightThumbPos-mThumbImageWidth, 0, mPaint);
        }

        //画上边的 line
        canvas.drawRect(leftThumbsPos, 0, rightThumbPos, mTopLineHeight, mPaint);
        //画下边的 line
        canvas.drawRect(leftThumbsPos, mRangSeekBarViewRectF.bottom-mTopLineHeight, rightThumbPos, mRangSeekBarViewRectF.bottom, mPaint);
        // ARGB colour string: black with partial alpha, used for the edge strips.
        mPaint.setColor(Color.parseColor("#8c000000"));
        //画 左右两边空出来的地方。
        if(!isScrollLeft){
            // Covers the last padding width of the view (track right + padding to track right + 2
            // × padding), at the 54dp thumb height.
            canvas.drawRect(mRangSeekBarViewRectF.right + mLeftPadding, 0, mRangSeekBarViewRectF.right + mLeftPadding * 2, BaseDimensionUtils.getInstance().dpToPx(54), mPaint);
        }

        if(!isScrollRight){
            // Covers the first 30dp of the view, the same amount init uses for mLeftPadding.
            canvas.drawRect(0, 0, BaseDimensionUtils.getInstance().dpToPx(30), BaseDimensionUtils.getInstance().dpToPx(54), mPaint);
        }

    }

    /**
     * 根据传进来的百分比,将位置定位到具体的位置上,
     */
    private float getPxByProportion(float proportion) {
        // Returns 0 before layout so callers never scale by an unset width.
        if (mRangSeekBarViewRectF.width() == 0) {
            return 0;
        }
        return mRangSeekBarViewRectF.width() * proportion;
    }

    private int mActivePointerId;
    private boolean mIsDragging;
    private Thumb pressedThumb = null;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Multi-touch events go to the default View handling and leave the drag state as it is.
        if(ev.getPointerCount()>1){
          return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                final int index = ev.getPointerCount() - 1;
                mActivePointerId = ev.getPointerId(index);
                final float x = ev.getX(ev.findPointerIndex(mActivePointerId));
                // Only one pointer can be down at this point, so the index is 0.
                pressedThumb = evalPressedThumb(x);

                if (pressedThumb == null) {
                    // A touch away from both thumbs is not consumed as a drag.
                    return super.onTouchEvent(ev);
                }
                mIsDragging = true;
                if (mRangeSeekBarChangeListener != null) {
                    // Reports the drag start with ACTION_DOWN as the event type.
                    mRangeSeekBarChangeListener.onRangeSeekBarValuesChanged(getSelectedMinValue(), getSelectedMaxValue(), ev.getActionMasked(), pressedThumb);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored unless ACTION_DOWN selected a thumb.
                if (mIsDragging) {
                    trackTouchEvent(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                // pressedThumb is cleared before the listener call, so the final value report
                // carries a null thumb.
                pressedThumb = null;
                if (mRangeSeekBarChangeListener != null) {
                    // A drag that ended beyond an edge reports onScrollEnd instead of the values.
                    if(isScrollLeft||isScrollRight) {
                        mRangeSeekBarChangeListener.onScrollEnd();
                    }else {
                        mRangeSeekBarChangeListener.onRangeSeekBarValuesChanged(getSelectedMinValue(), getSelectedMaxValue(), ev.getActionMasked(), pressedThumb);
                    }
                }
                isScrollLeft = false;
                isScrollRight = false;
                // Redraws to restore the thumbs and strips hidden while scrolling.
                invalidate();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isScrollRight;
    private boolean isScrollLeft;

    /**
     * 获取当前选中最大的值 ，这里换算成了时间
     *
     * @return
     */
    public long getSelectedMaxValue() {
        // Example: span 0–60000 with max 0.75 gives 45000.
        return (long) (startTime + normalizedMaxValue * (endTime - startTime));
    }

    /**
     * 获取当前选中最小的值 ，这里换算成了时间
     *
     * @return
     */
    public long getSelectedMinValue() {
        return (long) (startTime + normalizedMinValue * (endTime - startTime));
    }

    /**
     * 根据Move事件进行刷新 移动
     *
     * @param event
     */
    private void trackTouchEvent(MotionEvent event) {
        if(event.getPointerCount()>1){//只允许一个手指拖动
            return;
        }
        final int pointerIndex = event.findPointerIndex(mActivePointerId);
        float x = 0;
        // getX throws when findPointerIndex returned -1 for a lost pointer; that move is dropped.
        try {
            // Converts to track coordinates so that 0 is the track's left edge.
            x = event.getX(pointerIndex) - mLeftPadding;
        } catch (Exception e) {
            return;
        }

        //如果是单个滑动
        if (x >= mRangSeekBarViewRectF.left && x <= mRangSeekBarViewRectF.right) {  //当前滑动是在规定的区域内的
            if (pressedThumb == null) {
                return;
            }
            final float preNormalizedValue = x / mRangSeekBarViewRectF.width();
            // 两个指示器之间至少保留 minShootDuration 对应的宽度
            float screenRealDuration = (1.0f * minShootDuration / (endTime - startTime)) * 1.0f * mRangSeekBarViewRectF.width();
            if (Thumb.MIN.equals(pressedThumb)) {
                // If the move would leave less than the gap, it is ignored and the thumb stays
                // put. Example: max 0.5 is 450px, so x 420 leaves 30 < 45 and is rejected.
                if (((double) (normalizedMaxValue * mRangSeekBarViewRectF.width()) - x) < screenRealDuration) {
                    return;//当前缩到限定大小就不可以再往下缩了
                }
                setNormalizedMinValue(preNormalizedValue);
            } else if (Thumb.MAX.equals(pressedThumb)) {
                if ((double) x - (double) (normalizedMinValue * mRangSeekBarViewRectF.width()) < screenRealDuration) {
                    return;
                }
                setNormalizedMaxValue(preNormalizedValue);
            }
            if (mRangeSeekBarChangeListener != null) {
                // The first in-range move after an edge scroll sends onScrollEnd. The flags are
                // then cleared, so later moves report values again.
                if(isScrollLeft||isScrollRight) {
                    mRangeSeekBarChangeListener.onScrollEnd();
                }else {
                    mRangeSeekBarChangeListener.onRangeSeekBarValuesChanged(getSelectedMinValue(), getSelectedMaxValue(), event.getActionMasked(), pressedThumb);
                }
            }
            isScrollLeft = false;
            isScrollRight = false;
        } else if (x < mRangSeekBarViewRectF.left) {
            //超出了左边界
            if (mRangeSeekBarChangeListener != null) {
                // Fires on every move past the left edge, while both fractions stay unchanged.
                mRangeSeekBarChangeListener.onRangeSeekBarScroll(true);
            }
            isScrollLeft = true;
            isScrollRight = false;
            invalidate();
        } else if (x > mRangSeekBarViewRectF.right) {
            //超出了右边界
            isScrollRight = true;
            isScrollLeft = false;
            if (mRangeSeekBarChangeListener != null) {
                mRangeSeekBarChangeListener.onRangeSeekBarScroll(false);
            }
            invalidate();
        }
    }

    /**
     * 刷新实时的进度，百分比，范围在0-1
     *
     * @param value
     */
    public void setNormalizedMinValue(float value) {
        // Rounds to hundredths, for example 0.256 becomes 0.26, then triggers a redraw.
        normalizedMinValue = Math.round(value * 100f) / 100f;
        invalidate();
    }


    /**
     * 刷新实时的进度，百分比，范围在0-1
     *
     * @param value
     */
    public void setNormalizedMaxValue(float value) {
        normalizedMaxValue = Math.round(value * 100f) / 100f;
        invalidate();
    }

    /**
     * Decides which (if any) thumb is touched by the given x-coordinate.
     *
     * @param touchX The x-coordinate of a touch event in screen space.
     * @return The pressed thumb or null if none has been touched.
     */
    private Thumb evalPressedThumb(float touchX) {
        Thumb result = null;
        boolean minThumbPressed = isInThumbRange(touchX, normalizedMinValue);
        boolean maxThumbPressed = isInThumbRange(touchX, normalizedMaxValue);
        // When both thumbs are within reach, a touch in the right half of the view picks MIN and
        // one in the left half picks MAX.
        if (minThumbPressed && maxThumbPressed) {
            // 如果两个区域重叠，那就说明是在中间。
            result = (touchX / getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
        } else if (minThumbPressed) {
            result = Thumb.MIN;
        } else if (maxThumbPressed) {
            result = Thumb.MAX;
        }
        return result;
    }

    /**
     * Decides if given x-coordinate in screen space needs to be interpreted
     * as "within" the normalized thumb x-coordinate.
     *
     * @param touchX               The x-coordinate in screen space to check.
     * @param normalizedThumbValue The normalized x-coordinate of the thumb to check.
     * @return true if x-coordinate is in thumb range, false otherwise.
     */
    private boolean isInThumbRange(float touchX, float normalizedThumbValue) {
        // True when the touch lies within two thumb widths (20dp) of the thumb's view x, on either
        // side.
        return Math.abs(touchX - getPxByProportion(normalizedThumbValue) - mLeftPadding) <= mThumbImageWidth * 2;

    }

    /**
     * Replaces the span and resets the selection to cover all of it.
     */
    public void setStartEndTime(long leftProgressPos, long rightProgressPos){

        startTime = leftProgressPos;
        endTime = rightProgressPos;
        L.d("开始和结束时间是", startTime + "******" + endTime);
        normalizedMinValue = 0;
        normalizedMaxValue = 1;
        invalidate();
    }

    /**
     * Used only by later drag moves; current thumb positions are not rechecked.
     */
    public void setMinShootTime(long minShootDuration){
        this.minShootDuration = minShootDuration;
    }



    public enum Thumb {
        MIN,
        MAX
    }

    private OnRangeSeekBarChangeListener mRangeSeekBarChangeListener;

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        mRangeSeekBarChangeListener = listener;
    }

    /**
     * Receives edge-scroll requests, value updates in milliseconds with the triggering action and
     * thumb, and the end of an edge scroll.
     */
    public interface OnRangeSeekBarChangeListener {
        /**
         * The argument is true when the finger is past the left edge and false when it is past the
         * right edge.
         */
        void onRangeSeekBarScroll(boolean isScrollLeft);

        void onRangeSeekBarValuesChanged(long minValue, long maxValue,int eventType, Thumb pressedThumb);

        void onScrollEnd();

    }

}
