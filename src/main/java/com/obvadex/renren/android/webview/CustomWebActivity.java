/*
 * Hosts a single WebView screen that the static launchers open with a URL and display flags passed
 * as intent extras. Setup runs initView, cookie seeding, setWebView and then the private initData,
 * so the WebView exists and is configured before the first load. A shared counter of open web
 * screens lets onDestroy wipe every cookie once the last one closes. Two bridge objects built with
 * this activity and its WebView are exposed to qualifying pages. Public methods such as login,
 * changeBackState and setFaceToken are not called from within this class. Picker and crop results
 * arrive in onActivityResult, are uploaded, and their URLs are handed back to the page as JSON
 * through javascript: calls.
 */
package com.obvadex.renren.android.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.campuslibrary.views.ActionsPopup;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.publish.UploadImageFileUtil;
import com.obvadex.renren.android.feed.view.LoadingDialog;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;
import com.obvadex.renren.android.login.activitys.AccountFrozenActivity;
import com.obvadex.renren.android.login.activitys.AccountProhibitionActivity;
import com.obvadex.renren.android.login.activitys.BindMobileActivity;
import com.obvadex.renren.android.login.activitys.EnterAppActivity;
import com.obvadex.renren.android.login.activitys.FindAccountImportAddressBookTipActivity;
import com.obvadex.renren.android.login.activitys.MobileVerifyTipActivity;
import com.obvadex.renren.android.login.bean.AccountProhibitionBean;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.listeners.LoginJsInterface;
import com.obvadex.renren.android.login.utils.LoginSuccessToActivityUtils;
import com.obvadex.renren.android.login.utils.LoginSuccessUtils;
import com.obvadex.renren.android.net.ErrorCodeManager;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.net.LoginApiManager;
import com.obvadex.renren.android.network.beans.UploadFileBean;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.listeners.UploadFileListener;
import com.obvadex.renren.android.network.utils.UploadNetUtils;
import com.obvadex.renren.android.publisher.activity.SendStatusActivity;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.DownLoadHtmlZip;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.ParSingUrlUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.SysUtils;
import com.obvadex.renren.utils.WebResourceResponseUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人人客户端仅用于加载 远程URL页面
 */
public class CustomWebActivity extends BaseActivity {
    /**
     * Created in initView rather than bound from the layout, placed in flCustomwebWebcontainer,
     * and set to null at the end of onDestroy; several methods and the upload callbacks test it
     * for null to tell whether teardown has happened.
     */
    private WebView mWebView;
    @BindView(R.id.fl_customweb_webcontainer)
    FrameLayout flCustomwebWebcontainer;
    @BindView(R.id.iv_webview_finish)
    ImageView iv_webview_finish;
    @BindView(R.id.iv_find_account_close)
    ImageView ivFindAccountClose;
    @BindView(R.id.iv_webview_more)
    ImageView ivWebViewMore;
    @BindView(R.id.ll_webview_title)
    LinearLayout llWebviewTitle;
    @BindView(R.id.ll_fullscreen_action)
    LinearLayout ll_fullscreen_action;
    @BindView(R.id.emptyview_customweb)
    CommonEmptyView emptyviewCustomweb;
    @BindView(R.id.v_webview_top)
    View vWebviewTop;
    /* 标题 */
    @BindView(R.id.tv_webview_title)
    TextView tvWebviewTitle;
    /* 内跳加载进度 */
    @BindView(R.id.progress_webview)
    ProgressBar progress_webview;
    /* 是否可以回退*/
    private boolean mIsCanBack = true;
    /*登录JS标识*/
    private boolean hasAddJsInterface = false;
    /*动画图标*/
    private boolean isShowAnimation;

    /**
     * Request code used by the showRequest launchers that start this screen for a result;
     * REQUEST_CODE_TAKE_PHOTO and REQUEST_CODE_CROP are matched in onActivityResult next to the
     * literal codes 205, 430, 2340 and 4097.
     */
    public static final int REQUEST_CODE_UPDATE_PWD = 1001;
    public static final int REQUEST_CODE_TAKE_PHOTO = 1002;
    public static final int REQUEST_CODE_CROP = 1003;
    /**
     * URL last handed to the WebView by initData or let through by shouldOverrideUrlLoading; the
     * bridge checks, copy-link and open-in-browser actions read it, while the share actions prefer
     * the WebView's current URL.
     */
    private String loadWebUrl;

    /**
     * Every flag travels as an intent extra read by onCreate and initData; when hasAnimation is
     * false the caller's transition is replaced by none. isShowMore and WebLoadJavascript are not
     * set here, so the more button stays hidden and the bridges are added only if the URL passes
     * the host checks in initData.
     */
    public static void show(Activity mContext, String data, boolean hasAnimation, boolean isShowTitle, boolean isCanBack, boolean isShowAnimation, boolean isShowClose) {
        if (mContext == null) return;
        Intent intent = new Intent(mContext, CustomWebActivity.class);
        intent.putExtra("WebLoadUrl", data);
        intent.putExtra("isShowTitle", isShowTitle);
        intent.putExtra("isCanBack", isCanBack);
        intent.putExtra("isShowAnimation", isShowAnimation);
        intent.putExtra("isShowClose", isShowClose);
        mContext.startActivity(intent);
        if (!hasAnimation) mContext.overridePendingTransition(0, 0);
    }

    /**
     * Defaults to loading with the bridges enabled (isLoadJavascript true) and, through the next
     * overload, without the more button.
     */
    public static void showRequest(Activity mContext, String data, boolean hasAnimation) {
        showRequest(mContext, data, hasAnimation, true);
    }

    public static void showRequest(Activity mContext, String url, boolean hasAnimation, boolean isLoadJavascript) {
        showRequest(mContext, url, hasAnimation, isLoadJavascript, false);
    }

