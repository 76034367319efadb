/*
 * Builds signed request parameters and runs groups of requests either through one batch gateway
 * call or as separate parallel calls. m_CommonParams supplies shared fields. getSig and
 * getActionLogSig derive an MD5 signature from sorted parameters plus a secret, with isBaseType
 * choosing in getSig between printing a value and serializing it to JSON. batchRun packs requests
 * into one JSON array and splits the single response back by URL. batchRequest sends each request
 * alone and gathers results in a shared map, so callBackResult notifies every listener once all
 * have reported.
 */
package com.obvadex.renren.android.net;

import android.text.TextUtils;

import com.obvadex.renren.android.common.bean.BatchResultBean;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.android.common.utils.GsonUtils;
import com.obvadex.renren.android.login.utils.LoginNetUtils;
import com.obvadex.renren.android.network.clients.CommonOkHttpClient;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.requests.RequestParams;
import com.obvadex.renren.android.network.responses.DisposeDataHandle;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.Md5;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonManager {
    public static String VERSION = "v1";

    /**
     * Returns a fresh RequestParams each call, so callers can add fields freely; session key, ids
     * and client info are read at call time.
     */
    public static RequestParams m_CommonParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.addParams("appKey", "YOUR_APP_KEY");
        requestParams.addParams("callId", System.currentTimeMillis());
        requestParams.addParams("sessionKey", UserManager.getInstance().getSessionKey());
        requestParams.addParams("product_id", Variables.appid);
        requestParams.addParams("uid", Variables.user_id);
        requestParams.addParams("gz", "compression");
        requestParams.addParams("format", "json");
        requestParams.addParams("clientInfo", LoginNetUtils.getOldClientInfo());
        requestParams.addParams("uniqKey", Variables.uniqKey);
        return requestParams;
    }

    /**
     * Keys are sorted, sig is skipped, and each key=value is concatenated with no separator, then
     * the secret is appended and MD5 taken. E.g. {uid=7, a=[1, 2]} gives "a=[1,2]uid=7" + secret.
     */
    public static String getActionLogSig(RequestParams data) {
        HashMap<String, Object> params = data.getParams();
        Set<String> KeySetList = params.keySet();
        List<String> paramsKeyList = new ArrayList<String>(KeySetList);
        // 对所有的key进行排序
        Collections.sort(paramsKeyList);
        StringBuilder stringBuilder = new StringBuilder();

        for (String paramKey : paramsKeyList) {
            // Excluding sig lets this run on params that already carry a signature without
            // including it.
            if (paramKey.equals("sig")) {
                continue;
            }
            stringBuilder.append(paramKey).append("=");
            String val;
            Object value = params.get(paramKey);
            // A list's toString is used with every space removed, including spaces inside
            // elements.
            if (value instanceof ArrayList) {
                if (value == null) {
                    val = "";
                } else {
                    val = value.toString().replace(" ", "");
                }
            } else {
                if (value == null) {
                    val = "";
                } else {
                    val = value.toString();
                }
            }
            // Only the first 50 characters of a value count, e.g. an 80-character value
            // contributes its first 50.
            if (val.length() > 50) {
                val = val.substring(0, 50);
            }
            stringBuilder.append(val);
        }
        stringBuilder.append(ServiceProvider.m_secretKey);
        return Md5.toMD5(stringBuilder.toString());
    }

    /**
     * Same scheme as getActionLogSig, except that non-basic values are serialized with Gson and
     * spaces are kept.
     */
    public static String getSig(RequestParams data) {
        HashMap<String, Object> params = data.getParams();
        Set<String> KeySetList = params.keySet();
        List<String> paramsKeyList = new ArrayList<String>(KeySetList);
        // 对所有的key进行排序
        Collections.sort(paramsKeyList);

        StringBuilder stringBuilder = new StringBuilder();

        for (String paramKey : paramsKeyList) {
            if (paramKey.equals("sig")) {
                continue;
            }
            stringBuilder.append(paramKey).append("=");
            Object value = params.get(paramKey);
            // The empty string is a String, so it passes the isBaseType check below.
            if (value == null) {
                value = "";
            }

            String val;
            if (isBaseType(value.getClass(), true)) {
                val = value.toString();
            } else {
                Gson gson = new Gson();
                val = gson.toJson(value);
            }
            if (val.length() > 50) {
                val = val.substring(0, 50);
            }
            stringBuilder.append(val);
        }
        stringBuilder.append(ServiceProvider.m_secretKey);
        return Md5.toMD5(stringBuilder.toString());
    }

    /**
     * 是否是基本类型：int ... long ... string ...
     */
    public static boolean isBaseType(Class className, boolean incString) {
        if (className == null) {
            return false;
        }

        if (incString && className.equals(String.class)) {
            return true;
        }

        if (className.equals(Integer.class) ||
                className.equals(Integer.TYPE) ||
                className.equals(Byte.class) ||
                className.equals(Byte.TYPE) ||
                className.equals(Long.class) ||
                className.equals(Long.TYPE) ||
                className.equals(Double.class) ||
                className.equals(Double.TYPE) ||
                className.equals(Float.class) ||
                className.equals(Float.TYPE) ||
                className.equals(Character.class) ||
                className.equals(Character.TYPE) ||
                className.equals(Short.class) ||
                className.equals(Short.TYPE) ||
                className.equals(Boolean.class) ||
                className.equals(Boolean.TYPE) ) {
            return true;
        }
        return false;
    }

    /**
     * 通过批量接口合并请求
     *
     * @param requests 多个请求参数
     */
    public static void batchRun(final NetRequest... requests) {

        // For each non-null request, takes the methodValue of the first infoList item whose
        // methodKey equals the request URL, or "" when none matches or data is absent. Two
        // requests with the same URL both get the first match.
        HttpResultListener<BatchResultBean> httpResultListener = new HttpResultListener<BatchResultBean>() {
            @Override
            public void onComplete(String result, CommonHttpResult<BatchResultBean> httpResult) {
                for (NetRequest request : requests) {
                    if (request != null) {
                        String itemResult = "";
                        if (httpResult.data != null && httpResult.data.infoList != null) {
                            String itemUrl = request.getRequestParams().getUrl();
                            for (int i = 0; i < httpResult.data.infoList.size(); i++) {
                                BatchResultBean.BatchItemResult batchItemResult = httpResult.data.infoList.get(i);
                                if (TextUtils.equals(batchItemResult.methodKey, itemUrl)) {
                                    itemResult = batchItemResult.methodValue;
                                    break;
                                }
                            }
                        }
                         // Every non-null request with a listener is notified, including those
                         // left out of the batch body, which receive "".
                         if (request.getResultListener() != null) {
                             request.getResultListener().onSuccess(itemResult, itemResult);
                         }
                    }
                }
            }
        };
        // Each request becomes an object with its URL, POST, a JSON content type and its body;
        // null requests, null params and empty URLs are left out.
        JsonArray requestsArray = new JsonArray();
        for (NetRequest request : requests) {
            if (request != null) {
                RequestParams requestParams = request.getRequestParams();
                if (requestParams != null && !TextUtils.isEmpty(requestParams.getUrl())) {
                    JsonObject requestItem = new JsonObject();
                    requestItem.addProperty("url", requestParams.getUrl());
                    requestItem.addProperty("method", "POST");
                    JsonObject requestHeader = new JsonObject();
                    requestHeader.addProperty("Content-Type", "application/json");
                    requestItem.add("headers", requestHeader);
                    String jsonParams;
                    if (requestParams.isUsedMapParams()) {
                        jsonParams = GsonUtils.getInstance().toJson(requestParams.getParams());
                    } else {
                        jsonParams = GsonUtils.getInstance().toJson(requestParams.getJsonObjectParams());
                    }
                    // The body goes in as a JSON string property, not as a nested object.
                    requestItem.addProperty("body", jsonParams);
                    requestsArray.add(requestItem);
                }
            }
        }
        NetRequest.RequestBuilder requestBuilder = NetRequest.builderRequestBuilder();
        // The whole group travels as one call carrying infoRequestList and sync set to 0.
        requestBuilder.setRequestMethod("gateway/sub/v1/batchRun");
        requestBuilder.setRequestListener(httpResultListener);
        requestBuilder.addParams("infoRequestList", requestsArray);
        requestBuilder.addParams("sync", 0);
        NetRequest batchRequest = requestBuilder.build();
        batchRequest.send();
    }


    /**
     * 直接并发发出多个请求
     *
     * @param requests 多个请求参数
     */
    public static void batchRequest(final NetRequest... requests) {
        // With no requests, no listener is ever called.
        if (requests == null || requests.length == 0) {
            return;
        }
        // Shared by all callbacks and keyed by getHasCode; its size is what callBackResult
        // compares with requests.length.
        final Map<Integer, String> results = new HashMap<>();
        for ( final NetRequest request : requests) {
            // A failure is stored as its string form and later delivered through onSuccess, so
            // listeners receive failures the same way as successes.
            DisposeDataHandle disposeDataHandle = new DisposeDataHandle(null, new CommonResponseListener() {
                @Override
                public void onSuccess(Object successOb, String result) {
                    results.put(request.getHasCode(), result);
                    callBackResult(results, requests);
                }
                @Override
                public void onFailure(Object failureObj) {
                    results.put(request.getHasCode(), failureObj == null ? "" : failureObj.toString());
                    callBackResult(results, requests);
                }
            });
            if (request != null) {
                if (request.isGetMethod()) {
                    CommonOkHttpClient.getInstance().get(request.getRequestParams(), disposeDataHandle);
                } else {
                    CommonOkHttpClient.getInstance().postJson(request.getRequestParams(), disposeDataHandle);
                }
            } else {
                // 如果传的是null 也当做请求回调
                NetRequest notNeedRequest = NetRequest.builderRequestBuilder().build();
                results.put(notNeedRequest.getHasCode(), "");
                callBackResult(results, requests);
            }
        }
    }

    /**
     * 所有请求都有结果后（无论顺序）才统一回调
     * @param results 请求结果回调 key 是requestHashCode
     * @param requests 需要回调的请求
     */
    private static void callBackResult(Map<Integer,String> results , final NetRequest... requests) {
        // Notification happens on the result that brings the map size up to the request count,
        // e.g. the third distinct key for three requests; colliding keys count only once.
        if (results.size() != requests.length) {
            // 返回结果的个数==请求的个数时才回调
            return;
        }
        for (NetRequest request : requests) {
            if (request != null) {
                HttpResultListener<?> resultListener = request.getResultListener();
                if (resultListener != null) {
                    // A request whose key has no result gets "" and "{}".
                    if (results.containsKey(request.getHasCode())) {
                        String result = results.get(request.getHasCode());
                        resultListener.onSuccess(result,result);
                    } else {
                        resultListener.onSuccess("","{}");
                    }
                }
            }
        }
    }
}
