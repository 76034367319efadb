/*
 * Renders a vote option bar from styled attributes read once at construction, and redraws through
 * invalidate after setProgress, setMax or setReachedBarColor. setVoteOptionItem binds a VoteEntity
 * item, seeds the progress from its count and makes the view its own click listener. Clicks then
 * flow through onClick into setProgress, which writes the count back into the bound item. Height
 * is the bar height plus a fixed margin, and width follows the parent.
 */
package com.obvadex.renren.android.newsfeed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.VoteEntity;

import java.text.DecimalFormat;

/**
 * Draws one vote option as a rounded bar. The filled part is progress / max of the inner width,
 * with the option's name drawn on top. Each click below the maximum adds one vote.
 */
public class VoteProgressBar extends View implements View.OnClickListener{

    /**
     * Default range is 0 to 100; initAttrs may replace both from the style.
     */
    private float mMax = 100;
    private float mProgress = 0;
    private int mReachedBarColor;
    private int mUnreachedBarColor;
    private int mTextColor;
    /**
     * Prefix and suffix wrap the percentage text built in onDraw.
     */
    private String mSuffix = "%";
    private String mPrefix = "";
    private float mBarHeight;
    private Paint mPaint;
    private boolean mTextVisibility;

    private VoteEntity.VoteItemInfo voteOptionItem;

    /**
     * Reused on every draw; calculateDrawRectFWithoutProgressText rewrites all four edges of both
     * rects beforehand, so onDraw allocates no rects.
     */
    private RectF mUnreachedRectF = new RectF(0, 0, 0, 0);
    private RectF mReachedRectF = new RectF(0, 0, 0, 0);

    public VoteProgressBar(Context context) {
        this(context,null);
    }

    public VoteProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VoteProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        initAttrs(context,attrs);
        initPainters();
        setBackgroundResource(R.drawable.shadow_radios_15);
    }
    private void initAttrs(Context context, AttributeSet attrs) {
        // Attributes are read by raw index into R.styleable.voteProgressStyle, so each index must
        // match that styleable's entry order; max and progress are read as integers.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.voteProgressStyle);
        mMax = attributes.getInteger(1, (int) mMax);
        mProgress = attributes.getInteger(4, (int) mProgress);
        mReachedBarColor = attributes.getColor(5, ContextCompat.getColor(getContext(), R.color.blue));
        mUnreachedBarColor = attributes.getColor(8, ContextCompat.getColor(getContext(), R.color.white));
        mTextColor = attributes.getColor(2, ContextCompat.getColor(getContext(), R.color.grey_96));
        // A missing or empty string keeps the default suffix or prefix.
        mSuffix = TextUtils.isEmpty(attributes.getString(6)) ? mSuffix : attributes.getString(6);
        mPrefix = TextUtils.isEmpty(attributes.getString(3)) ? mPrefix : attributes.getString(3);
        // Bar height defaults to 30 dp converted to pixels.
        mBarHeight = attributes.getDimension(0, dp2px(30));
        mTextVisibility = attributes.getBoolean(7, true);
        attributes.recycle();
    }
    /**
     * 初始化画笔
     */
    private void initPainters() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is the bar plus 10 dp, leaving 5 dp above and below the vertically centred bar;
        // for a 30 dp bar at density 2 that is 60 + 20 = 80 pixels.
        setMeasuredDimension(width, (int) mBarHeight + dp2px(10));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rects are recomputed from the current size and progress on every draw, so setters only
        // need to call invalidate.
        calculateDrawRectFWithoutProgressText();
        //draw unReachedBar
        mPaint.setColor(mUnreachedBarColor);
        // The unfilled track covers the whole width first, then the filled part is drawn over its
        // left end.
        canvas.drawRoundRect(mUnreachedRectF,dp2px(5),dp2px(5),mPaint);
        //draw reachedbar
        mPaint.setColor(mReachedBarColor);
        canvas.drawRoundRect(mReachedRectF,dp2px(5),dp2px(5),mPaint);
        // 计算进度文字位置并绘制文字
        mPaint.setColor(mTextColor);
        // Text size is half the bar height, so the label scales with mBarHeight.
        mPaint.setTextSize(mBarHeight * 0.5f);
        DecimalFormat decimalFormat = new DecimalFormat("#");
        String text = decimalFormat.format(getProgress()*100f/getMax());
        text = mPrefix + text+ mSuffix;
        mPaint.measureText(text);
        if (mTextVisibility && getProgress() > 0) {
            float xTextStart = mReachedRectF.right;
        }
        if (voteOptionItem != null) {
            // The baseline is the vertical centre minus half of descent plus ascent, which centres
            // the glyphs on the bar; the name starts 10 dp from the left.
            canvas.drawText(voteOptionItem.itemName, dp2px(10), (int) ((getHeight() / 2F) - ((mPaint.descent() + mPaint.ascent()) / 2)), mPaint);
        }
    }
    private void calculateDrawRectFWithoutProgressText() {
        mReachedRectF.left = getPaddingLeft();
        mReachedRectF.top = (getHeight() / 2.0f - mBarHeight / 2.0f);
        // Filled width scales the inner width by progress / max: with width 300, no padding, max
        // 100 and progress 25, right is 300 / 100 * 25 = 75.
        mReachedRectF.right = (getWidth() - getPaddingLeft() - getPaddingRight()) / (getMax() * 1.0f) * getProgress() + getPaddingLeft();
        mReachedRectF.bottom = (getHeight() / 2.0f + mBarHeight / 2.0f);
        mUnreachedRectF.left = getPaddingLeft();
        mUnreachedRectF.top = getHeight() / 2.0f + (-mBarHeight / 2.0f);
        mUnreachedRectF.right =  getWidth() - getPaddingRight();
        mUnreachedRectF.bottom = getHeight() / 2.0f + mBarHeight / 2.0f;
    }

    public float getMax() {
        return mMax;
    }

    public float getProgress() {
        return mProgress;
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(float progress) {
        // The drawn progress is clamped into 0..mMax.
        mProgress = checkProgress(progress);
        invalidate();
        if (voteOptionItem != null) {
            voteOptionItem.countItem = (int) progress;
        }
    }

    /**
     * 进度校验
     */
    private float checkProgress(float progress) {
        if (progress < 0) {
            return 0;
        } else if (progress > mMax) {
            return mMax;
        } else {
            return progress;
        }
    }

    /**
     * The item must be non-null; its count becomes the progress and is clamped against the max set
     * at this moment, so set the max first.
     */
    public void setVoteOptionItem(VoteEntity.VoteItemInfo voteOptionItem) {
        this.voteOptionItem = voteOptionItem;
        setProgress(voteOptionItem.countItem);
        setOnClickListener(this);
    }
    /**
     * Rounds to the nearest pixel: 5 dp at density 1.5 is 7.5 + 0.5, truncated to 8.
     */
    private int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // A bar already at its maximum takes no more votes, so a click never writes a count above
        // the maximum into the item.
        if (getProgress() < getMax()) {
            setProgress(getProgress()+1);
        }
    }

    /**
     * Only the filled part's colour changes; track and text colours keep their attribute values.
     */
    public void setReachedBarColor(int color) {
        mReachedBarColor = color;
        invalidate();
    }
}
