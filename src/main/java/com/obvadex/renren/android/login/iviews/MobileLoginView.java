/*
 * View contract that supplies the mobile number and the user-protocol check state. It opens
 * verification with a type and voice flag, or opens the account-login, forgot-password, appeal and
 * protocol screens.
 */
package com.obvadex.renren.android.login.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface MobileLoginView extends IBaseView {

    void initAgreement();

    void initView();
    boolean isCheckRenRenUserProtocol();

    String getMobile();

    void isCheckAgreement();

    void startGetVerifyActivity(int getVerificationType, boolean isVoice);

    void startAccountLoginActivity();

    void startForgetPwdActivity();

    void startAppealActivity();

    void startRenRenPrivacyProtocolActivity();

    void startRenRenUserProtocolActivity();
}
