/*
 * Shows a month-by-month activity calendar as a 48-page ViewPager of
 * CampusLibraryMainActivityMonthFragment pages, with a label for the shown month and two buttons
 * that step one page back or forward. Page and university ids arrive through the newInstance
 * arguments and are read in initData. The pages are built only once the fragment becomes visible,
 * and each receives those ids and the current admin flag. Page changes update the label, while
 * setIsAdmin, setMarginTop and onHiddenChanged pass state down to the pages.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMainActivitysView;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibraryMainActivitysPresenter;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CampusLibraryMainActivitiesFragment extends BaseFragment<CampusLibraryMainActivitysPresenter>
		implements ICampusLibraryMainActivitysView {

	@BindView(R.id.tv_campus_library_main_activity_date)
	TextView tvCampusLibraryMainActivityDate;
	@BindView(R.id.vp_campus_library_main_activity_month)
	ViewPager vpCampusLibraryMainActivityMonth;

	/**
	 * Holds the pages in ViewPager order; the adapter's getItem returns from this list, so a list
	 * index equals a page position.
	 */
	private List<CampusLibraryMainActivityMonthFragment> mCampusLibraryMainActivityMonthFragmentList = new ArrayList<>();

	private FragmentPagerAdapter mFragmentPagerAdapter;

	private long pageId;

	private long universityId;

	/**
	 * Starts false; it is copied into each page when the page is created, and setIsAdmin pushes
	 * later changes to pages that already exist.
	 */
	private boolean isAdmin;

	public static CampusLibraryMainActivitiesFragment newInstance(long pageId, long universityId) {
		Bundle args = new Bundle();
		args.putLong("pageId", pageId);
		args.putLong("universityId", universityId);
		CampusLibraryMainActivitiesFragment fragment = new CampusLibraryMainActivitiesFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void initData(Bundle bundle) {
		// With no arguments, both ids stay 0.
		if (bundle != null) {
			pageId = bundle.getLong("pageId", 0);
			universityId = bundle.getLong("universityId", 0);
		}
	}

	@OnPageChange(R.id.vp_campus_library_main_activity_month)
	public void onPageSelected(int position) {

		if (mFragmentPagerAdapter != null) {
			// Asks the page for its own date instead of computing one here, so the label follows
			// the same position-to-month rule the pages use.
			Calendar curDate = ((CampusLibraryMainActivityMonthFragment) mFragmentPagerAdapter.getItem(position)).getCulDate();
			String[] mMonthString = getActivity().getResources().getStringArray(R.array.calendar_month_en);
			int year = curDate.get(Calendar.YEAR);
			int month = curDate.get(Calendar.MONTH);
			// Calendar.MONTH is zero-based, so it indexes the array directly: a page in March
			// reads entry 2, and the label is the year, a dash, then that entry.
			tvCampusLibraryMainActivityDate.setText(year + "-" + mMonthString[month]);
		}
	}

	@Override
	protected void onFragmentVisibleChange(boolean isVisible) {
		super.onFragmentVisibleChange(isVisible);
		isFirstInit = true;
		if (isVisible) {
			// 48 month pages, the current month sits at position 24
			for (int i = 0; i < 48; i++) {
				mCampusLibraryMainActivityMonthFragmentList.add(CampusLibraryMainActivityMonthFragment.newInstance(i, false, pageId, universityId, isAdmin));
			}
			mFragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
				@Override
				public Fragment getItem(int position) {
					return mCampusLibraryMainActivityMonthFragmentList.get(position);
				}

				@Override
				public int getCount() {
					return 48;
				}
			};
			// A limit of 48 keeps every other page alive alongside the shown one.
			vpCampusLibraryMainActivityMonth.setOffscreenPageLimit(48);
			vpCampusLibraryMainActivityMonth.setAdapter(mFragmentPagerAdapter);
			// Opens on the current month; the selection change reaches onPageSelected through the
			// bound listener, which sets the label.
			vpCampusLibraryMainActivityMonth.setCurrentItem(24);
			showRootLayoutStatus(1);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Forwards the hidden state to every page held by the child fragment manager, and returns
		// early when it holds none.
		FragmentManager fm = getChildFragmentManager();
		if (fm == null || fm.getFragments() == null || fm.getFragments().size() <= 0) {
			return;
		}
		List<Fragment> mFragments = fm.getFragments();
		for (Fragment fr : mFragments) {
			fr.onHiddenChanged(hidden);
		}
	}

	@Override
	public int getContentLayout() {
		return R.layout.fragment_campus_library_main_activitys;
	}

	@Override
	public void showRootLayoutStatus(int status) {
		showLayoutStatus(status);
	}

	@OnClick({R.id.iv_campus_library_main_activity_date_plus, R.id.iv_campus_library_main_activity_date_reduce})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_campus_library_main_activity_date_plus:
				if (vpCampusLibraryMainActivityMonth != null) {
					int curIndex = vpCampusLibraryMainActivityMonth.getCurrentItem();
					// Page 47 is the last of the 48, so stepping forward stops there, just as
					// stepping back stops at 0 below; the jump is not animated (false).
					if (curIndex == 47) {
						return;
					}
					vpCampusLibraryMainActivityMonth.setCurrentItem((curIndex + 1), false);
				}
				break;
			case R.id.iv_campus_library_main_activity_date_reduce:
				if (vpCampusLibraryMainActivityMonth != null) {
					int curIndex = vpCampusLibraryMainActivityMonth.getCurrentItem();
					if (curIndex == 0) {
						return;
					}
					vpCampusLibraryMainActivityMonth.setCurrentItem((curIndex - 1), false);
				}
				break;
		}
	}

	public void setIsAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
		// Every month page gets the new flag. Both checks mean this does nothing until the pages
		// have been built.
		if (mCampusLibraryMainActivityMonthFragmentList != null && mFragmentPagerAdapter != null) {
			for (CampusLibraryMainActivityMonthFragment monthFragment : mCampusLibraryMainActivityMonthFragmentList) {
				monthFragment.setIsAdmin(isAdmin);
			}
		}
	}

	/**
	 * Only the page showing at call time gets the value, and that page passes it on in the
	 * arguments it sends when a date is clicked.
	 */
	public void setMarginTop(int marginTop) {
		if (mCampusLibraryMainActivityMonthFragmentList != null && mFragmentPagerAdapter != null) {
			mCampusLibraryMainActivityMonthFragmentList.get(vpCampusLibraryMainActivityMonth.getCurrentItem()).setMarginTop(marginTop);
		}
	}
}
