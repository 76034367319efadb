/*
 * View contract, extending IBaseView, that fills its layout from a ResponseAuthenticationBean or a
 * VerifyQuestionBean. It then moves on to the next authentication step with a VerifyPasswordBean
 * or falls back to mobile login.
 */
package com.obvadex.renren.android.login.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.login.bean.ResponseAuthenticationBean;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.bean.VerifyQuestionBean;

public interface IAuthenticationView extends IBaseView {

    void initData2View(ResponseAuthenticationBean responseAuthenticationBean);

    void initVerifyQuestionData2View(VerifyQuestionBean verifyQuestionBean);

    void startAuthenticationByNextActivity(VerifyPasswordBean verifyPasswordBean);

    void startMobileLoginActivity();
}
