/*
 * Contract for a screen driven by AccountFrozenPresenter. It exposes the entered account and
 * password and receives the unfreeze outcome: success, or navigation to mobile binding, mobile
 * verification or registration.
 */
package com.obvadex.renren.android.login.iviews;

import android.os.Bundle;

import com.obvadex.renren.android.common.presenters.IBaseView;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;

public interface IAccountFrozenView extends IBaseView {

    String getPwd();

    String getAccount();

    void startBindMobileActivity(Bundle bundle);

    void startMobileVerifyTipActivity(Bundle bundle);

    void startAccountReadyRegisterActivity(VerifyPasswordBean verifyPasswordBean);

    void loginSuccess(VerifyPasswordBean verifyPasswordBean, String account);
}
