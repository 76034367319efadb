/*
 * Shows classmates of one major as pages keyed by enrollment year, with a tab layout above the
 * pager and a back text view. initData reads majorId, universityId and enrollYear from the
 * saved-state bundle and then builds eleven year titles around enrollYear. Each page fragment gets
 * the two ids and its year string. The class extends BaseActivity with no presenter type argument.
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
import com.obvadex.renren.android.campuslibrary.fragments.CampusLibraryMajorsDetailsAllClassFriendFragment;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMajorsDetailsAllClassFriendView;
import com.obvadex.renren.android.campuslibrary.views.JSTabLayout;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @Des 校园库 所有班级
 */
public class CampusLibraryMajorsDetailsAllClassFriendActivity extends BaseActivity implements ICampusLibraryMajorsDetailsAllClassFriendView {

    @BindView(R.id.tv_campus_library_all_friend_left_back)
    TextView tvCampusLibraryAllFriendLeftBack;
    @BindView(R.id.sstl_campus_library_all_friend)
    JSTabLayout sstlCampusLibraryAllFriend;
    @BindView(R.id.vp_campus_library_all_friend)
    ViewPager vpCampusLibraryAllFriend;

    private long majorId;
    private long universityId;
    /**
     * Defaults to the current calendar year minus 5 when the bundle lacks the key; without any
     * bundle it stays 0.
     */
    private int enrollYear;
    List<String> titles = new ArrayList<>();

    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState!=null){
            majorId = savedInstanceState.getLong("majorId");
            universityId= savedInstanceState.getLong("universityId");
            // Computed only as the fallback for a missing enrollYear key.
            int year = Calendar.getInstance().get(Calendar.YEAR)-5;
            enrollYear = savedInstanceState.getInt("enrollYear", year);
        }
        // Runs after the fields are set, so the year range uses the loaded enrollYear.
        initViewpager();
    }



    @Override
    public int getContentLayout() {
        return R.layout.activity_campus_library_major_details_all_class_friend;
    }


    @OnClick({R.id.tv_campus_library_all_friend_left_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_campus_library_all_friend_left_back:
                onBackPressed();
                break;
        }
    }
    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    public void initViewpager() {

        // Adds the five years before enrollYear: for enrollYear Y this adds Y-5 to Y-1.
        for (int i = enrollYear-5; i < enrollYear; i++) {
            titles.add(String.valueOf(i));
        }
        // Adds six more, Y to Y+5, for 11 titles in ascending order; the pager opens on position
        // 0, the earliest year.
        for (int i = enrollYear; i < enrollYear+6; i++) {
            titles.add(String.valueOf(i));
        }
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // The year is passed as the title string itself, so each page's year always
                // matches its tab.
                return CampusLibraryMajorsDetailsAllClassFriendFragment.newInstance(majorId,universityId,titles.get(position));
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
        vpCampusLibraryAllFriend.setAdapter(adapter);
        sstlCampusLibraryAllFriend.setupWithViewPager(vpCampusLibraryAllFriend);
        // The limit equals the page count, 11, so all year pages stay alive once created.
        vpCampusLibraryAllFriend.setOffscreenPageLimit(titles.size());
    }

}
