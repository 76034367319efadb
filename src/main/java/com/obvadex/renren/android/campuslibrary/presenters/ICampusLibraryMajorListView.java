/*
 * Declares a view that sets up a major list and fills it from a ResponseMajorListBean.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import com.obvadex.renren.android.campuslibrary.beans.ResponseMajorListBean;
import com.obvadex.renren.common.presenters.IBaseView;

public interface ICampusLibraryMajorListView extends IBaseView {
    void initCampusLibraryMajorList();
    void initResponseMajorListData2View(ResponseMajorListBean majorListBean);


}
