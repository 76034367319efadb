package com.obvadex.base.net;

/**
 * 网络请求回调，T 为响应 json 解析成的类型（由子类的泛型参数给出）
 */
public abstract class ResponseListener<T> {

    /**
     * @param result 原始响应
     * @param model  解析后的对象，解析失败时为 null
     */
    public abstract void onSuccess(String result, T model);

    /**
     * @param code 错误码
     * @param msg  错误信息
     * @param data 原始响应
     */
    public abstract void onFailure(int code, String msg, String data);
}
