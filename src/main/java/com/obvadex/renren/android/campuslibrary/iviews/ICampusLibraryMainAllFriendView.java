/*
 * Adds to IBaseView one callback that accepts an AllFriendListBean and one that receives an int
 * position.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.campuslibrary.beans.AllFriendListBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ICampusLibraryMainAllFriendView extends IBaseView {


    void initResponseAlumnusBeanData2View(AllFriendListBean allFriendListBean);

    void sendAddFriendSuccess(int position);
}
