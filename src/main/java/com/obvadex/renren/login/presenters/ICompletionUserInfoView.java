/*
 * Callbacks for CompletionUserInfoPresneter's user check: a passed check gets the response bean.
 */
package com.obvadex.renren.login.presenters;

import com.obvadex.renren.common.presenters.IBaseView;
import com.obvadex.renren.login.beans.CompletionUserInfoBean;

public interface ICompletionUserInfoView extends IBaseView {
    void requestSuccess(CompletionUserInfoBean completionUserInfoBean);

    /**
     * A failed check gets back the return code that was sent.
     */
    void requestFail(String regress_code);
}
