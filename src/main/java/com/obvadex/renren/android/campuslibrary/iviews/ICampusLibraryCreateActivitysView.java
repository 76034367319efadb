/*
 * Builds on IBaseView with no-argument picker and init calls, two getters that return Strings, a
 * callback that accepts an ActivityDetailsBean, and a no-argument success call.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.campuslibrary.beans.ActivityDetailsBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ICampusLibraryCreateActivitysView extends IBaseView {
    void showStartTimePicker();
    void initStartTime();
    void showStopTimePicker();
    void initStopTime();
    String getActivityTitle();
    String getActivityDesc();
    void initLocation();
    void initActivityDetailsData2View(ActivityDetailsBean activityDetailsBean);

    void editOrSaveSuccess();
}
