/*
 * Builds on IBaseView with three no-argument init calls and a callback for the whole
 * ResponseMajorDetailsBean. It adds four callbacks that each take a List of one of that bean's
 * nested types.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.campuslibrary.beans.ResponseMajorDetailsBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

import java.util.List;

public interface ICampusLibraryMajorDetailsFragmentView extends IBaseView {

    void initMajorSchoolList();

    void initSimilarMajorsList();

    void initHotMasterMajorList();

    void initResponseMajorDetailsData2View(ResponseMajorDetailsBean responseMajorDetailsBean);

    void initResponseUniversityListData2View(List<ResponseMajorDetailsBean.UniversityListBeanX.UniversityListBean> universityListBeanX);

    /**
     * Uses the same HotMasterMajorBean element type as the next callback.
     */
    void initSimilarMajorsListData2View(List<ResponseMajorDetailsBean.HotMasterMajorBean> hotMasterMajorBean);

    void initHotMasterMajorListData2View(List<ResponseMajorDetailsBean.HotMasterMajorBean> hotMasterMajorBean);

    void initResponseMajorSchoolFriendListData2View(List<ResponseMajorDetailsBean.UniversityFriendListBean.UserInfoBeanX> userInfoBeanX);
}
