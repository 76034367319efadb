/*
 * Callback-only view contract: initialise the screen, then go to the novelty-sharing screen or the
 * main screen.
 */
package com.obvadex.renren.android.login.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface IFindAccountSendNoveltyView extends IBaseView {

    void initActivity();

    void startFindAccountShareNoveltyActivity();

    void startMainActivity();

}
