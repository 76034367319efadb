/*
 * Declares three lists: same session, same major and may-know. Each list has a setup method and a
 * method that fills it from a ResponseAlumnusBean. A flag-based filler takes the same bean type,
 * and a position selects which full list to open.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import com.obvadex.renren.android.campuslibrary.beans.ResponseAlumnusBean;
import com.obvadex.renren.common.presenters.IBaseView;

public interface ICampusLibraryMainAlumnusPresenterView extends IBaseView {
    void initSameSessionList();

    void initSameMajorList();

    void initMayKnowList();

    void initSameSessionListData2View(ResponseAlumnusBean responseAlumnusBean);
    void initSameMajorListData2View(ResponseAlumnusBean responseAlumnusBean);
    void initMayKnowListData2View(ResponseAlumnusBean responseAlumnusBean);

    void initResponseAlumnusBeanData2View(ResponseAlumnusBean responseAlumnusBean,int flag);

    void startCampusLibraryMainAlumnusAllFriendListActivity(int position);
}
