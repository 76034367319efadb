package com.obvadex.renren.android.common.listeners;

import androidx.viewpager.widget.ViewPager;

/**
 * A page change listener that does nothing; callers override the callbacks they need.
 */
public class PageChangeListenerImpl implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
