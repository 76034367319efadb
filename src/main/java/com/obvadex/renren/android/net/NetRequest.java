/*
 * Builds and sends one HTTP call. A RequestBuilder starts from the common parameters and collects
 * the URL, fields, files, headers and a listener. build() signs the parameters and wraps them in a
 * NetRequest, and send() passes them with the listener to the CommonOkHttpClient singleton as a
 * GET or a JSON POST. Every parameter edit has to happen before build(), because the signature is
 * taken there.
 */
package com.obvadex.renren.android.net;

import android.text.TextUtils;

import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.login.utils.LoginNetUtils;
import com.obvadex.renren.android.network.clients.CommonOkHttpClient;
import com.obvadex.renren.android.network.configs.NetWorkUrlConfig;
import com.obvadex.renren.android.network.requests.RequestParams;

import java.io.File;
import java.net.URLEncoder;

public class NetRequest {
    private boolean isGetMethod;
    /**
     * Set once in the constructor from hashCode(). The class does not override hashCode, so this
     * is the identity-based value of this instance.
     */
    private final int hasCode;
    private final RequestParams requestParams;
    private final HttpResultListener<?> resultListener;

    public int getHasCode() {
        return hasCode;
    }

    public boolean isGetMethod() {
        return isGetMethod;
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }

    public HttpResultListener<?> getResultListener() {
        return resultListener;
    }

    private NetRequest(RequestParams requestParams, HttpResultListener<?> resultListener, boolean isGetMethod) {
        this.requestParams = requestParams;
        this.resultListener = resultListener;
        this.isGetMethod = isGetMethod;
        this.hasCode = hashCode();
    }

    /**
     * 发起请求。
     */
    public void send() {
        // A null or empty URL makes send() return quietly before the listener check, so no call
        // goes out and the listener is never invoked.
        if(TextUtils.isEmpty(requestParams.getUrl())) return;
        if (resultListener == null) {
            throw new NullPointerException("HttpResultListener不能为空。");
        }
        if (isGetMethod) {
            CommonOkHttpClient.getInstance().get(getRequestParams(), getResultListener());
        } else {
            CommonOkHttpClient.getInstance().postJson(getRequestParams(), getResultListener());
        }
    }

    public static RequestBuilder builderRequestBuilder() {
        return new RequestBuilder();
    }

    public static class RequestBuilder {
        private HttpResultListener<?> resultListener;
        private RequestParams requestParams;
        /**
         * Defaults to false, so a builder that never calls setMethod produces a JSON POST.
         */
        private boolean isGetMethod;

        private RequestBuilder() {
            // Each builder starts from the object returned by CommonManager.m_CommonParams(), and
            // every later add or set call writes into that object.
            requestParams = CommonManager.m_CommonParams();
        }

        /**
         * 请求方式。
         *
         * @return
         */
        public RequestBuilder setMethod(boolean isGetMethod) {
            this.isGetMethod = isGetMethod;
            return this;
        }

        /**
         * 添加请求接口方法。
         *
         * @param requestMethod
         * @return
         */
        public RequestBuilder setRequestMethod(String requestMethod) {
            // 设置请求位置。
            requestParams.setUrl(NetWorkUrlConfig.getBaseUrl() + "/" + requestMethod);
            // The URL becomes the base URL, a slash and then the method, e.g. "topic/v1/search"
            // gives <base>/topic/v1/search. This call and setRequestUrl overwrite each other, so
            // the last one wins.
            return this;
        }

        /**
         * 添加请求URL。
         *
         * @param requestUrl
         * @return
         */
        public RequestBuilder setRequestUrl(String requestUrl) {
            // 设置请求位置
            requestParams.setUrl(requestUrl);
            return this;
        }

        /**
         * 请求回调接口。
         *
         * @param resultListener
         * @return
         */
        public RequestBuilder setRequestListener(HttpResultListener<?> resultListener) {
            this.resultListener = resultListener;
            return this;
        }

        public RequestBuilder addParams(String key, Object value) {
            requestParams.addParams(key, value);
            return this;
        }

        public RequestBuilder addFileParams(String key, File file) {
            requestParams.addFileParams(key, file);
            return this;
        }

        public RequestBuilder addHeaders(String headKey, String headerValue) {
            requestParams.addHeaders(headKey, headerValue);
            return this;
        }

        public RequestParams getRequestParams() {
            return requestParams;
        }

        public NetRequest build() {
            // getSig is handed the parameters as they stand now, so every field must be added
            // before build(). A value added later through getRequestParams() is not there when the
            // signature is made.
            requestParams.addParams("sig", CommonManager.getSig(requestParams));
            if (isGetMethod) {
                // Only for GET, clientInfo is added URL-encoded. It is added after the sig value
                // was computed, so it was not among the parameters getSig received.
                requestParams.addParams("clientInfo", URLEncoder.encode(LoginNetUtils.getOldClientInfo()));
            }
            return new NetRequest(requestParams, resultListener, isGetMethod);
        }
    }
}
