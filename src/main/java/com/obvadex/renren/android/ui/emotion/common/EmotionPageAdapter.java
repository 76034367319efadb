/*
 * Serves a prepared list of views as ViewPager pages. Each page's key object is its view, so
 * isViewFromObject compares identity. A null list becomes an empty one.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the emotion panel: one prepared grid view per page.
 */
public class EmotionPageAdapter extends PagerAdapter {

    private final List<View> mViews;
    private final Context mContext;

    public EmotionPageAdapter(List<View> views, Context context) {
        mViews = views == null ? new ArrayList<View>() : views;
        mContext = context;
    }

    /**
     * Returns the live list, and adding or removing views needs notifyDataSetChanged on this
     * adapter.
     */
    public List<View> getViews() {
        return mViews;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A page view may still be attached elsewhere, for example before an earlier destroyItem,
        // and adding a view that already has a parent throws, so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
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
