package com.obvadex.donewssdk.agent.net;

/**
 * 网络请求结果回调
 */
public interface HttpResultCallback {

    /**
     * @param url  请求地址
     * @param isOK 请求是否完成
     * @param msg  响应内容（出错时为错误信息）
     */
    void result(String url, boolean isOK, String msg);
}
