/*
 * Draws a centred horizontal row of round dots, one per counted page, and keeps one of them filled
 * as the attached ViewPager moves. setViewPager registers this view as the pager's listener and
 * rebuilds the dots. The scroll callbacks then funnel into select, which folds the pager position
 * into a dot index by modulo, repaints the dots and can animate the new one.
 */
package com.obvadex.renren.android.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Dots under a pager, one per page; the dot of the current page is filled. With snap the dot
 * changes when the page is selected (else it follows the swipe), and the select animation plays
 * on the newly selected dot.
 */
public class ViewPageIndicaor extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private int mCount;
    /**
     * Dot index, kept within 0..mCount-1 once a positive count is set; select compares against it
     * to skip repeats.
     */
    private int mCurrentItem;
    private boolean mIsSnap;
    private Class<?> mSelectAnimClass;
    private final int mDotSize;
    private final int mDotGap;

    public ViewPageIndicaor(Context context) {
        this(context, null);
    }

    public ViewPageIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        // Both sizes are 6dp truncated to whole pixels, e.g. a density of 2.75 gives 16 px.
        mDotSize = (int) (6 * density);
        mDotGap = (int) (6 * density);
    }

    public ViewPageIndicaor setIsSnap(boolean isSnap) {
        mIsSnap = isSnap;
        return this;
    }

    public ViewPageIndicaor setSelectAnimClass(Class<?> selectAnimClass) {
        mSelectAnimClass = selectAnimClass;
        return this;
    }

    /**
     * @param count the number of pages (dots)
     */
    public void setViewPager(ViewPager viewPager, int count) {
        if (mViewPager != null) {
            // Detaching from the previous pager stops two pagers from driving the same dots.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mCount = count;
        // Pager positions may exceed the dot count, e.g. position 7 with 3 dots maps to dot 1.
        // With no dots the raw position is kept, and select ignores it.
        mCurrentItem = count > 0 ? viewPager.getCurrentItem() % count : viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(this);
        createDots();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    private void createDots() {
        removeAllViews();
        for (int i = 0; i < mCount; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(mDotSize, mDotSize);
            // The first dot gets no gap, so the centred row has no extra space on its left.
            lp.leftMargin = i == 0 ? 0 : mDotGap;
            addView(dot, lp);
        }
        updateDots();
    }

    private void updateDots() {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == mCurrentItem ? Color.WHITE : 0x80FFFFFF);
            getChildAt(i).setBackground(drawable);
        }
    }

    private void select(int position) {
        // Returning here also keeps the modulo below from dividing by zero.
        if (mCount == 0) {
            return;
        }
        position = position % mCount;
        // onPageScrolled calls this on every scroll frame, so a repeat must not repaint the dots
        // or replay the animation.
        if (position == mCurrentItem) {
            return;
        }
        mCurrentItem = position;
        updateDots();
        View selected = getChildAt(position);
        if (selected != null && mSelectAnimClass != null) {
            try {
                // The class needs a public no-argument constructor. Instances of any other class
                // are created and then dropped, and a failure is only printed after the dots have
                // already moved.
                Object anim = mSelectAnimClass.newInstance();
                if (anim instanceof ZoomInEnter) {
                    ((ZoomInEnter) anim).playOn(selected);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!mIsSnap) {
            // The dot moves once the swipe is past halfway, e.g. position 2 at offset 0.6 selects
            // 3, which with 3 dots wraps to dot 0.
            select(positionOffset > 0.5f ? position + 1 : position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mIsSnap) {
            select(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
