/*
 * Declares a view that takes an AllFriendListBean to display and is told, by position, that a
 * friend request was sent.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import com.obvadex.renren.android.campuslibrary.beans.AllFriendListBean;
import com.obvadex.renren.common.presenters.IBaseView;

public interface ICampusLibraryMainAllFriendView extends IBaseView {
    void initResponseAlumnusBeanData2View(AllFriendListBean allFriendListBean);
    void sendAddFriendSuccess(int postion);
}
