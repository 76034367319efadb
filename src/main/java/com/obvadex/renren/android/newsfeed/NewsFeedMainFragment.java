/*
 * Hosts the four-page feed area as a title-bar tab strip above a ViewPager of child fragments:
 * feed, live, popularity and live trailer, in that order. onCreate registers a broadcast receiver
 * on the host activity and reads the start page from the arguments. onViewCreated then builds the
 * tabs inside the title-bar middle view, so getMiddleView must already have run, and afterwards
 * builds the pager. mCurrentFragment tracks the selected child, and refreshData, returnTop and
 * activity results are passed on to it. Lifecycle calls are forwarded to the pager adapter.
 */
package com.obvadex.renren.android.newsfeed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.discover.DiscoverRelationshipFragment;
import com.obvadex.renren.android.live.LiveAggregatePageFragment;
import com.obvadex.renren.android.live.trailer.LiveTrailerContentFragment;
import com.obvadex.renren.android.newsfeed.view.NewsfeedTitlebarTabLayout;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.titlebarIndicator.TitlebarWithTabLayout;
import com.obvadex.renren.android.viewpagerIndicator.ITabPageOnSelectable;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * 信息流默认页面
 */
@BackTop(method = "returnTop")
public class NewsFeedMainFragment extends BaseFragment implements ITitleBar, ITabPageOnSelectable{
    private static final String TAG = "NewsFeedMainFragment";

    /**
     * Evaluated once when the class loads, so these labels follow the locale in effect at that
     * moment; SORT_OPTION_ALL is the label used as the feed tab title.
     */
    public  final static String SORT_OPTION_FRIENDS_CONTENT = NewsfeedUtils.getString(R.string.newsfeed_title_friend);
    public  final static String SORT_OPTION_SPECIAL         = NewsfeedUtils.getString(R.string.newsfeed_title_special);
    public  final static String SORT_OPTION_PAGE            = NewsfeedUtils.getString(R.string.newsfeed_title_page);
    public  final static String SORT_OPTION_ALL             = NewsfeedUtils.getString(R.string.newsfeed_title_follow);

    /** 所有热点 **/
    public static final int INDEX_NEWSFEED                  = 0;
    /** 直播 **/
    public static final int INDEX_LIVE                      = 1;
    /** 热门 **/
    public static final int INDEX_POPULAR                   = 2;

