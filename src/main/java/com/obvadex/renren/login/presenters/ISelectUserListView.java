/*
 * Screen contract for a friend list: the view gets the friends with a user id, or closes with an
 * error message.
 */
package com.obvadex.renren.login.presenters;

import com.obvadex.renren.common.presenters.IBaseView;
import com.obvadex.renren.login.beans.SelectUserListBean;

import java.util.List;

public interface ISelectUserListView extends IBaseView {
    void initListData2View(List<SelectUserListBean.FriendsBean> mFriendsBeanList, int user_id);

    void finishAndToastError(String msg);
}
