package com.obvadex.b;

/**
 * HttpClient 的结果回调。
 */
public interface ICall {

    void onComplete(String result);

    void onError(String erroInfo);
}
