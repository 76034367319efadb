/*
 * A slider whose value runs from a minimum to a maximum (default -100 to 100). Its fill is drawn
 * from the centre of the view out to the thumb, on whichever side of the middle value the progress
 * lies. onTouchEvent turns touches into x positions. trackTouchEvent maps each position to a value
 * and hands it to setProgress, which clamps it and notifies the single listener. onDraw reads
 * mProgress together with mMinValue, mMiddleValue and mMaxValue to place the background, the fill
 * and the thumb. setValueRange resets progress to the new middle, so the range should be set
 * before setProgress.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

public class MiddleSeekBar extends View {

    /**
     * Track height in dp; init passes it through Methods.computePixelsWithDensity to get
     * mProgressHeight.
     */
    private static final int PROGRESS_BG_HEIGHT_DP = 2;
    private static final int DEFAULT_MIN_VALUE = -100;
    private static final int DEFAULT_MAX_VALUE = 100;
    private float mTouchDownX;
    private int mScaledTouchSlop;

    private int mMinValue = DEFAULT_MIN_VALUE;
    private int mMaxValue = DEFAULT_MAX_VALUE;
    /**
     * Integer division, so an odd span rounds toward zero; e.g. 0 and 255 give 127. This value is
     * the point where the fill starts.
     */
    private int mMiddleValue = (mMinValue + mMaxValue) / 2;
    private int mProgress = mMiddleValue;

    private Drawable mThumbDrawable;
    private OnMiddleSeekBarChangeListener mOnSeekBarChangeListener;
    private int mProgressHeight; // 进度条的高度
    private Drawable mProgressBgDrawable; // 进度条背景
    private Drawable mProgressDrawable; // 进度条
    /**
     * True while a touch is being tracked; it decides whether MOVE drags and whether UP is a drag
     * end or a tap.
     */
    private boolean mIsDragging;

    private static final String TAG = "MiddleSeekBar";

    public MiddleSeekBar(Context context) {
        super(context);
        init();
    }

    public MiddleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MiddleSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mProgressBgDrawable = getContext().getResources().getDrawable(R.drawable.photo_edit_seekbar_progress);
        mProgressDrawable = getContext().getResources().getDrawable(R.drawable.photo_edit_middle_seekbar_progress);
        mThumbDrawable = getContext().getResources().getDrawable(R.drawable.photo_edit_seekbar_thumb);
        mProgressHeight = Methods.computePixelsWithDensity(PROGRESS_BG_HEIGHT_DP);
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec whatever its mode. The height is the larger of the
        // track height and the thumb's intrinsic height, so the thumb is never clipped vertically.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int thumbHeight = mThumbDrawable.getIntrinsicHeight();
        int height = Math.max(mProgressHeight, thumbHeight);
        setMeasuredDimension(width, height);
    }

    public void setOnSeekBarChangeListener(OnMiddleSeekBarChangeListener l) {
        this.mOnSeekBarChangeListener = l;
    }

    /**
     * 设置最小值和最大值
     *
     * @param minVlue
     * @param maxValue
     */
    public void setValueRange(int minVlue, int maxValue) {
        // Changes the range and recentres progress without calling the listener.
        mMinValue = minVlue;
        mMaxValue = maxValue;
        mMiddleValue = (mMinValue + mMaxValue) / 2;
        mProgress = mMiddleValue;
        postInvalidate();
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * Keeps mProgress inside [mMinValue, mMaxValue] before it is drawn or reported; e.g. 150 on
     * the default range becomes 100.
     */
    private void setProgress(int progress, boolean fromUser) {
        mProgress = progress;
        if (mProgress < mMinValue) {
            mProgress = mMinValue;
        }
        if (mProgress > mMaxValue) {
            mProgress = mMaxValue;
        }
        postInvalidate();
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(this, mProgress, fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Inside a scrolling parent, DOWN only records x; tracking waits until horizontal
                // motion passes the slop, so vertical scrolls are not taken as seeks.
                if (isInScrollingContainer_2()) {
                    mTouchDownX = event.getX();
                } else {
                    onStartTrackingTouch();
                    trackTouchEvent(event);
                    attemptClaimDrag();

                }

                break;

            case MotionEvent.ACTION_MOVE:
                if (mIsDragging) {
                    trackTouchEvent(event);
                } else {
                    final float x = event.getX();
                    // Only horizontal distance from the DOWN point counts against the slop.
                    if (Math.abs(x - mTouchDownX) > mScaledTouchSlop) {
                        onStartTrackingTouch();
                        trackTouchEvent(event);
                        attemptClaimDrag();
                    }

                }
                break;

            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                    setPressed(false);
                } else {
                    // Touch up when we never crossed the touch slop
                    // threshold should be interpreted as a tap-seek to that
                    // location.
                    onStartTrackingTouch();
                    // A tap with no drag still produces start, one progress update and stop
                    // callbacks, in that order.
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                }
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel ends tracking without applying the cancelled event's position.
                if (mIsDragging) {
                    onStopTrackingTouch();
                }
                invalidate();
                break;
        }

        return true;
    }

    /**
     * Returns true if any ancestor delays its children's pressed state, which scrolling containers
     * do.
     */
    private boolean isInScrollingContainer_2() {
        ViewParent p = getParent();
        while (p != null && p instanceof ViewGroup) {
            if (((ViewGroup) p).shouldDelayChildPressedState()) {
                return true;
            }
            p = p.getParent();
        }
        return false;
    }

    /**
     * 更新进度
     *
     * @param event
     */
    private void trackTouchEvent(MotionEvent event) {
        // The usable track is inset by half a thumb at each end, so the thumb centre can reach
        // both ends. E.g. width 300 and thumb 40 give xOffset 20 and available 260, and x 150
        // gives 130/260 = 0.5. Touches in the outer half-thumb strips clamp to 0 or 1.
        final int width = getWidth();
        final int available = width - mThumbDrawable.getIntrinsicWidth();
        final int xOffset = mThumbDrawable.getIntrinsicWidth() / 2;
        int x = (int) event.getX();
        float scale;

        if (x > width - xOffset) {
            scale = 1.0f;
        } else if (x < xOffset) {
            scale = 0.0f;
        } else {
            scale = (float) (x - xOffset) / (float) available;
        }

        int valueRange = mMaxValue - mMinValue;
        // Continuing the example on the default range: -100 + 0.5*200 = 0. The int cast truncates
        // toward zero, so -99.5 becomes -99.
        setProgress((int) (mMinValue + scale * valueRange), true);
    }

    /**
     * Tries to claim the user's drag motion, and requests disallowing any
     * ancestors from stealing events in the drag.
     */
    private void attemptClaimDrag() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

    }

    /**
     * 开始进度变化
     */
    private void onStartTrackingTouch() {
        // Only flips the flag and notifies; progress is set afterwards by trackTouchEvent.
        mIsDragging = true;
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    /**
     * 结束进行变化
     */
    private void onStopTrackingTouch() {
        mIsDragging = false;
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBgDrawable(canvas);
        drawProgressAndThumb(canvas);
    }

    /**
     * 画进度条背景
     *
     * @param canvas
     */
    private void drawBgDrawable(Canvas canvas) {
        // The background is inset by half a thumb on each side, matching the span that
        // trackTouchEvent maps, and centred vertically.
        int left = mThumbDrawable.getIntrinsicWidth() / 2;
        int top = (getHeight() - mProgressHeight) / 2;
        int right = getWidth() - left; // 注意bounds 使用坐标还是偏移量
        int bottom = top + mProgressHeight;
        mProgressBgDrawable.setBounds(left, top, right, bottom);
        mProgressBgDrawable.draw(canvas);
    }

    /**
     * 分别画从最小值->中间值，中间值->最大值的进度条及滑块
     *
     * @param canvas
     */
    private void drawProgressAndThumb(Canvas canvas) {
        int thumbWidth = mThumbDrawable.getIntrinsicWidth();
        int halfThumbWidth = thumbWidth / 2;
        // The fill starts as a zero-width band at the view's centre with the thumb there, which is
        // what is drawn when progress equals the middle value.
        int left = getWidth() / 2;
        int top = (getHeight() - mProgressHeight) / 2;
        int right = getWidth() / 2;
        int bottom = top + mProgressHeight;
        int thumbLeft = right;
        if (mProgress < mMiddleValue) {
            // Below the middle, the fill runs from the thumb to the centre. E.g. width 300, half
            // thumb 20, range -100..100, progress -50 gives 20 + 50/100*(150-20) = 85, so the fill
            // spans 85..150.
            int width = (int) (halfThumbWidth + (float) (mProgress - mMinValue) / Math.abs(mMiddleValue - mMinValue) * (getWidth() / 2 - halfThumbWidth));
            left = width;
            thumbLeft = width;
        } else if (mProgress > mMiddleValue) {
            // Above the middle, the fill grows right from the centre. E.g. progress 50 with the
            // same sizes gives 50/100*130 = 65, so the fill spans 150..215 and the thumb is
            // centred at 215.
            int width = (int) ((float) (mProgress - mMiddleValue) / Math.abs(mMaxValue - mMiddleValue) * (getWidth() / 2 - halfThumbWidth));
            right = left + width;
            thumbLeft = left + width;
        }
        mProgressDrawable.setBounds(left, top, right, bottom);
        mProgressDrawable.draw(canvas);

        drawThumb(thumbLeft, canvas);
    }

    /**
     * 画thumb
     *
     * @param distance
     * @param canvas
     */
    private void drawThumb(int distance, Canvas canvas) {
        // distance is the thumb's centre x; the thumb is drawn at its intrinsic size and centred
        // vertically in the view.
        int left = distance - mThumbDrawable.getIntrinsicWidth() / 2;
        int top = (getHeight() - mThumbDrawable.getIntrinsicHeight()) / 2;
        int right = left + mThumbDrawable.getIntrinsicWidth();
        int bottom = top + mThumbDrawable.getIntrinsicHeight();
        mThumbDrawable.setBounds(left, top, right, bottom);
        mThumbDrawable.draw(canvas);
    }

    public interface OnMiddleSeekBarChangeListener {

        void onStartTrackingTouch(MiddleSeekBar seekBar);

        void onStopTrackingTouch(MiddleSeekBar seekBar);

        void onProgressChanged(MiddleSeekBar seekBar, int progress,
                boolean fromUser);
    }
}
