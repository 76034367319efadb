/*
 * Adds to IBaseView a getter that returns a Calendar and a callback that accepts a
 * MonthActivityListBean.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.campuslibrary.beans.MonthActivityListBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

import java.util.Calendar;

public interface ICampusLibraryMainActivityMonthView extends IBaseView {

    Calendar getCulDate();
    void initMonthActivityListData2View(MonthActivityListBean monthActivityListBean);
}
