/*
 * Screen contract for password login. It receives an image check code with its session id, then
 * success, failure with or without a code, or branches for regressed and mobile-binding accounts.
 */
package com.obvadex.renren.login.presenters;

import com.obvadex.renren.common.presenters.IBaseView;
import com.obvadex.renren.login.beans.VerifyPasswordBean;

/**
 * 密码验证的 view接口
 */
public interface IVerifyPasswordView extends IBaseView {

    void setIck(String sessionId, byte[] ickImageByte);

    void loginSuccess(VerifyPasswordBean bean, String account, String pwd);

    void loginFailCheckCode(int code, String msg);

    void loginFail(String msg);

    void isRegressed(boolean isBindMobile, VerifyPasswordBean bean, String mobile, String email, boolean isUnBind);

    void isBindMobileMulti(boolean isNewStyle, VerifyPasswordBean bean, String account);
}
