/*
 * Singleton entry point that packs a URL, an optional parameter map and a callback into a request
 * record and hands it to DataService. A null map selects DataService.get and a non-null map
 * selects DataService.post. The callback travels inside the record to DataService.
 */
package com.obvadex.donewssdk.agent.net;

import android.content.Context;

import java.util.Map;

/**
 * HTTP请求工具类
 * 
 *
 */
public class HttpUtils
{
    /**
     * Carries one request's target, parameters and callback from the public methods to
     * doHttpAction.
     */
    private static class HttpRequestWrap
    {
        public HttpResultCallback aCallBack;
        public String             aUrl;
        public Map<String, String> aParams;

        public HttpRequestWrap(HttpResultCallback pCallBack, String url, Map<String, String> pParams)
        {
            aCallBack = pCallBack;
            aUrl = url;
            aParams = pParams;
        }
    }

    private static HttpUtils self;

    private HttpUtils()
    {

    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static HttpUtils getInstance()
    {
        if (self == null)
        {
            self = new HttpUtils();
        }
        return self;
    }

    private static void doHttpAction(Context context, HttpRequestWrap pHttpRequestWrap, HttpResultCallback httpBak)
    {
        if (pHttpRequestWrap != null)
        {
            // Only null selects GET; an empty but non-null map is still sent through
            // DataService.post.
            if (pHttpRequestWrap.aParams == null)
            {
                DataService.get(context, pHttpRequestWrap.aUrl, pHttpRequestWrap.aCallBack);
            } else
            {
                DataService.post(context, pHttpRequestWrap.aUrl, pHttpRequestWrap.aParams, pHttpRequestWrap.aCallBack);
            }
        }
    }

    public void startHttpGet(Context context, String url, HttpResultCallback cb)
    {
        // Passing a null map here is what routes the request to DataService.get.
        doHttpAction(context, new HttpRequestWrap(cb, url, null), cb);
    }

    public void startHttpPost(Context context, String url, Map<String, String> params, HttpResultCallback cb)
    {
        doHttpAction(context, new HttpRequestWrap(cb, url, params), cb);
    }
}
