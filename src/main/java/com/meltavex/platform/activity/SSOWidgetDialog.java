/*
 * Base activity that shows a platform web dialog in a full-screen WebView and returns whatever the
 * callback page passes back. onCreate gets the SSO instance, builds the view and calls the onInit
 * hook; when that returns true, the dialog URL and query parameters come from the launching
 * intent's extras and go to showWidgetDialog. showWidgetDialog fills in defaults, records the
 * redirect address and loads the page. The WebView client compares each navigation against that
 * address, and isCallback finishes with the parsed parameters as extras. finishWithResult sets
 * RESULT_OK for success and failure alike, so failures are told apart only by the error and
 * error_description extras.
 */
package com.meltavex.platform.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meltavex.platform.sso.ISingleSignOn;
import com.meltavex.platform.sso.SsoFactory;
import com.meltavex.platform.sso.util.RequestUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 用来mWebView相关的加载callback.html的模块
 */
public class SSOWidgetDialog extends Activity {

    /**
     * Shared with subclasses; SSOAuth checks login state on it and reads the ticket from it.
     */
    protected ISingleSignOn sso;

    private static final String LOG_TAG = "SSOWidgetDialog";

    private ProgressDialog mProgress;
    private WebView mWebView;

    /**
     * Extras key that carries the dialog base URL; showWidgetDialog removes it from the parameters
     * before loading.
     */
    static final String WIDGET_DIALOG_URL_NAME = "widget_dialog_url";
    static final String CALLBACK_URI = "http://widget.meltavex.com/callback.html";
    /**
     * Only dialog URLs on this host get the SSO ticket added automatically.
     */
    static final String DIALOG_HOST = "graph.meltavex.com";

    /**
     * Starts as CALLBACK_URI and is replaced by the decoded redirect_uri in showWidgetDialog, so
     * isCallback matches either address.
     */
    private String mCallbackUrl = CALLBACK_URI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sso = SsoFactory.getSSO(getApplicationContext());
        initView();

