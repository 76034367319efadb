/*
 * Draws the line under the selected title tab of a pager and slides it toward the next tab as the
 * page is swiped. The tabs are the TextView children of the LinearLayout given to setTabLayout,
 * counted in order. setViewPager registers this view as the pager's page-change listener, and each
 * callback updates mCurrentPage and mPositionOffset and is then passed on to the listener from
 * setOnPageChangeListener. onDraw computes the line bounds of the current tab and the next one,
 * blends them by the scroll offset, and draws a plain or rounded rectangle. Nothing is drawn until
 * a tab layout with at least one TextView is set.
 */
package com.obvadex.renren.android.viewpagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.obvadex.renren.android.R;

/**
 * The line under the title tabs of a pager: it stands under the current tab and slides along as
 * the pages are swiped. It is as wide as the tab less the line padding on each side, or as wide as
 * the tab's own content when asked.
 */
public class LinePageIndicator extends View implements PageIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private LinearLayout mTabLayout;
    private int mCurrentPage;
    private float mPositionOffset;
    private int mLinePadding;
    private boolean mDrawChildViewWidth;
    private boolean mDrawRound;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(context.getResources().getColor(R.color.blue));
    }

    public void setTabLayout(LinearLayout tabLayout) {
        mTabLayout = tabLayout;
        invalidate();
    }

    public void setLinePadding(int linePadding) {
        mLinePadding = linePadding;
        invalidate();
    }

    public void setIsDrawChidViewWidth(boolean drawChildViewWidth) {
        mDrawChildViewWidth = drawChildViewWidth;
        invalidate();
    }

    public void setIsDrawRound(boolean drawRound) {
        mDrawRound = drawRound;
        invalidate();
    }

    public void setLineColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Setting the same pager again is ignored, so this view is not added twice as its
        // listener.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // The old pager is detached first, so its page changes stop moving the line.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        if (view != null) {
            view.addOnPageChangeListener(this);
            mCurrentPage = view.getCurrentItem();
        }
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // The pager is attached first, so the call below also turns it to the initial page.
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        // The line jumps to the page right away. The pager's own callbacks may update the state
        // again as it scrolls there.
        mCurrentPage = item;
        mPositionOffset = 0;
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        invalidate();
        // The listener hears each callback after the line's state is updated.
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        mPositionOffset = 0;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    /** The tab of the page at the index: the layout's titles are counted, not the spacers between them. */
    private View tabAt(int index) {
        for (int i = 0, tabs = 0; i < mTabLayout.getChildCount(); i++) {
            // Because of &&, tabs counts only TextView children. With children [TextView, spacer,
            // TextView], index 1 returns the third child. There is no match when there are fewer
            // TextViews than index + 1.
            if (mTabLayout.getChildAt(i) instanceof android.widget.TextView && tabs++ == index) {
                return mTabLayout.getChildAt(i);
            }
        }
        return null;
    }

    /** Left and right of the line under the tab at the index. */
    private float[] lineBounds(int index) {
        View tab = tabAt(index);
        // The line is inset by mLinePadding on each side of the tab.
        float left = tab.getLeft() + mLinePadding;
        float right = tab.getRight() - mLinePadding;
        if (mDrawChildViewWidth && tab instanceof android.widget.TextView) {
            android.widget.TextView textView = (android.widget.TextView) tab;
            float textWidth = textView.getPaint().measureText(String.valueOf(textView.getText()));
            float center = (tab.getLeft() + tab.getRight()) / 2f;
            // In content-width mode the padding is ignored, and the line is as wide as the text,
            // centred on the tab. A tab from 100 to 300 with text 80 px wide gives 160 to 240.
            left = center - textWidth / 2;
            right = center + textWidth / 2;
        }
        return new float[]{left, right};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This guard also means tabAt returns a view for every index used below.
        if (mTabLayout == null || tabAt(0) == null) {
            return;
        }
        int count = 0;
        while (tabAt(count) != null) {
            count++;
        }
        // The page is clamped to the tabs, so a page past the last tab draws under the last one.
        int current = Math.max(0, Math.min(mCurrentPage, count - 1));
        float[] bounds = lineBounds(current);
        // During a swipe both edges move toward the next tab. With bounds 160–240, next bounds
        // 420–520 and offset 0.25, the line spans 225 to 310. No blend happens on the last tab.
        if (mPositionOffset > 0 && current + 1 < count) {
            float[] next = lineBounds(current + 1);
            bounds[0] += (next[0] - bounds[0]) * mPositionOffset;
            bounds[1] += (next[1] - bounds[1]) * mPositionOffset;
        }
        // The line spans the view's height less its top and bottom padding.
        mRect.set(bounds[0], getPaddingTop(), bounds[1], getHeight() - getPaddingBottom());
        if (mDrawRound) {
            // A radius of half the height gives fully round ends.
            float radius = mRect.height() / 2;
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        } else {
            canvas.drawRect(mRect, mPaint);
        }
    }
}
