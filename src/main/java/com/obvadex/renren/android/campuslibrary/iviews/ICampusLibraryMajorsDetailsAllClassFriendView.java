/*
 * Adds to IBaseView a single no-argument pager init call.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ICampusLibraryMajorsDetailsAllClassFriendView extends IBaseView {
     void initViewpager();

}
