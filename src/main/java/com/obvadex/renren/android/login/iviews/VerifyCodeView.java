/*
 * View contract for a code step that can both log in and register. It supplies the mobile number,
 * SMS code, image code and name, and shows countdowns and the voice or SMS layouts. It is routed
 * to success, prohibition, frozen, recovery, appeal or registration screens.
 */
package com.obvadex.renren.android.login.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.login.bean.AccountProhibitionBean;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;

public interface VerifyCodeView extends IBaseView {
    void loginSuccess(VerifyPasswordBean verifyPasswordBean);

    void initLayoutByMobileStatus();

    /**
     * This takes a long seconds value, while IVerifyMobileView's counterpart takes long minutes
     * and IBindMobileView's takes an int second.
     */
    void updateVerifyTime(long sec, boolean isVoice);

    void sendVerifyCodeComplete(boolean isVoice);

    void startAccountProhibitionActivity(AccountProhibitionBean accountProhibitionBean);

    void startAccountFrozenActivity();

    void startAccountRecovery();

    void showImageVerifyCodeDialog();

    void hideOrShowVoiceVerifyCodeLayout(boolean isVoice);

    void startRegisterFirstActivity();

    void startAccountReadyRegisterActivity(VerifyPasswordBean verifyPasswordBean);

    void startAppealActivity();

    void registerSuccessful(VerifyPasswordBean verifyPasswordBean);

    void registerFail(String erroMsg);

    void registerSuccess(VerifyPasswordBean verifyPasswordBean);

    void startRegisterSuccessActivity(VerifyPasswordBean verifyPasswordBean);

    String getImgaeVerifyCode();

    String getMobile();

    String getSMSVerifyCode();

    String getName();
}
