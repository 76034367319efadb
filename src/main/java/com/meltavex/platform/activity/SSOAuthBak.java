/*
 * A standalone full-screen activity that runs the token authorization in its own WebView, without
 * SSOWidgetDialog. onCreate builds the view and gets the SSO instance; if a user is logged in,
 * initUri builds the authorize URL from the client_id and scope extras and loads it, otherwise the
 * activity routes through loginActivity and retries on return. The WebView client checks each
 * navigation for the callback address, parses its parameters and finishes with RESULT_OK when
 * access_token is present, RESULT_CANCELED otherwise. Missing input, page load failures and the
 * back key on the loading dialog all end in RESULT_CANCELED with error fields.
 */
package com.meltavex.platform.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meltavex.platform.sso.ISingleSignOn;
import com.meltavex.platform.sso.SsoFactory;
import com.meltavex.platform.sso.util.RequestUtil;
import com.meltavex.platform.sso.util.ValidateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SSOAuthBak extends Activity {

    private static final String LOG_TAG = "SSOAuth";

    /* login sso */
    private static final String OAUTH_URI = "https://graph.meltavex.com/oauth/authorize";
    /**
     * Prefix that checkProccessAccessToken matches to recognize the end of the flow; the same
     * address, with an android_key fragment added, is sent as redirect_uri.
     */
    private static final String OAUTH_REDIRECT_URI = "http://widget.meltavex.com/callback.html";

    private static final String RESPONSE_TYPE = "token";
    private static final String DISPLAY_STRING = "touch";
    /**
     * Key whose presence in the parsed callback decides between RESULT_OK and RESULT_CANCELED.
     */
    private static final String ACCESS_TOKEN = "access_token";


    private static final String ANDROID_KEY = "android_key";


    private static final int RESULT_LOGIN_ACTIVITY = 0;

    /** login sso end */

    protected Class loginActivity;
    /**
     * Loading dialog shown while a page loads; _finishWithResult dismisses it before finishing.
     */
    private ProgressDialog mProgress = null;
    private WebView mWebView;
    private String mUrl;
    private LinearLayout mLayout;

    private ISingleSignOn sso;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first because it creates mLayout and mWebView, which setContentView
        // and initUri then use.
        initView();
        setContentView(mLayout);
        sso = SsoFactory.getSSO(getApplicationContext());

        /** 处理非法调用  and  初始化地址 */
        if (null != sso && sso.isUserLogin()) {
            initUri();
        } else {
            this.redirectThroughLogin();
        }
    }

    private void initView() {

        // requestWindowFeature has to be called before setContentView, which onCreate calls only
        // after this method returns.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mLayout = new LinearLayout(this);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mProgress = new SSOAuthLoadingDialog(this);

        initWebView();
    }

    /**
     * Returns the loaded URL, or null when it has finished the activity with an error instead.
     */
    private String initUri() {

        Bundle params = new Bundle();
        Intent intent = getIntent();
        String clientId = intent.getStringExtra("client_id");
        String permissions = intent.getStringExtra("scope");

        // A missing client_id finishes the activity with invalid_api_key before any parameter is
        // built.
        if (clientId == null || clientId.length() < 0) {
            finishWithResult("invalid_api_key", null);
            return null;
        }

        Log.d(clientId, String.valueOf(ValidateUtil.getCallingPackageSigHash(this)));

        params.putString("client_id", clientId);
        params.putString("response_type", RESPONSE_TYPE);
        params.putString("display", DISPLAY_STRING);
        params.putString("x_sso_ticket", sso.getTicket().getTicket());

        // 生成redirectUri：先把签名key编码到hash中，再对整个地址进行urlencode编码。

        String redirectUri;
        Bundle androidKey = new Bundle();
        // An empty signature hash ends the flow with cannot_get_signature, because the redirect
        // address cannot be built without it.
        String appKeyHash = ValidateUtil.getCallingPackageSigHash(this);
        if (TextUtils.isEmpty(appKeyHash)) {
            finishWithResult("cannot_get_signature", "没有得到签名信息");
            return null;
        }
        try {
            androidKey.putString(ANDROID_KEY, URLEncoder.encode(appKeyHash, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.getMessage());
            finishWithResult("invalid_android_key", "Encode signature exception");
        }

        // The fragment carries android_key set to the encoded hash; the full address is then
        // URL-encoded once more so the server receives it as a single redirect_uri value.
        redirectUri = OAUTH_REDIRECT_URI + "#" + RequestUtil.encodeUrl(androidKey);

        try {
            redirectUri = URLEncoder.encode(redirectUri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        params.putString("redirect_uri", redirectUri);



        // scope is optional and is left out of the query when the extra is absent or empty.
        if (permissions != null && permissions.length() > 0)
            params.putString("scope", permissions);

		// The query carries client_id, response_type=token, display=touch, x_sso_ticket,
		// redirect_uri and, when given, scope, appended to OAUTH_URI after "?".
		mUrl = OAUTH_URI + "?" + RequestUtil.encodeUrl(params);
        mWebView.loadUrl(mUrl);

        return mUrl;
    }

    /**
     * Any exception thrown while setting the class, such as one caused by an unassigned
     * loginActivity, is rethrown as a RuntimeException, so the caller gets no intent.
     */
    public Intent loginIntent() {
        Intent intent = null;
        try {
            intent = new Intent();
            intent.setClass(SSOAuthBak.this, this.loginActivity);
        } catch (Exception e) {
            throw new RuntimeException("请先对loginActivity赋值");
        }
        return intent;
    }

    /**
     * Returns true only after it has finished the activity for a callback URL, so callers must not
     * load that URL. android_key is removed because it only carried the signature through the
     * redirect; for example, if parseUrl yields access_token and expires_in, both reach the caller
     * as extras with RESULT_OK.
     */
    private boolean checkProccessAccessToken(String url) {
        if (url.startsWith(OAUTH_REDIRECT_URI)) {
            Bundle mBundle = RequestUtil.parseUrl(url);
            // 去掉中转参数
            mBundle.remove("android_key");
            if (mBundle.containsKey(ACCESS_TOKEN)) {
                _finishWithResult(true, mBundle);
            } else {
                _finishWithResult(false, mBundle);
            }
            return true;
        }
        return false;
    }

    private void initWebView() {
        mWebView = new WebView(this);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // The client sees each navigation so that the callback is caught before the callback page
        // is rendered.
        mWebView.setWebViewClient(new RenrenWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        mLayout.addView(mWebView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // After login returns, initUri runs here because onCreate has already passed; a session
        // that is still logged out ends with access_denied.
        if (requestCode == RESULT_LOGIN_ACTIVITY) { // 从登录页返回
            if (null != sso && sso.isUserLogin()) {
                initUri();
            } else {
                finishWithResult("error", "access_denied");
            }
            Log.d("onActivityResult", String.valueOf(resultCode));

        } else {
            Log.d("onActivityResult", String.valueOf(resultCode));
        }
    }

    /**
     * Called by the loading dialog's back-key handler to cancel with the bundle that handler
     * builds.
     */
    private void finishWithResultCancel(Bundle author) {
        _finishWithResult(false, author);
    }

    private void redirectThroughLogin() {
        Intent intent = loginIntent();
        intent.putExtra("sso_auth", true);
        startActivityForResult(intent, RESULT_LOGIN_ACTIVITY);
    }

    /**
     * Only non-empty fields are added, so both values null gives a canceled result with no extras.
     */
    private void finishWithResult(String error, String description) {
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(error)) {
            args.putString("error", error);
        }
        if (!TextUtils.isEmpty(description)) {
            args.putString("error_description", description);
        }

        _finishWithResult(false, args);
        finish();
    }

    /**
     * success selects RESULT_OK or RESULT_CANCELED, and the bundle, when present, becomes the
     * extras of the result intent.
     */
    private void _finishWithResult(boolean success, Bundle author) {
        Intent intent = new Intent();
        if (author != null)
            intent.putExtras(author);

        if (success)
            setResult(Activity.RESULT_OK, intent);
        else
            setResult(Activity.RESULT_CANCELED, intent);
        if (null != mProgress)
            mProgress.dismiss();
        finish();
    }

    /** Inner class */

    private class RenrenWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("RequestUtil", "Redirect URL: " + url);

            Log.d("RequestUtil", url);
            // URLs other than the callback are loaded in this same WebView, and true is returned
            // so navigation never leaves the activity.
            if (!checkProccessAccessToken(url))
                view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("RequestUtil", "Webview loading URL: " + url);

            // The callback is checked here too because a load started with loadUrl from code does
            // not pass through shouldOverrideUrlLoading; on a match, loading stops and the spinner
            // is dismissed.
            if (checkProccessAccessToken(url)) {
                view.stopLoading();
                mProgress.dismiss();
            } else {
                super.onPageStarted(view, url, favicon);
                if (null != mProgress && !mProgress.isShowing())
                    mProgress.show();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (null != mProgress && mProgress.isShowing())
                mProgress.hide();

            // Any load error ends the activity, with the numeric error code as the error field and
            // the description text as error_description.
            finishWithResult(String.valueOf(errorCode), description);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (null != mProgress && mProgress.isShowing())
                mProgress.hide();
        }

    }

    /**
     * Loading dialog for this activity; pressing back while it shows cancels the whole
     * authorization with access_denied.
     */
    class SSOAuthLoadingDialog extends ProgressDialog {

        SSOAuthLoadingDialog(Context context) {
            super(context);
            setMessage("载入中...");
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {

            // Default key handling runs first, and its return value is passed on unchanged after
            // the cancel.
            boolean tag = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // User cancelled the login dialog
                Bundle bundle = new Bundle();
                bundle.putString("error", "access_denied");
                finishWithResultCancel(bundle);
            }

            return tag;
        }

    }

}
