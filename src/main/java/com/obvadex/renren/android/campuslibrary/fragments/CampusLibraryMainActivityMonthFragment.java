/*
 * Renders one month of the activity calendar in a MonthView and marks the days that have
 * activities. The page's position among the parent's 48 pages fixes which month it shows:
 * getCulDate turns the position into a Calendar. When the page becomes visible, it stores that
 * year and month, sets up the MonthView and asks the presenter for the month's activities by page
 * id. The answer comes back through initMonthActivityListData2View, which expands it to one entry
 * per day on a ThreadManager thread. A date click either asks the hosting
 * CampusLibraryMainActivitysActivity to refresh or opens that activity.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.managers.ThreadManager;
import com.obvadex.renren.android.campuslibrary.activitys.CampusLibraryMainActivitysActivity;
import com.obvadex.renren.android.campuslibrary.beans.MonthActivityListBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMainActivityMonthView;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibraryMainActivityMonthPresenter;
import com.obvadex.renren.android.campuslibrary.utils.CalendarUtils;
import com.obvadex.renren.android.campuslibrary.views.MonthView;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CampusLibraryMainActivityMonthFragment extends BaseFragment<CampusLibraryMainActivityMonthPresenter>
		implements ICampusLibraryMainActivityMonthView, MonthView.OnDateClickListener {

	@BindView(R.id.mv_campus_library_main_activity_month)
	MonthView mvCampusLibraryMainActivityMonth;

	/**
	 * Set when the page becomes visible; culMonth is a zero-based Calendar.MONTH value. Both feed
	 * the day count used when merging activity data.
	 */
	private int culYear;

	private int culMonth;

	/**
	 * Day used by getCulDate; it stays 1 unless this is the current-month page or a date has been
	 * clicked.
	 */
	private int culDay = 1;

	/**
	 * The 48-page parent passes false, which makes a date click open
	 * CampusLibraryMainActivitysActivity.
	 */
	private boolean mIsCanClickOtherDay;

	private int mPosition;

	private long pageId;

	private long universityId;

	private boolean isAdmin;

	private int marginTop;

	@Override
	protected CampusLibraryMainActivityMonthPresenter createPresenter() {
		return new CampusLibraryMainActivityMonthPresenter(getActivity(), this, initTag());
	}

	public static CampusLibraryMainActivityMonthFragment newInstance(int position, boolean isCanClickOtherDay, long pageId, long universityId, boolean isAdmin) {
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putBoolean("isCanClickOtherDay", isCanClickOtherDay);
		args.putLong("pageId", pageId);
		args.putLong("universityId", universityId);
		args.putBoolean("isAdmin", isAdmin);
		CampusLibraryMainActivityMonthFragment fragment = new CampusLibraryMainActivityMonthFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onFragmentVisibleChange(boolean isVisible) {
		super.onFragmentVisibleChange(isVisible);
		isFirstInit = true;
		if (isVisible) {
			Calendar checkDate = getCulDate();
			culYear = checkDate.get(Calendar.YEAR);
			culMonth = checkDate.get(Calendar.MONTH);
			mvCampusLibraryMainActivityMonth.setCulYearMonth(culYear, culMonth, 0);
			mvCampusLibraryMainActivityMonth.setOnDateClickListener(this);
			getPresenter().getThisMonthActivityList(pageId, culYear, culMonth);
		}
	}

	@Override
	public void initData(Bundle bundle) {
		showRootLayoutStatus(1);
		if (bundle != null) {
			mPosition = bundle.getInt("position", 0);
			mIsCanClickOtherDay = bundle.getBoolean("isCanClickOtherDay", false);
			pageId = bundle.getLong("pageId", 0);
			universityId = bundle.getLong("universityId", 0);
			isAdmin = bundle.getBoolean("isAdmin", false);
		}
		// Only the current-month page starts on today's day, so its date, and the parent's label,
		// point at today; other pages use day 1.
		if (mPosition == 24) {
			culDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		}
		mvCampusLibraryMainActivityMonth.setCanChangeCheckDay(mIsCanClickOtherDay);
	}

	@Override
	public int getContentLayout() {
		return R.layout.fragment_campus_library_main_activitys_month;
	}

	@Override
	public void showRootLayoutStatus(int status) {
		showLayoutStatus(status);
	}

	@Override
	public Calendar getCulDate() {
		Calendar checkDate;
		// Reads the position straight from the arguments, so the date comes out right even when
		// called before initData has run, as the parent does from onPageSelected.
		if (getArguments() != null) {
			mPosition = getArguments().getInt("position");
		}
		// position 24 is the current month
		int isPlusMonth = mPosition - 24;
		// The offset from page 24 goes to CalendarUtils.plusDate: position 20 passes -4 and
		// position 30 passes 6, while page 24 uses today.
		if (isPlusMonth < 0) {
			checkDate = CalendarUtils.plusDate(isPlusMonth);
		} else if (isPlusMonth > 0) {
			checkDate = CalendarUtils.plusDate(Math.abs(isPlusMonth));
		} else {
			checkDate = Calendar.getInstance();
		}
		checkDate.set(Calendar.DAY_OF_MONTH, culDay);
		return checkDate;
	}

	@Override
	public void initMonthActivityListData2View(MonthActivityListBean monthActivityListBean) {
		// Nothing is drawn for a month with no activities.
		if (ListUtils.isEmpty((monthActivityListBean.activityDateList))) {
			return;
		}
		ThreadManager.getManager().execute(() -> {
			for (MonthActivityListBean.ActivityDateListBean activityDateListBean : monthActivityListBean.activityDateList) {
				try {
					// Takes characters 6 and 7 of the date's decimal string as the day, so an
					// eight-digit value ending in 07 gives "07". A shorter value throws, the error
					// is printed, and day stays unset.
					activityDateListBean.day = String.valueOf(activityDateListBean.activityDate).substring(6, 8);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			int totalDay = CalendarUtils.getMonthDays(culYear, culMonth);
			List<MonthActivityListBean.ActivityDateListBean> activityDateListBeans = new ArrayList<>();
			// one entry per day of the month, empty beans for days without activities
			int d = 0;
			for (int i = 0; i < totalDay; i++) {
				int day = i + 1;
				// A two-pointer merge: d advances only when an entry's day matches, so entries
				// must arrive sorted by day with one per day. For a 30-day month with entries on
				// days 3 and 10, the result has 30 beans, with those entries at indexes 2 and 9.
				if (d != monthActivityListBean.activityDateList.size()) {
					MonthActivityListBean.ActivityDateListBean activityDateListBean = monthActivityListBean.activityDateList.get(d);
					if (!TextUtils.isEmpty(activityDateListBean.day)) {
						if (day == Integer.parseInt(activityDateListBean.day)) {
							d++;
							activityDateListBeans.add(activityDateListBean);
						} else {
							activityDateListBeans.add(new MonthActivityListBean.ActivityDateListBean());
						}
					}
				} else {
					activityDateListBeans.add(new MonthActivityListBean.ActivityDateListBean());
				}
			}
			mvCampusLibraryMainActivityMonth.setMonthListData(activityDateListBeans);
		});
	}

	@Override
	public void onDateClick(int year, int month, int day) {
		// Remembered so that a later getCulDate keeps the clicked day.
		culDay = day;
		if (mIsCanClickOtherDay) {
			if (getActivity() instanceof CampusLibraryMainActivitysActivity) {
				((CampusLibraryMainActivitysActivity) getActivity()).reFreshActivityListDataByDate(year, month, day);
			}
		} else {
			Bundle args = new Bundle();
			args.putLong("pageId", pageId);
			args.putLong("universityId", universityId);
			args.putBoolean("isAdmin", isAdmin);
			args.putInt("marginTop", marginTop);
			intent2Activity(CampusLibraryMainActivitysActivity.class, args);
			// Zero for both animations makes the new activity appear without a transition.
			if (getActivity() != null) {
				getActivity().overridePendingTransition(0, 0);
			}
		}
	}

	public void setIsAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}
}