    /**
     * Started for a result under REQUEST_CODE_UPDATE_PWD, so the calling activity receives this
     * screen's result when it closes; WebLoadJavascript makes setWebView add both bridges before
     * any page loads.
     */
    public static void showRequest(Activity mContext, String url, boolean hasAnimation, boolean isLoadJavascript, boolean isShowMore) {
        if (mContext == null) return;
        Intent intent = new Intent(mContext, CustomWebActivity.class);
        intent.putExtra("WebLoadUrl", url);
        intent.putExtra("isShowMore", isShowMore);
        intent.putExtra("WebLoadJavascript", isLoadJavascript);
        mContext.startActivityForResult(intent, REQUEST_CODE_UPDATE_PWD);
        if (!hasAnimation) mContext.overridePendingTransition(0, 0);
    }

    /**
     * 展示网页
     */
    public static void showRequest(Context mContext, String url, boolean isLoadJavascript) {
        // This variant always shows the more button; FLAG_ACTIVITY_NEW_TASK is set because the
        // Context may not be an Activity, and starting an activity from a non-activity context
        // without that flag throws.
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(mContext, CustomWebActivity.class);
        intent.putExtra("WebLoadUrl", url);
        intent.putExtra("isShowMore", true);
        intent.putExtra("WebLoadJavascript", isLoadJavascript);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * The feed type, source id and actor id ride in a bundle; initData requests the feed only when
     * all three are non-zero, and a successful reply fills mFeedItem for the share menu.
     */
    public static void showLinkFeed(Context mContext, String url, int type, long sourceId, long actorId) {
        if (mContext == null) return;
        Intent intent = new Intent(mContext, CustomWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("feedType", type);
        bundle.putLong("sourceId", sourceId);
        bundle.putLong("userId", actorId);
        intent.putExtra("isShowMore", true);
        intent.putExtras(bundle);
        intent.putExtra("WebLoadUrl", url);
        mContext.startActivity(intent);
    }

    private FeedItem mFeedItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so when isShowAnimation is set
        // EnterAppActivity is launched before the base class's onCreate runs.
        if (getIntent().getExtras() != null) {
            isShowAnimation = getIntent().getExtras().getBoolean("isShowAnimation", false);
            if (isShowAnimation) {
                EnterAppActivity.show(this, null);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentLayout() {
        return R.layout.act_custom_web;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A restored instance state overrides the value onCreate read from the extras.
        if (savedInstanceState != null) {
            isShowAnimation = savedInstanceState.getBoolean("isShowAnimation", false);
        }

        // initView must run before setWebView and initData, which both dereference mWebView. The
        // open-screen counter is raised here and lowered in onDestroy, where reaching zero clears
        // every cookie.
        initView();
        RenrenApplication.webviewNum++;
        //网络添加cookie
        String cookieStr = SPUtil.getString("WEB_COOIKE_USERINFO", "");
        String cooike = SPUtil.getString("COOIKE_USERINFO", "");
        if (IsRelase.isDebug) {
            Methods.addUserInfo2Cookie(this, "http://activity.app.example", jsonIterator(cookieStr), cooike);
            Methods.setCookies(this, "http://192.168.60.201");
        } else {
            Methods.addUserInfo2Cookie(this, "http://app.example", jsonIterator(cookieStr), cooike);
        }
        Methods.syncRenrenTicketCookies(this);

        // Settings, clients and, when requested, the bridges are installed here before the private
        // initData calls loadUrl, so the first page already runs under them.
        setWebView();
        initData();
        // Obtained last; onPause and onDestroy check it for null before use.
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    /**
     * Reads every launch extra: loads the URL, exposes the bridges for qualifying hosts, starts
     * the feed lookup, applies the title, back, close and more settings, and then checks the URL
     * for full-screen mode. With an empty WebLoadUrl nothing is loaded, but the visibility
     * settings still apply.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String loadUrl = intent.getStringExtra("WebLoadUrl");
            if (!TextUtils.isEmpty(loadUrl)) {
                try {
                    // setAllowUniversalAccessFromFileURLs is reached through reflection and turned
                    // off on API 16 and above; any exception is printed and loading carries on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        Class<?> clazz = mWebView.getSettings().getClass();
                        Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);//利用反射机制去修改设置对象
                        if (method != null) {
                            method.invoke(mWebView.getSettings(), false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadWebUrl = loadUrl;
                if (loadUrl.contains("cars.app.example")) {
                    DownLoadHtmlZip.downLoadCarH5ZipMd5Text();
                }
                mWebView.loadUrl(loadUrl);
                // The bridges are added once, guarded by hasAddJsInterface, when the URL's host is
                // the app domain or one of its subdomains, the fixed debug host, or a file URL
                // under renren/html/. setWebView adds them separately, without touching this flag,
                // when WebLoadJavascript is set.
                if (!hasAddJsInterface && !TextUtils.isEmpty(loadWebUrl) && (isAppHostUrl(loadWebUrl) || isLocalHtmlUrl(loadUrl) || isHostUrl(loadUrl, "192.168.60.201"))) {
                    hasAddJsInterface = true;
                    mWebView.addJavascriptInterface(new LoginJsInterface(this, mWebView), "appListener");
                    mWebView.addJavascriptInterface(new SdkJsInterface(this, mWebView), "sdkListener");
                }
            }
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Missing keys read as 0, so a launch without showLinkFeed's bundle never requests
                // feed info.
                int feedType = bundle.getInt("feedType");
                long sourceId = bundle.getLong("sourceId");
                long actorId = bundle.getLong("userId");
                if (feedType != 0 && sourceId != 0 && actorId != 0) {
                    requestFeedInfo(feedType, sourceId, actorId);
                }
            }
            // Defaults are title bar shown, back allowed, and close and more buttons hidden; the
            // title bar and its top spacer view follow one flag.
            boolean isShowTitle = intent.getBooleanExtra("isShowTitle", true);
            mIsCanBack = intent.getBooleanExtra("isCanBack", true);
            isShowClose = intent.getBooleanExtra("isShowClose", false);
            isShowMore = intent.getBooleanExtra("isShowMore", false);
            ivWebViewMore.setVisibility(isShowMore ? View.VISIBLE : View.GONE);
            llWebviewTitle.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
            vWebviewTop.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
            ivFindAccountClose.setVisibility(isShowClose ? View.VISIBLE : View.GONE);
            // Runs after the visibility settings above so that a mob=1 URL can hide the title bar
            // they have just shown.
            setFullScreen(loadUrl);
        }
    }

    private boolean isShowClose;
    private boolean isShowMore;

    /**
     * Returns the lower-cased host, or null for an empty URL or one with no host part, such as a
     * relative path; Locale.ROOT keeps the lower-casing independent of the device language.
     */
    private static String getUrlHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        return host == null ? null : host.toLowerCase(Locale.ROOT);
    }

    /**
     * Matches the app domain itself or any subdomain; the leading dot in the suffix test means a
     * host such as xapp.example, which only shares trailing letters, does not match.
     */
    private static boolean isAppHostUrl(String url) {
        String host = getUrlHost(url);
        return host != null && (host.equals("app.example") || host.endsWith(".app.example"));
    }

    /**
     * The URL's host is lower-cased first, so expectedHost must be given in lower case to match; a
     * null expectedHost never matches because equals(null) is false.
     */
    private static boolean isHostUrl(String url, String expectedHost) {
        String host = getUrlHost(url);
        return host != null && host.equals(expectedHost);
    }

    /**
     * True only for file: URLs whose path contains renren/html/; the scheme test ignores case, the
     * path test does not.
     */
    private static boolean isLocalHtmlUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return "file".equalsIgnoreCase(uri.getScheme()) && path != null && path.contains("renren/html/");
    }

    /**
     * Whether the page at url may be handed the signed-in user's keys: a page on the hosts that initData gives
     * the bridge, or one on the host of the page that this screen was opened with the bridge for.
     */
    public boolean isTrustedPage(String url) {
        // && binds tighter than ||, so the last clause is one test: the screen was launched with
        // WebLoadJavascript true and url has the same host as WebLoadUrl. If WebLoadUrl is
        // missing, its host is null and that clause is false, because isHostUrl rejects a null
        // expectedHost.
        Intent intent = getIntent();
        return isAppHostUrl(url) || isLocalHtmlUrl(url) || isHostUrl(url, "192.168.60.201")
                || intent.getBooleanExtra("WebLoadJavascript", false) && isHostUrl(url, getUrlHost(intent.getStringExtra("WebLoadUrl")));
    }

    /**
     * Builds the WebView in code and places it in the layout container; the title view is looked
     * up again by id even though it is also bound.
     */
    private void initView() {
        mWebView = new WebView(this);
        flCustomwebWebcontainer.addView(mWebView);
        tvWebviewTitle = findViewById(R.id.tv_webview_title);
    }

    /**
     * 设置WebView
     */
    private void setWebView() {
        // WebLoadJavascript defaults to false when the extra is absent.
        boolean isLoadJavascript = false;
        if (getIntent() != null) {
            isLoadJavascript = getIntent().getBooleanExtra("WebLoadJavascript", false);
        }
        // clearCache(false) drops only the in-memory cache and keeps disk files; onDestroy and
        // onLowMemory pass true to remove both.
        mWebView.clearCache(false);
        // On API 19 and lower this WebView renders in software.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings settings = mWebView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Network images start blocked and are unblocked in onPageFinished, so a page's text and
        // layout load before its images are fetched.
        settings.setBlockNetworkImage(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A fixed text zoom of 100 keeps page text at its designed size regardless of the system
        // font scale.
        settings.setTextZoom(100);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setGeolocationEnabled(true);
        // Geolocation data is kept in the app-private database directory; each request still goes
        // through the dialog in onGeolocationPermissionsShowPrompt.
        settings.setGeolocationDatabasePath(getDir("database", 0).getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode on API 21 and above lets secure pages load some insecure
            // subresources instead of blocking them all.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // Added for WebLoadJavascript launches before any URL is known, so they do not depend on
        // the host checks used elsewhere.
        if (isLoadJavascript) {
            mWebView.addJavascriptInterface(new LoginJsInterface(this, mWebView), "appListener");
            mWebView.addJavascriptInterface(new SdkJsInterface(this, mWebView), "sdkListener");
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                L.e("CustomWebActivity", "onPageStart=" + url);
                //处理apk
                if (!TextUtils.isEmpty(url)) {
                    // A URL containing .apk anywhere is also handed to the outside browser here,
                    // but this callback cannot cancel the load, so the WebView carries on with it.
                    if (url.contains(".apk")) {
                        Methods.openUrlWithOuterBrowser(url, CustomWebActivity.this);
                    }
                }
                super.onPageStarted(view, url, favicon);
                // The bar is shown on every page start and hidden again by onProgressChanged at
                // 100.
                if (progress_webview != null) {
                    progress_webview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if (WebResourceResponseUtils.interceptRequest(uri) != null) {
                    return WebResourceResponseUtils.interceptRequest(uri);
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (WebResourceResponseUtils.interceptRequest(uri) != null) {
                    return WebResourceResponseUtils.interceptRequest(uri);
                }
                return super.shouldInterceptRequest(view, url);
            }

            // Checked in order: .apk links go to the outside browser, tel: and sms: go to the
            // system handler, URLs that ParSingUrlUtils.pageUrlClick handles close this screen,
            // and anything else loads in place because false is returned. Each case that returns
            // true stops the WebView from loading the URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.e("CustomWebActivity", "shouldOverrideUrlLoading=" + url);
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains(".apk")) {
                        Methods.openUrlWithOuterBrowser(url, CustomWebActivity.this);
                        return true;
                    }
                }
                if (url.startsWith("tel:") || url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (ParSingUrlUtils.pageUrlClick(CustomWebActivity.this, url)) {
                    finish();
                    return true;
                }
                // Only URLs that will load here update loadWebUrl and get the mob=1 full-screen
                // check. This path adds the bridges just for the app domain and its subdomains,
                // not for the debug host or local files that initData also accepts.
                loadWebUrl = url;
                setFullScreen(url);
                if (!hasAddJsInterface && !TextUtils.isEmpty(loadWebUrl) && isAppHostUrl(loadWebUrl)) {
                    hasAddJsInterface = true;
                    mWebView.addJavascriptInterface(new LoginJsInterface(CustomWebActivity.this, mWebView), "appListener");
                    mWebView.addJavascriptInterface(new SdkJsInterface(CustomWebActivity.this, mWebView), "sdkListener");
                }

                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                L.e("CustomWebActivity", "onPageFinished=" + url);
                // JavaScript is set on again and image blocking lifted when each page finishes,
                // completing the deferred image loading begun in setWebView.
                settings.setJavaScriptEnabled(true);
                settings.setBlockNetworkImage(false);
                super.onPageFinished(view, url);
                // The close-web button appears only when there is history to go back through. The
                // container is restored if the empty view is up or the container is hidden;
                // onProgressChanged does the same at 100, so whichever fires first shows the page.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null && mWebView.canGoBack()) {
                            iv_webview_finish.setVisibility(View.VISIBLE);
                        } else {
                            iv_webview_finish.setVisibility(View.GONE);
                        }
                        if (emptyviewCustomweb.getVisibility() == View.VISIBLE || flCustomwebWebcontainer.getVisibility() == View.GONE) {
                            emptyviewCustomweb.setVisibility(View.GONE);
                            flCustomwebWebcontainer.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Each origin asks through a dialog; allow, deny and cancel all answer the
                // callback with retain false, so the choice is not remembered and the next request
                // prompts again.
                new AlertDialog.Builder(CustomWebActivity.this)
                        .setMessage(origin + " 请求获取您的位置")
                        .setPositiveButton("允许", (d, w) -> callback.invoke(origin, true, false))
                        .setNegativeButton("拒绝", (d, w) -> callback.invoke(origin, false, false))
                        .setOnCancelListener(d -> callback.invoke(origin, false, false))
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            //设置网页标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (tvWebviewTitle != null) {
                    tvWebviewTitle.setText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progress_webview != null) {
                    progress_webview.setProgress(newProgress);
                    // At 100 the bar hides and the container is restored in the same way as in
                    // onPageFinished.
                    if (newProgress == 100) {
                        progress_webview.setVisibility(View.GONE);
                    }
                }
                if (newProgress == 100) {
                    if (emptyviewCustomweb.getVisibility() == View.VISIBLE || flCustomwebWebcontainer.getVisibility() == View.GONE) {
                        emptyviewCustomweb.setVisibility(View.GONE);
                        flCustomwebWebcontainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WebView.pauseTimers affects every WebView in the process, so resumeTimers here restarts
        // them all when this screen returns.
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
        // isPause is set before asking for transient audio focus, so the focus listener
        // re-requests focus if it is lost for good after this screen has paused.
        isPause = true;
        requestAudioFocus();
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // The shared count of open web screens drops; at zero or below, all WebView cookies
            // are removed, including those seeded in initData, and the CookieSyncManager sync
            // carries the removal through on older platforms.
            RenrenApplication.webviewNum--;
            if (RenrenApplication.webviewNum <= 0) {//清除cookie
                CookieSyncManager.createInstance(CustomWebActivity.this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }

            // Both clients are detached and JavaScript is turned off before destroy so no callback
            // or script reaches this activity afterwards; the field is then nulled so later
            // asynchronous callbacks, such as the upload listener, see that the WebView is gone.
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.clearFormData();
            mWebView.onPause();
            mWebView.destroy();
            mWebView = null;
            if (flCustomwebWebcontainer != null) {
                flCustomwebWebcontainer.removeAllViews();
            }
            System.gc();
        }
        // Releases the focus taken in requestAudioFocus, using the same listener object.
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(audioFocusChangeListener);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the default exit animation on every finish, including those triggered by bridge
        // calls and the menu.
        AnimationManager.overridePendingTransition(this, false, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed entirely while mIsCanBack is false, which isFullScreen and isCanBack
        // can set.
        if (!mIsCanBack && keyCode == KeyEvent.KEYCODE_BACK) {//主页不可返回
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView == null) {
                finish();
                return true;
            }
            // Once the page has taken over back handling through changeBackState, the press is
            // passed to getBackButtonTap with buttonType back and the page decides what happens;
            // otherwise WebView history is tried, and only with no history does the default
            // handling close the screen.
            if (needLoadJs) {
                mWebView.loadUrl("javascript:getBackButtonTap(" + "'{\"buttonType\":\"back\"}')");
                return true;
            }
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves the title-bar back button in the same order as the back key, without the mIsCanBack
     * check: page handler, then history, then finish.
     */
    private void onBackPress() {
        if (mWebView == null) {
            finish();
        }
        if (needLoadJs) {
            mWebView.loadUrl("javascript:getBackButtonTap(" + "'{\"buttonType\":\"back\"}')");
            return;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @OnClick({R.id.iv_webview_more, R.id.iv_webview_back, R.id.iv_webview_share, R.id.iv_webview_fullsecreen_close,
            R.id.iv_webview_finish, R.id.iv_find_account_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_webview_more:
            case R.id.iv_webview_share:
                showMenuDialog();
                break;
            case R.id.iv_webview_back:
                onBackPress();
                break;
            // The full-screen close button first restores the notification flags saved by
            // initToast and then falls through into the close-web case, since it has no break.
            case R.id.iv_webview_fullsecreen_close:
                resetToast();
            case R.id.iv_webview_finish:
                // With needLoadJs set, closing is handed to the page as getBackButtonTap with
                // buttonType close instead of finishing directly.
                if (needLoadJs) {
                    mWebView.loadUrl("javascript:getBackButtonTap('{\"buttonType\":\"close\"}')");
                } else {
                    finish();
                }
                break;
            //关闭webview  并且跳转到好友面板
            case R.id.iv_find_account_close:
                // Opens the address-book tip screen with no transition and closes this one.
                intent2Activity(FindAccountImportAddressBookTipActivity.class);
                overridePendingTransition(0, 0);
                finish();
                break;
        }
    }

    private void showMenuDialog() {
        final ActionsPopup popup = new ActionsPopup(this);
        // The share row and action row set here decide which labels onItemClick can receive.
        popup.setShares("发布新鲜事", "发给好友", "朋友圈", "微信", "QQ", "QQ空间");
        popup.setActions("刷新", "复制链接", "浏览器打开");
        popup.show();
        popup.setOnItemClickListener(new ActionsPopup.OnItemClickListener() {
            @Override
            public void onItemClick(int action, String actionName) {
                // Title and URL come from the live WebView when it exists, falling back to the
                // default title and loadWebUrl after teardown; copy link and open in browser below
                // always use loadWebUrl, which can differ from the WebView's current URL.
                String title = "人人";
                String shareUrl = loadWebUrl;
                if (mWebView != null) {
                    title = mWebView.getTitle();
                    shareUrl = mWebView.getUrl();
                }
                switch (actionName) {
                    case "发布新鲜事":
                        //跳转发布
                        SendStatusActivity.showPublishWithLink(CustomWebActivity.this, shareUrl);
                        break;
                    case "发送给好友":
                        if (mFeedItem != null && mFeedItem.getFeedEvent(CustomWebActivity.this) != null) {
                            mFeedItem.getFeedEvent(CustomWebActivity.this).shareToTalk();
                        }
                        break;
                    case "分享链接":
                        if (mFeedItem != null && mFeedItem.getFeedEvent(CustomWebActivity.this) != null) {
                            mFeedItem.getFeedEvent(CustomWebActivity.this).shareToFeed();
                        }
                        break;
                    case "发给好友":
                        popup.sendLinkTalk(title + shareUrl);
                        break;
                    case "朋友圈":
                    case "微信":
                    case "QQ":
                    case "QQ空间":
                        // The four social targets share one call and are told apart by the action
                        // index the popup supplied.
                        popup.shareLink(action, title, shareUrl, shareUrl, "", false, null);
                        break;
                    case "刷新":
                        if (mWebView != null) {
                            mWebView.reload();
                        }

                        break;
                    case "复制链接":
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(loadWebUrl);
                        Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string
                                .newsfeed_copy_to_clipboard), false);
                        break;
                    case "浏览器打开":
                        Methods.openUrlWithOuterBrowser(loadWebUrl, CustomWebActivity.this);
                        break;
                }
            }
        });
    }

    @Override
    public void onLowMemory() {
        // Drops both memory and disk cache before the base handling.
        if (mWebView != null) {
            mWebView.clearCache(true);
        }
        super.onLowMemory();
    }

    /**
     * 用于裁切图片二次获取图片数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Most picker paths end either in uploadImage or in a bare javascript:getPictures() call,
        // which tells the page that no image is coming.
        switch (requestCode) {
            //获取裁切图片数据
            case REQUEST_CODE_CROP:
                // For REQUEST_CODE_CROP the result is a list; only the first item's path is copied
                // into a fresh bean and sent on to the square clipping screen, whose answer comes
                // back under request code 205.
                if (data == null) {
                    mWebView.loadUrl("javascript:getPictures()");
                    return;
                }
                List<LocalMediaInfoBean> localMediaInfoBeanList = data.getParcelableArrayListExtra("ResultData");
                if (!ListUtils.isEmpty(localMediaInfoBeanList)) {
                    LocalMediaInfoBean localMediaInfoBean = new LocalMediaInfoBean();
                    localMediaInfoBean.path = localMediaInfoBeanList.get(0).path;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ImgData", localMediaInfoBean);
                    ImageBundleBuilder.doImageClip()
                            .setClipWindowIsSquare(true)
                            .setBundle(bundle)//bundle传递裁剪图片数据
                            .startActivityForResult(this, 205);
                }
                break;
            //截取图片数据
            case 205:
                if (data == null) {
                    mWebView.loadUrl("javascript:getPictures()");
                    return;
                }
                // 205 returns a single bean; the edited path is used when present, the original
                // path only when editPath is empty, and pictureType is set to image/png as in
                // every branch here.
                LocalMediaInfoBean imgInfoBean = data.getParcelableExtra("ResultData");
                if (imgInfoBean != null) {
                    List<LocalMedia> imgItems = new ArrayList<>();
                    LocalMedia mLocalMedia = new LocalMedia(TextUtils.isEmpty(imgInfoBean.editPath) ? imgInfoBean
                            .path : imgInfoBean.editPath);
                    mLocalMedia.pictureType = "image/png";
                    imgItems.add(mLocalMedia);
                    uploadImage(imgItems);
                }
                break;
            //单选拍照返回数据  和单选照片数据
            case REQUEST_CODE_TAKE_PHOTO:
            // Camera and single-pick results share this branch and upload only the first item of
            // the list.
            case 4097:
                if (data == null) {
                    mWebView.loadUrl("javascript:getPictures()");
                    return;
                }
                ArrayList<LocalMediaInfoBean> cameraLocalMediaInfoBeans = data.getParcelableArrayListExtra
                        ("ResultData");
                if (!ListUtils.isEmpty(cameraLocalMediaInfoBeans)) {
                    LocalMediaInfoBean mediaInfoBean = cameraLocalMediaInfoBeans.get(0);
                    List<LocalMedia> imgItems = new ArrayList<>();
                    LocalMedia mLocalMedia = new LocalMedia(TextUtils.isEmpty(mediaInfoBean.editPath) ? mediaInfoBean
                            .path :
                            mediaInfoBean.editPath);
                    mLocalMedia.pictureType = "image/png";
                    imgItems.add(mLocalMedia);
                    // 图片上传
                    uploadImage(imgItems);
                }
                break;
            case 430:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = RecyclingUtils.Scheme.FILE.wrap(uri.getPath());
                        List<LocalMedia> imgItems = new ArrayList<>();
                        if (path.contains("file://")) {
                            path = path.replace("file://", "");
                        }
                        LocalMedia mLocalMedia = new LocalMedia(path);
                        mLocalMedia.pictureType = "image/png";
                        imgItems.add(mLocalMedia);
                        // 图片上传
                        uploadImage(imgItems);
                    }
                } else {
                    mWebView.loadUrl("javascript:getPictures()");
                }
                break;
            //多选选图片和拍照返回数据
            case 2340:
                if (resultCode == RESULT_OK && data != null) {
                    // The multi-select result must carry select_image_complete true and a
                    // non-empty list; anything else is reported to the page as no images.
                    boolean isComplete = data.getBooleanExtra("select_image_complete", false);
                    List<LocalMedia> selectList = (List<LocalMedia>) data.getSerializableExtra("selectList");
                    if (isComplete && !ListUtils.isEmpty(selectList)) {
                        uploadImage(selectList);
                    } else {
                        mWebView.loadUrl("javascript:getPictures()");
                    }
                } else {
                    mWebView.loadUrl("javascript:getPictures()");
                }
                break;
        }

    }

    private void uploadImage(List<LocalMedia> imgUrl) {
        // The timestamp names this batch's compressed temp files and is reused after success to
        // delete them; an empty list returns before any dialog appears.
        final long time = System.currentTimeMillis();
        List<File> files = new ArrayList<>();
        if (ListUtils.isEmpty(imgUrl)) return;
        for (LocalMedia image : imgUrl) {
            // Each picked image is compressed to a temp file before upload, keeping the input
            // order.
            files.add(UploadImageFileUtil.getCompressImageFile(time, image.path));
        }
        final LoadingDialog dialog = LoadingDialog.showLoading(this, "上传中...", false);
        // All files go up in one request under the fd-image type; each callback first returns
        // early if onDestroy has nulled mWebView.
        UploadNetUtils.getInstance().uploadFile(files, "fd-image", new
                UploadFileListener() {
                    @Override
                    public void onSuccess(Object network, String msg) {
                        if (mWebView == null) return;
                        dialog.dismiss();
                        if (network != null) {
                            UploadFileBean uploadImageBean = (UploadFileBean) network;
                            // Only errorCode 0 with data present sends the converted JSON, wrapped
                            // in single quotes, to getPictures; other replies call it with no
                            // argument. Temp files are deleted whenever a non-null response
                            // arrives.
                            if (uploadImageBean.errorCode == 0 && uploadImageBean.data != null) {
                                String json = convert2Json(uploadImageBean.data.fileInfoList);
                                mWebView.loadUrl("javascript:getPictures('" + json + "')");
                            } else {
                                mWebView.loadUrl("javascript:getPictures()");
                            }
                            UploadImageFileUtil.deletePublishImageTempFiles(time);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFailure(Object netObj) {
                        if (mWebView == null) return;
                        dialog.dismiss();
                        mWebView.loadUrl("javascript:getPictures()");
                    }
                }
        );
    }

    /**
     * 上传图片结果转换为json格式
     */
    public String convert2Json(List<UploadFileBean.DataBean.FileInfoListBean> result) {
        // Builds one JSON object per file whose errorCode is 0; failed files are left out, so the
        // array can be shorter than result.
        JSONArray array = new JSONArray();
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i).errorCode == 0) {
                UploadFileBean.DataBean.FileInfoListBean fileVOListBean = result.get(i);
                JSONObject obj = new JSONObject();
                try {
                    if (!ListUtils.isEmpty(fileVOListBean.imageInfoList)) {
                        for (UploadFileBean.DataBean.FileInfoListBean.ImageInfoListBean imageVOListBean : fileVOListBean
                                .imageInfoList) {
                            // The image type's suffix picks the key, and the URL joins domainUrl
                            // and url with a slash: a large image with domainUrl D and url x.jpg
                            // yields largeUrl D/x.jpg. fileSize belongs to the file, so it is
                            // rewritten with the same value for each image; a file with no images
                            // yields an empty object.
                            if (imageVOListBean.type.endsWith("head")) {
                                obj.put("headUrl", fileVOListBean.domainUrl + "/" + imageVOListBean.url);

                            } else if (imageVOListBean.type.endsWith("large")) {
                                obj.put("largeUrl", fileVOListBean.domainUrl + "/" + imageVOListBean.url);

                            } else if (imageVOListBean.type.endsWith("main")) {
                                obj.put("mainUrl", fileVOListBean.domainUrl + "/" + imageVOListBean.url);

                            } else if (imageVOListBean.type.endsWith("tiny")) {
                                obj.put("tinyUrl", fileVOListBean.domainUrl + "/" + imageVOListBean.url);

                            }
                            obj.put("fileSize", result.get(i).fileSize);

                        }
                    }
                    // A JSONException skips that file's object.
                    array.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }

    private void requestFeedInfo(int feedType, long sourceId, long actorId) {
        HttpResultListener<FeedBean> listener = new HttpResultListener<FeedBean>() {
            @Override
            public void onComplete(String onValue, CommonHttpResult<FeedBean> commonBean) {
                // mFeedItem stays null until this succeeds, so share entries that need it do
                // nothing before then or after a failed request.
                if (commonBean.resultIsOk() && commonBean.data != null) {
                    mFeedItem = new FeedItem(commonBean.data);
                }
            }
        };
        FeedApiManager.getFeedInfo(actorId, sourceId, listener);
    }

    /**
     * JSon 转换 Map
     */
    private Map<String, String> jsonIterator(String jsonStr) {
        Map<String, String> map = new HashMap<>();
        // Input that is empty or has no colon returns an empty map without parsing. Text that does
        // not parse has its exception printed and also yields an empty map; getString turns
        // non-string values into text, so a number 3 becomes "3".
        if (TextUtils.isEmpty(jsonStr) || !jsonStr.contains(":")) {
            return map;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            Iterator<String> keys = jsonObj.keys();
            String key = null;
            String strValue = null;
            while (keys.hasNext()) {
                key = keys.next().toString();
                strValue = jsonObj.getString(key);
                map.put(key, strValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }


    public void login(final String pwd) {
        // Clears the stored secret key and session key before signing in again with
        // Variables.account and the given password. A response that is not a VerifyPasswordBean
        // ends the callback early; on an accepted login the user info is saved through
        // LoginSuccessUtils and this screen finishes once that reports back.
        ServiceProvider.resetSecretKey();
        ServiceProvider.m_sessionKey = "";
        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(this, "登陆中");
        commonProgressDialog.show();
        LoginApiManager.loginByPassword(Variables.account, pwd, "", "", 0,
                0, 0, new CommonResponseListener() {
                    @Override
                    public void onSuccess(Object network, String msg) {
                        VerifyPasswordBean verifyPasswordBean = null;
                        try {
                            verifyPasswordBean = (VerifyPasswordBean) network;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (null == verifyPasswordBean) {
                            return;
                        }
                        // unBind comes before the error-code check, so the progress dialog is
                        // released whether or not the login is accepted.
                        commonProgressDialog.unBind();
                        //添加统一判断
                        if (ErrorCodeManager.isSucess(verifyPasswordBean.errorCode, verifyPasswordBean.errorMsg)) {
                            LoginSuccessUtils.getInstance().loginSuccess(verifyPasswordBean, Variables.account, pwd,
                                    new LoginSuccessUtils.OnSaveUserInfoSuccess() {
                                        @Override
                                        public void onSuccess() {
                                            finish();
                                        }
                                    });
                        }

                    }

                    @Override
                    public void onFailure(Object netObj) {
                        commonProgressDialog.unBind();
                        T.show("登录失败");
                    }
                }
        );
    }

    /**
     * 是否显示标题栏
     */
    public void isShowStatusBarView(boolean isShow) {
        // The change is posted to the application handler and so happens after this method
        // returns; unlike isFullScreen it leaves the full-screen action row and the back lock
        // alone.
        RenrenApplication.getApplicationHandler().post(() -> {
            if (isShow) {
                vWebviewTop.setVisibility(View.VISIBLE);
                llWebviewTitle.setVisibility(View.VISIBLE);
            } else {
                vWebviewTop.setVisibility(View.GONE);
                llWebviewTitle.setVisibility(View.GONE);
            }
        });
    }

    public void isFullScreen(boolean isShow) {
        // Full screen hides the title bar and its spacer, shows the full-screen action row and
        // blocks the back key; leaving it undoes all three. Views are changed directly here, so
        // this must run on the thread that owns them.
        if (isShow) {
            vWebviewTop.setVisibility(View.GONE);
            llWebviewTitle.setVisibility(View.GONE);
            ll_fullscreen_action.setVisibility(View.VISIBLE);
            mIsCanBack = false;
        } else {
            vWebviewTop.setVisibility(View.VISIBLE);
            llWebviewTitle.setVisibility(View.VISIBLE);
            ll_fullscreen_action.setVisibility(View.GONE);
            mIsCanBack = true;
        }
    }

    private void setFullScreen(String url) {
        // The cheap substring test comes first, then the decoded URL's mob parameter must equal 1
        // exactly: a query of mob=10 passes the substring test but its parameter is 10, so nothing
        // changes. Full screen is only switched on here, and any exception is printed and ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            if (url.contains("mob=1")) {
                url = URLDecoder.decode(url);
                Uri uri = Uri.parse(url);
                String mob = uri.getQueryParameter("mob");
                if (TextUtils.equals("1", mob)) {
                    isFullScreen(true);
                    initToast();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initToast() {
        // Saves the four global notification flags before forcing them off, so resetToast can
        // restore them when the full-screen close button is used; calling hideToast first would
        // save false values.
        initShowChat = RenrenApplication.isShowNotificationToast;
        initShowCamera = RenrenApplication.isShowTakeAVideo;
        initShowFriend = RenrenApplication.isShowAddFriendToast;
        initShowMsg = RenrenApplication.isShowMsgToast;
        hideToast();
    }

    /**
     * Default true, which is what resetToast restores if no full-screen page ran initToast first.
     */
    private boolean initShowChat = true;
    private boolean initShowFriend = true;
    private boolean initShowMsg = true;
    private boolean initShowCamera = true;

    private void resetToast() {
        RenrenApplication.isShowNotificationToast = initShowChat;
        RenrenApplication.isShowTakeAVideo = initShowCamera;
        RenrenApplication.isShowAddFriendToast = initShowFriend;
        RenrenApplication.isShowMsgToast = initShowMsg;
    }

    private void hideToast() {
        RenrenApplication.isShowNotificationToast = false;
        RenrenApplication.isShowTakeAVideo = false;
        RenrenApplication.isShowAddFriendToast = false;
        RenrenApplication.isShowMsgToast = false;
    }

    public void isCanBack(boolean isCanBack) {
        // Posted like isShowStatusBarView; onKeyDown reads the flag, so the back key can be locked
        // without entering full screen.
        RenrenApplication.getApplicationHandler().post(() -> mIsCanBack = isCanBack);
    }

    public void accountSecurity(int fromSource, String totalMinute, String account) {
        // Records a BI event and opens the frozen-account screen with the source, release time and
        // account; unlike the three methods below it leaves this screen open.
        BIUtils.onEvent(this, "rr_app_cellnumber_frozen");
        Bundle bundle = new Bundle();
        bundle.putInt("fromType", fromSource);
        bundle.putString("releaseTime", totalMinute);
        bundle.putString("account", account);
        intent2Activity(AccountFrozenActivity.class, bundle);
    }

    public void accountProhibition(AccountProhibitionBean networkbean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("AccountProhibitionBean", networkbean);
        intent2Activity(AccountProhibitionActivity.class, bundle);
        finish();
    }

    public void startBindMobileActivity(Bundle bundle) {
        intent2Activity(BindMobileActivity.class, bundle);
        finish();
    }

    public void startMobileVerifyTipActivity(Bundle bundle) {
        intent2Activity(MobileVerifyTipActivity.class, bundle);
        finish();
    }

    public void showErrorTip(String errorMsg) {
        // Reports a login outcome to the page: getLoginStatus gets '1' when there is no message
        // and '3' after showing a non-empty one; showImageVerifyCodeDialog sends '2'.
        if (TextUtils.isEmpty(errorMsg)) {
            mWebView.loadUrl("javascript:getLoginStatus(" + "'1')");
        } else {
            T.show(errorMsg);
            mWebView.loadUrl("javascript:getLoginStatus(" + "'3')");
        }

    }

    public void loginSuccess(VerifyPasswordBean verifyPasswordBean, String account) {
        // Sets the firstOpenApp preference, then branches on whether the account has a bound
        // mobile: if not, the secret and session keys are stored at once and the bind screen gets
        // the account, an empty password and the whole response; if so, LoginSuccessUtils saves
        // the login and LoginSuccessToActivityUtils picks the next screen. Neither branch finishes
        // this activity here.
        SPUtil.putBoolean("firstOpenApp", true);
        T.show("登录成功");
        if (!verifyPasswordBean.data.bindMobile) {
            ServiceProvider.m_secretKey = verifyPasswordBean.data.secretKey;
            UserManager.getInstance().setSessionKey(verifyPasswordBean.data.sessionKey);
            Bundle bundle = new Bundle();
            bundle.putString("account", account);
            bundle.putString("pwd", "");
            bundle.putSerializable("verifybean", verifyPasswordBean);
            intent2Activity(BindMobileActivity.class, bundle);
        } else {
            LoginSuccessUtils.getInstance().loginSuccess(verifyPasswordBean, account, "", () -> {
                LoginSuccessToActivityUtils.getInstance().jump2ActivityByStatus(this);
            });
        }
    }

    public void showImageVerifyCodeDialog() {
        if (mWebView != null)
            mWebView.loadUrl("javascript:getLoginStatus(" + "'2')");
    }

    /**
     * When true, back and close are routed to the page's getBackButtonTap instead of being handled
     * natively; only changeBackState sets it.
     */
    boolean needLoadJs = false;

    public void changeBackState(boolean b) {
        needLoadJs = b;
    }

    /**
     * Stored by setFaceToken and read when the 1005 permission result arrives.
     */
    public String faceToken;

    public void setFaceToken(String data) {
        this.faceToken = data;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 1005, a denial on API 23+ where the system will no longer show a rationale
        // calls SysUtils.startPermission with request 1221 and shows a prompt to enable the camera
        // permission.
        switch (requestCode) {
            case 1005:
                if (null != grantResults && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!TextUtils.isEmpty(faceToken)) {

                    }

                } else if (null != grantResults && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // shouldShowRequestPermissionRationale exists only from API 23, hence the
                    // version check before it.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        return;
                    }
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        SysUtils.startPermission(this, 1221);
                        Methods.showToast("请打开相机权限", false);
                        return;
                    }
                }
            default:
                break;

        }
    }

    /**
     * Set true in onPause and read by the focus listener below.
     */
    private boolean isPause = false;
    private android.media.AudioManager mAudioManager;

    /**
     * 音频焦点改变监听（多个同时只会播放一个）
     */
    private android.media.AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager
            .OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a permanent loss after onPause has set isPause triggers a new request;
            // transient losses are left alone.
            if (isPause && focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                requestAudioFocus();
            }
        }
    };

    /**
     * 获取音频焦点
     */
    private void requestAudioFocus() {
        // Asks for transient gain on the music stream with the shared listener, the same one that
        // abandonAudioFocus in onDestroy releases.
        if (null != mAudioManager) {
            mAudioManager.requestAudioFocus(audioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }
}
