/*
 * Shows one gift's weekly star ranking as two swipeable tabs, one for the current week and one for
 * last week. onCreateView reads the gift id, the gift name and the starting tab from args.
 * onViewCreated then wires the two header text views as tabs and builds a pager whose adapter
 * creates one single-list fragment per page on demand and caches it in mFragments. A tap on a tab
 * moves the pager and recolours the tabs, and a swipe simulates a tap on the matching tab, so both
 * paths go through one click listener that keeps mCurrentIndex. On resume only the list of the
 * highlighted tab is refreshed.
 */
package com.obvadex.renren.android.discover.weekstar;

import android.content.Context;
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
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;

/**
 * 礼物周星榜
 */
public class WeekStarGiftDetailListFragment extends BaseFragment {
    /**
     * Suffix appended to the gift name to form the page title in onSetTitleString.
     */
    private static final String TITLE_STRING = "周星榜";
    public static final int LIST_TYPE_CURRENT_WEEK = 0;
    public static final int LIST_TYPE_LAST_WEEK = 1;

    public static final String BUNDLE_GIFT_ID = "GIFT_ID";
    public static final String BUNDLE_GIFT_NAME = "GIFT_NAME";
    /**
     * Bundle key for the tab to open first; initFragments resets any value outside 0..1 to the
     * current week.
     */
    public static final String SUB_WEEK_INDEX = "SUB_WEEK_INDEX";

    private String giftName ;
    private String giftId ;
    /**
     * Starting page from args, checked in initFragments before the pager uses it.
     */
    private int mInitIndex = 0 ;
    /**
     * 所有的子 Fragment
     */
    private WeekStarGiftDetailListSingleFragment[] mFragments;
    private ViewGroup mRootView;
    private ViewPager fragmentViewPager;
    private BaseActivity mActivity;
    private RRFragmentAdapter rrFragmentAdapter;


    private final int mTabCount = 2;//标签的个数
    private TextView[] tabTextViews = new TextView[2];
    /**
     * Index of the highlighted tab. It changes only inside the click listener, so the highlight
     * follows swipes only because onPageSelected fires a click.
     */
    private int mCurrentIndex = LIST_TYPE_CURRENT_WEEK;//当前的标签号
    private View.OnClickListener mTabClickListener = null;


    /**
     * Opens this fragment inside TerminalIAcitvity; the bundle should carry the BUNDLE_GIFT_ID,
     * BUNDLE_GIFT_NAME and SUB_WEEK_INDEX keys.
     */
    public static void show(Context context, Bundle bundle) {
        TerminalIAcitvity.show(context, WeekStarGiftDetailListFragment.class,
                bundle);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.discover_week_star_layout, container, false);
        mActivity = getActivity();
        // Read here, before onViewCreated, so that giftId is already set when the pager adapter
        // creates the child fragments.
        giftId = args.getString(BUNDLE_GIFT_ID);
        giftName = args.getString(BUNDLE_GIFT_NAME);
        mInitIndex = args.getInt(SUB_WEEK_INDEX,  LIST_TYPE_CURRENT_WEEK);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because the page-change listener and the initial
        // setCurrentItem both use tabTextViews and fragmentViewPager.
        initViews();
        initFragments();

    }

    private void initViews() {
        fragmentViewPager = (ViewPager) mRootView.findViewById(R.id.discover_popularity_layout_contentpager);

        tabTextViews[0] = (TextView) mRootView.findViewById(R.id.discover_rank_header_textview1);
        // The tag holds the tab's page index, which the click listener reads back to pick the
        // page.
        tabTextViews[0].setTag(0);
        tabTextViews[1] = (TextView) mRootView.findViewById(R.id.discover_rank_header_textview2);
        tabTextViews[1].setTag(1);


        mTabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                // Tapping the tab that is already selected does nothing.
                if (index != mCurrentIndex) {
                    // The old tab turns grey and the newly selected tab turns blue.
                    tabTextViews[mCurrentIndex].setTextColor(Color.rgb(0xA0, 0xA0, 0xA0));

                    fragmentViewPager.setCurrentItem(index);

                    mCurrentIndex = index;
                    tabTextViews[mCurrentIndex].setTextColor(Color.rgb(0x35, 0xA2, 0xE7));

                }
            }
        };
        tabTextViews[0].setOnClickListener(mTabClickListener);
        tabTextViews[1].setOnClickListener(mTabClickListener);

        //设置初始文字颜色
        tabTextViews[mCurrentIndex].setTextColor(Color.rgb(0x35, 0xA2, 0xE7));

    }

    private void initFragments() {
        // Any starting index other than 0 or 1 falls back to the current week.
        if (mInitIndex < LIST_TYPE_CURRENT_WEEK || mInitIndex > LIST_TYPE_LAST_WEEK) {
            mInitIndex = LIST_TYPE_CURRENT_WEEK;
        }

        // With a limit of 2, both pages stay alive, so the cached fragments keep their views and
        // loaded data while the user switches tabs.
        fragmentViewPager.setOffscreenPageLimit(mTabCount);
        mFragments = new WeekStarGiftDetailListSingleFragment[mTabCount];

        rrFragmentAdapter = new RRFragmentAdapter(mActivity) {
            @Override
            public BaseFragment getItem(int i) {
                // Creates each page once and caches it, so that refreshData reaches the same
                // instance the pager shows. The page index is passed as the list type, so page 0
                // is the current week and page 1 is last week.
                if (mFragments[i] == null) {
                    mFragments[i] = WeekStarGiftDetailListSingleFragment.newInstance(i, giftId);
                }
                return mFragments[i];
            }

            @Override
            public int getCount() {
                // Fixed at two, matching mTabCount and the two-element tabTextViews array.
                return 2;
            }
        };

        fragmentViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A swipe clicks the matching tab, which reuses the click listener's colouring and
                // index bookkeeping.
                if (tabTextViews[i] != null) {
                    tabTextViews[i].performClick();
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        fragmentViewPager.setAdapter(rrFragmentAdapter);
        // Passing false jumps straight to the starting page without a scroll animation.
        fragmentViewPager.setCurrentItem(mInitIndex, false);
    }


    @Override
    public void refreshData() {
        // The entry stays null until the adapter has created that page.
        if (mFragments[mCurrentIndex] != null) {
            mFragments[mCurrentIndex].refreshData();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    public String onSetTitleString() {
        return giftName + TITLE_STRING;
    }

}
