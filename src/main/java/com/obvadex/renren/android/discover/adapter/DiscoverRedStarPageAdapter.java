/*
 * Pager adapter whose pages are the layouts held in the public holders map, keyed by page
 * position. instantiateItem adds a layout and returns its Integer position as the page key, and
 * isViewFromObject parses that key back to find the layout. holders must be set before the pager
 * asks for getCount, and its keys must run from 0 to size minus 1.
 */
package com.obvadex.renren.android.discover.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.discover.DiscoverRedStarPagerHolder;

import java.util.Map;

public class DiscoverRedStarPageAdapter extends PagerAdapter {
    public Map<Integer,DiscoverRedStarPagerHolder> holders = null;

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == holders.get(Integer.parseInt(object.toString())).layout;
    }

    @Override
    public int getCount() {
        return holders.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(holders.get(position).layout);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(holders.get(position).layout);
        return position;
    }

}
