/*
 * Declares a single callback that sets up the view's pager.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import com.obvadex.renren.common.presenters.IBaseView;

public interface ICampusLibraryMajorsDetailsAllClassFriendView extends IBaseView {
    void initViewpager();
}
