/*
 * Splits a result into onSuccess, for a JsonObject that passes Methods.noError, and onFailed for
 * everything else. response is final, and onFailed does nothing unless overridden.
 */
package com.obvadex.renren.net;

import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public abstract class INetResponseWrapper implements INetResponse {

	public abstract void onSuccess(final INetRequest request, JsonObject result);

	public void onFailed(final INetRequest request, JsonValue result){
		
	}
	@Override
	public final void response(INetRequest request, JsonValue result) {
		// A null result reaches onFailed as null, so overrides must allow for that.
		if(result == null){
			onFailed(request,result);
			return;
		}

		if(result instanceof JsonObject == false){
			onFailed(request,result);
			return;
		}
		
		JsonObject jsonResult = (JsonObject)result;
		if(Methods.noError(request, jsonResult)){
			onSuccess(request, jsonResult);
		}else{
			onFailed(request,result);
		}		
	}
}
