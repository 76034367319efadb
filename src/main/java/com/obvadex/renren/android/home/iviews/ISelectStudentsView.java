/*
 * Callbacks for selecting students: a list of ordinary users or a failure signal.
 * getProviderSuccess delivers CityListBean entries rather than a separate provider type.
 */
package com.obvadex.renren.android.home.iviews;

import com.obvadex.renren.android.home.bean.ScreenFriendBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.profile.personal.bean.CityListBean;

import java.util.List;

public interface ISelectStudentsView extends IBaseView {
    void getAllUserSuccess(List<ScreenFriendBean.DataEntity.OrdinaryUserListEntity> ordinaryUserLists);

    void getAllUserFail();

    void getProviderSuccess(List<CityListBean.DataBean> cityList);
}
