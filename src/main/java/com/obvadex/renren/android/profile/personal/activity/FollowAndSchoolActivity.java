/*
 * Shows two tabs, followed people and topics, for the user whose id comes in the Bundle, in a
 * ViewPager linked to SliderSquareTablayout. The title wording depends on whether that id equals
 * Variables.user_id. Selecting the topic tab logs a BI event. Activity results with request code
 * 8449 are passed on to the topic fragment.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.views.SliderSquareTablayout;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;
import com.obvadex.renren.android.profile.personal.fragment.FollowListFragment;
import com.obvadex.renren.android.profile.personal.fragment.ToPicFragment;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

public class FollowAndSchoolActivity extends BaseActivity {
    @BindView(R.id.tv_edit_title)
    TextView tvEditTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.sstl_campus_library_school_major)
    SliderSquareTablayout sstlCampusLibrarySchoolMajor;
    @BindView(R.id.vp_campus_library_school_major)
    ViewPager vpCampusLibrarySchoolMajor;
    /**
     * Page titles; getCount uses this list's size, so it must stay the same length and order as
     * the fragment list.
     */
    List<String> titles = new ArrayList<>();
    /**
     * Stays 0 unless the bundle supplies an id; both the title choice and the fragments use it.
     */
    private long userId;
    private List<BaseFragment> mCampusLibraryMajorListFragmentList = new ArrayList<>();

    private ToPicFragment toPicFragment;

    @Override
    public int getContentLayout() {
        return R.layout.activity_follow_and_follow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initData(Bundle savestate) {
        if(savestate != null){
            userId = savestate.getLong("userId");
        }
        if (Variables.user_id == userId) {
            tvEditTitle.setText("我的关注");
        } else {
            tvEditTitle.setText("Ta的关注");
        }
        // The save button is hidden; onViewClicked lists its id but has no case for it.
        findViewById(R.id.tv_save_info).setVisibility(View.GONE);
        initViewPager();
    }

    @Override
    public boolean fragmentState() {
        return false;
    }

    /**
     * Appends to titles and the fragment list instead of replacing them, so a second call would
     * duplicate the tabs; initData calls it once.
     */
    private void initViewPager() {
        titles.add("关注的人");
        titles.add("话题");
        toPicFragment = ToPicFragment.getInstance(userId);
        mCampusLibraryMajorListFragmentList.add(FollowListFragment.getInstance(userId,0));
        // toPicFragment goes last, at index 1, which onPageSelected relies on to recognise the
        // topic tab.
        mCampusLibraryMajorListFragmentList.add(toPicFragment);
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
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
        vpCampusLibrarySchoolMajor.setAdapter(fragmentPagerAdapter);
        sstlCampusLibrarySchoolMajor.setupWithViewPager(vpCampusLibrarySchoolMajor);
        // A limit of 4 is more than the two pages, so both fragments stay alive when switching
        // tabs.
        vpCampusLibrarySchoolMajor.setOffscreenPageLimit(4);
        vpCampusLibrarySchoolMajor.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // size() - 1 is 1 here, the topic tab, so the event fires each time that tab is
                // selected but not for the initial page 0.
                if (position == mCampusLibraryMajorListFragmentList.size() - 1) {
                    BIUtils.onEvent(FollowAndSchoolActivity.this, "rr_app_myfollow_topictab");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 8449 is forwarded, and only after initViewPager has created
        // toPicFragment.
        if (requestCode == 8449){
            if (toPicFragment != null){
                toPicFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_save_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }
}
