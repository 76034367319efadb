/*
 * Contract for an indicator bound to a ViewPager that also receives the pager's page-change
 * callbacks.
 */
package com.obvadex.renren.android.home.view;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener{
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

}
