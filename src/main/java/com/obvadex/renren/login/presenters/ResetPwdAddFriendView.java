/*
 * Two success callbacks: a plain one and one carrying a status code.
 */
package com.obvadex.renren.login.presenters;

import com.obvadex.renren.common.presenters.IBaseView;

public interface ResetPwdAddFriendView extends IBaseView{
    void submitSuccess();

    void sumitSuccess(int status);
}
