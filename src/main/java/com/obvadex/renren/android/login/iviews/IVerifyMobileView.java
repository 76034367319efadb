/*
 * View contract for an SMS or voice code check. It supplies the entered code, shows countdown and
 * error tips, and receives login success with the session key. It also routes to bind, verify-tip,
 * appeal, recovery or account-security screens.
 */
package com.obvadex.renren.android.login.iviews;

import android.os.Bundle;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;

public interface IVerifyMobileView extends IBaseView {

    void hideOrShowVoiceVerifyCodeLayout(boolean isVoice);

    void updateVerifyTime(long minutes, boolean isVoice);

    void sendSmsCodeSuccess(boolean isVoice);

    String getSmsCode();

    void showErrorTip( String msg);

    void loginSuccess(VerifyPasswordBean verifyPasswordBean, String sessionKey);

    void startBindMobileActivity(Bundle bundle);

    void startMobileVerifyTipActivity(Bundle bundle);

    void startAppealActivity();

    void startAccountRecovery();

    void accountSecurity(int type,String sT,String sD);
}
