/*
 * Pages the ViewPager over the fragment's prebuilt per-tab layouts. instantiateItem adds a layout
 * and returns its index as the page key, and isViewFromObject parses that key back to match the
 * layout. holders must be set before attaching, since the page count is its size.
 */
package com.obvadex.renren.android.like.likeRanking;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class LikeRankingPageAdapter extends PagerAdapter {

	public Map<Integer, LikeRankingPagerHolder> holders = null;
	
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == holders.get(Integer.parseInt(obj.toString())).layout;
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
