/*
 * Declares an admin list view: setup, filling from a ResponseAdminListBean, a removal result given
 * as an int flag, an add confirmation, and display of a single AdminListBean.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import com.obvadex.renren.android.campuslibrary.beans.ResponseAdminListBean;
import com.obvadex.renren.common.presenters.IBaseView;

public interface ICampusLibrarySchoolMainManagerAdminView extends IBaseView {
    void initAdminListData();

    void initResponseAdminListData2View(ResponseAdminListBean responseAdminListBean);

    void removeAdminListSuccess(int flag);

    void addSuccess();
    void initauthorAdminListData2View(ResponseAdminListBean.AdminListBean adminListBean);





}
