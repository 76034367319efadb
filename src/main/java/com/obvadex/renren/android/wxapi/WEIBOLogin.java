/*
 * Signs a user in through Weibo SSO, then either sends the Weibo uid and token to the
 * account-binding screen or hands them to LoginUtils for login or registration. init must run
 * before login, because login uses the SsoHandler that init builds. The SSO result reaches the
 * listener only when the host forwards onActivityResult here. openid and third_token are set only
 * on a successful authorisation, so notifyMainPro depends on that success having happened first.
 */
package com.obvadex.renren.android.wxapi;

import android.content.Intent;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.setting.BindAccountFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Weibo login (login type 3, AddonConstants.ShareUGCData.WEIBO_LOGIN): authorises through the Weibo
 * SSO, then logs in or registers with the Weibo uid and token as QQLogin does with QQ's.
 */
public class WEIBOLogin extends Login implements LoginInterface {

    private static final String TAG = "WEIBOLogin";
    private final int LOGIN_TYPE = 3;
    private String openid;
    private String third_token;

    @Override
    void init() {
        // The SDK is installed with the app key and the share redirect URL before the SsoHandler
        // is created, and an empty string is passed as the scope.
        WbSdk.install(mActivity, new AuthInfo(mActivity, ThirdConstant.WEIBO_APP_KEY, WEIBOShare.REDIRECT_URL, ""));
        mSsoHandler = new SsoHandler(mActivity);
    }

    @Override
    public void login() {
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                openid = token.getUid();
                // The uid is also copied into the shared Variables.thirdLoginOpenID.
                Variables.thirdLoginOpenID = openid;
                third_token = token.getToken();
                // When started from the bind-account screen, the credentials are only broadcast to
                // BindAccountFragment's action inside this package and the activity closes, with
                // no login request.
                if (isFromBindAccount) {
                    Intent oIntent = new Intent();
                    oIntent.putExtra("openid", openid);
                    oIntent.putExtra("login_type", LOGIN_TYPE);
                    oIntent.putExtra("third_token", third_token);
                    oIntent.setAction(BindAccountFragment.BOUND_THIRD_RENREN_ACCOUNT_REQUEST);
                    oIntent.setPackage(Methods.getApplicationContext().getPackageName());
                    Methods.getApplicationContext().sendBroadcast(oIntent);
                    closeActivity();
                } else {
                    // Otherwise LoginUtils logs in or registers, with this object passed in as the
                    // LoginInterface callback.
                    LoginUtils.loginOrRegisterForLoginThird(mActivity, openid, third_token, LOGIN_TYPE, visitor, WEIBOLogin.this);
                }
            }

            @Override
            public void cancel() {
                // Cancelling closes the activity first and then shows the cancelled toast.
                closeActivity();
                Methods.showToast("登录取消", true);
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                // Failures are only logged, so the user sees no message before the activity
                // closes.
                Log.d(TAG, "onFailure:" + errorMessage.getErrorCode() + errorMessage.getErrorMessage());
                closeActivity();
            }
        });
        // super.login runs as soon as the SSO request starts, before any of the listener methods
        // above has fired.
        super.login();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            // Passing the result on lets the SsoHandler finish the SSO flow and call the listener
            // set in login.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void getThirdUserInfo() {
        // The Weibo token holds no name or photo; registration goes on with what the user enters.
        notifyMainPro(true);
    }

    @Override
    public void closeActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void notifyMainPro(boolean isRegister) {
        // In the publisher flow the credentials go out as a package-local broadcast and the
        // activity closes; isRegister is ignored on this path.
        if (is_from_publisher) {
            Intent oIntent = new Intent();
            oIntent.putExtra("openid", openid);
            oIntent.putExtra("login_type", LOGIN_TYPE);
            oIntent.putExtra("third_token", third_token);
            oIntent.setAction("register_from_third_publisher");
            oIntent.setPackage(Methods.getApplicationContext().getPackageName());
            Methods.getApplicationContext().sendBroadcast(oIntent);
            closeActivity();
        } else {
            LoginUtils.loginThirdSuccessSendBroadCast(openid, third_token, LOGIN_TYPE, isRegister, WEIBOLogin.this);
        }
    }

    @ProguardKeep
    public void responseWB(Intent intent) {
    }
}
