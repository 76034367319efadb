package com.obvadex.renren.android.login.utils;

import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 统一登录状态回调
 */
public interface LoginStatusListener {
    //登录成功
    void onLoginSuccess();
    //登录失败
    void onLoginFailed(long errorCode, String jsonBody, String errorMessage);
    //登录返回
    void onLoginResponse(INetRequest req, JsonValue obj);
}
