/*
 * Shows a 48-page month pager with a year-month label and previous/next buttons. newInstance puts
 * the page and university ids into the arguments, and initData copies them into fields. When the
 * fragment becomes visible it builds one child page for each index from 0 to 47, passing each page
 * the ids and the current admin flag. It then attaches the pages through an adapter and opens
 * index 24. Each page selection, from a swipe or from the buttons, rewrites the label from that
 * page's calendar. setIsAdmin and onHiddenChanged pass the admin flag and the hidden state down to
 * the pages.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibraryMainActivitysPresenter;
import com.obvadex.renren.android.campuslibrary.presenters.ICampusLibraryMainActivitysView;
import com.obvadex.renren.common.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CampusLibraryMainActivitysFragment extends BaseFragment<CampusLibraryMainActivitysPresenter> implements ICampusLibraryMainActivitysView {
    /**
     * Month pages in index order. The adapter serves position n as element n, so the list must
     * hold at least 48 entries before the pager asks for a page.
     */
    private List<CampusLibraryMainActivityMonthFragment> mCampusLibraryMainActivityMonthFragmentList = new ArrayList<>();
    @BindView(R.id.tv_campus_library_main_activity_date)
    TextView tvCampusLibraryMainActivityDate;
    @BindView(R.id.vp_campus_library_main_activity_month)
    ViewPager vpCampusLibraryMainActivityMonth;
    /**
     * Null until the fragment first becomes visible. onPageSelected and setIsAdmin skip their work
     * while it is null.
     */
    private FragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * Both stay zero unless initData sets them, and both are copied into each month page built
     * afterwards.
     */
    private long pageId, universityId;
    /**
     * Defaults to false and is read when the month pages are built, so a value set before the
     * pager exists still reaches them.
     */
    private boolean isAdmin;

    /**
     * The "pageId" and "universityId" keys must match the ones initData reads back.
     */
    public static CampusLibraryMainActivitysFragment newInstance(long pageId, long universityId) {
        Bundle bundle = new Bundle();
        bundle.putLong("pageId", pageId);
        bundle.putLong("universityId", universityId);
        CampusLibraryMainActivitysFragment campusLibraryMainActivitysFragment = new CampusLibraryMainActivitysFragment();
        campusLibraryMainActivitysFragment.setArguments(bundle);
        return campusLibraryMainActivitysFragment;
    }

    @Override
    public void initData(Bundle bundle) {
        // A null bundle leaves both ids at zero, and a missing key also gives zero through the
        // default argument.
        if (bundle != null) {
            pageId = bundle.getLong("pageId", 0);
            universityId = bundle.getLong("universityId", 0);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_campus_library_main_activitys;
    }

    @OnPageChange(R.id.vp_campus_library_main_activity_month)
    public void onPageSelected(int position) {
        if (mFragmentPagerAdapter != null) {
            CampusLibraryMainActivityMonthFragment campusLibraryMainActivityMonthFragment =
                    (CampusLibraryMainActivityMonthFragment) mFragmentPagerAdapter.getItem(position);
            Calendar calendar = campusLibraryMainActivityMonthFragment.getCulDate();
            // Calendar.MONTH is zero-based, so it indexes the month-name array directly. For
            // example, a page whose calendar holds MONTH 0 shows the year, then "-", then the
            // first entry. The array therefore needs twelve entries in calendar order, and
            // getActivity() must be non-null, so this relies on the fragment being attached.
            String[] stringList = getActivity().getResources().getStringArray(R.array.calendar_month_en);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            tvCampusLibraryMainActivityDate.setText(year + "-" + stringList[month]);
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        isFirstInit = true;
        if (isVisible) {
            // Each index i goes to the page factory, so a page's month comes from its position.
            // The pages are built before the adapter that serves them.
            for (int i = 0; i < 48; i++) {
                CampusLibraryMainActivityMonthFragment
                        campusLibraryMainActivityMonthFragment = CampusLibraryMainActivityMonthFragment.newInstance
                        (i, false, pageId, universityId,
                                isAdmin);
                mCampusLibraryMainActivityMonthFragmentList.add(campusLibraryMainActivityMonthFragment);
            }
            mFragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public androidx.fragment.app.Fragment getItem(int position) {
                    return mCampusLibraryMainActivityMonthFragmentList.get(position);
                }

                @Override
                public int getCount() {
                    return 48;
                }
            };
            // The limit applies on each side of the current page, and 48 covers the whole range,
            // so every month page stays created while the user swipes.
            vpCampusLibraryMainActivityMonth.setOffscreenPageLimit(48);
            vpCampusLibraryMainActivityMonth.setAdapter(mFragmentPagerAdapter);
            // Valid indexes run from 0 to 47, so starting at 24 leaves 24 earlier pages and 23
            // later pages reachable.
            vpCampusLibraryMainActivityMonth.setCurrentItem(24);
            showRootLayoutStatus(1);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes this fragment's hidden state to each fragment in the child manager. Once the
        // adapter has added the month pages, they are among them.
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null && fragmentManager.getFragments() != null && fragmentManager.getFragments().size() > 0) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                fragment.onHiddenChanged(hidden);
            }
        }
    }

    @Override
    public void showRootLayoutStatus(int showStatus) {
        showLayoutStatus(showStatus);
    }





    /**
     * Both buttons jump without animation, since smoothScroll is false. The page-change listener
     * then refreshes the label for the new page.
     */
    @OnClick({R.id.iv_campus_library_main_activity_date_reduce, R.id.iv_campus_library_main_activity_date_plus})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_campus_library_main_activity_date_reduce: //上一个月
                // The pager field is null after the bindings are cleared, so a late click does
                // nothing.
                if (vpCampusLibraryMainActivityMonth != null) {
                    int currentItem = vpCampusLibraryMainActivityMonth.getCurrentItem();
                    // Index 0 is the first page, so the previous button stops there.
                    if (currentItem == 0) {
                        return;
                    }
                    vpCampusLibraryMainActivityMonth.setCurrentItem(--currentItem, false);
                }
                break;
            case R.id.iv_campus_library_main_activity_date_plus: //下一个月
                if (vpCampusLibraryMainActivityMonth != null) {
                    int currentItem = vpCampusLibraryMainActivityMonth.getCurrentItem();
                    // Index 47 is the last of the 48 pages, so the next button stops there.
                    if (currentItem == 47) {
                        return;
                    }
                    vpCampusLibraryMainActivityMonth.setCurrentItem(++currentItem, false);
                }
                break;
        }
    }

    /**
     * Stores the flag for pages created later. Once the pager exists, it also pushes the flag to
     * every page.
     */
    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
        if (mCampusLibraryMainActivityMonthFragmentList != null && mFragmentPagerAdapter != null) {
            for (CampusLibraryMainActivityMonthFragment monthFragment : mCampusLibraryMainActivityMonthFragmentList) {
                monthFragment.setIsAdmin(isAdmin);
            }
        }
    }
}
