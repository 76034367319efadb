/*
 * Hosts a two-tab pager of week-star rankings, where index 0 is this week and 1 is last week, and
 * starts on the tab passed in the arguments. Tab clicks and page swipes both go through the single
 * tab click listener: onPageSelected performs a click on the matching tab, which moves the pager,
 * updates mCurrentIndex and recolours the tabs. The adapter creates one
 * DiscoverWeekStarSingleFragment per position and caches it, so refreshData, which runs on every
 * resume, can forward to the list that is showing.
 */
package com.obvadex.renren.android.discover.weekstar;

import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;

public class DiscoverWeekStarFragment extends BaseFragment {

    /**
     * Argument key for the starting tab; WeekStarDialog puts a value under this same key when it
     * opens the rank screen.
     */
    public static final String BUNDLE_WEEK_INDEX = "WEEK_INDEX";

    private int mInitIndex = 0;  //初始化时选中tab索引 0:本周明星 1:上周明星

    private ViewGroup mRootView;
    private BaseActivity mActivity;
    private ViewPager fragmentViewPager;

    private final int mTabCount = 2;   //tab 个数
    /**
     * Indexed by tab position, and each TextView's tag holds that same index, which the click
     * listener reads back.
     */
    private TextView[] tabTextViews = new TextView[mTabCount]; //tab条

    private RRFragmentAdapter rrFragmentAdapter;
    /**
     * Filled lazily by the adapter's getItem, so an entry stays null until the pager first asks
     * for that page.
     */
    private DiscoverWeekStarSingleFragment[] mFragments;
    /**
     * Index of the highlighted tab; it starts at 0 whatever mInitIndex is and changes only inside
     * the click listener.
     */
    private int mCurrentIndex = 0;
    private View.OnClickListener mTabClickListener = null;

    public static DiscoverWeekStarFragment newInstance() {
        return new DiscoverWeekStarFragment();
    }

    public static DiscoverWeekStarFragment newInstance(final int weekIndex) {
        DiscoverWeekStarFragment weekStarFragment = new DiscoverWeekStarFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_WEEK_INDEX, weekIndex);
        // Read back in onCreateView; a value outside 0..1 is reset to 0 in initFragments.
        weekStarFragment.args = bundle;
        return weekStarFragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Turns off the base fragment's title bar before the layout is inflated.
        titleBarEnable = false;
        mActivity = getActivity();
        mRootView = (ViewGroup) inflater.inflate(R.layout.discover_week_star_layout, null);

        if (args != null) {
            mInitIndex = args.getInt(BUNDLE_WEEK_INDEX, 0);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initFragments();
    }

    private void initViews() {
        fragmentViewPager = mRootView.findViewById(R.id.discover_popularity_layout_contentpager);
        //点击排行榜条目点击事件
        tabTextViews[0] = mRootView.findViewById(R.id.discover_rank_header_textview1);
        tabTextViews[0].setTag(0);
        tabTextViews[1] = mRootView.findViewById(R.id.discover_rank_header_textview2);
        tabTextViews[1].setTag(1);
        mTabClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int index = (int) view.getTag();   //0:本周 1:上周
                // Clicking the tab that is already active does nothing.
                if (index != mCurrentIndex) {
                    // Grey out the old tab, move the pager, then highlight the new tab; swipes
                    // also land here because onPageSelected performs a click on the tab.
                    tabTextViews[mCurrentIndex].setTextColor(Color.rgb(0xa0, 0xa0, 0xa0));
                    fragmentViewPager.setCurrentItem(index);
                    mCurrentIndex = index;
                    tabTextViews[mCurrentIndex].setTextColor(Color.rgb(0x35, 0xA2, 0xE7));
                }
            }
        };
        tabTextViews[0].setOnClickListener(mTabClickListener);
        tabTextViews[1].setOnClickListener(mTabClickListener);
        // mCurrentIndex is still 0 at this point, so tab 0 is highlighted even when mInitIndex is
        // 1; the highlight moves only through the click listener.
        tabTextViews[mCurrentIndex].setTextColor(Color.rgb(0x35, 0xA2, 0xE7));
    }

    private void initFragments() {

        // Clamp the starting tab into 0..mTabCount-1; for example, 5 or -1 becomes 0.
        if (mInitIndex < 0 || mInitIndex > (mTabCount - 1)) {
            mInitIndex = 0;
        }
        // A limit of 2 with only 2 pages keeps both lists alive once they are created, so
        // switching tabs does not rebuild them.
        fragmentViewPager.setOffscreenPageLimit(mTabCount);
        mFragments = new DiscoverWeekStarSingleFragment[mTabCount];
        rrFragmentAdapter = new RRFragmentAdapter(mActivity) {
            @Override
            public BaseFragment getItem(int position) {
                // Reuse the cached page so refreshData and the pager always see the same instance
                // for a position.
                if (mFragments[position] == null) {
                    mFragments[position] =
                            DiscoverWeekStarSingleFragment.newInstance(position);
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
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions without a tab view are skipped; initViews has already set both valid
                // ones, because it runs before this listener is attached.
                if (tabTextViews[position] != null) {
                    tabTextViews[position].performClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        fragmentViewPager.setAdapter(rrFragmentAdapter);
        // Jump to the clamped starting tab without animation.
        fragmentViewPager.setCurrentItem(mInitIndex, false);  //跳转时fragment位置
    }

    @Override
    public void refreshData() {
        // Only the visible week's list reloads; the other page is not touched here.
        if (mFragments[mCurrentIndex] != null) {
            mFragments[mCurrentIndex].refreshData();
        }
    }

    @Override
    public boolean createNew(Bundle bundle) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen reloads the current tab.
        refreshData();
    }
}
