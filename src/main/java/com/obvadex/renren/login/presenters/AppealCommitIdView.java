package com.obvadex.renren.login.presenters;

import com.obvadex.renren.common.presenters.IBaseView;
import com.obvadex.renren.login.beans.AppealAccountBean;
import com.obvadex.renren.login.beans.UserInfoBean;

/**
 * Callbacks the ID-card appeal presenter uses to hand results to its page.
 */
public interface AppealCommitIdView extends IBaseView {
    void uploadPhotoSuccess(String jsonStr);

    void appealAccountSuccess(AppealAccountBean bean);

    void initData2View(UserInfoBean bean);
}
