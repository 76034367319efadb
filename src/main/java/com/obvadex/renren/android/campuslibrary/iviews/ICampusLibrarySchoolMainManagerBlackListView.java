/*
 * Builds on IBaseView with a callback for a ResponseBlackListBean, a removal callback that takes
 * an int position, and no-argument init and add calls.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.campuslibrary.beans.ResponseBlackListBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ICampusLibrarySchoolMainManagerBlackListView extends IBaseView {
    void initResponseBlackListData2View(ResponseBlackListBean responseBlackListBean);

    void initBlackList();

    void removeBlackListSuccess(int position);

    void addSuccess();
}
