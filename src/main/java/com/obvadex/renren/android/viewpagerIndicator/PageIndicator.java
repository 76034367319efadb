package com.obvadex.renren.android.viewpagerIndicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Extends the pager's page-change listener so an indicator can react to page changes itself.
 * setOnPageChangeListener lets callers still receive those events.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	   /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     */
    public void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     * @param initialPosition
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * Call after the pager's pages change so the indicator can refresh from them.
     */
    public void notifyDataSetChanged();

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     *
     * @param item
     */
    public void setCurrentItem(int item);

    /**
     * Add a PageChangeListener for notifications of changes.
     *
     * @param listener
     * @see {@link androidx.viewpager.widget.ViewPager.OnPageChangeListener}
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
