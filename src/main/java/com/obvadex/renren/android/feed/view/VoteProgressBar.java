/*
 * Draws one vote option as a horizontal bar and lets each click add a vote to it. The bound
 * VoteItemInfo supplies the starting count, and each click writes the new count back into that
 * item. Drawing happens in three steps: onDraw lays out two rectangles, paints the full-width
 * track, paints the filled part on top, and then writes the option's name over both. The count is
 * kept between 0 and mMax, and the filled width is that count's share of the width inside the
 * padding.
 */
package com.obvadex.renren.android.feed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.VoteEntity;

import java.text.DecimalFormat;

/**
 * Horizontal bar that shows a vote option's count against mMax and draws the option name over it.
 * Each click below the maximum adds one vote.
 */
public class VoteProgressBar extends View implements View.OnClickListener {

    /**
     * The maximum and progress start at 100 and 0. Layout attributes can override both before any
     * item is bound.
     */
    private float mMax = 100;
    private float mProgress = 0;
    private boolean mTextVisibility;

    private int mReachedBarColor;
    private int mUnreachedBarColor;
    private int mTextColor;

    private Paint mPaint;

    private String mSuffix = "%";
    private String mPrefix = "";

    private float mBarHeight;
    private RectF mUnreachedRectF = new RectF(0, 0, 0, 0);
    private RectF mReachedRectF = new RectF(0, 0, 0, 0);
    private VoteEntity.VoteItemInfo voteOptionItem;


    public VoteProgressBar(Context context) {
        this(context, null);
    }

    public VoteProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initPainters();
        setBackgroundResource(R.drawable.shadow_radios_15);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Each value is read from the styleable by its index. When an attribute is absent, the
        // field's initializer or the resource colour named here is used instead. The bar height
        // defaults to 30dp.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.voteProgressStyle);

        mMax = typedArray.getInteger(1, (int) mMax);
        mProgress = typedArray.getInteger(4, (int) mProgress);

        mReachedBarColor = typedArray.getColor(5, ContextCompat.getColor(getContext(), R.color.blue));
        mUnreachedBarColor = typedArray.getColor(8, ContextCompat.getColor(getContext(), R.color.white));
        mTextColor = typedArray.getColor(2, ContextCompat.getColor(getContext(), R.color.grey_96));

        mSuffix = TextUtils.isEmpty(typedArray.getString(6)) ? mSuffix : typedArray.getString(6);
        mPrefix = TextUtils.isEmpty(typedArray.getString(3)) ? mPrefix : typedArray.getString(3);

        mBarHeight = typedArray.getDimension(0, dp2px(30));
        mTextVisibility = typedArray.getBoolean(7, true);

        // The TypedArray has to be recycled once reading is done; no value is read from it after
        // this point.
        typedArray.recycle();
    }

    private void initPainters() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the width comes from the parent's spec. The height is fixed at the bar height plus
        // 10dp, which leaves 5dp above and below the centred bar.
        int width = MeasureSpec.getSize(widthMeasureSpec);


        setMeasuredDimension(width, (int) mBarHeight + dp2px(10));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // The rectangles are rebuilt on every draw, so a new size, progress or max shows up on the
        // next invalidate.
        calculateDrawRectFWithoutProgressText();

        //draw unreached bar
        mPaint.setColor(mUnreachedBarColor);
        // The track is drawn first so that the filled part, drawn next, covers its left end.
        canvas.drawRoundRect(mUnreachedRectF, dp2px(5), dp2px(5), mPaint);

        //draw reached bar
        mPaint.setColor(mReachedBarColor);
        canvas.drawRoundRect(mReachedRectF, dp2px(5), dp2px(5), mPaint);

        //draw text
        mPaint.setColor(mTextColor);
        // The label is half as tall as the bar.
        mPaint.setTextSize(mBarHeight * 0.5f);

        DecimalFormat df = new DecimalFormat("#");
        String mCurrentDrawText = df.format((mProgress * 100f / getMax()));
        mCurrentDrawText = mPrefix + mCurrentDrawText + mSuffix;

        mPaint.measureText(mCurrentDrawText);

        // Only the option name is drawn. It sits 10dp from the left edge, and subtracting half of
        // (descent + ascent) from the centre places the text's middle on the bar's middle line.
        canvas.drawText(voteOptionItem.itemName, dp2px(10), (int) (getHeight() / 2.0f - (mPaint.descent() + mPaint.ascent()) / 2.0f), mPaint);
    }

    private void calculateDrawRectFWithoutProgressText() {

        mReachedRectF.left = getPaddingLeft();
        mReachedRectF.top = getHeight() / 2.0f - mBarHeight / 2.0f;
        // The filled width is the inner width divided by max, times progress. For example, an
        // inner width of 300px with max 100 and progress 25 gives a right edge 75px past the left
        // padding.
        mReachedRectF.right = (getWidth() - getPaddingLeft() - getPaddingRight()) / (getMax() * 1.0f) * getProgress() + getPaddingLeft();
        mReachedRectF.bottom = getHeight() / 2.0f + mBarHeight / 2.0f;

        mUnreachedRectF.left = getPaddingLeft();
        mUnreachedRectF.top = getHeight() / 2.0f + -mBarHeight / 2.0f;
        mUnreachedRectF.right = getWidth() - getPaddingRight();
        mUnreachedRectF.bottom = getHeight() / 2.0f + mBarHeight / 2.0f;
    }


    public float getMax() {
        return mMax;
    }

    public float getProgress() {
        return mProgress;
    }

    public void setMax(int max) {
        this.mMax = max;
        invalidate();
    }

    public void setProgress(float progress) {
        // The value is clamped before it is stored and redrawn, and the bound item's countItem is
        // then updated from the argument.
        this.mProgress = checkProgress(progress);
        invalidate();
        if (voteOptionItem != null) voteOptionItem.countItem = (int) progress;
    }

    private float checkProgress(float progress) {
        // Negative values become 0 and values above mMax become mMax. With mMax 100, -3 becomes 0
        // and 140 becomes 100.
        if (progress < 0) return 0;
        return progress > mMax ? mMax : progress;
    }

    public void setVoteOptionItem(VoteEntity.VoteItemInfo voteOptionItem) {
        this.voteOptionItem = voteOptionItem;
        // Binding copies the item's count into the bar. The bar is also made its own click
        // listener here, so a bar that was never bound ignores clicks.
        setProgress(voteOptionItem.countItem);
        setOnClickListener(this);
    }

    private int dp2px(float dpVal) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.0, 30dp gives
        // 60.5 and ends up as 60px.
        return (int) (dpVal * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // A bar already at its maximum takes no more votes, so a click never writes a count above
        // the maximum into the item.
        if (getProgress() < getMax()) {
            setProgress(getProgress() + 1);
        }
    }

    public void setReachedBarColor(int mReachedBarColor) {
        // The new colour is used on the next draw, which invalidate schedules.
        this.mReachedBarColor = mReachedBarColor;
        invalidate();
    }
}
