/*
 * Hosts a web page in a pushed fragment and drives it through a three-step cookie flow kept in
 * mStep: LOADING_COOKIE for a new account login, VALIDATION_COOKIE when a stored cookie must be
 * checked, and LOADING_COOKIE_FINISH once the app center address is shown. getContentView picks
 * the first step from shared preferences and seeds the CookieManager with any saved cookie for the
 * url argument. AppWebViewClient then moves between steps as pages finish or links are
 * intercepted. startLoadAppCenter saves the fresh cookie, clears the new-account flag and loads
 * the address that getAppCenterUrl builds. The title-bar back button and the back key share one
 * rule: step back through history when possible, otherwise pop the fragment.
 */
package com.obvadex.renren.android.webview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.appCenter.WorkFragment;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.loginfree.LoginStatusListener;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.providers.DownloadManager;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 嵌入应用中心URL的Fragment
 *
 */
public class AppWebViewFragment extends BaseWebViewFragment {

    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Values of mStep. getContentView chooses LOADING_COOKIE or VALIDATION_COOKIE, and the client
     * or startLoadAppCenter later moves to LOADING_COOKIE_FINISH.
     */
    private static final int LOADING_COOKIE = 1;
    private static final int VALIDATION_COOKIE = 2;
    private static final int LOADING_COOKIE_FINISH = 3;
    /**
     * A URL with this prefix is the login page. Finishing on it during a cookie step is handled as
     * a bad cookie in onPageFinished, and shouldOverrideUrlLoading does not load it while in
     * LOADING_COOKIE.
     */
    private static final String BUILD_COOKIE_URL_HEAD = "https://login.social.example/mlogin/auth/login?";

    private SharedPreferences prefs;
    private RelativeLayout loadCookieLayout;

    private boolean isNewAccountLogin;
    private CookieManager mCookieManager;
    private TextView oauthInfo;
    private DownloadManager mDownloadManager;
    /**
     * -1 means no download is recorded; onReceivedError only cleans up when this is above zero.
     */
    private long mLastDownload = -1;
    private String mFileName;
    private String mSavedPath;
    /**
     * Current cookie step, one of the three constants above; read and written by AppWebViewClient
     * and startLoadAppCenter.
     */
    private int mStep;
    private View backViewLayout;
    private String urlTilte;
    private JSObject jsObject = new JSObject();

