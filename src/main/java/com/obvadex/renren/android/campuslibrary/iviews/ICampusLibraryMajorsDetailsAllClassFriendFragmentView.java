/*
 * Adds to IBaseView a callback that accepts a ResponseAllMajorClassFriendListBean and one that
 * receives an int pos.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.campuslibrary.beans.ResponseAllMajorClassFriendListBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ICampusLibraryMajorsDetailsAllClassFriendFragmentView extends IBaseView {
 void initResponseAllMajorClassFriendListData2View(ResponseAllMajorClassFriendListBean responseAllMajorClassFriendListBean);

 void sendAddFriendSuccess(int pos);

}
