/*
 * Callbacks a presenter uses to deliver users related to the current user, or to report that none
 * came.
 */
package com.obvadex.renren.android.home.iviews;

import com.obvadex.renren.android.home.bean.ScreenFriendBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

import java.util.List;

public interface IMoreUsersRelatedToMeView extends IBaseView {

    void searchUserSuccess(List<ScreenFriendBean.DataEntity.RelationUserListEntity> relationFriends);

    /**
     * MoreUsersRelatedToMePresenter calls this both for a failed request and for an empty result
     * list.
     */
    void searchUserFail();
}
