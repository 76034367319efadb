/*
 * Callbacks the splash presenter uses to move the screen on, either ending the splash or opening
 * the main screen or one of the account-finding screens chosen from a stored step.
 */
package com.obvadex.renren.android.guide.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ISplashView extends IBaseView {

    /**
     * 启动首页Activity
     */
    void startMainActivity();

    void isShowFirstInstallAnimation();


    void splashFinish();

    void startFindAccountFirstActivity();

    void startFindAccountImportAddressBookTipActivity();

    void starFindAccountSendNoveltyMainActivity();

    void startChooseLoginValidationActivity();
}
