/*
 * Adds to IBaseView a no-argument init call and a callback that accepts a
 * ResponseUniversityListBean.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.campuslibrary.beans.ResponseUniversityListBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ICampusLibraryMajorDetailsFindSchoolView extends IBaseView {
    void initSchoolList();

    void initResponseUniversityListData2View(ResponseUniversityListBean responseUniversityListBean);
}
