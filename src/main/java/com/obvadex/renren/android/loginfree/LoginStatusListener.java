/*
 * Receives login outcomes: success, the raw response with its request, or failure with status,
 * setting and message.
 */
package com.obvadex.renren.android.loginfree;

import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonValue;

public interface LoginStatusListener {
	 void onLoginSuccess();
	 void onLoginResponse(INetRequest request, JsonValue response);
	 void onLoginFailed(long status, String setting, String msg);
}
