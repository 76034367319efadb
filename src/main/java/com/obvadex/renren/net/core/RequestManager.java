/*
 * Builds the JSON parameter bundles for API calls and hands them to ServiceProvider, which creates
 * and sends the network request. buildRequestAndSend starts from the base bundle, merges the
 * caller's parameters, then picks one of two shapes. In the first, the request is returned unsent
 * with the method name in the body. In the second, it is sent at once to a URL derived from the
 * method name. The other helpers build bundles with an optional session key and attach device
 * identification, either as a stored unique key or as a JSON string of device fields; they read
 * shared state from ServiceProvider.m_sessionKey and the Variables statics.
 */
package com.obvadex.renren.net.core;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ConstantUrls;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonUtils;

import java.util.Map;

/*
 		网络层接口的调用的统一入口
 		里面是网络请求的构建及返回
 */
public class RequestManager {

    /**
     * Read once, when the class is first loaded, so the application context and its resources must
     * already be available at that moment.
     */
    public static final String m_apiKey = RenrenApplication.getContext().getResources().getString(R.string.apikey);

    public static INetRequest buildRequestAndSend(final String m_apiMethod,
                                                  final boolean cacheModel, final INetResponse response) {
        return buildRequestAndSend(m_apiMethod, null, cacheModel, response);
    }

    public static INetRequest buildRequestAndSend(final String m_apiMethod,
                                                  final Map<String, Object> params, final boolean cacheModel,
                                                  final INetResponse response) {
        // This base bundle always carries session_key, even when it is empty, and carries no
        // client info; the caller's params are then layered on top of it.
        final JsonObject post_params = m_buildRequestBundle();
        if(params!=null){
            for(Map.Entry<String, Object> entry : params.entrySet()){
                JsonUtils.putValue(post_params, entry.getKey(), entry.getValue());
            }
        }
        final String url;
        // With cacheModel true, the method name travels in the body and the built request is
        // returned without being sent. Otherwise each dot in the method becomes a path separator,
        // e.g. "users.getInfo" gives the base URL plus "/users/getInfo", the request is sent here,
        // and null is returned.
        if(cacheModel){
            post_params.put("method", m_apiMethod);
            url = ConstantUrls.m_test_apiUrl;
        }else{
            post_params.put("gz", "compression");
            url = ConstantUrls.m_test_apiUrl + "/"
                    + m_apiMethod.replaceAll("\\.","/");
        }

        final INetRequest netRequest = ServiceProvider.m_buildRequest(url,
                post_params, response);
        if (cacheModel)
            return netRequest;
        else
            ServiceProvider.m_sendRequest(netRequest);
        return null;
    }

    public static JsonObject m_buildRequestBundle() {
        final JsonObject post_params = new JsonObject();
        post_params.put("api_key", m_apiKey);
        // call_id is the current time in milliseconds, so two bundles built within the same
        // millisecond share the same value.
        post_params.put("call_id", System.currentTimeMillis());
        post_params.put("v", "1.0");
        post_params.put("session_key", ServiceProvider.m_sessionKey);
        return post_params;
    }

    public static JsonObject m_buildRequestBundle(boolean skip_session) {
        return m_buildRequestBundle(skip_session, true);
    }

    public static JsonObject m_buildRequestBundle(boolean skip_session, boolean withUniqKey) {
        final JsonObject post_params = new JsonObject();
        post_params.put("v", "1.0");
        post_params.put("api_key", m_apiKey);
        post_params.put("call_id", System.currentTimeMillis());
        // Unlike the no-argument overload, session_key is added only when the caller does not skip
        // it and the stored key is non-empty.
        if (!skip_session && !TextUtils.isEmpty(ServiceProvider.m_sessionKey)) {
            post_params.put("session_key", ServiceProvider.m_sessionKey);
            Log.d("zxc", "session key set");
        }
        addClientInfoPram(post_params, withUniqKey);
        return post_params;
    }

    public static void addClientInfoPram(JsonObject json) {
        addClientInfoPram(json, true);
    }

    public static void addClientInfoPram(JsonObject json, boolean withUniqKey) {
        if (json != null) {
            Pair<String, String> clientinfoPair = getClientInfoPair(withUniqKey);
            json.put(clientinfoPair.first, clientinfoPair.second);
        }
    }

    public static Pair<String, String> getClientInfoPair() {
        return getClientInfoPair(true);
    }

    public static Pair<String, String> getClientInfoPair(boolean withUniqKey) {
        // The key and the value use the same test. With no stored unique key, or when the caller
        // declines it, the pair is ("client_info", device JSON); otherwise it is ("uniq_key",
        // Variables.uniqKey).
        final String name = (TextUtils.isEmpty(Variables.uniqKey) || !withUniqKey) ? "client_info" : "uniq_key";
        final String value;
        if(TextUtils.isEmpty(Variables.uniqKey) || !withUniqKey) {
            value = getOldClientInfo();
        }else{
            value = Variables.uniqKey;
        }
        return new Pair<String, String>(name, value);
    }

    public static String getOldClientInfo(){
        final JsonObject client_info = new JsonObject();
        client_info.put("imsi", Variables.IMSI);
        client_info.put("imei", Variables.IMEI);
        // os joins the SDK and release strings, e.g. "19" and "4.4" give "19_4.4".
        client_info.put("os", Build.VERSION.SDK + "_" + Build.VERSION.RELEASE);
        client_info.put("screen", Variables.screen);
        client_info.put("from", AppConfig.getFromId());
        client_info.put("uniqid", Variables.IMEI);
        client_info.put("version", AppConfig.getVersion());
        client_info.put("mac", Variables.mac);
        client_info.put("other", Variables.operator + "," );
        client_info.put("imsi", Variables.IMSI + "");
        client_info.put("terminal_type", 2L);
        client_info.put("os_type", 11L);
        client_info.put("model", Build.MODEL);
        return client_info.toJsonString();
    }
}
