/*
 * Callback-only view contract: the presenter triggers a loading animation, a permission dialog, or
 * one of two follow-up screens.
 */
package com.obvadex.renren.android.login.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface IFindAccountImportAddressBookTipView extends IBaseView {

    void startLoadingAnim();

    void showRequestPermissionDialog();

    void startSendNoveltyActivity();

    void startContactFriendActivity();

}
