/*
 * Callback that AccountSuccessPresenter calls once the return request succeeds.
 */
package com.obvadex.renren.login.presenters;

import com.obvadex.renren.common.presenters.IBaseView;

public interface IAccountSuccessView extends IBaseView {
    void returnUserSuccess();
}
