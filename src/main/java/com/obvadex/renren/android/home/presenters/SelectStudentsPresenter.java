/*
 * Presenter for a user-selection screen. searchUser runs a filtered user search and merges the
 * relation users and ordinary users of the reply into one list of OrdinaryUserListEntity.
 * getProvinceList loads the province and city list for the filter.
 */
package com.obvadex.renren.android.home.presenters;

import android.content.Context;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.home.bean.ScreenFriendBean;
import com.obvadex.renren.android.home.iviews.ISelectStudentsView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.net.SearchApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.bean.CityListBean;

import java.util.ArrayList;
import java.util.List;

public class SelectStudentsPresenter extends BasePresenter<ISelectStudentsView> {
    public SelectStudentsPresenter(Context mContext, ISelectStudentsView baseView, String tag) {
        super(mContext, baseView, tag);
    }

    /**
     * 搜索用户
     *
     * @param name
     * @param school
     * @param city
     * @param company
     * @param ages
     * @param gender
     * @param page
     * @param type
     */
    public void searchUser(String name, String school, String city, String company, String ages, int gender, int page, int type) {
        // Arguments follow findUserInfo's own order (ages, city, company, gender, name, page,
        // school) rather than this method's, plus a fixed 20; type is not passed.
        SearchApiManager.findUserInfo(ages, city, company, gender, name, page, school, 20, new HttpResultListener<ScreenFriendBean.DataEntity>() {
            @Override
            public void onComplete(String result, CommonHttpResult<ScreenFriendBean.DataEntity> httpResult) {
                if (httpResult.resultIsOk() && httpResult.errorCode == 0) {
                    ScreenFriendBean.DataEntity screenFriendBean = httpResult.data;
                    // Relation users come first, converted, and ordinary users are appended after
                    // them. For example, 2 relation and 3 ordinary users give a list of 5 whose
                    // first 2 have isRelation true.
                    List<ScreenFriendBean.DataEntity.OrdinaryUserListEntity> resultList = new ArrayList<>();
                    if (screenFriendBean != null && !ListUtils.isEmpty(screenFriendBean.relationUserList)) {
                        for (ScreenFriendBean.DataEntity.RelationUserListEntity relationUserListEntity : screenFriendBean.relationUserList) {
                            // Six fields are copied into an ordinary-user entity, and isRelation
                            // is set to true so that the view can tell these rows apart within the
                            // single list.
                            ScreenFriendBean.DataEntity.OrdinaryUserListEntity ordinaryFriendsBean = new ScreenFriendBean.DataEntity.OrdinaryUserListEntity();
                            ordinaryFriendsBean.headUrl = relationUserListEntity.headUrl;
                            ordinaryFriendsBean.gender = relationUserListEntity.gender;
                            ordinaryFriendsBean.uid = relationUserListEntity.uid;
                            ordinaryFriendsBean.nickname = relationUserListEntity.nickname;
                            ordinaryFriendsBean.realnameAuthStatus = relationUserListEntity.realnameAuthStatus;
                            ordinaryFriendsBean.relationship = relationUserListEntity.relationship;
                            ordinaryFriendsBean.isRelation = true;
                            resultList.add(ordinaryFriendsBean);
                        }
                    }

                    if (screenFriendBean != null && !ListUtils.isEmpty(screenFriendBean.ordinaryUserList)) {
                        // Ordinary users are added unchanged and keep whatever isRelation they
                        // already carry.
                        resultList.addAll(screenFriendBean.ordinaryUserList);
                    }

                    // An empty merged list, including when the reply's data is null, is reported
                    // as a failure.
                    if (!ListUtils.isEmpty(resultList)) {
                        if (getBaseView()!=null)
                            getBaseView().getAllUserSuccess(resultList);
                    } else {
                        if( getBaseView()!=null)
                            getBaseView().getAllUserFail();
                    }
                } else {
                    // A transport failure or a nonzero errorCode also reaches getAllUserFail, but
                    // only while the view is attached.
                    if(getBaseView()!=null)
                        getBaseView().getAllUserFail();
                }

            }
        }).send();
    }


    //获取省份城市列表
    public void getProvinceList() {
        PersonaNetManager.getCityList(CityListBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String successJson) {
                if (getBaseView() == null) return;
                CityListBean cityListBean = (CityListBean) successOb;
                // Only a non-null bean with errorCode 0 and non-empty data reaches the view; in
                // any other case no view method is called.
                if (cityListBean != null && cityListBean.errorCode==0 && !ListUtils.isEmpty((List) cityListBean.data)) {
                    getBaseView().getProviderSuccess((List) cityListBean.data);
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }
}
