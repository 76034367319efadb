/*
 * Declares what a view for creating or editing an activity provides: the entered title and
 * description, setup of the location and time inputs, and time pickers. It also covers filling the
 * form from an ActivityDetailsBean and reporting a finished edit or save.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import com.obvadex.renren.android.campuslibrary.beans.ActivityDetailsBean;
import com.obvadex.renren.common.presenters.IBaseView;

public interface ICampusLibraryCreateActivitysView extends IBaseView {
    /**
     * 返回活动名称
     */
    String getActivityTitle();

    /**
     * 返回活动描述
     */
    String getActivityDesc();

    /**
     * 初始化活动地点
     */
    void initLocation();

    /**
     * 初始化开始时间和结束时间
     */
    void initStartTime();

    /**
     * The stop-time counterpart of initStartTime.
     */
    void initStopTime();


    /**
     * 开始时间和结束时间的选择器
     */
    void showStartTimePicker();

    /**
     * The stop-time counterpart of showStartTimePicker.
     */
    void showStopTimePicker();


    void initActivityDetailsData2View(ActivityDetailsBean activityDetailsBean);

    void editOrSaveSuccess();
}