    /**
     * Pushes the fragment only when the context is a BaseActivity; any other context does nothing.
     * The url argument is what loadUrl returns later.
     */
    public static void show(Context activity, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("titleMiddle", title);
        bundle.putString("url",url);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).pushFragment(AppWebViewFragment.class, bundle, null);
        }

    }

    @Override
    public View getLeftView(Context context, ViewGroup parent) {

        // The back and close views are inflated once and reused on later calls.
        if (backViewLayout == null) {

            LayoutInflater layoutIn = ((LayoutInflater) RenrenApplication.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE));
            backViewLayout = layoutIn.inflate(R.layout.webview_back_layout, null);
            backView = backViewLayout.findViewById(R.id.back);
            backView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Steps back only when there is history and checkNet passes. On the bundled
                    // offline page the fragment is popped instead of going back.
                    if (web.canGoBack() && checkNet()) {
                        if (!TextUtils.isEmpty(mURL)) {
                            if ("file:///android_asset/web/network.html"
                                    .equals(mURL)) {
                                getActivity().popFragment();
                            } else {
                                web.goBack();
                            }
                        } else {
                            web.goBack();
                        }

                    } else {
                        getActivity().popFragment();
                    }
                }

            });

            closeView = backViewLayout.findViewById(R.id.close);
            // Close visibility is decided once, when the layout is first built, from whether the
            // web view already has history.
            if (web != null && web.canGoBack()) {
                closeView.setVisibility(View.VISIBLE);
            } else {
                closeView.setVisibility(View.GONE);
            }
            closeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hides the keyboard before popping, so it does not stay open over the
                    // previous screen.
                    InputMethodManager inputMM = (InputMethodManager) mActivity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMM.hideSoftInputFromWindow(web.getWindowToken(),
                            0);
                    getActivity().popFragment();
                }
            });
        }
        return backViewLayout;

    }

    /**
     * 重新加载
     */
    @Override
    public View getRightView(Context content, ViewGroup group) {
        ImageView refresh = TitleBarUtils.getRightImageView(content, R.drawable.common_btn_refresh);
        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //重新加载

               refresh("");
                
            }
        });
        return refresh;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same back rule as the title-bar back button. It returns true for every back
        // press, so the super handler never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (web.canGoBack() && checkNet()) {

                if (!TextUtils.isEmpty(mURL)) {
                    if ("file:///android_asset/web/network.html".equals(mURL)) {
                        getActivity().popFragment();
                    } else {
                        web.goBack();
                    }
                } else {
                    web.goBack();
                }

            } else {
                getActivity().popFragment();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set by changeShare from each URL that shouldOverrideUrlLoading receives.
     */
    public ShareOnClick shareOnClick;

    public enum ShareOnClick {
        SHARE, REFRESH
    }

    private void changeShare(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // An app-box URL ending in pt= selects SHARE, any other non-empty URL selects REFRESH, and
        // an empty URL keeps the previous value.
        if (url.startsWith("http://appbox.social.example/") && url.endsWith("pt=")) {
            shareOnClick = ShareOnClick.SHARE;
        } else {
            shareOnClick = ShareOnClick.REFRESH;
        }
    }

    /**
     * Both are filled from the start_url and download_url arguments in onCreate; getAppCenterUrl
     * prefers downloadUrl over startUrl.
     */
    private String startUrl;
    private String downloadUrl;

    public String getStartUrl() {
        return startUrl;
    }

    public class AppWebViewClient extends RenRenWebViewClient {
        /**
         * Compared after trimming. A match opens the native invite screen instead of any page.
         */
        private static final String OPEN_INVITE_NATIVE_PAGE_URL = "http://appbox.social.example/points/task/inviteFriendsInstallApp";

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // In LOADING_COOKIE, finishing on the login prefix while online shows a toast and
            // hides the loader. It then pops the whole activity stack and finishes each activity
            // whose class differs from the host's. Offline, the bundled network page is shown
            // instead.
            if (mStep == LOADING_COOKIE && url.startsWith(BUILD_COOKIE_URL_HEAD)) {
                ConnectivityManager conMan = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMan.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                    //cookie有问题
                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.AppWebViewFragment_java_2), false, true);
                    loadCookieLayout.setVisibility(View.GONE);
                    // The size is read before the loop because pop shrinks the stack; the loop
                    // therefore empties it.
                    int size = Variables.activityStack.size();
                    for (int i = 0; i < size; i++) {
                        Activity activity = Variables.activityStack.pop();
                        if (activity.getClass() != mActivity.getClass()) {
                            Log.d("lp", "finishActivity at 1");
                            activity.finish();
                        }
                    }
                } else {
                    loadCookieLayout.setVisibility(View.GONE);
                    web.setVisibility(View.VISIBLE);
                    web.loadUrl("file:///android_asset/web/network.html");
                }
            } else if (mStep == VALIDATION_COOKIE && url.startsWith(BUILD_COOKIE_URL_HEAD)) {
                ConnectivityManager conMan = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMan.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                    //cookie有问题
                    mStep = LOADING_COOKIE;
                    web.loadUrl(loadUrl());
                } else {
                    loadCookieLayout.setVisibility(View.GONE);
                    web.setVisibility(View.VISIBLE);
                    web.loadUrl("file:///android_asset/web/network.html");
                }
            } else {
                // Outside the cookie steps, every finished page updates the title bar from the
                // page title.
                urlTilte = web.getTitle();
                setTitle(urlTilte);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 非下载文件时更新标题
            if (TextUtils.isEmpty(url) || !url.contains(".apk")) {
                urlTilte = web.getTitle();
                setTitle(urlTilte);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            if (!TextUtils.isEmpty(url) && OPEN_INVITE_NATIVE_PAGE_URL.equals(url.trim())) {
                WorkFragment.show(getActivity(), false);
                return true;
            }

            changeShare(url);

            // Links containing .apk are loaded directly and skip the step switch.
            if (!TextUtils.isEmpty(url) && url.contains(".apk")) {
                view.loadUrl(url);
                return true;
            }
            // A login URL is never loaded. getLoginInfo is called instead, and on success reload
            // loads the rebuilt app center address. Failure and plain responses leave the page as
            // it is.
            if (!TextUtils.isEmpty(url) && url.startsWith("http://mt.social.example/login")) {

                ServiceProvider.getLoginInfo(getActivity(), new LoginStatusListener() {
                    @Override
                    public void onLoginSuccess() {
                        reload();
                    }

                    @Override
                    public void onLoginResponse(INetRequest iNetRequest, JsonValue jsonValue) {

                    }

                    @Override
                    public void onLoginFailed(long l, String s, String s1) {
                    }
                });
                return true;
            }

            // Points pages load directly, whatever the current step.
            if (!TextUtils.isEmpty(url) && url.startsWith("http://appbox.social.example/points")) {
                view.loadUrl(url);
                return true;
            }

            // 1).load "cookie" step
            // 2).validation "cookie" step
            // 3).loaded final success step
            urlTilte = web.getTitle();
            setTitle(urlTilte);
            // VALIDATION_COOKIE has no break. After marking the cookie valid and showing the web
            // view, it falls into LOADING_COOKIE_FINISH, which handles the same URL as a normal
            // link.
            switch (mStep) {
                case VALIDATION_COOKIE:
                    // 校验cookie
                    mStep = LOADING_COOKIE_FINISH;
                    loadCookieLayout.setVisibility(View.GONE);
                    web.setVisibility(View.VISIBLE);
                    web.requestFocusFromTouch();

                case LOADING_COOKIE_FINISH:
                    // 为LOADING_COOKIE_FINISH 赋值生效，剥离最新URL
                    mURL = url;
                    // The regex takes the text between the last slash and #optype=2. For example,
                    // .../com.example.game#optype=2 yields com.example.game, and that app is
                    // launched instead of loading the page.
                    Matcher matcher = packageNameRegex.matcher(url);
                    if (matcher.find()) {
                        jsObject.startApp(matcher.group(), "", "", "", "");
                    } else {
                        view.loadUrl(url);
                    }
                    break;
                // Login-prefix URLs are dropped here without loading. The first URL outside that
                // prefix triggers startLoadAppCenter.
                case LOADING_COOKIE:
                    // 真正loadUrl 前用此值
                    if (!url.startsWith(BUILD_COOKIE_URL_HEAD)) {
                        startLoadAppCenter();
                    }
                    break;

                default:
                    break;
            }

            return true;

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Negative codes are WebViewClient error constants. When one arrives after a download
            // was recorded, the file at mSavedPath/mFileName is deleted and the download entry is
            // removed.
            if (errorCode < 0 && mFileName != null && mLastDownload > 0) {
                String path = mSavedPath + "/" + mFileName;
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                Methods.showToast(mActivity.getResources().getString(R.string.appwebview_download_file_failed), false, true);
                mDownloadManager.remove(mLastDownload);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * The current load is stopped before anything else. The cookie for the url argument is then
     * stored under oauth_cookie, which getContentView feeds back into the cookie store next time.
     * The step changes before the new address loads, so links from it are handled as
     * LOADING_COOKIE_FINISH.
     */
    private void startLoadAppCenter() {
        // 首先终止网页立刻加载URL
        web.stopLoading();

        // 1).保存最新的cookie
        String newCookie = mCookieManager.getCookie(loadUrl());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("oauth_cookie", newCookie);
        editor.commit();

        // 2).切换步骤状态，隐藏sync loading
        mStep = LOADING_COOKIE_FINISH;
        loadCookieLayout.setVisibility(View.GONE);

        // 3).开始跳转应用中心地址
        web.loadUrl(getAppCenterUrl());
        web.setVisibility(View.VISIBLE);
        web.requestFocusFromTouch();

        // Once cleared, is_new_account_login makes the next open start in VALIDATION_COOKIE.
        if (isNewAccountLogin) {
            SharedPreferences.Editor accountEditor = prefs.edit();
            accountEditor.putBoolean("is_new_account_login", false);
            accountEditor.commit();
        }
    }

    /**
     * Appends client_info, sid and appid to downloadUrl when it is non-empty, otherwise to
     * startUrl. It uses & when a ? is already present: page?x=1 becomes
     * page?x=1&client_info=C&sid=S&appid=N, and page becomes page?client_info=.... With neither
     * set, it returns mURL unchanged.
     */
    private String getAppCenterUrl() {

        String clientInfo = ServiceProvider.getOldClientInfo();
        if (downloadUrl != null && !"".equals(downloadUrl)) {
            if (downloadUrl.contains("?")) {
                return downloadUrl + String.format("&client_info=%s&sid=%s&appid=%d", clientInfo, Variables.ticket, Variables.appid);
            } else {
                return downloadUrl + String.format("?client_info=%s&sid=%s&appid=%d", clientInfo, Variables.ticket, Variables.appid);
            }
        } else if (startUrl != null && !"".equals(startUrl)) {
            if (startUrl.contains("?")) {
                return startUrl + String.format("&client_info=%s&sid=%s&appid=%d", clientInfo, Variables.ticket, Variables.appid);
            } else {
                return startUrl + String.format("?client_info=%s&sid=%s&appid=%d", clientInfo, Variables.ticket, Variables.appid);
            }
        } else {
            return mURL;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent, leaving both URLs null. The cookie manager is obtained here
        // because getContentView uses it.
        if (args != null) {
            startUrl = args.getString("start_url");
            downloadUrl = args.getString("download_url");
        }
        mCookieManager = CookieManager.getInstance();
    }


    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);

        // A missing is_new_account_login value counts as a new login, so the first visit starts in
        // LOADING_COOKIE.
        isNewAccountLogin = prefs.getBoolean("is_new_account_login", true);
        String oauthCookie = prefs.getString("oauth_cookie", "");
        if (isNewAccountLogin) {
            // 1) 新账号登陆
            mStep = LOADING_COOKIE;
        } else {
            // 2) 已登陆,但无应用中心判断cookie有效性
            mStep = VALIDATION_COOKIE;
        }

        // 否则不设置
        if (!"".equals(oauthCookie)) {
            // The sync manager is created before setCookie, and sync flushes the cookie so the web
            // view can send it.
            CookieSyncManager.createInstance(mActivity);
            mCookieManager.setCookie(loadUrl(), oauthCookie);
            CookieSyncManager.getInstance().sync();
        }
        View v = super.getContentView(inflater, container, savedInstanceState);
        loadCookieLayout = v.findViewById(R.id.load_cookie_layout);
        oauthInfo = v.findViewById(R.id.oauth_info);
        loadCookieLayout.setVisibility(View.GONE);
        if (web != null) {
            web.setVisibility(View.VISIBLE);
            // Installs the client that runs the cookie steps; without it, the step logic never
            // runs.
            web.setWebViewClient(new AppWebViewClient());
            urlTilte = web.getTitle();
        }

        // 初始化下载管理器
        mDownloadManager = new DownloadManager(mActivity.getContentResolver(), "com.obvadex.renren.android");

        ConnectivityManager conMan = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        // Download links go to DownLoadListener, which hands them to an outside app.
        web.setDownloadListener(new DownLoadListener());
        if (netInfo != null && netInfo.isAvailable()) {

        } else {// 如果当前网络断开
            // With no active network, the bundled offline page is shown, whatever the step.
            loadCookieLayout.setVisibility(View.GONE);
            web.setVisibility(View.VISIBLE);
            web.loadUrl("file:///android_asset/web/network.html");
        }

        return v;
    }

    @Override
    protected void getData() {
        url = loadUrl();
    }

    /**
     * Returns the url argument, or an empty string when the arguments or that key are missing. The
     * same value is the page loaded by getData and the address cookies are stored against.
     */
    private String loadUrl() {
        if (args != null && !TextUtils.isEmpty(args.getString("url"))) {
            return args.getString("url");
        }

        return "";
    }

    /**
     * Loads the rebuilt app center address rather than reloading the current page.
     */
    public void reload() {
        web.loadUrl(getAppCenterUrl());
    }

    /**
     * Matches a URL and captures the package-name in the capture group.
     */
    private static final Pattern packageNameRegex = Pattern
            .compile("[^/]*(?=#optype\\=2)");

    private class JSObject {

        /**
         * Finds the package's launcher activities, takes the first, and starts it in a new task
         * with the four strings as extras. It returns false with a toast when the package is
         * missing or has no launcher activity, and false silently when no activity is attached.
         */
        public boolean startApp(String packageName, String accessToken,
                                String scope, String appId, String expire) {
            try {
                if (getActivity() == null)
                    return false;
                PackageManager pacMan = getActivity().getPackageManager();
                if (pacMan == null)
                    return false;
                // Throws NameNotFoundException for a package that is not installed; the catch
                // below turns that into a toast and false.
                PackageInfo info = pacMan.getPackageInfo(packageName, 0);
                Intent intent = new Intent("android.intent.action.MAIN", null);
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.setPackage(info.packageName);
                List<ResolveInfo> resolveInfos = pacMan.queryIntentActivities(intent, 0);
                Iterator<ResolveInfo> iter = resolveInfos.iterator();
                ResolveInfo resolveInfo = null;
                if (iter != null && iter.hasNext()) {
                    resolveInfo = iter.next();
                }
                if (resolveInfo == null) {
                    Methods.showToast("启动失败...", false);
                    return false;
                }
                String launcherPackageName = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;
                // A second intent with an explicit component starts exactly the resolved activity.
                intent = new Intent("android.intent.action.MAIN");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(launcherPackageName, className);
                intent.setComponent(cn);
                intent.putExtra("access_token", accessToken);
                intent.putExtra("scope", scope);
                intent.putExtra("app_id", appId);
                intent.putExtra("expire", expire);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Methods.showToast("启动失败...", false);
            }
            return false;
        }
    }

    /**
     * 下载链接交给外部应用打开
     *
     */
    class DownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Only the URL is used; the user agent, disposition, MIME type and length are ignored.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
