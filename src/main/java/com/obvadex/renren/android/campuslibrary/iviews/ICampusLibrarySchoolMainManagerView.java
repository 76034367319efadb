/*
 * Adds to IBaseView two callbacks, one accepting a ResponseAdminListBean and one a
 * ResponseBlackListBean. Their signatures match the first callbacks of the admin view and the
 * black list view.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.campuslibrary.beans.ResponseAdminListBean;
import com.obvadex.renren.android.campuslibrary.beans.ResponseBlackListBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ICampusLibrarySchoolMainManagerView extends IBaseView {
    void initResponseAdminListData2View(ResponseAdminListBean responseAdminListBean);

    void initResponseBlackListData2View(ResponseBlackListBean responseBlackListBean);
}
