/*
 * Declares the callbacks of a date-based activity list: a refresh for a given year, month and day,
 * and setup of the list, month and bottom panel. It also covers display of a DayActivityListBean
 * and reports of follow, unfollow and removal results.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import com.obvadex.renren.android.campuslibrary.beans.DayActivityListBean;
import com.obvadex.renren.common.presenters.IBaseView;

public interface ICampusLibraryMainActivitysActivityView extends IBaseView {
    void reFreshActivityListDataByDate(int year, int month, int day);

    void initListData2View();

    void initBottomList(String location, String state, String endTime);

    void initMonth();

    void initDayActivityListBeanData2View(DayActivityListBean dayActivityListBean);
    void FollowSuccess(int followStatus);
    void unFollowSuccess(int followStatus);
    void removeSuccess(int position);


}