        // initView runs before onInit because subclasses call finishWithError or showWidgetDialog
        // from onInit or after it, and those use mProgress and mWebView.
        if (onInit()) {
            Intent intent = getIntent();
            if (null == intent) {
                Log.e(LOG_TAG, "intent is null!");
                this.finishWithError("caller_intent_null", null);
                return;
            }
            Bundle params = intent.getExtras();
            // Missing extras give a null URL, which showWidgetDialog rejects with url_null.
            String url = null == params ? null : params.getString(WIDGET_DIALOG_URL_NAME);
            showWidgetDialog(url, params);
        }
    }

    private void initView() {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LinearLayout mLayout = new LinearLayout(this);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mProgress = new ProgressDialog(this);
        mProgress.setMessage("装入中...");
        mProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);

        initWebView();
        mLayout.addView(mWebView);
        setContentView(mLayout);
    }

    private void initWebView() {
        mWebView = new WebView(this);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new RenrenWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

    }

    /**
     * Changes the given bundle in place by removing WIDGET_DIALOG_URL_NAME and adding defaults.
     * Returns the loaded URL, or null after finishing with an error.
     */
    protected String showWidgetDialog(String url, Bundle params) {
        if (null == url) {
            Log.e(LOG_TAG, "url is null!");
            finishWithError("url_null", "request dialog url is null!");
            return null;
        }
        if (null == params || params.size() < 1) {
            Log.e(LOG_TAG, "params is null!");
            finishWithError("caller_extras_null", null);
            return null;
        }
        // 删除不需要的参数
        params.remove(WIDGET_DIALOG_URL_NAME);

        // client_id must already be in params; neither this class nor SSOAuth adds it.
        String clientId = params.getString("client_id");
        if (clientId == null || clientId.length() < 0) {
            finishWithError("api_key_null", "param client_id is null.");
            return null;
        }

        // Defaults fill only missing keys; for example, params holding just client_id=42 gain
        // display=touch, return=redirect and redirect_uri=CALLBACK_URI.
        if (null ==params.getString("display"))
            params.putString("display", "touch");
        if (null ==params.getString("return"))
            params.putString("return", "redirect");
        if (null ==params.getString("redirect_uri"))
            params.putString("redirect_uri", CALLBACK_URI);

        // The ticket goes only to the platform's own dialog host.
        if (null ==params.getString("x_sso_ticket") && null !=sso.getTicket()
                && DIALOG_HOST.equals(Uri.parse(url).getHost()))
            params.putString("x_sso_ticket", sso.getTicket().getTicket());
        mCallbackUrl = params.getString("redirect_uri");
        if(mCallbackUrl != null){
            try{
                mCallbackUrl = URLDecoder.decode(mCallbackUrl,"UTF-8");
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }

        // Parameters are appended after a literal "?", so url must not already have a query
        // string.
        String mUrl = url + "?" + RequestUtil.encodeUrl(params);
        mWebView.loadUrl(mUrl);

        return mUrl;
    }

    /**
     * A URL counts as the callback when it starts with either the fixed callback address or the
     * decoded redirect_uri. On a match this method itself stops loading and finishes, so callers
     * only log.
     */
    private boolean isCallback(String url) {
        if (url.startsWith(CALLBACK_URI) || url.startsWith(mCallbackUrl) ) {
            Log.i(LOG_TAG, "begin callback...");
            mWebView.stopLoading();
            mProgress.hide();
            finishWithResult(RequestUtil.parseUrl(url));
            return true;
        }
        return false;
    }

    /**
     * Only non-empty values are added, so passing null for both gives a result with no extras.
     */
    protected void finishWithError(String error, String description) {
        Log.e(LOG_TAG, "error:" + error + " desc:" + description);
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(error)) {
            args.putString("error", error);
        }
        if (!TextUtils.isEmpty(description)) {
            args.putString("error_description", description);
        }

        finishWithResult(args);
    }

    /**
     * Repeated calls set the result again, but the isFinishing check makes finish run only once.
     */
    protected void finishWithResult(Bundle args) {
        Intent intent = new Intent();
        if (args != null)
            intent.putExtras(args);
        setResult(Activity.RESULT_OK, intent);
        if (null != mProgress)
            mProgress.hide();
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * finishWithResult only hides the progress dialog; dismissing it here when the activity stops
     * releases it.
     */
    @Override
    protected void onStop() {
        if (null != mProgress) {
            mProgress.dismiss();
        }
        super.onStop();
    }

    /**
     * 初始化sso登陆
     * @return true: 处理完后继续调用父方法显示widget；false:然后子类自己显示
     */
    protected boolean onInit() {
        // The default true makes the base onCreate show the dialog straight from the intent
        // extras; subclasses return false to take over display.
        return true;
    }

    /** Inner Class */

    private class RenrenWebViewClient extends WebViewClient {
        /**
         * Returning true keeps the WebView from passing navigation to other apps; URLs other than
         * the callback are loaded again in this view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(LOG_TAG, "Redirect URL: " + url);
            boolean callbackFlag = isCallback(url);
            if (callbackFlag) {
                Log.i(LOG_TAG, "Callback in Webview Redirect.");
            }else {
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(LOG_TAG, "Webview loading URL: " + url);
            // Catches the callback for loads that skip shouldOverrideUrlLoading, such as a loadUrl
            // call from code.
            if(isCallback(url)){
                Log.i(LOG_TAG, "Callback in Webview loading.");
            }else{
                super.onPageStarted(view, url, favicon);
                if (null != mProgress && !mProgress.isShowing()){
                    mProgress.show();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (null != mProgress && mProgress.isShowing())
                mProgress.hide();
            // The numeric code becomes the error string; a code of -2 is reported as error "-2",
            // with the description as error_description.
            finishWithError(String.valueOf(errorCode), description);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (null != mProgress && mProgress.isShowing())
                mProgress.hide();
        }

    }
}
