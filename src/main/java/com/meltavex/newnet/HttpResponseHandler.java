package com.meltavex.newnet;

import android.os.Looper;

import com.meltavex.newnet.http.BaseHttpResponseHandler;

/**
 * 请求回调的基类：所有回调默认不做事，子类只覆盖需要的部分
 *
 * @param <T> 响应解析成的类型
 */
public abstract class HttpResponseHandler<T> extends BaseHttpResponseHandler<T> {

    /**
     * A request made on the UI thread is answered on it (its callers touch views); one made on
     * another thread is answered on the HTTP thread.
     */
    public HttpResponseHandler() {
        super(Looper.myLooper() == Looper.getMainLooper());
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
