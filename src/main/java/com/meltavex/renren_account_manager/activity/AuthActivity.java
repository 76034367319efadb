/*
 * Gets an access token for an account of this app's type and returns it to AccountManager as the
 * authenticator result. onCreate reads the request from the intent, then either takes the first
 * stored account and calls flushSid, or hands the request to a chooser activity. With a stored
 * sid, GetAuthTokenTask asks AuthUtil for a token in the background; a null answer falls back to
 * loading the token page in the WebView, whose client watches the cancel, redirect and error URLs.
 * A missing sid, or a redirect without a token, starts a sid activity; the new sid comes back
 * through onActivityResult or GetSidReceiver, is saved as account user data "sid", and restarts
 * the token task. Success packs the token fields into a JSON string in the result bundle, and
 * failures show retry dialogs or end with an error.
 */
package com.meltavex.renren_account_manager.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meltavex.renren_account_manager.Config;
import com.meltavex.renren_account_manager.R;
import com.meltavex.renren_account_manager.authenticator.RenrenAccountAuthenticator;
import com.meltavex.renren_account_manager.util.AuthUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpHost;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthActivity extends AccountAuthenticatorActivity {

    private static final String TAG = "[RenrenAccountManager]AuthActivity";

    /**
     * Intent extra keys read in onCreate; the same keys carry the request on to the chooser
     * activity.
     */
    public static final String KEY_API_VERSION = "key_api_version";

    // key for scheme
    public static final String KEY_CLIENT_ID = "key_client_id";
    public static final String KEY_CLIENT_INFO = "key_client_info";
    public static final String KEY_SCOPE = "key_scope";
    public static final String KEY_TOKEN_TYPE = "key_token_type";

    // key for account
    public static final String KEY_ACCOUNT = "key_account";

    public static final String KEY_PACKAGE_NAME = "key_package_name";

    /**
     * Account the token is issued for, from the intent or the first stored account; setUserData,
     * handleAuthOkResult and handleGetSidError all dereference it.
     */
    private Account mAccount;
    private String mTokenType;
    private String mApiVersion;
    private String mClientId;
    private String mClientInfo;
    private String mScope;

    /**
     * Response from the AccountManager request; only handleGetSidError calls it directly, the
     * other paths go through setAccountAuthenticatorResult and finish().
     */
    private AccountAuthenticatorResponse mResponse;

    // used to flush authtoken
    private WebView mWebView;

    /**
     * Kept so that a task still pending or running is not started a second time.
     */
    private GetAuthTokenTask mGetAuthTokenTask;
    private ShowAuthTokenWebTask mShowAuthTokenWebTask;

    /**
     * Kept so that a further error while a dialog is showing does not stack a second copy of the
     * same dialog.
     */
    private AlertDialog mAuthErrDialog;
    private AlertDialog mErrDialog;

    /**
     * Codes passed to startActivityForResult; onActivityResult compares them against the
     * resultCode it receives.
     */
    private static final int getSidInt = 59;
    private static final int chooseUserInt = 60;
    private static final int chooserLoginInt = 61;

    /**
     * Set to true whenever the sid activity is started and cleared in onActivityResult, so the
     * many places that can request a sid launch it at most once while one is pending.
     */
    private boolean startActivityFlag = false;

    private GetSidReceiver mGetSidReceiver = null;
    /**
     * Empty or null means no sid is known and one has to be requested before a token can be
     * fetched.
     */
    private String userSid = null;
    // for show error acitivity ,count the times for the error page
    private int errorPageCount;
    // total count of error pages and failed error-page checks
    private int errorCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CookieSyncManager.getInstance() in ShowAuthTokenWebTask throws unless createInstance has
        // been called first, so this runs before anything else.
        CookieSyncManager.createInstance(this);
        setContentView(R.layout.ram_auth_activity);
        //initParams from intent
        mAccount = (Account) this.getIntent().getParcelableExtra(
                KEY_ACCOUNT);
        mClientId = getIntent().getStringExtra(KEY_CLIENT_ID);
        mScope = getIntent().getStringExtra(KEY_SCOPE);
        mClientInfo = getIntent().getStringExtra(KEY_CLIENT_INFO);
        mApiVersion = getIntent().getStringExtra(KEY_API_VERSION);
        mTokenType = getIntent().getStringExtra(KEY_TOKEN_TYPE);

        mResponse = this.getIntent().getParcelableExtra(
                AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);

        // The progress animation on the bottom bar runs for the whole life of the activity; only
        // the WebView is shown or hidden.
        final Animation progressAnim = AnimationUtils.loadAnimation(this,
                R.anim.ram_progress);
        ((ImageView) this.findViewById(R.id.bottom_bar_img))
                .startAnimation(progressAnim);
        mWebView = findViewById(R.id.web_view);
        errorPageCount = 0;
        AccountManager accountManager = AccountManager.get(this);

        // The stored sid is read before either path is chosen, so flushSid can skip the sid
        // activity when one exists.
        if (mAccount != null) {
            userSid = accountManager.getUserData(mAccount,
                    "sid");
        }
        // Registered on every path and unregistered in onDestroy; the receiver is the second way a
        // sid can arrive besides onActivityResult.
        mGetSidReceiver = new GetSidReceiver();
        IntentFilter getSidFilter = new IntentFilter(
                "com.meltavex.renren_account_manager.getsid_broadcast");
        // Only this app sends the sid: from API 33 the receiver is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(mGetSidReceiver, getSidFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(mGetSidReceiver, getSidFilter);
        }
        // isInputLoginInfo is a static flag shared with the authenticator; it is cleared here so
        // the next request goes to the chooser unless something sets it again.
        if (RenrenAccountAuthenticator.isInputLoginInfo
                || this.getIntent().getBooleanExtra("isChooseUser", false)) {
            RenrenAccountAuthenticator.isInputLoginInfo = false;
            this.getNewAccount();
            flushSid();
        } else {
            // The chooser gets the same parameters and response; its outcome comes back through
            // onActivityResult, where RESULT_CANCELED finishes and chooserLoginInt calls flushSid.
            Intent i = new Intent("com.meltavex.renren_account_manager.choose_user");
            i.putExtra(AuthActivity.KEY_API_VERSION, mApiVersion);
            i.putExtra(AuthActivity.KEY_CLIENT_ID, mClientId);
            i.putExtra(AuthActivity.KEY_CLIENT_INFO, mClientInfo);
            i.putExtra(AuthActivity.KEY_SCOPE, mScope);
            i.putExtra(AuthActivity.KEY_TOKEN_TYPE, mTokenType);
            i.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
                    mResponse);
            this.startActivityForResult(i, chooseUserInt);
        }
    }

    /**
     * Uses the first account of this type and its stored sid; with no accounts the activity is
     * finished.
     */
    private void getNewAccount() {
        AccountManager am = AccountManager.get(this);
        Account[] accts = am
                .getAccountsByType("com.meltavex.renren_account_manager");
        if (accts.length == 0) {
            this.finish();
        } else {
            mAccount = accts[0];
            userSid = am.getUserData(mAccount, "sid");
        }
    }

    /**
     * Entry point once an account is known: a sid leads straight to the background token request,
     * no sid leads to the sid activity, whose result restarts this flow.
     */
    private void flushSid() {
        // 如果userSid不为空，就根据userSid去拿access token
        if (!TextUtils.isEmpty(userSid)) {
            mGetAuthTokenTask = new GetAuthTokenTask();
            mGetAuthTokenTask.execute();
        } else {
            // 如果userSid为空，就请求获取SID
            Intent intent = new Intent("com.meltavex.renren_account_manager.getsid");
            startActivityFlag = true;
            startActivityForResult(intent, getSidInt);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both flags are cleared for any result, so a later error path may start the sid activity
        // again.
        startActivityFlag = false;
        RenrenAccountAuthenticator.isInputLoginInfo = false;
        // A reported sid is saved to the account before the token task runs, so a later request
        // can go straight to GetAuthTokenTask.
        if (getSidInt == resultCode) {
            if (data != null && data.getBooleanExtra("isGetSid", false)) {
                String sid = data.getStringExtra("sid");
                // update the sid to xml file; 
                userSid = sid;
                AccountManager am = AccountManager.get(AuthActivity.this);
                am.setUserData(mAccount, "sid", userSid);

                // If a token task is still pending or running, the new sid is stored but no second
                // request is started.
                if ((mGetAuthTokenTask != null) && (mGetAuthTokenTask.getStatus() != AsyncTask.Status.FINISHED)) {
                    return;
                }
                mGetAuthTokenTask = new GetAuthTokenTask();
               
                mGetAuthTokenTask.execute();
            } else {
                // The sid result code without a sid shows the retry dialog instead of finishing.
                handleAuthErr();
            }
        } else if (resultCode == RESULT_CANCELED) {
            this.finish();
        } else if (chooserLoginInt == resultCode) {
            flushSid();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // mWebView is assigned in onCreate, so it is non-null here; the receiver is removed so no
        // sid broadcast reaches a destroyed activity.
        mWebView.destroy();
        if (mGetSidReceiver != null) {
            this.unregisterReceiver(mGetSidReceiver);
        }
        super.onDestroy();
    }

    /**
     * Called from ShowAuthTokenWebTask.onPreExecute before each load of the token page; JavaScript
     * is enabled for that page and the client handles its redirects.
     */
    private void prepareWebView() {
        mWebView.setScrollContainer(true);
        mWebView.setWebViewClient(new OAuthWebWebViewClient());
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true);
        enableWebViewProxy();
    }

    /**
     * A proxy is applied only when the active network is not Wi-Fi and the system reports a
     * default host and a non-zero port; every other case passes null, which clears the proxy
     * field.
     */
    private void enableWebViewProxy() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
                String proxyHost = Proxy.getDefaultHost();
                int proxyPort = Proxy.getDefaultPort();
                if (proxyHost != null && proxyPort != 0) {
                    HttpHost proxy = new HttpHost(proxyHost, proxyPort);
                    setProxyHostField(proxy);
                    return;
                }
            }
        }
        setProxyHostField(null);
    }

    /**
     * Static lock shared by all instances, so the accessibility toggle on the shared field is not
     * interleaved between them.
     */
    private static final Object synchronizer = "a";

    /**
     * Walks by reflection from the static Network.sNetwork to its mRequestQueue and writes
     * RequestQueue.mProxyHost. Returns false if a class, field or method is missing or a value is
     * null, and true once the write was attempted, even if the inner write failed; the caller
     * ignores the result.
     */
    private boolean setProxyHostField(HttpHost proxy) {
        Class<?> network;
        try {
            network = Class.forName("android.webkit.Network");
            final Field sNetworkField = network.getDeclaredField("sNetwork");
            Object sNetworkValue = getFieldValueSafely(sNetworkField, null);
            // getInstance(Context) is invoked statically to create the missing instance, then the
            // field is read again.
            if (sNetworkValue == null) {
                // getInstance() will initialize the sNetwork static field
                Method getInstanceMethod = network.getDeclaredMethod(
                        "getInstance", Context.class);
                getInstanceMethod.invoke(null, this);
                sNetworkValue = getFieldValueSafely(sNetworkField, null);
            }
            // Still null after getInstance means there is nothing to set the proxy on.
            if (sNetworkValue == null) {
                return false;
            }
            // now get the field mRequestQueue inside Network object
            final Field mRequestQueueField = network
                    .getDeclaredField("mRequestQueue");
            final Object mRequestQueueValue = getFieldValueSafely(
                    mRequestQueueField, sNetworkValue);
            if (mRequestQueueValue == null) {
                return false;
            }
            // now get the field mProxyHost for RequestQueue object
            final Class<?> requestQueue = Class
                    .forName("android.net.http.RequestQueue");
            final Field mProxyHostField = requestQueue
                    .getDeclaredField("mProxyHost");
            synchronized (synchronizer) {
                // The previous accessibility is restored in finally, whether or not the write
                // succeeded.
                final boolean accessible = mProxyHostField.isAccessible();
                try {
                    mProxyHostField.setAccessible(true);
                    mProxyHostField.set(mRequestQueueValue, proxy);
                } catch (Exception ex) {
                    ThrowableExtension.printStackTrace(ex);
                } finally {
                    mProxyHostField.setAccessible(accessible);
                }
            } // synchronized
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
        return true;
    }

    /**
     * An utility method to safely get a value on a private field.
     * 
     * @param field
     *            Refletion API Field object
     * @param target
     *            the object from which the field's value is returned
     * @return Object the actual value of field in target
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    private Object getFieldValueSafely(Field field, Object target)
            throws IllegalArgumentException, IllegalAccessException {
        // Makes the field accessible for one read and then puts back the old setting; pass null as
        // target for a static field.
        boolean oldAccessibleValue = field.isAccessible();
        field.setAccessible(true);
        Object result = field.get(target);
        field.setAccessible(oldAccessibleValue);
        return result;
    }

    /**
     * Starts the page load unless a ShowAuthTokenWebTask is still pending or running.
     */
    private void startToShowAuthWebPage() {
        if ((mShowAuthTokenWebTask != null)
                && (mShowAuthTokenWebTask.getStatus() != AsyncTask.Status.FINISHED)) {
            return;
        }
        mShowAuthTokenWebTask = new ShowAuthTokenWebTask();
        mShowAuthTokenWebTask.execute();
    }

    /**
     * Drives the token page: the cancel URL finishes, the redirect URL carries the token in its
     * query, and the error URL is checked and counted. isErrorPage is written by NetThread and
     * read on the UI thread after join, hence volatile.
     */
    private class OAuthWebWebViewClient extends WebViewClient {
        private volatile boolean isErrorPage = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Config.LOGD(TAG, "[onPageStarted]" + url);
            // Hidden at every page start; onPageFinished shows it again only for the exact sid
            // token URL.
            mWebView.setVisibility(View.INVISIBLE);
            // Finishing does not return, so the checks below still run for the same URL.
            if (url.startsWith(AuthUtil.getAuthTokenCancelUrl())) {
                AuthActivity.this.finish();
            }
            // A redirect with both access_token and expires_in goes to handleAuthOkResult. Without
            // them, a known sid reruns GetAuthTokenTask, unless one is already pending or running,
            // and no sid starts the sid activity unless one is already pending.
            if (url.startsWith(AuthUtil.getAuthTokenRedirectUrl(mApiVersion))) {
                final Uri uri = Uri.parse(url);
                final String accessToken = uri.getQueryParameter("access_token");
                final String scope = uri.getQueryParameter("scope");
                final String expires = uri.getQueryParameter("expires_in");
                final String macKey = uri.getQueryParameter("mac_key");
                final String macAlgorithm = uri.getQueryParameter("mac_algorithm");
                if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(expires)) {
                    if (!TextUtils.isEmpty(userSid)) {
                        if ((mGetAuthTokenTask != null)
                                && (mGetAuthTokenTask.getStatus() != AsyncTask.Status.FINISHED)) {
                            return;
                        }
                        mGetAuthTokenTask = new GetAuthTokenTask();
                        mGetAuthTokenTask.execute();
                    } else if (!startActivityFlag) {
                        // 因为可能上面已经起了[登录Activity]并且还没有返回
                        Intent intent = new Intent("com.meltavex.renren_account_manager.getsid");
                        startActivityFlag = true;
                        startActivityForResult(intent, getSidInt);
                    }
                } else {
                    handleAuthOkResult(accessToken, scope, expires, mTokenType, macKey, macAlgorithm);
                }
            }
            // isErrorPage blocks this UI callback for up to 5 seconds while NetThread fetches the
            // same URL.
            if (url.startsWith(AuthUtil.getAuthTokenErrorUrl())) {
                if (isErrorPage(url)) {
                    try {
                        // Example: the first three error pages raise both counters to 3 and
                        // request a sid; the fourth shows the service dialog and resets only
                        // errorPageCount; three more raise errorCount to 6, and the next error
                        // page reports handleGetSidError. IOExceptions in NetThread raise the same
                        // counters.
                        if (errorPageCount < 3) {
                            ++errorPageCount;
                            ++errorCount;
                            if (!startActivityFlag) {
                                // 因为可能上面已经起了[登录Activity]并且还没有返回
                                Intent intent = new Intent("com.meltavex.renren_account_manager.getsid");
                                startActivityFlag = true;
                                startActivityForResult(intent, getSidInt);
                            }
                        } else {
                            // errorCount is never reset, so past five counted errors the request
                            // ends with an error instead of another dialog.
                            if (errorCount > 5) {
                                handleGetSidError();
                                return;
                            }
                            errorPageCount = 0;
                            // alertView提示
                            handleServiceErr();
                        }
                    } catch (Exception e) {
                        handleAuthErr();
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Config.LOGD(TAG, "[onPageFinished]" + url);
            mWebView.setVisibility(View.INVISIBLE);
            // The WebView becomes visible only on the page loaded from the sid token URL, so the
            // user sees that page and nothing else.
            if (!TextUtils.isEmpty(userSid) && url.equals(
                    AuthUtil.getAuthTokenUrlWithSid(mClientId, mClientInfo, mScope, mApiVersion, userSid))) {
                mWebView.setVisibility(View.VISIBLE);
            }
            if (url.startsWith(AuthUtil.getAuthTokenRedirectUrl(mApiVersion))) {
                final Uri uri = Uri.parse(url);
                final String accessToken = uri.getQueryParameter("access_token");
                final String scope = uri.getQueryParameter("scope");
                final String expires = uri.getQueryParameter("expires_in");
                final String macKey = uri.getQueryParameter("mac_key");
                final String macAlgorithm = uri.getQueryParameter("mac_algorithm");
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires)) {
                    handleAuthOkResult(accessToken, scope, expires, mTokenType, macKey, macAlgorithm);
                } else {
                    if (!startActivityFlag) {
                        Intent intent = new Intent("com.meltavex.renren_account_manager.getsid");
                        startActivityFlag = true;
                        startActivityForResult(intent, getSidInt);
                    }
                }
            }
        }

        /**
         * Any load error hides the page and shows the retry dialog.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            Config.LOGD(TAG, "[onReceivedError]" + description + " -- " + failingUrl);
            mWebView.setVisibility(View.INVISIBLE);
            handleAuthErr();
        }

        /**
         * Certificate errors cancel the load; no dialog is shown from here.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        /**
         * Resets the flag, fetches the page on a separate thread and waits at most 5000 ms. If the
         * fetch is still running after that, the current flag value is returned, usually false, so
         * the page is not treated as an error. An interrupt shows the retry dialog.
         */
        private boolean isErrorPage(final String url) {
            isErrorPage = false;
            try {
                final NetThread committing = new NetThread(url);
                committing.start();
                committing.join(5000L);
            } catch (final InterruptedException e) {
                handleAuthErr();
            }
            return isErrorPage;
        }

        /**
         * Fetches the URL with URL.openStream, outside the WebView, and stops at the first line
         * containing "error", setting the outer flag.
         */
        private class NetThread extends Thread {
            private String verifyUrl;

            public NetThread(final String url) {
                this.verifyUrl = url;
            }

            @Override
            public void run() {
                final StringBuilder builder = new StringBuilder();
                final URL dest;
                BufferedReader content = null;
                try {
                    dest = new URL(verifyUrl);
                    content = new BufferedReader(new InputStreamReader(dest.openStream()));
                    String buffer = null;
                    while ((buffer = content.readLine()) != null) {
                        builder.append(buffer + "\n");
                        if (buffer.contains("error")) {
                            isErrorPage = true;
                            break;
                        }
                    }
                    content.close();
                } catch (MalformedURLException e) {
                    // handleAuthErr touches views and shows a dialog, so it is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleAuthErr();
                        }
                    });
                } catch (IOException e) {
                    // An unreadable page counts toward both error counters without setting the
                    // flag, so isErrorPage still returns false for it.
                    ++errorPageCount;
                    ++errorCount;
                } finally {
                    if (content != null) {
                        try {
                            content.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * The token fields are packed into one JSON string that becomes the authtoken. Example:
     * version "2.0", token "abc", expires "3600", empty scope gives access_token, expires and
     * token_type; a null macKey or macAlgorithm is left out, since JSONObject.put with null
     * removes the key. Other versions get only the token, expires and a non-empty scope.
     */
    private void handleAuthOkResult(String accessToken, String scope, String expires, String tokenType, String macKey, String macAlgorithm) {
        mWebView.setVisibility(View.INVISIBLE);
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", accessToken);
            json.put("expires", expires);
            if (mApiVersion != null && mApiVersion.equals("2.0")) {
                json.put("token_type", tokenType);
                json.put("mac_key", macKey);
                json.put("mac_algorithm", macAlgorithm);
            }
            if (!TextUtils.isEmpty(scope)) {
                json.put("scope", scope);
            }
        } catch (JSONException e) { }
        String jsonResult = json.toString();
        final Bundle bundle = new Bundle();
        // The same JSON string is also stored under key_for_fix_4_0_bug_token; finish() then hands
        // the bundle to the response.
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, mAccount.name);
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, mAccount.type);
        bundle.putString(AccountManager.KEY_AUTHTOKEN, jsonResult);
        bundle.putString("key_for_fix_4_0_bug_token", jsonResult);

        setAccountAuthenticatorResult(bundle);
        this.finish();
    }

    /**
     * Stops the page and offers a retry: OK starts the sid activity unless one is pending, and
     * Cancel or back finishes without a result.
     */
    private void handleAuthErr() {
        try {
            mWebView.setVisibility(View.INVISIBLE);
            mWebView.stopLoading();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        if ((mAuthErrDialog != null) && (mAuthErrDialog.isShowing())) {
            return;
        }
        mAuthErrDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.ram_auth_error_dialog_title)
                .setMessage(R.string.ram_auth_error_dialog_message)
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AuthActivity.this.finish();
                    }
                })
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                if (!startActivityFlag) {
                                    // 因为可能上面已经起了[登录Activity]并且还没有返回
                                    Intent intent = new Intent(
                                            "com.meltavex.renren_account_manager.getsid");
                                    startActivityFlag = true;
                                    startActivityForResult(intent, getSidInt);
                                }
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                AuthActivity.this.finish();
                            }
                        }).create();
        mAuthErrDialog.show();
    }

    /**
     * Same choices as handleAuthErr but with the service message; its own field lets it show
     * alongside the auth dialog.
     */
    private void handleServiceErr() {
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.stopLoading();
        if ((null != mErrDialog) && (mErrDialog.isShowing())) {
            return;
        }
        mErrDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.ram_auth_error_dialog_title)
                .setMessage(R.string.ram_error_dialog_message)
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AuthActivity.this.finish();
                    }
                })
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (!startActivityFlag) {
                                    // 因为可能上面已经起了[登录Activity]并且还没有返回
                                    Intent intent = new Intent(
                                            "com.meltavex.renren_account_manager.getsid");
                                    startActivityFlag = true;
                                    startActivityForResult(intent, getSidInt);
                                }
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                AuthActivity.this.finish();
                            }
                        }).create();
        mErrDialog.show();
    }

    /**
     * Reports error code 5 with the account name straight to the response, and also sets the
     * bundle as the result that finish() passes on.
     */
    private void handleGetSidError() {
        Bundle bundle = new Bundle();
        String message = "[ACCOUNT_VERIFY_HEAD]" + mAccount.name;
        bundle.putInt(AccountManager.KEY_ERROR_CODE, 5);
        bundle.putString(AccountManager.KEY_ERROR_MESSAGE, message);
        mResponse.onError(5, message);
        setAccountAuthenticatorResult(bundle);
        this.finish();
    }

    /**
     * Prepares the WebView and clears all cookies, so the page does not reuse earlier session
     * cookies, waits one second off the UI thread, then loads the sid token URL. If no sid is
     * known nothing is loaded, and all exceptions are ignored.
     */
    private class ShowAuthTokenWebTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            try {
                prepareWebView();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            } catch (Exception e1) {
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // short delay before the page is loaded
            SystemClock.sleep(1000);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (!TextUtils.isEmpty(userSid)) {
                    mWebView.loadUrl(AuthUtil.getAuthTokenUrlWithSid(mClientId, mClientInfo, mScope, mApiVersion, userSid));
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Asks AuthUtil for a token with the current sid. An IOException shows the retry dialog, a
     * null answer falls back to the web page, and a JSON answer must contain access_token; expires
     * defaults to "0" and scope to an empty string.
     */
    private class GetAuthTokenTask extends AsyncTask<Void, Void, String> {
        private volatile boolean mIsErr = false;

        @Override
        protected String doInBackground(Void... arg0) {
            String str = null;
            try {
                str = AuthUtil.getAuthTokenWithSid(AuthActivity.this, userSid, mClientId, mClientInfo, mScope, mApiVersion, mTokenType);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                mIsErr = true;
                return null;
            }

            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mIsErr) {
                handleAuthErr();
            } else {
                if (result == null) {
                    startToShowAuthWebPage();
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        String accessToken = json.getString("access_token");
                        String expires = json.optString("expires", "0");
                        String scope = json.optString("scope", "");
                        String tokenType = json.optString("token_type");
                        String macKey = json.optString("mac_key");
                        String macAlgorithm = json.optString("mac_algorithm");
                        handleAuthOkResult(accessToken, scope, expires, tokenType, macKey, macAlgorithm);
                    } catch (JSONException e) {
                        // A missing access_token or unparsable JSON is treated like a network
                        // failure.
                        handleAuthErr();
                    }
                }
            }
        }

    }

    /**
     * Same sid handling as onActivityResult, but a broadcast without isGetSid finishes the
     * activity instead of showing a dialog.
     */
    private class GetSidReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent resultData) {
            if (resultData != null
                    && resultData.getBooleanExtra("isGetSid", false)) {
                String sid = resultData.getStringExtra("sid");
                // update the sid to xml file;
                userSid = sid;
                AccountManager am = AccountManager
                        .get(AuthActivity.this);
                am.setUserData(mAccount, "sid", userSid);

                if ((mGetAuthTokenTask != null)
                        && (mGetAuthTokenTask.getStatus() != AsyncTask.Status.FINISHED)) {
                    return;
                }
                mGetAuthTokenTask = new GetAuthTokenTask();

                mGetAuthTokenTask.execute();
            } else {
                AuthActivity.this.finish();
            }
        }
    }

}
