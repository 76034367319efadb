/*
 * Activity without a title that asks ServiceProvider.getLoginInfo for the current login and
 * returns its session ticket to the caller. On success it returns result 59 with "sid" and
 * "isGetSid" extras, or 59 with no data if the ticket is empty. On error code 102 it opens
 * WelcomeActivity for a new login and returns 102; any other failure returns 59 with no data.
 * isSendResult lets only the first outcome, or a back press, set the result.
 */
package com.obvadex.renren.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.obvadex.renren.android.loginfree.LoginStatusListener;
import com.obvadex.renren.android.loginfree.WelcomeActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonValue;

public class SSO_GetSidActivity extends Activity {
	
	private Activity mActivity;
	private boolean isSendResult = false;
	/**
	 * Compared against the long errorCode from onLoginFailed; the int widens, so 102 matches 102L.
	 */
	private int sessionCodeErrorInt = 102;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivity = this;
		Methods.reloadUserInfo(this);
		
		ServiceProvider.getLoginInfo(this, new LoginStatusListener() {
			
			@Override
			public void onLoginSuccess() {
				// Ignores any callback that arrives after a result has already been sent.
				if (isSendResult) {
					return;
				}
				if (!TextUtils.isEmpty(Variables.ticket)) {// 成功
					Intent intent = new Intent();
					intent.putExtra("sid", Variables.ticket);
					intent.putExtra("isGetSid", true);
					mActivity.setResult(59, intent);
				} else {// 失败
					mActivity.setResult(59, null);
				}
				
				isSendResult = true;
				mActivity.finish();
			}
			
			@Override
			public void onLoginFailed(long errorCode, String errorMsg, String errorDetail) {
				if (isSendResult) {
					return;
				}
				if (sessionCodeErrorInt == errorCode) {
					Intent intent = new Intent();
					intent.putExtra("showDesktopAfterLogin", false);
					intent.putExtra("from", getClass().getName());
					intent.putExtra("getSessionKey", true);
					WelcomeActivity.show(mActivity, intent);
					mActivity.setResult(sessionCodeErrorInt);
				} else {
					mActivity.setResult(59, null);
				}
				
				isSendResult = true;
				mActivity.finish();
			}
			
			@Override
			public void onLoginResponse(INetRequest request, JsonValue response) {
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// A back press before any callback cancels and sets the flag, so a later login callback
		// cannot overwrite the result.
		if (!isSendResult) {
			isSendResult = true;
			mActivity.setResult(RESULT_CANCELED);
			this.finish();
		}
		super.onBackPressed();
	}
}
