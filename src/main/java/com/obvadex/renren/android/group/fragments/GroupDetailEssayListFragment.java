/*
 * The essay list shown inside a group's detail page, with a row of sort tabs ("最新", "热门", "精华").
 * After the base list is initialised the tabs are added with the first one selected. Choosing a
 * tab sends its position to the presenter and reloads the list through pullToRefresh.
 * Pull-to-refresh is turned off both through getPullRefreshEnabled and directly on the list once
 * it exists. getInstance stores the group bean and the tab name as arguments.
 */
package com.obvadex.renren.android.group.fragments;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.views.SliderSquareTablayout;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.presenters.GroupDetailEssayListFragmentPresenter;

import java.util.List;

public class GroupDetailEssayListFragment extends EssayListFragment<GroupDetailEssayListFragmentPresenter> {

    public static String PARAM_TAB_NAME = "tab_name";
    @BindView(R.id.tab_group_detail_essay)
    SliderSquareTablayout tabGroupDetailEssay;

    /**
     * Tab position i is passed to the presenter unchanged, so position 0 means the first label
     * here.
     */
    String[] sorts = {"最新", "热门", "精华"};

    @Override
    protected GroupDetailEssayListFragmentPresenter createPresenter() {
        return new GroupDetailEssayListFragmentPresenter(getContext(), this, initTag());
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_group_detail_essay_layout;
    }

    @Override
    public void initEssayList(List<EssayBean> essayBeans) {
        super.initEssayList(essayBeans);
        // Turned off again on the list itself once the base class has set it up.
        if (rvEssayList != null) {
            rvEssayList.setPullRefreshEnabled(false);
        }
        for (int i = 0; i < sorts.length; i++) {
            tabGroupDetailEssay.addTab(tabGroupDetailEssay.newTab().setText(sorts[i]), i == 0);
        }
        // Registered after the tabs are added, so selecting the first tab during addTab does not
        // trigger a reload.
        tabGroupDetailEssay.addOnTabSelectedListener(new SliderSquareTablayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(SliderSquareTablayout.Tab tab) {
                changeSortType(tab.getPosition());
            }

            @Override
            public void onTabUnselected(SliderSquareTablayout.Tab tab) {

            }

            @Override
            public void onTabReselected(SliderSquareTablayout.Tab tab) {

            }
        });
    }

    @Override
    public int getFromList() {
        return 7;
    }

    /**
     * Without a presenter nothing happens, not even the refresh.
     */
    public void changeSortType(int position) {
        if (getPresenter() != null) {
            getPresenter().changeSortType(position);
            pullToRefresh();
        }
    }

    @Override
    protected boolean getPullRefreshEnabled() {
        return false;
    }

    /**
     * The group goes under "param_group_bean" and the tab name under PARAM_TAB_NAME.
     */
    public static GroupDetailEssayListFragment getInstance(GroupBean groupBean, String tabName) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("param_group_bean", groupBean);
        bundle.putString(PARAM_TAB_NAME, tabName);
        GroupDetailEssayListFragment groupDetailFragment = new GroupDetailEssayListFragment();
        groupDetailFragment.setArguments(bundle);
        return groupDetailFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
