/*
 * Supplies pager pages from the holders map, keyed by page position, so holders must be assigned
 * before the pager first asks for a count. Each page's key object is its Integer position, which
 * isViewFromObject parses back to find that page's layout.
 */
package com.obvadex.renren.android.live.giftRanking;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class GiftRankingPageAdapter extends PagerAdapter {

    public Map<Integer, GiftRankingPagerHolder> holders = null;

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
        // The boxed position is the page key. isViewFromObject turns it back into a map key
        // through toString and parseInt, so keys and positions must match.
        return position;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == holders.get(Integer.parseInt(obj.toString())).layout;
    }

}
