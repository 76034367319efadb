/*
 * Declares a blacklist view: setup, filling from a ResponseBlackListBean, a removal result given
 * as an int flag, and an add confirmation.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import com.obvadex.renren.android.campuslibrary.beans.ResponseBlackListBean;
import com.obvadex.renren.common.presenters.IBaseView;

public interface ICampusLibrarySchoolMainManagerBlackListView extends IBaseView {

    void initResponseBlackListData2View(ResponseBlackListBean blackListBean);

    void initBlackList();

    void removeBlackListSuccess(int flag);

    void addSuccess();



}
