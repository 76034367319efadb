/*
 * Hosts one WebView, created in code and placed in a container layout, and loads the URL from the
 * launching intent's "WebLoadUrl" extra. Setup runs in initData(Bundle) in a fixed order. First
 * the view is built and a shared instance counter in RenrenApplication is incremented. Then stored
 * user-info and ticket strings are written as cookies, the WebView is configured with its clients,
 * and only then is the page loaded. Intent booleans decide whether the title bar and close button
 * show and whether the hardware back key works. onDestroy decrements the counter, wipes all
 * cookies when the last instance goes away, and tears the WebView down.
 */
package com.obvadex.renren.android.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.campuslibrary.views.ActionsPopup;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.activitys.EnterAppActivity;
import com.obvadex.renren.android.login.activitys.FindAccountImportAddressBookTipActivity;
import com.obvadex.renren.android.publisher.activity.SendStatusActivity;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.utils.Methods;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RenRenPublicWebActivity extends BaseActivity {
    @BindView(R.id.v_webview_top)
    View vWebviewTop;
    @BindView(R.id.iv_webview_back)
    ImageView ivWebviewBack;
    @BindView(R.id.iv_webview_finish)
    ImageView ivWebviewFinish;
    @BindView(R.id.tv_webview_title)
    TextView tvWebviewTitle;
    @BindView(R.id.iv_webview_more)
    ImageView ivWebviewMore;
    @BindView(R.id.ll_webview_title)
    LinearLayout llWebviewTitle;
    @BindView(R.id.progress_webview)
    ProgressBar progressWebview;
    @BindView(R.id.fl_customweb_webcontainer)
    FrameLayout flCustomwebWebcontainer;
    @BindView(R.id.iv_find_account_close)
    ImageView ivFindAccountClose;
    @BindView(R.id.emptyview_customweb)
    CommonEmptyView emptyviewCustomweb;

    private boolean isShowClose;
    private WebView mWebView;
    /**
     * When false, onKeyDown consumes the back key and nothing happens; it defaults to true and is
     * overwritten from the "isCanBack" extra.
     */
    private boolean mIsCanBack = true;
    /**
     * Last URL known to be loading: set on the first load and on each navigation the WebView
     * handles itself, then used as the share fallback and as the external-browser target.
     */
    private String loadWebUrl;
    private boolean isShowAnimation;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The animation flag is read, and EnterAppActivity.show started, before super.onCreate
        // runs, so that launch precedes any base-class creation work.
        if (getIntent().getExtras() != null) {
            isShowAnimation = getIntent().getExtras().getBoolean("isShowAnimation",false);
            if (isShowAnimation) {
                EnterAppActivity.show(this,null);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_renren_public_web;
    }

    /**
     * Order matters here: initView must create mWebView before setWebView configures it and
     * initData() loads it. Cookies are written before that first load so the initial request can
     * carry them.
     */
    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            isShowAnimation = bundle.getBoolean("isShowAnimation",false);
        }
        //初始化view和查找ID
        initView();
        //记录当前webview实例个数
        RenrenApplication.webviewNum++;
        // Both values default to an empty string when nothing is stored, and jsonIterator then
        // yields an empty map.
        String userInfoCookieString = SPUtil.getString("WEB_COOIKE_USERINFO", "");
        String ticketInfo = SPUtil.getString("COOIKE_USERINFO", "");
        // Debug builds write the user-info cookie for a development host and also set cookies for
        // a second host; release builds write it for the portal host only.
        if (IsRelase.isDebug) {
            //开发使用本地host地址
            Methods.addUserInfo2Cookie(this, "http://activity.portal.example", jsonIterator(userInfoCookieString), ticketInfo);
            Methods.setCookies(this, "http://192.168.60.201");
        }else {
            Methods.addUserInfo2Cookie(this, "http://portal.example", jsonIterator(userInfoCookieString), ticketInfo);
        }
        Methods.syncRenrenTicketCookies(this);

        //设置WebView属性
        setWebView();
        initData();
    }

    /**
     * Reads the launch extras. The URL is loaded only when it is non-empty, and when the flags are
     * absent the title, back and close settings default to true, true and false.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            //进入需要展示的web页面
            String webUrl = intent.getStringExtra("WebLoadUrl");
            if (!TextUtils.isEmpty(webUrl)) {
                try {
                    // On API 16 and above, setAllowUniversalAccessFromFileURLs(false) is called
                    // through reflection. Any failure, such as the method being absent, is caught
                    // and logged, so the page still loads.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        Class<?> clazz = mWebView.getSettings().getClass();
                        Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                        if (method != null) {
                            method.invoke(mWebView.getSettings(), false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadWebUrl = webUrl;
                mWebView.loadUrl(webUrl);
            }

            //是否展示标题栏
            boolean isShowTitle = intent.getBooleanExtra("isShowTitle", true);
            //是否可以返回操作H5的返回操作
            mIsCanBack = intent.getBooleanExtra("isCanBack", true);
            //是否展示右上角展示关闭按钮
            isShowClose = intent.getBooleanExtra("isShowClose", false);

            // The title bar and its top spacer view are shown or hidden together.
            llWebviewTitle.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
            vWebviewTop.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
            ivFindAccountClose.setVisibility(isShowClose ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Because the WebView is built in code with the activity as its context, onDestroy has to
     * destroy it and empty this container itself.
     */
    private void initView() {
        mWebView = new WebView(this);
        flCustomwebWebcontainer.addView(mWebView);
        // Looks the title view up again by the same id and overwrites the bound field with the
        // result.
        tvWebviewTitle = findViewById(R.id.tv_webview_title);
    }

    /**
     * isOpenJavascript defaults to true and decides only whether the "sdkListener" interface is
     * registered; JavaScript itself is turned on below either way.
     */
    private void setWebView() {
        boolean isOpenJavascript = true;
        if (getIntent() != null) {
            isOpenJavascript = getIntent().getBooleanExtra("WebLoadJavascript", true);
        }
        mWebView.clearCache(false);
        // On API 19 and below, this WebView is switched to software rendering.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        final WebSettings settings = mWebView.getSettings();
        //自适应屏幕大小
        settings.setLoadWithOverviewMode(true);
        //适应内容
        settings.setUseWideViewPort(true);
        // 开启JavaScript支持
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);
        //开启Application Cache功能
        settings.setAppCacheEnabled(true);
        //缓存方式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //适应布局渲染
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //页面加载完成前先阻止加载网络图片
        settings.setBlockNetworkImage(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        //设置WebView使用到的数据库
        settings.setDatabaseEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        //支持通过JS打开新的窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置文字正常大小
        settings.setTextZoom(100);
        settings.setPluginState(WebSettings.PluginState.ON);
        //启用地理定位
        settings.setGeolocationEnabled(true);
        //设置定位的数据库路径
        settings.setGeolocationDatabasePath(getDir("database", Context.MODE_PRIVATE).getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //禁止https请求中加载http脚本，只兼容图片等资源
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //去掉滚动条
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        //是否执行JS代码
        if (isOpenJavascript) {
            // Gives page scripts an SdkJsInterface, bound to this activity and WebView, under the
            // name "sdkListener".
            mWebView.addJavascriptInterface(new SdkJsInterface(this, mWebView), "sdkListener");
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar reappears at every page start and is hidden again in
                // onProgressChanged at 100.
                if(progressWebview != null) {
                    progressWebview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: and sms: links are handed to the system through ACTION_VIEW and consumed by
                // returning true. Every other URL is recorded in loadWebUrl, and returning false
                // lets the WebView load it itself.
                if (url.startsWith("tel:") || url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                loadWebUrl = url;
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            // Runs after each page load. It re-enables JavaScript and unblocks network images,
            // then updates the close button and content visibility on the UI thread.
            @Override
            public void onPageFinished(WebView view, String url) {
                //设置是否允许执行JS代码
                settings.setJavaScriptEnabled(true);
                settings.setBlockNetworkImage(false);
                super.onPageFinished(view, url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //是否可以回退到上一个index
                        if (mWebView != null && mWebView.canGoBack()) {
                            ivWebviewFinish.setVisibility(View.VISIBLE);
                        } else {
                            ivWebviewFinish.setVisibility(View.GONE);
                        }
                        //视图控制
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
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Shows the requesting origin in a dialog the user cannot cancel. OK grants and
                // Cancel denies geolocation for that origin, and retain is false, so the choice is
                // not remembered and the prompt can appear again.
                new AlertDialog.Builder(RenRenPublicWebActivity.this)
                        .setMessage(origin)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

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
                if (progressWebview != null) {
                    progressWebview.setProgress(newProgress);
                    // At 100 the bar is hidden until the next onPageStarted shows it again.
                    if (newProgress == 100) {
                        progressWebview.setVisibility(View.GONE);
                    }
                }
                //视图控制
                if (newProgress == 100 && (emptyviewCustomweb.getVisibility() == View.VISIBLE || flCustomwebWebcontainer.getVisibility() == View.GONE)) {
                    emptyviewCustomweb.setVisibility(View.GONE);
                    flCustomwebWebcontainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Timers are resumed here, while onPause only pauses this WebView and does not pause
        // timers.
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroy() {
        // webviewNum counts live instances across activities. Cookies are wiped only when it falls
        // to zero or below, so another web page that is still open keeps its session cookies.
        if (mWebView != null) {
            RenrenApplication.webviewNum--;
            if (RenrenApplication.webviewNum <= 0) {
                // createInstance has to come before CookieSyncManager.getInstance, which throws if
                // no instance was created.
                CookieSyncManager.createInstance(this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
            //销毁前的清理工作
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.clearFormData();
            mWebView.onPause();
            mWebView.destroy();
            // Nulling the field makes the back handlers and menu see a missing view, so they fall
            // back to finish() or loadWebUrl.
            mWebView = null;
            if (flCustomwebWebcontainer != null) {
                flCustomwebWebcontainer.removeAllViews();
            }
            System.gc();
        }
        super.onDestroy();
    }

    /**
     * 前往H5页面
     * @param mContext      上下文环境
     * @param data          needTokenUrl
     * @param hasAnimation  是否具有动画
     * @param isShowTitle   是否展示title
     * @param isCanBack     是否允许手动控制返回
     * @param isShowClose   是否展示右上角关闭按钮
     */
    public static void show(Activity mContext, String data, boolean hasAnimation, boolean isShowTitle, boolean isCanBack, boolean isShowAnimation, boolean isShowClose) {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(mContext, RenRenPublicWebActivity.class);
        intent.putExtra("WebLoadUrl", data);
        intent.putExtra("isShowTitle", isShowTitle);
        intent.putExtra("isCanBack", isCanBack);
        intent.putExtra("isShowAnimation", isShowAnimation);
        intent.putExtra("isShowClose", isShowClose);
        mContext.startActivity(intent);
        if (!hasAnimation) {
            mContext.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The default exit animation is applied after super.finish().
        AnimationManager.overridePendingTransition(this, false,
                AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
    }

    //返回键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When isCanBack was false the back key is swallowed. Otherwise back walks the WebView
        // history and finishes the activity when the view is gone, or through super when no
        // history is left.
        if (!mIsCanBack && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView == null) {
                finish();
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
     * The title-bar back button mirrors the hardware key but ignores mIsCanBack: it goes back in
     * history when it can and otherwise finishes.
     */
    private void onBackPress() {
        if (mWebView == null) {
            finish();
            return;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @OnClick({R.id.iv_webview_back, R.id.iv_webview_finish, R.id.iv_find_account_close, R.id.iv_webview_more})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.iv_find_account_close:
                // Close opens FindAccountImportAddressBookTipActivity with no transition and
                // finishes this page.
                intent2Activity(FindAccountImportAddressBookTipActivity.class);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.iv_webview_back:
                //返回
                onBackPress();
                break;
            case R.id.iv_webview_finish:
                //关闭
                finish();
                break;
            case R.id.iv_webview_more:
                //提供更多功能操作
                showMenuDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Items are matched by their displayed label, so the strings in the switch must equal those
     * passed to setShares and setActions exactly. For share items, position is passed to
     * shareLink.
     */
    private void showMenuDialog() {
        ActionsPopup menuDialog = new ActionsPopup(this);
        menuDialog.setShares("发布新鲜事", "发给好友", "朋友圈", "微信", "QQ", "QQ空间");
        menuDialog.setActions("刷新", "复制链接", "浏览器打开");
        menuDialog.show();
        menuDialog.setOnItemClickListener(new ActionsPopup.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String dataSource) {
                // These are fallbacks used only when mWebView is gone. Otherwise the live title
                // and URL are used, and that URL can differ from loadWebUrl.
                String webTitle = "人人";
                String webUrl = loadWebUrl;
                if (mWebView != null) {
                    webTitle = mWebView.getTitle();
                    webUrl = mWebView.getUrl();
                }
                switch (dataSource) {
                    case "发布新鲜事":
                        SendStatusActivity.showPublishWithLink(RenRenPublicWebActivity.this, webUrl);
                        break;
                    case "发给好友":
                        // Title and URL are joined with no separator between them.
                        menuDialog.sendLinkTalk(webTitle + webUrl);
                        break;
                    case "朋友圈":
                    case "微信":
                    case "QQ":
                    case "QQ空间":
                        menuDialog.shareLink(position, webTitle, webUrl, webUrl, "", false, null);
                        break;
                    case "刷新":
                        if (mWebView != null) {
                            mWebView.reload();
                        }
                        break;
                    case "复制链接":
                        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setText(webUrl);
                        Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.newsfeed_copy_to_clipboard), false);
                        break;
                    case "浏览器打开":
                        // Uses loadWebUrl rather than the live URL that the other items use.
                        Methods.openUrlWithOuterBrowser(loadWebUrl, RenRenPublicWebActivity.this);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onLowMemory() {
        // Passing true also clears the disk cache, not only memory, before the event is handed on.
        if (mWebView != null) {
            mWebView.clearCache(true);
        }
        super.onLowMemory();
    }

    /**
     * Json字符串转Map
     * @param req
     * @return
     */
    private Map<String, String> jsonIterator(String req) {
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(req) && req.contains(":")) {
            try {
                JSONObject jsonObject = new JSONObject(req);
                Iterator<?> iterator = jsonObject.keys();
                String key = null;
                String value = null;
                while (iterator.hasNext()) {
                    key = iterator.next().toString();
                    value = jsonObject.getString(key);
                    map.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
