/*
 * Declares a class-friend search view: a user list built from a MajorInfoBean, a friend list shown
 * with an int flag, the full class-list response, and a friend-request result given by position
 * and tag.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import com.obvadex.renren.android.campuslibrary.beans.ResponseMajorDetailsClassListBean;
import com.obvadex.renren.android.campuslibrary.fragments.SchoolMateFriendListBean;
import com.obvadex.renren.common.presenters.IBaseView;

public interface ICampusLibraryMajorDetailsFindClassFriendView extends IBaseView {
    void initAllUserList(ResponseMajorDetailsClassListBean.MajorInfoBean majorInfoBean);
    void initSchoolMateFriendListBeanData2View(SchoolMateFriendListBean schoolMateFriendListBean, int flag);
    void initResponseMajorDetailsClassListBeanData2View(ResponseMajorDetailsClassListBean responseMajorDetailsClassListBean);
    void sendAddFriendSuccess(int position,int tag);
}
