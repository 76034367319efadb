/*
 * Declares a view that supplies a user id as a String and displays the ResponseVerifyPageUserBean
 * returned for it.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import com.obvadex.renren.android.campuslibrary.beans.ResponseVerifyPageUserBean;
import com.obvadex.renren.common.presenters.IBaseView;

public interface ICampusLibrarySchoolMainManagerAddAdminOrBlackListView extends IBaseView {
    void initResponseVerifyPageUserBeanData2View(ResponseVerifyPageUserBean responseVerifyPageUserBean);

    String getUid();
}
