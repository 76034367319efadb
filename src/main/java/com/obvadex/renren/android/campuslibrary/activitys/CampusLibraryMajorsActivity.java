/*
 * Lists a university's majors by degree level in a four-page pager (undergraduate, junior college,
 * master, doctor) under a slider tab bar. initData reads pageId and universityId from the
 * saved-state bundle and then builds the pager, so each page fragment is created with those ids
 * and its own level index. The fragments are built up front and held in a list that the adapter
 * serves by position. The back text view closes the screen.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.fragments.CampusLibraryMajorListFragment;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMajorsView;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibraryMajorsPresenter;
import com.obvadex.renren.android.campuslibrary.views.SliderSquareTablayout;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Des 校园库 专业列表
 */
public class CampusLibraryMajorsActivity extends BaseActivity<CampusLibraryMajorsPresenter> implements ICampusLibraryMajorsView {

    @BindView(R.id.sstl_campus_library_school_major)
    SliderSquareTablayout sstlCampusLibrarySchoolMajor;
    @BindView(R.id.vp_campus_library_school_major)
    ViewPager vpCampusLibrarySchoolMajor;

    /**
     * Both ids default to 0 without a bundle or key; they must be set before initViewPager,
     * because the fragments are given them at creation.
     */
    private long pageId;
    private long universityId;
    List<String> titles = new ArrayList<>();
    /**
     * One fragment per title; the fragment at index i matches the title at index i.
     */
    private List<CampusLibraryMajorListFragment> mCampusLibraryMajorListFragmentList = new ArrayList<>();

    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            pageId = savedInstanceState.getLong("pageId", 0);
            universityId = savedInstanceState.getLong("universityId", 0);
        }
        // Order matters: the ids must be read before the fragments are created with them.
        initViewPager();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_campus_library_majors;
    }
    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    protected CampusLibraryMajorsPresenter createPresenter() {
        return new CampusLibraryMajorsPresenter(this, this, initTag());
    }


    @Override
    public boolean fragmentState() {
        return false;
    }



    /**
     * Only the back view is handled, and it closes the screen.
     */
    @OnClick({R.id.tv_campus_library_school_major_left_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_campus_library_school_major_left_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void initViewPager() {
        titles.add("本科");
        titles.add("专科");
        titles.add("硕士");
        titles.add("博士");

        for (int i = 0; i < titles.size(); i++) {
            // Passes the position index i with the ids; i runs from 0 to 3 in title order.
            mCampusLibraryMajorListFragmentList.add(CampusLibraryMajorListFragment.newInstance(i, pageId,universityId));
        }
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the pre-built instance, so getItem creates nothing itself.
                return mCampusLibraryMajorListFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        vpCampusLibrarySchoolMajor.setAdapter(adapter);
        sstlCampusLibrarySchoolMajor.setupWithViewPager(vpCampusLibrarySchoolMajor);
        // Four pages and a limit of 4, so every page stays alive across tab switches once it is
        // created.
        vpCampusLibrarySchoolMajor.setOffscreenPageLimit(4);
    }
}
