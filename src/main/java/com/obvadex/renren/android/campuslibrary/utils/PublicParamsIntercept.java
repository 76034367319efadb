/*
 * OkHttp interceptor that passes each request on unchanged and returns whatever the rest of the
 * chain responds.
 */
package com.obvadex.renren.android.campuslibrary.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp的网络拦截器，目前直接放行请求
 */

public class PublicParamsIntercept implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        return chain.proceed(oldRequest);
    }
}
