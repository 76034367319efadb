/*
 * Builds on IBaseView with calls that receive three Strings for the school description, a friend
 * count as an int, and a HotMajorListBean. A combined call takes nested PageUnivDetailBean friend
 * and location parts together with a university id.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.campuslibrary.beans.HotMajorListBean;
import com.obvadex.renren.android.campuslibrary.beans.PageUnivDetailBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ICampusLibraryMainFragmentView extends IBaseView {

    void initSchoolDesc(String authorName,String authorJoin,String authorRegion);

    void initSchoolMajors();

    void initSchoolLocations();

    void initHotMajorData2View(HotMajorListBean hotMajorListBean);

    void initFriendsList();

    void initFriendCount(int count);

    void initFriendListAndSchoolList(PageUnivDetailBean.FriendsInfoBean friendsInfo, PageUnivDetailBean.LocationInfoBean locationInfo, int universityId);
}
