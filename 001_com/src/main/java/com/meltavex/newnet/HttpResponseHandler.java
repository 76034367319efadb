package com.meltavex.newnet;

import com.meltavex.newnet.http.BaseHttpResponseHandler;

/**
 * 请求回调的基类：所有回调默认不做事，子类只覆盖需要的部分
 *
 * @param <T> 响应解析成的类型
 */
public abstract class HttpResponseHandler<T> extends BaseHttpResponseHandler<T> {

    public HttpResponseHandler() {
        super();
    }

    public HttpResponseHandler(boolean syncCallback) {
        super(syncCallback);
    }

    /**
     * 由 HttpRequestWrapper.setResponseHandler 调用，记下所属请求
     */
    public void setHttpRequestWrapper(HttpRequestWrapper requestWrapper) {
        this.requestWrapper = requestWrapper;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(T value) {
    }

    @Override
    public void onProgress(int ilDownCount, int ilTotalCount) {
    }

    @Override
    public void onFailure(Throwable loThrowable) {
    }

    @Override
    public void onCancel() {
    }
}
