/*
 * Wraps the two Alipay binding requests. getSign fetches a signed authorization string, and
 * getUserState sends the auth result back. Each parses the JSON reply and gives the caller's
 * callback either the extracted value or the whole error object, then returns the request object
 * built by ServiceProvider.
 */
package com.obvadex.renren.android.setting.alipay;

import com.obvadex.renren.android.comment.listener.OnGetDataCallBack;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class BindAlipayModel {

    public INetRequest getSign(boolean isTest, OnGetDataCallBack<String> getDataCallBack){
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject jsonObject= (JsonObject) response;
                if (Methods.noError(request, jsonObject,false)) {
                    // On success, only the sign field goes to onSuccess; on error, the full object
                    // goes to onError, where the presenter reads error_msg.
                    String sign = jsonObject.getString("sign");
                    getDataCallBack.onSuccess(sign);
                }else{
                    getDataCallBack.onError(jsonObject);
                }
            }
        };
        return ServiceProvider.bindAlipay_GetSign(iNetResponse, isTest);
    }

    public INetRequest getUserState(String authCode, String resultStatus, long userId, boolean isTest, OnGetDataCallBack<Boolean> getDataCallBack) {
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject jsonObject= (JsonObject) response;
                if (Methods.noError(request, jsonObject,false)) {
                    // The result flag is boxed and passed on as the verification outcome.
                    Boolean result = jsonObject.getBool("result");
                    getDataCallBack.onSuccess(result);
                }else{
                    getDataCallBack.onError(jsonObject);
                }
            }
        };
        return ServiceProvider.bindAlipay_GetUserState(iNetResponse, authCode, resultStatus, userId,isTest);
    }
}
