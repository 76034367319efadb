/*
 * Draws a filled bar one page-slot wide, at (page + offset) × slot width, so it slides across its
 * width as the pager is dragged. Pager callbacks and setPageCount update the state, and each
 * change invalidates the view so it redraws.
 */
package com.obvadex.renren.android.view.titlebarIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The line under the tabs of a title bar: one tab wide, it follows the pager while it is dragged.
 */
public class TitlebarLineIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int COLOR_LINE = 0xFF2496FB;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mCurrentPage;
    protected float mPositionOffset;
    protected int mPageCount = 1;

    public TitlebarLineIndicator(Context context) {
        this(context, null);
    }

    public TitlebarLineIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitlebarLineIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setColor(COLOR_LINE);
    }

    /** Follows the pager and takes its page count. */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager.getAdapter() != null) {
            // The count is kept at 1 or more so onDraw never divides by zero. Without an adapter
            // the count stays as it was.
            mPageCount = Math.max(1, viewPager.getAdapter().getCount());
        }
        mCurrentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    public void setPageCount(int count) {
        mPageCount = Math.max(1, count);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = (float) getWidth() / mPageCount;
        // A view 900 px wide with 3 pages gives 300 px slots. Page 1 at offset 0.5 draws from 450
        // to 750.
        float left = (mCurrentPage + mPositionOffset) * width;
        canvas.drawRect(left, 0, left + width, getHeight(), mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        // Once a page is selected the bar rests exactly on its slot.
        mPositionOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
