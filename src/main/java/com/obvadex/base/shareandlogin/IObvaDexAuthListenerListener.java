/*
 * Result callback through which the QQ, Weibo and WeChat flows report success, error or
 * cancellation.
 */
package com.obvadex.base.shareandlogin;

import org.json.JSONObject;

/**
 * desc   :第三方账号登录 分享回调  结果通过json写入
 */
public interface IObvaDexAuthListenerListener {
    void onSuccess(JSONObject requestJosn);

    void onError(String uiError);

    void onCancel();
}
