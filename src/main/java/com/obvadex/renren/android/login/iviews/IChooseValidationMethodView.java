/*
 * View contract that fills itself from a ResponseChooseValidationMethodBean and passes a flag and
 * text to two verification-code controls. It routes to friend-based, password-based or appeal
 * verification.
 */
package com.obvadex.renren.android.login.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.login.bean.ResponseChooseValidationMethodBean;

public interface IChooseValidationMethodView extends IBaseView {

    void initButtonTextTip();

    void initData2View(ResponseChooseValidationMethodBean responseChooseValidationMethodBean);

    void setGetVerificationCodeStatus(boolean isTrue, String text);

    void setGetVerificationCodeStatus2(boolean isTrue, String text);

    void startAuthenticationByFriendActivity();

    void startAuthenticationByPwdActivity();

    void startAppealActivity();
}
