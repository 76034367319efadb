/*
 * Serves a fixed list of prebuilt views to a ViewPager, one per page, using each view as its own
 * page key, so pages are only attached and detached, never created.
 */
package com.obvadex.renren.android.chat.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the chat "+" panel: one prepared view per page.
 */
public class ChatPublisherAdapter extends PagerAdapter {

    private final List<View> mViews;

    public ChatPublisherAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // Detaches the view from any earlier parent first, since adding a child that still has a
        // parent throws.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
