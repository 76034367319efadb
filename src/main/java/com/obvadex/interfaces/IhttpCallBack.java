/*
 * Callback for one HTTP call: body on success, message and code on error.
 */
package com.obvadex.interfaces;

/**
 * AppHttpClient 的回调。
 */
public interface IhttpCallBack {

    void onSuccess(String content, int time, Object[] objs);

    void onError(String errInfo, int code, int time, Object[] objs);
}
