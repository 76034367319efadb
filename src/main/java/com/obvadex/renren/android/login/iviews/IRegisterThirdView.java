/*
 * View contract for a registration step that reports a name string and opens the fourth step.
 */
package com.obvadex.renren.android.login.iviews;

import com.obvadex.renren.common.presenters.IBaseView;

public interface IRegisterThirdView extends IBaseView {
    void startRegisterFourthActivity();

    String getTrueName();
}
