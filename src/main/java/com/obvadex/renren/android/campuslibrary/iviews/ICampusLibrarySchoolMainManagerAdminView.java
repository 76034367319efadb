/*
 * Builds on IBaseView with callbacks for a ResponseAdminListBean and for a single nested
 * AdminListBean, a removal callback that takes an int position, and no-argument init and add
 * calls.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.campuslibrary.beans.ResponseAdminListBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ICampusLibrarySchoolMainManagerAdminView extends IBaseView {
    void initResponseAdminListData2View(ResponseAdminListBean responseAdminListBean);

    void initAdminListData();

    void removeAdminListSuccess(int position);

    void addSuccess();

    void initauthorAdminListData2View(ResponseAdminListBean.AdminListBean authorInfo);
}
