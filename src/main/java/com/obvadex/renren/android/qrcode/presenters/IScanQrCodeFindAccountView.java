/*
 * View contract for the find-account screen: one callback receives a user profile to display, the
 * other the result of a successful friend verification.
 */
package com.obvadex.renren.android.qrcode.presenters;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.login.bean.VerificationBean;
import com.obvadex.renren.android.profile.personal.bean.PersonalUserInfoBean;

public interface IScanQrCodeFindAccountView extends IBaseView {
    void initData2View(PersonalUserInfoBean.DataBean.UserInfoBean userInfo);
    void verificationSuccess(VerificationBean verificationBean);
}
