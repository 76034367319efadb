/*
 * Declares a view that takes a ResponseAlumnusBean together with an int flag to display, and is
 * told, by position, that a friend request was sent.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import com.obvadex.renren.android.campuslibrary.beans.ResponseAlumnusBean;
import com.obvadex.renren.common.presenters.IBaseView;

public interface ICampusLibraryMainAlumnusAllFriendListView extends IBaseView {
    void initResponseAlumnusBeanData2View(ResponseAlumnusBean responseAlumnusBean,int flag);

    void sendAddFriendSuccess(int position);
}