    /**
     * The SelectTab receiver listens for this action; a sender puts the target page in the
     * SHOW_INDEX extra, which is also the key read from the fragment arguments.
     */
    public static final String ACTION_SELECT_TAB = "com.meltavex.android.mobile.newsfeed_selecttab";
    public static final String SHOW_INDEX = "show_index";
    private LayoutInflater inflater;
    private View mView;
    private Activity mActivity;
    /**
     * Child pages in pager order: feed 0, live 1, popularity 2, live trailer 3; the trailer page
     * has no INDEX_ constant. The list is filled in initFragment.
     */
    private ArrayList<BaseFragment> mFragments = new ArrayList<BaseFragment>(3);
    private ViewPager mViewPager;
    private RRFragmentAdapter mFragmentAdapter;
    private NewsfeedPopularityFragment mPhotoFragment = null;
    private LiveAggregatePageFragment mLiveFragment = null;
    private LiveTrailerContentFragment mLiveTrailerFragment= null;
    private NewsfeedContentFragment mFeedFragment = null;
    /**
     * Set from the arguments before the views exist and updated by onTabSelected; it picks the
     * first tab, the first child page and the title refreshed in onResume.
     */
    private int mCurrentIndex = 0;
    private ImageView mLeftView;
    private String mNewsfeedFilterType = SORT_OPTION_ALL;
    /**
     * Receives refreshData, returnTop and activity results; it stays null until initFragment runs.
     */
    private BaseFragment mCurrentFragment = null;
    private TitlebarWithTabLayout middleView;
    /**
     * One label per child page, in mFragments order.
     */
    private String strTitle[] = new String[] {"新鲜事", "直播", "最新", "Band" };
    private NewsfeedTitlebarTabLayout mTabPageIndicator ;
    private TextView mFeedTextView ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered on the host activity and only unregistered in onDestroy, so
        // it stays active for the fragment's whole life, not just while it is visible.
        regeistReicive();
        // Reads the start page before any view exists, so that initTopTabLayout and initFragment
        // can both start on it.
        getData();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.discover_main_fragment,container);
        this.inflater = inflater;
        // Kept because onDestroy unregisters the receiver through it, and the guide overlay and
        // the search click also use it.
        mActivity = getActivity();
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public boolean createNew(Bundle bundle) {
        return false;
    }

    @Override
    public void onArgumentsReset(boolean isNew, Bundle args) {
        if(args == null){
            return;
        }

        // A missing SHOW_INDEX falls back to the feed page, 0. The pager moves only if
        // initFragment has already built it; otherwise the new index takes effect when the pager
        // is built.
        mCurrentIndex = args.getInt(SHOW_INDEX, INDEX_NEWSFEED);
        if(mViewPager != null){
            mViewPager.setCurrentItem(mCurrentIndex);
        }
        // getNewsfeedData ignores the bundle and only resets the filter label to SORT_OPTION_ALL.
        if (INDEX_NEWSFEED == mCurrentIndex) {
            getNewsfeedData(args);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public android.view.View getRightView(Context context, ViewGroup container) {
        // A new camera icon is built on each call. Its tap and long press act only when the host
        // is a NewDesktopActivity; otherwise they do nothing.
        TitleBarUtils utils = new TitleBarUtils();
        ImageView addIcon = utils.getRightImageView(context);
        addIcon.setImageResource(R.drawable.campus_publisher_camera);
        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof NewDesktopActivity) {
                    ((NewDesktopActivity)getActivity()).gotoUploadPhoto();
                }
            }
        });
        addIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getActivity() instanceof NewDesktopActivity) {
                    ((NewDesktopActivity)getActivity()).OnPublisherLongClick();
                }
                // Returns false, so the long press is not reported as consumed.
                return false;
            }
        });
        return addIcon;
    }

    @Override
    public android.view.View getLeftView(Context context, ViewGroup container) {
        // Built once and cached, so repeated title-bar requests return the same view with a single
        // click listener; onResume registers it again with the same pair of drawables.
        if (mLeftView == null) {
            mLeftView = TitleBarUtils.getRightImageView(context);
            registerTitleBarView(mLeftView, R.drawable.discover_onlinestar_singleitem_search_default,
                    R.drawable.discover_onlinestar_singleitem_search_nodefault);
            mLeftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpLog.For("Ar").lp("Aa").submit();
                    ((BaseActivity)mActivity).pushFragment(DiscoverRelationshipFragment.class, null, null);
                }
            });
        }
        return mLeftView;
    }


    /**
     * Reads the args held by the base fragment, so arguments must be set before onCreate; with no
     * arguments mCurrentIndex stays 0.
     */
    private void getData() {
        if(args != null){
            mCurrentIndex = args.getInt(SHOW_INDEX,INDEX_NEWSFEED);
            if (mCurrentIndex == INDEX_NEWSFEED) {
                getNewsfeedData(args);
            }
        }
    }

    private void getNewsfeedData(Bundle bundle) {
        mNewsfeedFilterType = SORT_OPTION_ALL;
    }

    /**
     * Order matters: initTopTabLayout creates mTabPageIndicator, which initFragment then binds to
     * the pager.
     */
    private void initView() {
        initTopTabLayout();
        initFragment();
    }

    /**
     * Only logs a click on the popularity tab, index 2; page changes themselves are handled by the
     * pager listener and onTabSelected.
     */
    NewsfeedTitlebarTabLayout.OnTabClickListener mOnTitleTabClickListener = new NewsfeedTitlebarTabLayout.OnTabClickListener() {
        @Override
        public void onTabClicked(int index) {
            if(index == INDEX_POPULAR){
                OpLog.For("Ao").lp("Aa").submit();
            }
        }
    };

    /**
     * 初始化title
     */
    private void initTopTabLayout() {
        // Looks up the indicator inside middleView, so getMiddleView must have run before
        // onViewCreated.
        mTabPageIndicator = (NewsfeedTitlebarTabLayout) middleView.findViewById(R.id.titlebar_two_tab_page_indicator);
        mTabPageIndicator.setTabInfo(strTitle, R.layout.homegage_first_tab_titlebar_tab_layout, mCurrentIndex, this);
        // The text of tab 0 is replaced by the filter label, so the first entry of strTitle is not
        // what the user sees.
        mFeedTextView = mTabPageIndicator.getTextViewByIndex(0);
        mFeedTextView.setText(mNewsfeedFilterType);
        mTabPageIndicator.setTabClickListener(mOnTitleTabClickListener);
    }

    private void initFragment() {
        // view here is the field held by the base fragment, not the parameter of onViewCreated.
        mViewPager = (ViewPager)view.findViewById(R.id.home_viewpager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 1 is the live page. The guide shows only while the setting flag is
                // still set, and a tap on the guide clears that flag.
                if (SettingManager.getInstance().getIsShowPublisherGuideMask() && position == 1) {
                    showPublisherClickGuideView();
                }
                if (position == INDEX_POPULAR) {//最新页面的打点
                    OpLog.For("Ao").lp("Aa").submit();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mFeedFragment = new NewsfeedContentFragment();
        mPhotoFragment = new NewsfeedPopularityFragment();
        mLiveFragment = new LiveAggregatePageFragment();
        mLiveTrailerFragment = new LiveTrailerContentFragment();
        // Added in the order that the INDEX_ constants and strTitle assume.
        mFragments.add(mFeedFragment);
        mFragments.add(mLiveFragment);
        mFragments.add(mPhotoFragment);
        mFragments.add(mLiveTrailerFragment);
        // Indexes mFragments directly, so mCurrentIndex must be between 0 and 3 here.
        mCurrentFragment = mFragments.get(mCurrentIndex);
        // A limit of 4 with four pages keeps every child alive while the user swipes, so no page
        // is recreated.
        mViewPager.setOffscreenPageLimit(4);
        mFragmentAdapter = new RRFragmentAdapter(getActivity(), null, null) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public BaseFragment getItem(int position) {
                // Clears titleBarEnable on each child before handing it to the pager.
                mFragments.get(position).titleBarEnable = false;
                return mFragments.get(position);
            }
        };
        mViewPager.setAdapter(mFragmentAdapter);
        // Binding the indicator to the pager keeps tabs and pages in step; setCurrentItem then
        // moves both to the start page.
        mTabPageIndicator.setViewPager(mViewPager);
        mViewPager.setCurrentItem(mCurrentIndex);
    }

    @Override
    public void refreshData() {

        // Only the selected child refreshes; the other pages keep their data.
        if(mCurrentFragment!=null){
            mCurrentFragment.refreshData();
        }
    }

    @Override
    public void onTabSelected(int index) {
        // Ignores an index outside 0 to size-1, e.g. 4 with four pages, leaving mCurrentFragment
        // and mCurrentIndex unchanged.
        if (index >= mFragments.size() || index < 0) {
            return;
        }
        mCurrentFragment = mFragments.get(index);
        if (SettingManager.getInstance().getIsShowPublisherGuideMask() && index == INDEX_LIVE){
            showPublisherClickGuideView();
        }
        mCurrentIndex = index;
    }

    /**
     * 直播引导蒙层
     */
    private void showPublisherClickGuideView() {
        if (Variables.liveNewTaskShow) {//当直播任务已经显示时,不显示此直播蒙层
            return;
        }
        FrameLayout layout = (FrameLayout) LayoutInflater.from(mActivity)
                .inflate(R.layout.public_live_photo_guid, null);
        final FullScreenGuideView fullScreenGuideView = new FullScreenGuideView(getActivity());
        // The overlay has a transparent background, and only the inflated layout reacts to taps.
        fullScreenGuideView.setBackgroundColor(Color.TRANSPARENT);
        fullScreenGuideView.addView(layout, Gravity.CENTER, 0, 0, 0, 0, null);
        fullScreenGuideView.show();
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenGuideView.dismiss();
                // Cleared only on a tap, so the guide appears on every visit to the live page
                // until the user taps it once.
                SettingManager.getInstance().setIsShowPublisherGuideMask(false);
            }
        });
    }

    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        // Created once and reused; initTopTabLayout later finds the tab indicator inside this
        // view.
        if (middleView == null) {
            middleView = (TitlebarWithTabLayout) inflater.inflate(R.layout.titlebar_with_tab_layout, null);
        }
        return middleView;
    }

    @ProguardKeep
    public void returnTop() {
        // Does nothing when no child is selected or when the child's class carries no BackTop
        // annotation. The class-level annotation on this fragment names this method, so a caller
        // reading it the same way lands here.
        if (mCurrentFragment != null) {
            Class<?> cls = mCurrentFragment.getClass();
            BackTop backTop = cls.getAnnotation(BackTop.class);
            if (backTop != null) {
                try {
                    // getMethod finds only public methods, and the call passes no arguments, so
                    // the named method must be public and take no parameters. Any failure is
                    // printed and the call is dropped.
                    cls.getMethod(backTop.method()).invoke(mCurrentFragment);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is told about destruction so the children can release their state as well.
        if (mFragmentAdapter != null) {
            mFragmentAdapter.onDestroy();
        }
        mViewPager.setAdapter(null);
        if(mActivity != null){
            if(SelectTab != null) {
                mActivity.unregisterReceiver(SelectTab);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start, pause and stop are forwarded only once the adapter exists, that is, after
        // initFragment.
        if (mFragmentAdapter != null) {
            mFragmentAdapter.onStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFragmentAdapter != null) {
            mFragmentAdapter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mFragmentAdapter != null) {
            mFragmentAdapter.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the search icon again with the same two drawables on each resume.
        registerTitleBarView(mLeftView, R.drawable.discover_onlinestar_singleitem_search_default,
                R.drawable.discover_onlinestar_singleitem_search_nodefault);
        // Refreshes the tab title for the current page.
        mTabPageIndicator.updateTitle(mCurrentIndex);
    }

    /**
     * 将返回结果转发给当前页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Chooses by the type of the current child, so a result arriving while the popularity or
        // trailer page is shown is not forwarded.
        if (mCurrentFragment instanceof LiveAggregatePageFragment) {
            mLiveFragment.onActivityResult(requestCode, resultCode, data);
        } else if (mCurrentFragment instanceof NewsfeedContentFragment){
            mFeedFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void regeistReicive() {
        // Registers through getActivity, while onDestroy unregisters through mActivity, which is
        // set later in onCreateView.
        getActivity().registerReceiver(SelectTab, new IntentFilter(ACTION_SELECT_TAB));
    }

    BroadcastReceiver SelectTab = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // 切换到指定的tab
            if(intent!=null) {
                // A missing extra selects page 0; ViewPager clamps an index outside 0 to 3 to the
                // nearest page.
                int index = intent.getIntExtra(SHOW_INDEX, 0);
                mViewPager.setCurrentItem(index);
            }
        }

    };

}
