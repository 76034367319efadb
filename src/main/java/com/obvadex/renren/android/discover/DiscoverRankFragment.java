/*
 * Hosts seven ranking tabs in a ViewPager whose tab strip lives in the title bar's middle view,
 * creating each tab's child fragment only when the pager first asks for it. getMiddleView inflates
 * and caches the title bar strip, and onViewCreated then wires the strip and the pager, so the
 * middle view must exist before the view is created. Tab selections and page swipes both update
 * mCurrentIndex and mCurrentFragment, which refreshData and doLogInfo read. An optional
 * "currentIndex" argument picks the first page, and "WEEK_INDEX" equal to 1 changes how the first
 * tab is built.
 */
package com.obvadex.renren.android.discover;

import android.content.Context;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.view.DiscoverTitlebarTabLayout;
import com.obvadex.renren.android.discover.weekstar.DiscoverWeekStarFragment;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.viewpagerIndicator.ITabPageOnSelectable;
import com.obvadex.renren.android.webview.InnerWebViewFragment;

public class DiscoverRankFragment extends BaseFragment {

    private View mView;
    private BaseActivity mActivity;
    private DiscoverTitlebarTabLayout mTabPageIndicator;
    private DiscoverTitlebarTabLayout mMiddleView;

    private int mCurrentIndex = 0;
    private int mTabCount;
    /**
     * Tab titles in pager order; their count becomes mTabCount and so the pager's page count, so
     * each entry needs a matching INDEX_ constant and a case in getItem.
     */
    private String[] strTitle = new String[]{"周星", "人气", "新人", "星月", "贡献", "守护", "礼物"};
    private BaseFragment mCurrentFragment = null;

    /**
     * One slot per tab, filled lazily by the adapter's getItem; a null slot means that tab's page
     * has not been created yet.
     */
    private BaseFragment[] mFragments;
    private RRFragmentAdapter rrFragmentAdapter;
    private ViewPager mViewPager;

    /**
     * 各榜单标签页的索引
     */
    public static final int INDEX_ZHOUXING = 0;
    public static final int INDEX_ZRENQI = 1;
    public static final int INDEX_XINREN = 2;
    public static final int INDEX_XINGYUE = 3;
    public static final int INDEX_GONGXIAN = 4;
    public static final int INDEX_SHOUHU = 5;
    public static final int INDEX_LIWU = 6;

    /**
     * 人气榜渠道号
     */
    public static final int POPULARITY_RANK = 0;
    /**
     * POPULARITY_RANK and POPULARITY_RANK_DAY are both 0, so they are interchangeable, followed by
     * week 1 and month 2.
     */
    public static final int POPULARITY_RANK_DAY = 0;
    public static final int POPULARITY_RANK_WEEKEND = 1;
    public static final int POPULARITY_RANK_MONTH = 2;

    /**
     * 新人榜渠道号
     */
    public static final int NEW_COMMER_RANK = 3;

    /**
     * 星月榜渠道号
     */
    public static final int STARPAGE_RANK = 4;

    /**
     * 贡献榜渠道号
     */
    public static final int CONTRIBUTE_RANK = 5;
    /**
     * Same pairing as the popularity channels: CONTRIBUTE_RANK and CONTRIBUTE_RANK_DAY are both 5,
     * followed by week 6 and month 7.
     */
    public static final int CONTRIBUTE_RANK_DAY = 5;
    public static final int CONTRIBUTE_RANK_WEEKEND = 6;
    public static final int CONTRIBUTE_RANK_MONTH = 7;

    /**
     * 守护榜渠道号
     */
    public static final int GUARD_RANK = 8;

    /**
     * 礼物之星榜
     */
    public static final int GIFTSTAR_PAGE = 9;

