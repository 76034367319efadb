/*
 * Adds to IBaseView a getter that returns the uid as a String and a callback that accepts a
 * ResponseVerifyPageUserBean.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.campuslibrary.beans.ResponseVerifyPageUserBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ICampusLibrarySchoolMainManagerAddAdminOrBlackListView extends IBaseView {
    String getUid();

    void initResponseVerifyPageUserBeanData2View(ResponseVerifyPageUserBean resultBean);
}
