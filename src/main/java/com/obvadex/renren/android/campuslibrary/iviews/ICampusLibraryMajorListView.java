/*
 * Adds to IBaseView a no-argument init call and a callback that accepts a ResponseMajorListBean.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.campuslibrary.beans.ResponseMajorListBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ICampusLibraryMajorListView extends IBaseView {
    void initCampusLibraryMajorList();
    void initResponseMajorListData2View(ResponseMajorListBean responseMajorListBean);

}
