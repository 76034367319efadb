/*
 * View contract that supplies the new user name and receives success, a cancel dialog or the
 * appeal route.
 */
package com.obvadex.renren.android.login.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface IEditUserNameView extends IBaseView {

    String getUserName();

    void editUserNameSuccess();

    void showCancelDialog();

    void startAppealActivity();
}
