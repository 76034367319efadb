/*
 * Hosts three contribution ranking pages in a ViewPager under three header text tabs. The adapter
 * creates the pages lazily, gives each a duration type of its index + 5, and keeps them in
 * mFragments. Tapping a tab recolours the old and new tabs and moves the pager. Swiping reaches
 * the same code through onPageSelected, which clicks the matching tab, so mCurrentIndex follows
 * the shown page. Resuming refreshes only the current page.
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
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;

public class DiscoverOnlineStarContributeFragment extends BaseFragment{
    private BaseActivity mActivity;
    private FrameLayout mRootView;
    private ViewPager fragmentViewPager;
    private TextView[] tabTextViews;
    /**
     * Must match the three header TextViews bound in initViews.
     */
    private final int mTabCount = 3;
    private DiscoverOnlineStarContributeSingleFragment[] mFragments;
    private int mInitIndex = 0;
    /**
     * Offset added to each page index, so pages 0, 1 and 2 receive duration types 5, 6 and 7.
     */
    private static final int BEFORE_FRAGMENT_COUNT = 5;
    /**
     * Index of the highlighted tab and page; refreshData uses it to pick the page to refresh.
     */
    private int mCurrentIndex = 0;
    private RRFragmentAdapter rrFragmentAdapter;
    private View.OnClickListener mTabClickListener = null;

    public DiscoverOnlineStarContributeFragment(){
        super();
        tabTextViews = new TextView[mTabCount];
    }

    public static DiscoverOnlineStarContributeFragment newInstance() {
        return new DiscoverOnlineStarContributeFragment();
    }

    @Override
    public boolean createNew(Bundle args) {
        return false;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleBarEnable = false;
        mActivity = getActivity();
        mRootView = (FrameLayout)inflater.inflate(R.layout.discover_popularity_layout, null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because initFragments uses the pager that initViews looks up.
        initViews();
        initFragments();
    }
    private void initViews() {
        fragmentViewPager = (ViewPager) mRootView.findViewById(R.id.discover_popularity_layout_contentpager);

        tabTextViews[0] = (TextView) mRootView.findViewById(R.id.discover_rank_header_textview1);
        // Each tag holds the tab's page index, which the click listener reads back.
        tabTextViews[0].setTag(0);
        tabTextViews[1] = (TextView) mRootView.findViewById(R.id.discover_rank_header_textview2);
        tabTextViews[1].setTag(1);
        tabTextViews[2] = (TextView) mRootView.findViewById(R.id.discover_rank_header_textview3);
        tabTextViews[2].setTag(2);

        mTabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = (Integer)v.getTag();
                // Tapping the current tab does nothing. Otherwise the old tab turns grey, the
                // pager moves, and the new tab takes the highlight colour.
                if(currentItem != mCurrentIndex) {
                    tabTextViews[mCurrentIndex].setTextColor(Color.rgb(160, 160, 160));
                    fragmentViewPager.setCurrentItem(currentItem);
                    mCurrentIndex = currentItem;
                    tabTextViews[mCurrentIndex].setTextColor(Color.rgb(53, 162, 231));
                }
            }
        };

        tabTextViews[0].setOnClickListener(mTabClickListener);
        tabTextViews[1].setOnClickListener(mTabClickListener);
        tabTextViews[2].setOnClickListener(mTabClickListener);
        tabTextViews[mCurrentIndex].setTextColor(Color.rgb(53, 162, 231));
    }

    private void initFragments(){
        // Clamps the start page into 0..2, so any out-of-range value falls back to the first page.
        if(mInitIndex <0 || mInitIndex > mTabCount-1) {
            mInitIndex = 0;
        }
        // A limit of 3 with only three pages keeps every created page alive.
        fragmentViewPager.setOffscreenPageLimit(mTabCount);
        mFragments =new DiscoverOnlineStarContributeSingleFragment[mTabCount];
        rrFragmentAdapter = new RRFragmentAdapter(mActivity) {
            @Override
            public BaseFragment getItem(int arg0) {
                // Each page fragment is built on its first request and then reused from
                // mFragments.
                if (mFragments[arg0] == null) {
                    mFragments[arg0] = DiscoverOnlineStarContributeSingleFragment.newInstance(
                            arg0 + BEFORE_FRAGMENT_COUNT);
                }
                return mFragments[arg0];
            }

            @Override
            public int getCount() {
                return mTabCount;
            }
        };
        fragmentViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                if(tabTextViews[position] != null) {
                    // Swipes go through the tab's click handler, so the tab colours and
                    // mCurrentIndex follow the pager.
                    tabTextViews[position].performClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        fragmentViewPager.setAdapter(rrFragmentAdapter);
        fragmentViewPager.setCurrentItem(mInitIndex, false);
    }

    @Override
    public void refreshData(){
        // Pages not yet created are skipped.
        if(mFragments[mCurrentIndex] !=null)
            mFragments[mCurrentIndex].refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }
}
