/*
 * Declares a view that shows a ResponseAllMajorClassFriendListBean and is told, by position, that
 * a friend request was sent.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import com.obvadex.renren.android.campuslibrary.beans.ResponseAllMajorClassFriendListBean;
import com.obvadex.renren.common.presenters.IBaseView;

public interface ICampusLibraryMajorsDetailsAllClassFriendFragmentView extends IBaseView {
    void initResponseAllMajorClassFriendListData2View(ResponseAllMajorClassFriendListBean responseAllClassFriendListBean);
    void sendAddFriendSuccess(int position);
}
