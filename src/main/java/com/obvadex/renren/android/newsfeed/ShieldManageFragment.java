/*
 * Screen that pairs a TabLayout with a ViewPager, giving five ShieldListFragment pages, one per
 * block period. initTabLayout builds each page with its tab id in args and adds the matching tab.
 * initViewPager then binds those pages to the pager. Two listeners keep tab selection and the
 * pager's current page in step in both directions.
 */
package com.obvadex.renren.android.newsfeed;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.personal.adapter.CommonFragmentPageAdapter;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 屏蔽管理
 */
public class ShieldManageFragment extends BaseFragment {
    //tablayout
    private TabLayout tabLayout;
    //viewpager
    private ViewPager mViewPager;
    //Tab展示内容
    private final String [] TAB_TEXT = {"1天","3天","7天","30天","不看Ta的新鲜事"};
    /**
     * Paired with TAB_TEXT by index, so both arrays must keep the same length and order. Each
     * value reaches ShieldListFragment as its tab id.
     */
    private final int [] TAB_ID = {1,2,3,4,5};
    //tablayout填充的fragment
    private List<BaseFragment> fragments;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_shield_manage_layout,container,false);
        initView(contentView);
        // Must run before initViewPager, because it creates the fragments list that the pager
        // adapter is built from.
        initTabLayout();
        initViewPager();
        return contentView;
    }

    private void initView(View view) {
        tabLayout = view.findViewById(R.id.tab_shield);
        mViewPager = view.findViewById(R.id.vp_shield_content);

    }

    /**
     * 初始化 viewpager
     */
    private void initViewPager() {
        CommonFragmentPageAdapter mAdapter = new CommonFragmentPageAdapter(getActivity(),fragments);
        mViewPager.setAdapter(mAdapter);
        //监听切换并关联指示器
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab fires onTabSelected, which calls setCurrentItem with the same
                // position. The pager is already there, so the loop ends.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 初始化 tabLayout
     * Tab 与 屏蔽fragment关联
     */
    private void initTabLayout() {
        // Tab i and fragments entry i are added in the same pass, which keeps tab positions equal
        // to pager positions.
        fragments = new ArrayList<>(TAB_TEXT.length);
        TabLayout.Tab tab;
        int index = 0;
        for (String text : TAB_TEXT) {

            Bundle bundle = new Bundle();
            bundle.putInt(ShieldListFragment.PARAM_TAB_KEY, TAB_ID[index]);

            BaseFragment fragment = new ShieldListFragment();
            // args is set directly on the new fragment, and ShieldListFragment reads it in
            // initData when its view is first created.
            fragment.args = bundle;
            fragments.add(fragment);

            tab = tabLayout.newTab().setText(text);
            tabLayout.addTab(tab);
            index++;

        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager when the user taps a tab, the opposite direction to the page
                // listener in initViewPager.
                mViewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public String onSetTitleString() {
        return "屏蔽管理";
    }
}
