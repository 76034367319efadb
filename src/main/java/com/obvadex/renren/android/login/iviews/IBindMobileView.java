/*
 * View contract for binding a phone. It supplies the phone number and SMS code and switches
 * between SMS and voice layouts through isVoice. It shows countdown seconds and error tips, and
 * receives login success, bind success, or the change-binding and appeal routes.
 */
package com.obvadex.renren.android.login.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;

public interface IBindMobileView extends IBaseView {

    void hideOrShowVoiceVerifyCodeLayout(boolean isVoice);

    String getPhone();

    String getSmsCode();

    void showErrorTip(String tip);

    void hideErrorTip();

    void sendSmsCodeSuccess(boolean isVoice);

    void updateVerifyTime(int second, boolean isVoice);

    void loginSuccess(VerifyPasswordBean verifyPasswordBean,String session_key);

    void startChangeBindMobileTipActivity(VerifyPasswordBean verifyPasswordBean);

    void startAppealActivity();

    void bindMobileSuccess();
}
