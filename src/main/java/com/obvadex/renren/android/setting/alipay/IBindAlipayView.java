/*
 * Callbacks through which the presenter reports a bind result or a failure message.
 */
package com.obvadex.renren.android.setting.alipay;

public interface IBindAlipayView {
    void onBindSuccess(boolean success);
    void onBindFailure(String msg);
}
