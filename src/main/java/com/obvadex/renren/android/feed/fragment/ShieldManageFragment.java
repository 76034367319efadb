/*
 * Shield management screen with one tab and one ShieldListFragment page for each entry in
 * TAB_TEXT. Each page gets the tab id at the same index in TAB_ID as its argument. Tab selection
 * and pager swipes are linked both ways, so either one moves the other.
 */
package com.obvadex.renren.android.feed.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.personal.adapter.CommonFragmentPageAdapter;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ShieldManageFragment extends BaseFragment {

    /**
     * TAB_TEXT and TAB_ID are parallel arrays: the label at index i goes with the id at index i,
     * so they must keep the same length.
     */
    private final String[] TAB_TEXT = {"1天", "3天", "7天", "30天", "不看Ta的新鲜事"};
    private final int[] TAB_ID = {1, 2, 3, 4, 5};

    private List<BaseFragment> fragments;
    private TabLayout tabLayout;
    private ViewPager mViewPager;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shield_manage_layout, container, false);
        initView(view);
        // Must run after initView, because tabs are added to tabLayout, and before initViewPager,
        // because it creates the fragment list the adapter uses.
        initTabLayout();
        initViewPager();
        return view;
    }

    private void initView(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_shield);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_shield_content);
    }

    private void initViewPager(){
        CommonFragmentPageAdapter mPageAdapter = new CommonFragmentPageAdapter(getActivity(), fragments);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab again calls back into the tab listener, but setCurrentItem for
                // the page that is already shown has no visible effect, so the two listeners do
                // not loop.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initTabLayout(){
        fragments = new ArrayList<>(TAB_TEXT.length);
        int index = 0;
        for(String mTab : TAB_TEXT){
            Bundle bundle = new Bundle();
            bundle.putInt(ShieldListFragment.PARAM_TAB_KEY, TAB_ID[index]);
            BaseFragment fragment = new ShieldListFragment();
            // The tab id reaches the list fragment through the base class args field, which
            // ShieldListFragment reads in initData.
            fragment.args = bundle;
            fragments.add(fragment);

            tabLayout.addTab(tabLayout.newTab().setText(mTab));
            index++;
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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
