/*
 * Draws a horizontal row of circleCount filled circles as a page indicator. The circle at index
 * mCheckCount gets the checked colour and every other circle gets the default colour. Radius,
 * spacing and both colours are read once from XML attributes in init. setCircleCount resizes the
 * layout params to fit the row and redraws; setCheckCount only redraws. The width is two radii per
 * circle plus one padding between each pair of neighbours, and the height is one diameter.
 */
package com.obvadex.renren.android.lib.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.lib.base.R;

public class ViewPagerBottomIndicatorView extends View {
    /**
     * Number of circles; it stays 0 until setCircleCount, so nothing is drawn before then.
     */
    private int circleCount;
    /**
     * Index of the highlighted circle; a value outside 0..circleCount-1 leaves every circle in the
     * default colour.
     */
    private int mCheckCount;
    private int mCheckCircleColor;
    /**
     * Radius in pixels; the view's height is twice this.
     */
    private int mCircleRadius;
    private int mDefaultCircleColor;
    /**
     * Horizontal gap in pixels between neighbouring circles.
     */
    private int mCirclePadding;
    private Paint mPaint;

    public ViewPagerBottomIndicatorView(Context context) {
        super(context);
        init(context, null);
    }

    public ViewPagerBottomIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ViewPagerBottomIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray typedArray = null;
        try {
            // Missing attributes fall back to 0, which gives zero-size circles and a fully
            // transparent colour.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerBottomIndicatorView);
            mCircleRadius = typedArray.getDimensionPixelSize(R.styleable.ViewPagerBottomIndicatorView_circleRadius, 0);
            mCirclePadding = typedArray.getDimensionPixelSize(R.styleable.ViewPagerBottomIndicatorView_circlePadding, 0);
            mCheckCircleColor = typedArray.getColor(R.styleable.ViewPagerBottomIndicatorView_checkCircleColor, 0);
            mDefaultCircleColor = typedArray.getColor(R.styleable.ViewPagerBottomIndicatorView_defaultCircleColor, 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycling in finally returns the array even when reading an attribute throws.
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        int width = mCircleRadius * 2 * circleCount + mCirclePadding * (circleCount - 1);
        int height = mCircleRadius * 2;
        // Layout params are null until the view is added to a parent, so this resize is skipped in
        // that case.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = height;
            layoutParams.width = width;
            setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < circleCount; i++) {
            // Worked example: radius 10, padding 5 and i = 2 give cx = 10 + 25 * 2 = 60. cy equals
            // the radius, so each circle touches the top and bottom edges.
            int cx = mCircleRadius + (mCircleRadius * 2 + mCirclePadding) * i, cy = mCircleRadius;
            // The paint is shared between circles, so it is reset to the default colour on each
            // pass before the checked test.
            mPaint.setColor(mDefaultCircleColor);
            if (mCheckCount == i) {
                mPaint.setColor(mCheckCircleColor);
            }
            canvas.drawCircle(cx, cy, mCircleRadius, mPaint);
        }
    }

    /**
     * Expects the view to already have layout params, as it does once it is inflated inside a
     * parent.
     */
    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        // Worked example: radius 10, padding 5 and 4 circles give a width of 80 + 15 = 95 and a
        // height of 20.
        int width = mCircleRadius * 2 * circleCount + mCirclePadding * (circleCount - 1);
        int height = mCircleRadius * 2;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        setLayoutParams(layoutParams);
        invalidate();
    }

    /**
     * The size is unchanged, so only a redraw is requested; the index is not range-checked.
     */
    public void setCheckCount(int checkCount) {
        this.mCheckCount = checkCount;
        invalidate();
    }
}
