/*
 * Screen contract for the reset step that takes a verification code, drives the send button and
 * passes a token onward.
 */
package com.obvadex.renren.login.presenters;

import com.obvadex.renren.common.presenters.IBaseView;

public interface IResetPwdSecondView extends IBaseView {

    String getVerificationCode();

    void setGetVerificationCodeStatus(boolean isEnable,String msg);

    void startResetPwdThirdActivity(String token);

    void initTopTip();

    void initBottomTip();

    void initErrorTip(String msg);
}