    /**
     * Opened in the in-app web view when the title bar's showh5 button is tapped.
     */
    private static final String showUrl = "http://events.example/common/views/app/liveRankListnotice.html";

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.discover_main_fragment, container);
        mActivity = getActivity();
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public View getLeftView(Context context, ViewGroup parent) {
        return null;
    }

    @Override
    public View getMiddleView(Context context, ViewGroup parent) {
        // Inflated once and cached, so repeated title bar requests return the same view with the
        // same listeners; initTopTabLayout reads the tab indicator from this cached view.
        if (mMiddleView == null) {
            mMiddleView = (DiscoverTitlebarTabLayout) LayoutInflater.from(context).inflate(R.layout.discover_titlebar_with_tab_layout, null);
            mMiddleView.findViewById(R.id.discover_online_star_showh5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submits an operation log event before opening the notice page.
                    OpLog.For("Jb").lp("Aa").submit();
                    InnerWebViewFragment.show(mActivity, showUrl, false);
                }
            });

            mMiddleView.findViewById(R.id.discover_online_star_show_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back button delegates to the host activity's popFragment.
                    getActivity().popFragment();
                }
            });
        }

        return mMiddleView;
    }

    @Override
    public View getRightView(Context context, ViewGroup parent) {
        return null;
    }

    @Override
    public void refreshData() {
        // Forwards the refresh only to the tab on screen; if that tab's page has not been created
        // yet, nothing is refreshed.
        if (mFragments[mCurrentIndex] != null) {
            mFragments[mCurrentIndex].refreshData();
        }
    }

    @Override
    public boolean createNew(Bundle bundle) {
        return false;
    }

    /**
     * The tab strip is set up first because initFragments ends by binding that strip to the pager
     * with setViewPager.
     */
    private void initViews(){
        initTopTabLayout();
        initFragments();
    }

    private void initTopTabLayout(){
        // Depends on getMiddleView having already run, since mMiddleView is null until then.
        mTabPageIndicator = (DiscoverTitlebarTabLayout)mMiddleView.findViewById(R.id.titlebar_two_tab_page_indicator);
        mTabPageIndicator.setTabInfo(strTitle, R.layout.discover_onlinestar_tab_titlebar_tab_layout, mCurrentIndex,
                new ITabPageOnSelectable() {
                    @Override
                    public void onTabSelected(int position) {
                        // Positions outside the fragment array are ignored, leaving the current
                        // tab and index unchanged.
                        if(position >= mFragments.length || position < 0){
                            return;
                        }
                        mCurrentFragment = mFragments[position];
                        mCurrentIndex = position;
                        // Logs the newly selected tab; indices 0 and 6 produce no event in
                        // doLogInfo.
                        doLogInfo();
                    }
                });
        mTabPageIndicator.setTabClickListener(null);
        // Logs the starting tab once, using mCurrentIndex before initFragments applies any
        // "currentIndex" argument.
        doLogInfo();
    }


    private void initFragments(){
        // Runs while mTabCount is still 0, so the upper bound is -1 and any index resets to 0,
        // e.g. 3 > -1 gives 0; the argument read next, if present, then sets the index.
        if(mCurrentIndex < 0 || mCurrentIndex > mTabCount - 1){
            mCurrentIndex = 0;
        }
        if(args != null && args.containsKey("currentIndex")){
            mCurrentIndex = args.getInt("currentIndex", 0);
        }
        mTabCount =  strTitle.length;
        mFragments = new BaseFragment[mTabCount];

        mViewPager =(ViewPager)view.findViewById(R.id.home_viewpager);
        // With the limit equal to the page count, e.g. 7 for 7 pages, every created page stays
        // within range of the current one, so none is destroyed and rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(mTabCount);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                // Tracks swipes so refreshData targets the page on screen; this listener does not
                // call doLogInfo.
                mCurrentFragment = mFragments[index];
                mCurrentIndex = index;
            }
        });
        rrFragmentAdapter = new RRFragmentAdapter(mActivity) {
            @Override
            public BaseFragment getItem(int position) {
                // Each tab's fragment is created at most once; later calls return the cached
                // instance from mFragments.
                if(mFragments[position] == null){
                    switch (position) {
                        case INDEX_ZHOUXING:
                            // A WEEK_INDEX of 1 builds the week-star page with newInstance(1); any
                            // other value, or no arguments, uses the no-argument factory.
                            if(args != null && args.getInt("WEEK_INDEX",0) == 1) {
                                mFragments[position] = DiscoverWeekStarFragment.newInstance(1);
                            }else{
                                mFragments[position] = DiscoverWeekStarFragment.newInstance();
                            }
                            break;
                        case INDEX_ZRENQI:
                            mFragments[position] = DiscoverPopularityFragment.newInstance();
                            break;
                        case INDEX_XINREN:
                            // The new-comer and star-page fragments receive their channel numbers,
                            // 3 and 4.
                            mFragments[position] = DiscoverNewComerRankFragment.newInstance(NEW_COMMER_RANK);
                            break;
                        case INDEX_XINGYUE:
                            mFragments[position] = DiscoverStarPageRankFragment.newInstance(STARPAGE_RANK);
                            break;
                        case INDEX_GONGXIAN:
                            mFragments[position] = DiscoverOnlineStarContributeFragment.newInstance();
                            break;
                        case INDEX_SHOUHU:
                            mFragments[position] = DiscoverOnlineStarGuardFragment.newInstance();
                            break;
                        case INDEX_LIWU:
                            mFragments[position] = DiscoverGiftStarFragment.newInstance();
                            break;
                    }
                }
                return mFragments[position];
            }

            @Override
            public int getCount() {
                // Matches strTitle.length, so positions passed to getItem stay within 0..6 and
                // each hits a switch case.
                return mTabCount;
            }
        };

        mViewPager.setAdapter(rrFragmentAdapter);
        mTabPageIndicator.setViewPager(mViewPager);
        // Jumps without animation to the starting tab, e.g. a "currentIndex" of 2 opens the third
        // tab directly.
        mViewPager.setCurrentItem(mCurrentIndex,false);
    }

    private void doLogInfo() {
        // Tab indices 1 to 5 each submit a distinct log event, while 0 and 6 submit nothing.
        if (this.mCurrentIndex == 3) {
            OpLog.For("Bs").lp("Af").submit();
        } else if (this.mCurrentIndex == 5) {
            OpLog.For("Bs").lp("Ai").submit();
        } else if (this.mCurrentIndex == 1) {
            OpLog.For("Bs").lp("Aj").submit();
        } else if (this.mCurrentIndex == 4) {
            OpLog.For("Bs").lp("Am").submit();
        } else if (this.mCurrentIndex == 2) {
            OpLog.For("Bs").lp("An").submit();
        }
    }
}
