/*
 * Callbacks BinDingPhonePresenter uses for the countdown button state and text, a successful bind,
 * and a wrong-code message.
 */
package com.obvadex.renren.login.presenters;

import com.obvadex.renren.common.presenters.IBaseView;

public interface BinDingViews extends IBaseView {
    void setGetVerificationCodeStatus(boolean enable, String text);

    String getVerificationCode();

    void bindMobileSuccess();

    void codeError(String msg);
}
