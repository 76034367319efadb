/*
 * Declares a view that sets up a school list and fills it from a ResponseUniversityListBean.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import com.obvadex.renren.android.campuslibrary.beans.ResponseUniversityListBean;
import com.obvadex.renren.common.presenters.IBaseView;

public interface ICampusLibraryMajorDetailsFindSchoolView extends IBaseView {
    void initSchoolList();
    void initResponseUniversityListData2View(ResponseUniversityListBean responseUniversityListBean);
}
