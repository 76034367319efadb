/*
 * View for the friend-appeal password reset. It sets up tips, supplies the typed verification
 * code, receives appeal data, and is told to open the next step.
 */
package com.obvadex.renren.login.presenters;

import com.obvadex.renren.common.presenters.IBaseView;
import com.obvadex.renren.login.beans.ResetPwdFriendAppealBean;

public interface IResetPwdFriendsAppealsView extends IBaseView {

    void initTopTip();

    /**
     * code is passed to the next screen when that step starts.
     */
    void startResetPwdSecondActivity(String code);

    String getVerificationCode();

    void initData2View(ResetPwdFriendAppealBean.DataBean bean);
}
