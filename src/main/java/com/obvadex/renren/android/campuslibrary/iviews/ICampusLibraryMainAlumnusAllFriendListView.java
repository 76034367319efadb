/*
 * Adds to IBaseView a callback that takes a ResponseAlumnusBean together with an int type, and one
 * that takes an int position.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.campuslibrary.beans.ResponseAlumnusBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ICampusLibraryMainAlumnusAllFriendListView extends IBaseView {
    void initResponseAlumnusBeanData2View(ResponseAlumnusBean responseAlumnusBean, int type);

    void sendAddFriendSuccess(int position);
}
