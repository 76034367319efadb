/*
 * Declares the sections of a major's detail view: school friends, universities, similar majors and
 * hot master majors, plus the whole ResponseMajorDetailsBean. Each section gets a setup method and
 * a filler that takes its list.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import com.obvadex.renren.android.campuslibrary.beans.ResponseMajorDetailsBean;
import com.obvadex.renren.common.presenters.IBaseView;

import java.util.List;

public interface ICampusLibraryMajorDetailsFragmentView extends IBaseView {
    void initMajorSchoolList();
    void initSimilarMajorsList();
    void initHotMasterMajorList();
    void initResponseMajorSchoolFriendListData2View(List<ResponseMajorDetailsBean.UniversityFriendListBean.UserInfoBeanX> userInfoBeanList);

    void initResponseMajorDetailsData2View(ResponseMajorDetailsBean responseMajorDetailsBean);


    void initResponseUniversityListData2View(List<ResponseMajorDetailsBean.UniversityListBeanX.UniversityListBean> universityListBeans);

    /**
     * Both this filler and the hot-master filler take a list of HotMasterMajorBean.
     */
    void initSimilarMajorsListData2View(List<ResponseMajorDetailsBean.HotMasterMajorBean> hotMajorBeansList);
    void initHotMasterMajorListData2View(List<ResponseMajorDetailsBean.HotMasterMajorBean> hotMajorBeansList);

}
