/*
 * Builds on IBaseView with no-argument init calls, a callback for a DayActivityListBean, three
 * callbacks that each receive an int position, and a refresh call that takes year, month and day
 * as separate ints.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.campuslibrary.beans.DayActivityListBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ICampusLibraryMainActivitysActivityView extends IBaseView {
    void initMonth();
    void initBottomList(String titleMonthCard, String startTime, String endTime);
    void initDayActivityListBeanData2View(DayActivityListBean dayActivityListBean);

    void initListData2View();

    void FollowSuccess(int position);

    void unFollowSuccess(int position);

    void removeSuccess(int position);

    void reFreshActivityListDataByDate(int year ,int month ,int day);
}
