/*
 * Hosts three popularity ranking tabs: a row of three text tabs above a ViewPager of
 * DiscoverPopularitySingleFragment pages. Each page is created on demand with its tab position as
 * its duration type. Tab taps and page swipes both run the same click listener, which moves the
 * pager, recolors the tabs, updates mCurrentIndex and logs the shown tab. refreshData, also called
 * from onResume, forwards to the current tab's fragment if it exists.
 */
package com.obvadex.renren.android.discover;

import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;

public class DiscoverPopularityFragment extends BaseFragment {
	private static final int mTabCount = 3;
	 public static DiscoverPopularityFragment newInstance()
	{
		return new DiscoverPopularityFragment();
	}
	/**
	 * Indexed by tab position; each view's tag holds its index so the shared listener can read it.
	 */
	private TextView[] tabTextViews= new TextView[mTabCount];
	private ViewPager fragmentViewPager;
	/**
	 * Index of the highlighted tab; the click listener compares against it to ignore repeat taps.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Starting page; nothing here changes it, so it stays 0, and values outside 0 to 2 would be
	 * reset to 0.
	 */
	private int mInitIndex = 0;
	private RRFragmentAdapter rrFragmentAdapter;
	private BaseActivity mActivity;
	private DiscoverPopularitySingleFragment[] mFragments;
	
	@Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
	    titleBarEnable=false;
	    mActivity = getActivity();
        mRootView = (FrameLayout) inflater.inflate(
                R.layout.discover_popularity_layout, null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initFragments();
    }
	
	private FrameLayout mRootView;
	private void initViews()
	{
		fragmentViewPager = (ViewPager) mRootView.findViewById(R.id.discover_popularity_layout_contentpager);
		
		tabTextViews[0] = (TextView) mRootView.findViewById(R.id.discover_rank_header_textview1);
		tabTextViews[0].setTag(0);
		tabTextViews[1] = (TextView) mRootView.findViewById(R.id.discover_rank_header_textview2);
		tabTextViews[1].setTag(1);
		tabTextViews[2] = (TextView) mRootView.findViewById(R.id.discover_rank_header_textview3);
		tabTextViews[2].setTag(2);
		// Ignores a tap on the selected tab. Otherwise it grays the old tab, switches the page,
		// stores the new index, highlights the new tab in blue and logs.
		mTabClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int index = (Integer)v.getTag();
				if (index != mCurrentIndex) {
					tabTextViews[mCurrentIndex].setTextColor(Color.rgb(160, 160, 160));
					fragmentViewPager.setCurrentItem(index);
					mCurrentIndex = index;
					tabTextViews[mCurrentIndex].setTextColor(Color.rgb(0x35, 0xa2, 0xe7));
					doLogInfo();
				}
			}
		};
		
		tabTextViews[0].setOnClickListener(mTabClickListener);
		tabTextViews[1].setOnClickListener(mTabClickListener);
		tabTextViews[2].setOnClickListener(mTabClickListener);
		tabTextViews[mCurrentIndex].setTextColor(Color.rgb(0x35, 0xa2, 0xe7));
	}
	private View.OnClickListener mTabClickListener = null;
	
	
	private void initFragments()
	{
		if (mInitIndex < 0 || mInitIndex > 2) {
			mInitIndex = 0;
		}
		// A limit of 3 keeps pages alive instead of destroying them as the user swipes away.
		fragmentViewPager.setOffscreenPageLimit(mTabCount);
		mFragments = new DiscoverPopularitySingleFragment[mTabCount];
		// Creates each tab fragment the first time the pager asks for it and reuses it afterwards;
		// entries stay null for pages not yet built.
		rrFragmentAdapter = new RRFragmentAdapter(mActivity) {

			@Override
			public BaseFragment getItem(int position) {
				if (mFragments[position] == null) {
					mFragments[position] = DiscoverPopularitySingleFragment.newInstance(position);
				}
				return mFragments[position];
			}

			@Override
			public int getCount() {
				return mTabCount;
			}
		};
		fragmentViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// A swipe is turned into a tab click, so highlighting, mCurrentIndex and logging
				// follow the same path as a tap.
				if(tabTextViews[index] != null) {
					tabTextViews[index].performClick();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		fragmentViewPager.setAdapter(rrFragmentAdapter);
		// Shows the first page without animation; initViews highlighted the tab at mCurrentIndex,
		// which also starts at 0.
		fragmentViewPager.setCurrentItem(mInitIndex,false);
		doLogInfo();
	}

	@Override
	public boolean createNew(Bundle data) {
		return false;
	}
	
	@Override
    public void refreshData() {
        // Only the visible tab is refreshed; a fragment not yet created is skipped.
        if(mFragments[mCurrentIndex] != null) {
            mFragments[mCurrentIndex].refreshData();
        }
    }
	
	private void doLogInfo() {
		// Submits a distinct log event for each tab index 0, 1 and 2.
		if(mCurrentIndex == 0) {
    		OpLog.For("Bs").lp("Ac").submit();
    	} else if (mCurrentIndex == 1) {
    		OpLog.For("Bs").lp("Ad").submit();
    	} else if (mCurrentIndex == 2) {
    		OpLog.For("Bs").lp("Ah").submit();
    	}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    refreshData();
	}
}
