/*
 * Declares a month view that exposes its month as a Calendar and accepts a MonthActivityListBean
 * to display. The pager fragment reads a getCulDate of the same shape from each month page to
 * build its label.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import com.obvadex.renren.android.campuslibrary.beans.MonthActivityListBean;
import com.obvadex.renren.common.presenters.IBaseView;

import java.util.Calendar;

public interface ICampusLibraryMainActivityMonthView extends IBaseView {
    Calendar getCulDate();
    void initMonthActivityListData2View(MonthActivityListBean monthActivityListBean);

}
