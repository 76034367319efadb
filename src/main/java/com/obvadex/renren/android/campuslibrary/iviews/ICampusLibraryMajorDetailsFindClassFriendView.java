/*
 * Builds on IBaseView with callbacks for a ResponseMajorDetailsClassListBean and its nested
 * MajorInfoBean, and for a SchoolMateFriendListBean taken from the fragments package. It also
 * declares a callback that takes two ints.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.campuslibrary.beans.ResponseMajorDetailsClassListBean;
import com.obvadex.renren.android.campuslibrary.fragments.SchoolMateFriendListBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ICampusLibraryMajorDetailsFindClassFriendView extends IBaseView {

    void initResponseMajorDetailsClassListBeanData2View(ResponseMajorDetailsClassListBean responseMajorDetailsClassListBean);

    void initAllUserList(ResponseMajorDetailsClassListBean.MajorInfoBean majorInfoBean);

    void initSchoolMateFriendListBeanData2View(SchoolMateFriendListBean schoolMateFriendListBean, int addFriends);

    /**
     * Takes pos first and isDetailsInternal second. Both are ints, so swapped arguments still
     * compile.
     */
    void sendAddFriendSuccess(int pos, int isDetailsInternal);
}
