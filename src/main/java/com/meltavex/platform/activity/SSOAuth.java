/*
 * Builds the parameters for an OAuth token request on top of SSOWidgetDialog's web dialog. When
 * the SSO session has a logged-in user, onInit adds the response type, the SSO ticket, an encoded
 * redirect URI and the dialog URL to the launching intent, and the base onCreate then reads them
 * back and loads the page. Otherwise it starts loginActivity for a result, and onActivityResult
 * either shows the dialog itself through showAuth or finishes with access_denied. Subclasses must
 * assign loginActivity before the login path can be taken.
 */
package com.meltavex.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.meltavex.platform.sso.util.RequestUtil;
import com.meltavex.platform.sso.util.ValidateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * SSOAuth继承SSOWidgetDialog, 通过onInit模版方法构造授权参数
 */
public class SSOAuth extends SSOWidgetDialog {

    private static final String LOG_TAG = "SSOAuth";

    /* login sso */
    private static final String OAUTH_URI = "https://graph.meltavex.com/oauth/authorize";

    private static final String RESPONSE_TYPE = "token";
    /**
     * Request code passed to startActivityForResult in toLogin and matched again in
     * onActivityResult.
     */
    private static final int RESULT_LOGIN_ACTIVITY = 0;


    private static final String ANDROID_KEY = "android_key";


    /**
     * Activity class started by toLogin when no user is logged in; toLogin throws a
     * RuntimeException while it is null.
     */
    protected Class loginActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 1.处理非法调用
     * 2.构造oauth uri参数
     * 3.调用父类方法来显示widget dialog
     */
    @Override
    protected boolean onInit() {
        // Returning true lets SSOWidgetDialog.onCreate read the extras added here, including
        // WIDGET_DIALOG_URL_NAME, and load the dialog; returning false leaves display to this
        // class or to the login round trip.
        if (null != sso && sso.isUserLogin()) {
            Bundle params = genAuthParams();
            if (params == null) {
                return false;
            }
            getIntent().putExtras(params);
            return true;
        } else {
            Log.w(LOG_TAG, "not login; now to login.");
            toLogin();
            return false;
        }

    }

    /**
     * Returns null after it has already finished the activity with an error when the caller's
     * signature hash is empty, so every caller must stop on null.
     */
    private Bundle genAuthParams() {
        Bundle params = new Bundle();

        params.putString("response_type", RESPONSE_TYPE);
        params.putString("x_sso_ticket", sso.getTicket().getTicket());

        // 生成redirectUri：先把签名key编码到hash中，再对整个地址进行urlencode编码。
        Bundle androidKey = new Bundle();
        String appKeyHash = ValidateUtil.getCallingPackageSigHash(this);
        Log.i(LOG_TAG, "appKeyHash:" + appKeyHash);
        if (TextUtils.isEmpty(appKeyHash)) {
            this.finishWithError("cannot_get_signature", "Obtain signature occur exception!");
            return null;
        }
        try {
            // The hash is URL-encoded here as the android_key fragment value, and the whole
            // callback address, "#" included, is URL-encoded again below, so it travels as one
            // redirect_uri value.
            androidKey.putString(ANDROID_KEY, URLEncoder.encode(appKeyHash, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.getMessage());
            this.finishWithError("invalid_android_key", "Encode signature exception!");
        }

        String redirectUri = "http://widget.meltavex.com/callback.html#" + RequestUtil.encodeUrl(androidKey);
        try {
            redirectUri = URLEncoder.encode(redirectUri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params.putString("redirect_uri", redirectUri);
        // SSOWidgetDialog.onCreate reads this entry as the dialog base URL, and showWidgetDialog
        // removes it before building the query.
        params.putString(WIDGET_DIALOG_URL_NAME, OAUTH_URI);
        return params;
    }

    /**
     * Runs after login, when onCreate has already passed: it merges the original intent extras
     * with fresh auth params, which win on duplicate keys because they are added last, and loads
     * the dialog directly.
     */
    private void showAuth() {
        Bundle authParams = genAuthParams();
        if (authParams == null) {
            return;
        }
        Bundle params = new Bundle();
        Bundle oparams = getIntent().getExtras();
        if (null != oparams && oparams.size() > 0) {
            params.putAll(oparams);
        }
        params.putAll(authParams);
        showWidgetDialog(OAUTH_URI, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is only logged, and the activity stays open.
        if (requestCode == RESULT_LOGIN_ACTIVITY) { // 从登录页返回
            if (null != sso && sso.isUserLogin()) {
                showAuth();
            } else {
                finishWithError("error", "access_denied");
            }
        } else {
            Log.e("onActivityResult", String.valueOf(resultCode));
        }
    }

    private void toLogin() {
        if (loginActivity == null)
            throw new RuntimeException("请先对loginActivity赋值");

        Intent intent = new Intent();
        intent.setClass(this, loginActivity);
        intent.putExtra("sso_auth", true);
        startActivityForResult(intent, RESULT_LOGIN_ACTIVITY);
    }
}
