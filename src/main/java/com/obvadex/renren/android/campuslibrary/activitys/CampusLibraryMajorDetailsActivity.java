/*
 * Shows one major's details as a three-page pager (major info, find classmates, find schools)
 * under a slider tab bar, with a back text view that also shows the major name. initData builds
 * the pager first, then reads majorId, universityId and majorName from the saved-state bundle,
 * logs a BI event and sets the title. Each page fragment is created from majorId and universityId,
 * and switchTab moves the pager to a page index, logging an event for pages 1 and 2.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.fragments.CampusLibraryMajorDetailsFindClassFriendFragment;
import com.obvadex.renren.android.campuslibrary.fragments.CampusLibraryMajorDetailsFindSchoolFragment;
import com.obvadex.renren.android.campuslibrary.fragments.CampusLibraryMajorDetailsFragment;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMajorDetailsView;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibraryMajorDetailsPresenter;
import com.obvadex.renren.android.campuslibrary.views.SliderSquareTablayout;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.utils.BIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Des 校园库 专业详情
 */
public class CampusLibraryMajorDetailsActivity extends BaseActivity<CampusLibraryMajorDetailsPresenter> implements ICampusLibraryMajorDetailsView {

    @BindView(R.id.sstl_campus_library_major_details)
    SliderSquareTablayout sstlCampusLibraryMajorDetails;
    @BindView(R.id.vp_campus_library_major_details)
    ViewPager vpCampusLibraryMajorDetails;
    @BindView(R.id.tv_campus_library_major_details_left_back)
    TextView tvCampusLibraryMajorDetailsLeftBack;

    /**
     * Only the bundle branch assigns this, so it stays null when no bundle is given; with a bundle
     * that lacks the key it becomes an empty string.
     */
    private String majorName;
    /**
     * Both ids default to 0 when the bundle is null or lacks the key; every page fragment receives
     * them.
     */
    private long majorId;
    private long universityId;
    /**
     * Page titles; their count is the pager's page count, so the three entries added in
     * initViewpager fix positions 0 to 2.
     */
    List<String> titles = new ArrayList<>();

    @Override
    protected CampusLibraryMajorDetailsPresenter createPresenter() {
        // Passes the activity itself as both leading arguments, plus the tag from initTag.
        return new CampusLibraryMajorDetailsPresenter(this, this, initTag());
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // Runs before the ids are read; the adapter reads majorId and universityId only when
        // getItem is called, not when the adapter is built.
        initViewpager();
        if (savedInstanceState != null) {
            majorId = savedInstanceState.getLong("majorId", 0);
            universityId = savedInstanceState.getLong("universityId", 0);
            majorName = savedInstanceState.getString("majorName", "");
        }
        //专业
        BIUtils.onEvent(this, "rr_app_profession");
        // The back button's text is the major name; without a bundle majorName is still null here.
        tvCampusLibraryMajorDetailsLeftBack.setText(majorName);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_campus_library_major_details;
    }





    @Override
    public void showRootLayoutStatus(int status) {
        // Forwards to the base class's layout-status handling.
        showLayoutStatus(status);
    }

    /**
     * Wired by the generated view binding through a debouncing listener; the only handled view is
     * the back text, which closes the screen.
     */
    @OnClick({R.id.tv_campus_library_major_details_left_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.tv_campus_library_major_details_left_back:
                onBackPressed();
                break;
        }
    }


    @Override
    public void switchTab(int tab) {
        // Returns early when the pager field is not bound, such as before binding or after unbind
        // clears it.
        if (vpCampusLibraryMajorDetails == null) {
            return;
        }
        // Tab 0 logs no event; tabs 1 and 2 each log their own BI event before the page changes.
        if (tab == 1) {
            BIUtils.onEvent(this,"rr_app_profession_classmate02");
        }else if (tab == 2) {
            BIUtils.onEvent(this, "rr_app_profession_school");
        }
        // The index goes straight to the ViewPager, which clamps values outside 0 to count-1 into
        // that range.
        vpCampusLibraryMajorDetails.setCurrentItem(tab);
    }

    @Override
    public void initViewpager() {
        // Appended rather than replaced, so the list holds exactly three entries only if this runs
        // once.
        titles.add("专业信息");
        titles.add("找同学");
        titles.add("找学校");

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 1 gives the classmate finder, 2 the school finder, and any other
                // position, in practice 0, the major info fragment.
                if (position==1){
                    return CampusLibraryMajorDetailsFindClassFriendFragment.newInstance(majorId,universityId);
                }else if (position==2){
                    return CampusLibraryMajorDetailsFindSchoolFragment.newInstance(majorId,universityId);
                }
                return CampusLibraryMajorDetailsFragment.newInstance(majorId,universityId);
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
        vpCampusLibraryMajorDetails.setAdapter(adapter);
        sstlCampusLibraryMajorDetails.setupWithViewPager(vpCampusLibraryMajorDetails);
        // With three pages, a limit of 3 keeps every page's fragment alive once created, so
        // switching tabs does not rebuild them.
        vpCampusLibraryMajorDetails.setOffscreenPageLimit(3);
    }


}
