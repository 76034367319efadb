/*
 * Store screen whose title bar holds a three-tab indicator and whose body is a pager over a
 * like-package list, a big-emotion store and a theme market. The "index" argument chooses the
 * opening page. onCreateView stores the inflater that getMiddleView needs to build the indicator,
 * and onViewCreated expects that indicator to exist when it binds it to the pager. Tab selection
 * logs an event and records the tab index. A theme-change broadcast and each resume re-apply title
 * bar skins.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.setting.ThemeMarketFragment;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.view.DiscoverViewPager;
import com.obvadex.renren.android.viewpagerIndicator.ITabPageOnSelectable;
import com.obvadex.renren.android.viewpagerIndicator.TitleBarTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class StoresFragment extends BaseFragment implements ITitleBar, ITabPageOnSelectable {

    private List<BigEmotionPkg> mPagerEmotions = new ArrayList<BigEmotionPkg>();
    private Context mContext;
    private TextView titleBarRightBtn;
    private ImageView leftTextView;
    private View mRootFL;
    private EmptyErrorView mEmptyErrorView;
    private DiscoverViewPager mViewPager;
    private RRFragmentAdapter mFragmentAdapter;
    private ArrayList<BaseFragment> mFragments = new ArrayList<BaseFragment>(3);
    /**
     * Tab titles, indexed the same way as the fragments added to mFragments in onViewCreated.
     */
    String[] strTitle = {"点赞","表情","皮肤"};
    private TitleBarTabPageIndicator mTabPageIndicator;
    private BaseFragment mCurrentFragment = null;
    /**
     * Passed to mFragments.get and setCurrentItem, so an "index" argument outside 0 to 2 throws
     * IndexOutOfBoundsException.
     */
    private int mInitIndex = 0;
    private ListView mEmotionLV;
    private LayoutInflater inflater;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if(args != null) {
            mInitIndex = args.getInt("index", 0);
        }
    }
    private TitleBarTabPageIndicator middleView;

    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        // Built once and reused; it needs the inflater stored by onCreateView, so it depends on
        // that having run first.
        if (middleView == null) {
            middleView = (TitleBarTabPageIndicator) inflater.inflate(R.layout.titlebar_tab_page_indicator, null);
            initView(middleView);
        }
        return middleView;
    }

    private void initView(View view) {
        mTabPageIndicator = (TitleBarTabPageIndicator) view
                .findViewById(R.id.titlebar_two_tab_page_indicator);
        mTabPageIndicator
                .setDrawIndicatorRound(true);
        // The indicator starts on tab 0; the later setCurrentItem in onViewCreated moves it to
        // mInitIndex.
        mTabPageIndicator.setTabInfo(strTitle, 0, this);
    }


    @Override
    public View getRightView(Context context, ViewGroup rightContainer) {
        // A new view is created on each call, and its click opens MyLikeEmotionSkinFragment in a
        // separate terminal activity.
        titleBarRightBtn = TitleBarUtils.getRightTextView(context, "我的");
        titleBarRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TerminalIAcitvity.show(mContext, MyLikeEmotionSkinFragment.class, null);
            }
        });
        registerTitleBarView(titleBarRightBtn);
        return titleBarRightBtn;
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        mRootFL = inflater.inflate(R.layout.discover_main_fragment, container, false);
        initView();
        // Registered on the activity here and unregistered in onDestroy; the two must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_theme_change_finish");
        getActivity().registerReceiver(mUpdateSkinReceiver, filter);
        return mRootFL;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BigEmotionStoreFragment bigEmotionStoreFragment = new BigEmotionStoreFragment();
        ThemeMarketFragment themeMarketFragment = new ThemeMarketFragment();
        LikePkgListFragment likePkgListFragment = new LikePkgListFragment();
        mFragments.add(likePkgListFragment);
        mFragments.add(bigEmotionStoreFragment);
        mFragments.add(themeMarketFragment);
        mCurrentFragment = mFragments.get(mInitIndex);
        // With three pages and a limit of 3, no page is destroyed when swiped away.
        mViewPager.setOffscreenPageLimit(3);
        mFragmentAdapter = new RRFragmentAdapter(getActivity(), null, null) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public BaseFragment getItem(int position) {
                // Each child's own title bar is turned off because this fragment supplies the
                // shared one.
                mFragments.get(position).titleBarEnable = false;
                return mFragments.get(position);
            }
        };
        mViewPager.setAdapter(mFragmentAdapter);
        // Uses the indicator built in getMiddleView; if that has not run yet this line throws.
        mTabPageIndicator.setViewPager(mViewPager);
        mViewPager.setCurrentItem(mInitIndex);
    }
    private BroadcastReceiver mUpdateSkinReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateSkin();
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mUpdateSkinReceiver != null) {
            // Unregisters from the activity, so the fragment must still be attached when onDestroy
            // runs.
            getActivity().unregisterReceiver(mUpdateSkinReceiver);
        }
    }


    private void initView() {
        mViewPager = (DiscoverViewPager) mRootFL.findViewById(R.id.home_viewpager);
    }

    /**
     * The last selected tab, which updateSkin passes to updateTitle so the correct tab stays
     * highlighted after a skin change.
     */
    private int currentIndex = 0;
    @Override
    public void onTabSelected(int position) {
        // Each tab submits a different "lp" code under "Hj"; other positions only update
        // currentIndex.
        if (position == 0) {
            OpLog.For("Hj").lp("Da").submit();
        } else if (position == 1) {
            OpLog.For("Hj").lp("Ba").submit();
        } else if (position == 2) {
            OpLog.For("Hj").lp("Ca").submit();
        }
        currentIndex = position;
    }

    @Override
    public View getLeftView(Context context, ViewGroup leftContainer) {
        // The view is created once, but registerTitleBarView runs on every call with the
        // back-button drawables.
        if (leftTextView == null) {
            leftTextView = TitleBarUtils.getLeftBackView(context);
            leftTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().popFragment();
                }
            });
        }
        registerTitleBarView(leftTextView, R.drawable.common_btn_back_selector
                , R.drawable.profile_2015_profile_back_icon);
        return leftTextView;
    }

    /**
     * Runs on every resume and on each theme-change broadcast, re-registering both side views and
     * redrawing the tab titles.
     */
    private void updateSkin() {
        mTabPageIndicator.updateTitle(currentIndex);
        registerTitleBarView(leftTextView, R.drawable.common_btn_back_selector
                , R.drawable.profile_2015_profile_back_icon);
        registerTitleBarView(titleBarRightBtn);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSkin();
    }

}
