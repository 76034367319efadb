package com.obvadex.renren.net;

import android.util.Log;

import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * @functionality 用于简化response函数只对成功和失败的回调处理
 *
 */
public abstract class INetResponseAdapter implements INetResponse{

	@Override
	public void response(INetRequest request, JsonValue result) {
		if(result != null){
			Log.d("sample.dev",result.toJsonString());
		}
		// If result is null or not a JsonObject, error is called with an empty JsonObject. noError is
		// called here with the flag false.
		JsonObject jsonObject = result instanceof JsonObject ? (JsonObject)result : null;
		if(jsonObject != null && Methods.noError(request, jsonObject,false)){
			success(request, jsonObject);
		}else{
			error(request, jsonObject != null ? jsonObject : new JsonObject());
		}

	}

    /**
     * 网络访问错误回调
     * @param request 网络请求对象
     * @param result json结果
     */
	public abstract void error(INetRequest request, JsonObject result);

    /**
     * 网络访问成功回调
     * @param request 网络请求对象
     * @param result json结果
     */
	public abstract void success(INetRequest request, JsonObject result);

}
