/*
 * View contract, extending IBaseView, that AccountLoginPresenter reads the account, password and
 * image code from and reports each login outcome to.
 */
package com.obvadex.renren.android.login.iviews;

import android.os.Bundle;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;

public interface AccountLoginView extends IBaseView {

    String getAccount();

    String getPwd();

    String getImageCode();

    void isCheckAgreement();

    /**
     * AccountLoginPresenter passes type 2 for the wrong-password dialog.
     */
    void showErrorDialog( String msg, int type);

    void showErrorTip( String msg);

    void showImageVerifyCodeDialog();

    void loginSuccess(VerifyPasswordBean verifyPasswordBean, String account);

    void startMobileLoginActivity();

    void startForgetPwdActivity();

    void startAccountRecovery();

    void startAppealActivity();

    void startMobileVerifyTipActivity(Bundle bundle);

    /**
     * AccountLoginPresenter passes types 0 to 3. sT holds the release time for type 1 and sD the
     * returned account for type 3; otherwise both are empty.
     */
    void accountSecurity(int type,String sT,String sD);

    void initAccountAndPwd();

    void initAgreement();

    void startRenRenPrivacyProtocolActivity();

    void startRenRenUserProtocolActivity();
}
