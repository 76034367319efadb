/*
 * Builds on IBaseView with three no-argument init calls, a start call that takes an int type, and
 * four callbacks that each accept a ResponseAlumnusBean.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.campuslibrary.beans.ResponseAlumnusBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ICampusLibraryMainAlumnusPresenterView extends IBaseView {
    void initMayKnowList();
    void initSameMajorList();
    void initSameSessionList();
    void startCampusLibraryMainAlumnusAllFriendListActivity(int type);

    /**
     * Unlike the three list callbacks below it, this one carries an int type alongside the bean.
     */
    void initResponseAlumnusBeanData2View(ResponseAlumnusBean responseAlumnusBean, int type);

    void initMayKnowListData2View(ResponseAlumnusBean responseAlumnusBean);

    void initSameMajorListData2View(ResponseAlumnusBean responseAlumnusBean);

    void initSameSessionListData2View(ResponseAlumnusBean responseAlumnusBean);
}
