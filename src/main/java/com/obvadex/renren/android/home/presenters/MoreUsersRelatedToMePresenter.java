/*
 * Fetches one page of users related to the current user that match a keyword, and passes them to
 * an IMoreUsersRelatedToMeView. The search goes through SearchApiManager, and its listener turns
 * each result into exactly one view callback: success with a non-empty list, and failure
 * otherwise.
 */
package com.obvadex.renren.android.home.presenters;

import android.content.Context;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.home.bean.ScreenFriendBean;
import com.obvadex.renren.android.home.iviews.IMoreUsersRelatedToMeView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.net.SearchApiManager;

import java.util.List;

public class MoreUsersRelatedToMePresenter extends BasePresenter<IMoreUsersRelatedToMeView> {

    public MoreUsersRelatedToMePresenter(Context context, IMoreUsersRelatedToMeView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    public void searchUser(String keywords, int page) {
        // Every filter argument except the keyword and the page is left blank or zero, and the
        // page size is fixed at 20, so page selects which batch of up to 20 users comes back.
        SearchApiManager.findRelationList("", "", "", 0, keywords, page, "", 20, new HttpResultListener<List<ScreenFriendBean.DataEntity.RelationUserListEntity>>() {
            @Override
            public void onComplete(String url, CommonHttpResult<List<ScreenFriendBean.DataEntity.RelationUserListEntity>> apiResult) {
                if (apiResult.resultIsOk() && apiResult.data != null) {
                    List<ScreenFriendBean.DataEntity.RelationUserListEntity> relationFriends = apiResult.data;
                    // An ok response with an empty list is reported the same way as an error, so
                    // the view sees no difference between "no matches" and a failed request.
                    if (!ListUtils.isEmpty(relationFriends)) {
                        getBaseView().searchUserSuccess(relationFriends);
                    } else {
                        getBaseView().searchUserFail();
                    }
                } else {
                    getBaseView().searchUserFail();
                }
            }
        });
    }

}
