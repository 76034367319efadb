/*
 * Declares a view that takes both the admin list and the blacklist responses, with the same filler
 * signatures as the separate admin and blacklist views.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import com.obvadex.renren.android.campuslibrary.beans.ResponseAdminListBean;
import com.obvadex.renren.android.campuslibrary.beans.ResponseBlackListBean;
import com.obvadex.renren.common.presenters.IBaseView;

public interface ICampusLibrarySchoolMainManagerView extends IBaseView {
    void initResponseAdminListData2View(ResponseAdminListBean responseAdminListBean);
    void initResponseBlackListData2View(ResponseBlackListBean blackListBean);
}
