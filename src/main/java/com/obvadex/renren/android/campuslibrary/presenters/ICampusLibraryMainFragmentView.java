/*
 * Declares the callbacks of a school page: its description from name, publish time and logo, and
 * its friends and locations with a total count. The count can also be set on its own. It also
 * covers setup of locations, friends and majors, and display of a HotMajorListBean.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import com.obvadex.renren.android.campuslibrary.beans.HotMajorListBean;
import com.obvadex.renren.android.campuslibrary.beans.PageUnivDetailBean;
import com.obvadex.renren.common.presenters.IBaseView;

public interface ICampusLibraryMainFragmentView extends IBaseView {

    void initSchoolDesc(String schoolName, String publishTime, String schoolLogo);
    /**
     * Each of the two bean parameters is a single bean, not a list, and totalCount is passed along
     * with them.
     */
    void initFriendListAndSchoolList(PageUnivDetailBean.FriendsInfoBean friendsInfoBeanList, PageUnivDetailBean.LocationInfoBean localtionInfoBeanList,int totalCount);
    void initFriendCount(int totalCount);
    void initSchoolLocations();
    void initFriendsList();
    void initSchoolMajors();
    void initHotMajorData2View(HotMajorListBean hotMajorListBean);

}
