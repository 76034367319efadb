/*
 * Hosts an embedded WebView page inside the app's fragment framework. The static show methods
 * first give WebProtocolDealUtil a chance to handle the url without opening a page, then pack the
 * url and title options into a Bundle. onCreate reads those arguments and registers a refresh
 * broadcast receiver, getContentView builds and configures the WebView, and loading starts only in
 * onEnterAnimationEnd, after cookies are synced. The inner WebViewClient and WebChromeClient share
 * the fragment's url fields (url, initUrl, cacheUrl, currentUrl) and progress, which refresh and
 * the refresh receiver later use to pick what to reload. The chrome client also routes page file
 * uploads through system picker and capture intents, and onActivityResult hands the chosen file
 * back to the pending callback.
 */
package com.obvadex.renren.android.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.livetv.TVLiveActivity;
import com.obvadex.renren.android.loginfree.LoginStatusListener;
import com.obvadex.renren.android.loginfree.WelcomeActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.setting.APKDownloadManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RenRenWebPluginSetting;
import com.obvadex.renren.android.utils.RenRenWebSetting;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SelectorImageView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.providers.DownloadManager;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.List;

/**
 * 打开web页面使用的Fragment
 */
public class BaseWebViewFragment extends MiniPublishFragment {
    private static final String TAB_TAG = "BaseWebViewFragment";
    //刷新web页面的ACTION
    public final static String ACTION_REFRESH_H5 = "action.refresh.H5";
    /**
     * Boolean extra on the refresh broadcast. When true, the reload appends nothing to the url;
     * otherwise getRefreshAddParam supplies an upload_success query parameter.
     */
    public final static String NO_NEED_SET_REFRESH_PARAM = "noNeedSetRefreshParam";

    /**
     * Created in onEnterAnimationEnd, so it is null until the enter animation ends.
     * onReceivedError uses it to remove a failed download by mLastDownload.
     */
    protected DownloadManager mDownloadManager;
    /**
     * Download folder under the external storage root. Both page callbacks recompute it when an
     * .apk link appears and create it through WebProtocolDealUtil.createSavedFolders.
     */
    protected String mSavedPath;
    //请求的URL地址
    protected String mURL;
    //下载文件的名字
    protected String mFileName;
    //最后下载文件的id
    protected long mLastDownload = -1;
    /**
     * Registered against the host activity in onCreate and unregistered in onDestroy; the same
     * instance must be kept so unregisterReceiver can find it.
     */
    private BroadcastReceiver mRefreshReceiver;
    /**
     * Pending file-chooser callback from the page. While it is non-null, openFileChooserLocal
     * ignores new requests until onActivityResult delivers a value or null and clears it.
     */
    private ValueCallback<Uri> mUploadMessage = null;
    /**
     * Request code for every picker or capture intent started by openFileChooserLocal;
     * onActivityResult delivers upload results only for this code.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * An OK result with this request code makes onActivityResult return before the pending upload
     * callback is touched.
     */
    public static int RESULT_LOAD_IMAGE_FOR_H5 = 2;
    //保存相机得到的照片路径
    private String mCameraFilePath = "";
    /**
     * Host activity captured in onCreate and used by most callbacks for system services, dialogs
     * and cookie sync.
     */
    protected Activity mActivity;
    //网络加载超时（秒）
    protected int loadingTimeout = 30;
    //loading条
    protected ProgressBar bar;
    /**
     * Last progress value (0 to 100) seen by onProgressChanged. refresh treats 0 or anything above
     * 99 as idle, and any value in between as a load in progress.
     */
    private int progress;
    //webview控件
    protected WebView web;
    //最近一次拦截到的地址
    protected String initUrl;
    //左上角关闭按钮
    protected SelectorImageView closeView;
    protected ImageView backView;
    protected View backViewLayout;
    //地址
    protected String url;
    //当前页面的地址
    protected String currentUrl;
    //刷新时优先使用的地址
    protected String cacheUrl;
    //载入超时的消息执行队列
    protected Handler loadTimeout = new Handler() {
        // Messages are not handled here. The handler only queues the stopload runnable posted by
        // shouldOverrideUrlLoading, and a posted Runnable runs its own run method without passing
        // through handleMessage.
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * A single runnable instance created in onCreate. Keeping one instance lets removeCallbacks in
     * onProgressChanged cancel the exact timeout posted earlier.
     */
    protected stoploading stopload;
    //控件：主窗口
    protected RelativeLayout rootLayout;
    /**
     * Refilled in onPageFinished from APKDownloadManager and searched for the code parsed from the
     * finished page's query string.
     */
    List<String> installedCodeList;
    //是否需要解码URL
    private boolean needDecode = true;
    //是否已获取到页面标题
    protected boolean isDownloadTitle = false;
    //是否使用flash模式来渲染页面
    protected boolean isFlash = false;
    //当前页面的title
    protected String mTitle = "";
    /**
     * Read from the ishowtitlebar argument, default true. When false, the title bar is hidden in
     * getData and hidden again at the end of onEnterAnimationEnd.
     */
    protected boolean isshowtitlebar = true;
    /**
     * True only when the isOpenLiveH5Page int argument equals 1. It switches the title bar
     * background, the white title text, the back and close icons and a fixed FAQ right button.
     */
    private boolean isOpenLiveH5Page = false;

    /**
     * 是否为从未登录的push页面进入
     */
    private boolean isFromUnloginPush = false;
    //网络请求失败标识
    protected boolean isLoadError = false;

    /**
     * Right button label and target from right_title and right_url. The button appears only with a
     * non-empty title and is clickable only when the url is non-empty too.
     */
    private String mRightTitle;
    private String mRightUrl;

    /**
     * 带右上角按钮的入口
     *
     * @param context
     * @param url
     * @param rightTitle         右上角按钮文字
     * @param rightUrl           右上角按钮跳转的地址
     * @param isTerminalActivity 如果想在Activity模式下跳转，传false
     */
    public static void show(Context context, String url, String rightTitle,
                            String rightUrl, boolean isTerminalActivity) {
        // If WebProtocolDealUtil handles the url before start, no fragment opens; otherwise the
        // keys written below are the ones getData reads back.
        if (WebProtocolDealUtil.dealWithActionBeforeStart(context, url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("right_title", rightTitle);
        bundle.putString("url", url);
        bundle.putString("right_url", rightUrl);
        // true opens the fragment in TerminalIAcitvity; false shows it through
        // BaseActivity.showFragment.
        if (isTerminalActivity) {
            TerminalIAcitvity.show(context, BaseWebViewFragment.class, bundle);
        } else {
            BaseActivity.showFragment(context, BaseWebViewFragment.class, bundle);
        }
    }

    @Override
    public View getRightView(Context context, ViewGroup parent) {
        // The live VIP page ignores right_title and always shows a FAQ button. The button opens
        // another instance of this fragment through the three-argument show, so that instance
        // passes the same pre-start protocol check.
        if (isOpenLiveH5Page) {
            TextView faq = TitleBarUtils.getRightTextView(mActivity, "FAQ");
            faq.setTextColor(context.getResources()
                    .getColorStateList(R.color.live_vip_titlebar_btn_text_color));
            faq.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BaseWebViewFragment.show(getActivity(), null, "http://livevip.social.example/vip/getVipFaq");
                }
            });
            return faq;
        }
        // A title without a url still produces a button, but it has no click listener.
        if (!TextUtils.isEmpty(mRightTitle)) {
            TextView view = TitleBarUtils.getRightTextView(mActivity, mRightTitle);
            if (!TextUtils.isEmpty(mRightUrl)) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        show(getActivity(), null, mRightUrl);
                    }
                });
            }
            return view;
        }
        return super.getRightView(context, parent);
    }

    @Override
    public void postTitleBar(ViewGroup titleBarView) {
        super.postTitleBar(titleBarView);
        // Runs after the superclass has built the bar, so the live VIP background replaces the
        // default one.
        if (isOpenLiveH5Page) {
            titleBarView.setBackgroundResource(R.color.profile_live_vip_titlebar_color);
        }
    }

    @Override
    public View getMiddleView(Context context, ViewGroup parent) {
        if (isOpenLiveH5Page) {
            // Casts the superclass middle view to TextView, so on the live VIP page that view has
            // to be a TextView.
            TextView title = (TextView) super.getMiddleView(context, parent);
            title.setTextColor(Color.WHITE);
            return title;
        }
        return super.getMiddleView(context, parent);
    }

    public static void show(Context context, String titleMiddle,
                            String url, int isOpenLiveH5Page) {
        // Delegates with isTerminalActivity false; only the value 1 in the last argument turns on
        // the live VIP styling, as mapped in initData.
        show(context, titleMiddle, url, false, isOpenLiveH5Page);
    }

    /**
     * 从各种入口调用，其中包含了iRenren协议的处理，所以可能不会进入WEBView
     *
     * @param context
     * @param titleMiddle
     * @param url
     */
    public static void show(Context context, String titleMiddle,
                            String url) {
        // Always uses the BaseActivity.showFragment path, after the pre-start protocol check in
        // the four-argument overload.
        show(context, titleMiddle, url, false);
    }

    /**
     * 发现模块调用
     *
     * @param context
     * @param titleMiddle
     * @param url
     */
    public static void showForDiscoverBanner(Context context, String titleMiddle,
                                             String url) {
        boolean isIRenRenProtocol;

        // An Activity context is passed to WebProtocolDeal directly; any other context falls back
        // to the current activity from VarComponent. If either WebProtocolDeal or
        // dealWithActionBeforeStart returns true, nothing opens, and the || skips the second check
        // once the first succeeds.
        if (context instanceof BaseActivity) {
            isIRenRenProtocol = WebProtocolDealUtil.WebProtocolDeal(((BaseActivity) context), null, url)
                    || WebProtocolDealUtil.dealWithActionBeforeStart(context, url);
        } else {
            isIRenRenProtocol = WebProtocolDealUtil.WebProtocolDeal(VarComponent.getCurrentActivity(), null, url)
                    || WebProtocolDealUtil.dealWithActionBeforeStart(context, url);
        }

        if (isIRenRenProtocol) {
            return;
        }

        // Reached only when both checks returned false; show then runs dealWithActionBeforeStart
        // once more before opening the page.
        show(context, titleMiddle, url, false);
    }

    /**
     * 从各种入口调用，其中包含了iRenren协议的处理，所以可能不会进入WEBView
     *
     * @param context
     * @param titleMiddle
     * @param url
     * @param isTerminalActivity 如果想在Activity模式下跳转，传false
     */
    public static void show(Context context, String titleMiddle,
                            String url, boolean isTerminalActivity) {
        //此处进行iRenren协议，三方登录页面的处理
        if (WebProtocolDealUtil.dealWithActionBeforeStart(context, url)) {
            return;
        }
        // If the url here is null or empty, getData later shows a toast and pops the fragment, so
        // callers must pass a url.
        Bundle bundle = new Bundle();
        bundle.putString("titleMiddle", titleMiddle);
        bundle.putString("url", url);
        if (isTerminalActivity) {
            TerminalIAcitvity.show(context, BaseWebViewFragment.class, bundle);
        } else {
            BaseActivity.showFragment(context, BaseWebViewFragment.class, bundle);
        }
    }

    /**
     * 从各种入口调用，其中包含了iRenren协议的处理，所以可能不会进入WEBView
     *  @param context
     * @param titleMiddle
     * @param url
     * @param isTerminalActivity 如果想在Activity模式下跳转，传false
     * @param isOpenLiveH5Page
     */
    public static void show(Context context, String titleMiddle,
                            String url, boolean isTerminalActivity, int isOpenLiveH5Page) {
        //此处进行iRenren协议，三方登录页面的处理
        if (WebProtocolDealUtil.dealWithActionBeforeStart(context, url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("titleMiddle", titleMiddle);
        bundle.putString("url", url);
        // Stored as an int; initData maps 1 to true and every other value to false.
        bundle.putInt("isOpenLiveH5Page", isOpenLiveH5Page);
        if (isTerminalActivity) {
            TerminalIAcitvity.show(context, BaseWebViewFragment.class, bundle);
        } else {
            BaseActivity.showFragment(context, BaseWebViewFragment.class, bundle);
        }
    }


    /**
     * 从各种入口调用，其中包含了iRenren协议的处理，所以可能不会进入WEBView
     * @param context
     * @param titleMiddle
     * @param url
     * @param isTerminalActivity 如果想在Activity模式下跳转，传false
     * @param ishowTitleBar
     */
    public static void show(Context context, String titleMiddle,
                            String url, boolean isTerminalActivity,boolean ishowTitleBar) {
        //此处进行iRenren协议，三方登录页面的处理
        if (WebProtocolDealUtil.dealWithActionBeforeStart(context, url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("titleMiddle", titleMiddle);
        bundle.putString("url", url);
        // Read by getData with a default of true, so only the overloads that pass false hide the
        // title bar.
        bundle.putBoolean("ishowtitlebar",ishowTitleBar);
        if (isTerminalActivity) {
            TerminalIAcitvity.show(context, BaseWebViewFragment.class, bundle);
        } else {
            BaseActivity.showFragment(context, BaseWebViewFragment.class, bundle);
        }
    }

    public static void show(Context context, String titleLeft, String titleMiddle,
                            String url) {
        // Unlike the other show methods, this one skips the pre-start protocol check and opens the
        // page only when the context is a TerminalIAcitvity. Any other context does nothing, and
        // getData never reads titleLeft.
        Bundle bundle = new Bundle();
        bundle.putString("titleLeft", titleLeft);
        bundle.putString("titleMiddle", titleMiddle);
        bundle.putString("url", url);
        if (context instanceof TerminalIAcitvity) {
            TerminalIAcitvity.show(context, BaseWebViewFragment.class, bundle);
        }
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        // Cookies are synced before setView loads the url, so the first request of the page
        // already carries them.
        Methods.syncRenrenTicketCookies(mActivity);
        mDownloadManager = new DownloadManager(mActivity.getContentResolver(),
                "com.obvadex.renren.android");
        setView();
        // Hides the title bar again after the view is set up, matching the call made in getData.
        if (!isshowtitlebar) {
            showTitleBar(false);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting idle makes an early refresh call reload the page instead of only stopping it.
        progress = 0;
        stopload = new stoploading();
        // mActivity has to be set before initData, because getData pops the fragment through it
        // when the url argument is empty.
        mActivity = getActivity();
        //注册刷新web页面的广播
        registerRefreshReceiver();
        initData();
    }

    private void initData() {
        if (args != null) {
            // Parsed before getData, so everything that styles the title bar sees the final value.
            isOpenLiveH5Page = args.getInt("isOpenLiveH5Page", 0) ==1;
            getData();
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        // initView runs after onCreate has parsed the arguments, so url is already known for the
        // single-column check there. The page itself is loaded later, in onEnterAnimationEnd.
        initView(inflater, container);
        return rootLayout;
    }

    @Override
    public View getLeftView(Context context, ViewGroup parent) {
        // Inflated only once per fragment; later calls return the same layout with its listeners
        // already attached.
        if (backViewLayout == null) {
            LayoutInflater inflaterLocal = (LayoutInflater) RenrenApplication
                    .getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            backViewLayout = inflaterLocal.inflate(R.layout.webview_back_layout, null);
            backView = backViewLayout.findViewById(R.id.back);
            backView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Back walks the WebView history first. Only when no history is left does it
                    // hide the keyboard and pop the fragment, and nothing happens while web is
                    // null.
                    if (web != null) {
                        if (web.canGoBack()) {
                            web.goBack();
                            setNavigationState();
                        } else {
                            InputMethodManager imm = (InputMethodManager) mActivity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(web.getWindowToken(), 0);
                            ((BaseActivity) getActivity()).popFragment();
                        }
                    }
                }
            });
            closeView = backViewLayout.findViewById(R.id.close);
            // The live VIP page uses fixed icons; other pages register both buttons with two
            // drawables each through registerTitleBarView.
            if (isOpenLiveH5Page){
                backView.setImageResource(R.drawable.profile_2015_profile_back_icon);
                closeView.setImageResource(R.drawable.close_white_btn_selector);
            }else {
                registerTitleBarView(backView, R.drawable.common_btn_back_selector, R.drawable.profile_2015_profile_back_icon);
                registerTitleBarView(closeView, R.drawable.publisher_titlebar_left_back_selector, R.drawable.close_white_btn_selector);
            }
            // Sets the initial close-button state; setNavigationState keeps it in step as the
            // history changes.
            if (web != null && web.canGoBack()) {
                closeView.setVisibility(View.VISIBLE);
            } else {
                closeView.setVisibility(View.GONE);
            }
            closeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Close always leaves the fragment, whatever history the WebView has.
                    InputMethodManager imm = (InputMethodManager) mActivity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(web.getWindowToken(), 0);
                    ((BaseActivity) getActivity()).popFragment();
                }
            });
        }
        return backViewLayout;
    }

    @SuppressLint("NewApi")
    private void initView(LayoutInflater inflater, ViewGroup container) {
        // layout:webview的布局
        LayoutInflater mInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources r = RenrenApplication.getContext().getResources();

        // Inflated without attaching to the container; the framework adds rootLayout from
        // getContentView.
        rootLayout = (RelativeLayout) mInflater.inflate(
                r.getLayout(R.layout.v5_0_1web_main), container, false);
        web = rootLayout.findViewById(R.id.webview);
        // 设置滚动条样式
        web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // 设置下载的接口
        web.setDownloadListener(new APKDownLoadListener());
        // 设置webview
        setWebView();
        // Applies the same single-column rule as getData. It is needed here because web did not
        // exist yet when getData ran from onCreate, and it overrides the NARROW_COLUMNS layout
        // that setWebView has just set.
        if (!TextUtils.isEmpty(url)
                && url.startsWith("http://pai.social.example/desc")) {
            web.getSettings().setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        bar = rootLayout.findViewById(R.id.progress_bar);
        bar.setVisibility(View.VISIBLE);
        web.requestFocusFromTouch();
        // setWebView has already enabled JavaScript; this call also lets scripts open windows
        // without a user gesture.
        EnableJSProperty();
    }

    private void EnableJSProperty() {
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        //设置js可以直接打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    protected void getData() {
        if (args != null) {
            // getBoolean defaults to false, so the url is percent-decoded only when the caller put
            // needDecode true. Whenever args exist, the field's initial true is overwritten.
            needDecode = args.getBoolean("needDecode");
            mTitle = args.getString("titleMiddle");
            isshowtitlebar = args.getBoolean("ishowtitlebar", true);
            if (!isshowtitlebar) {
                showTitleBar(false);
            }
            if (!TextUtils.isEmpty(args.getString("url"))) {
                if (needDecode) {
                    // The single-argument URLDecoder.decode also turns + into a space, besides
                    // decoding %XX sequences.
                    url = URLDecoder.decode(args.getString("url"));
                } else {
                    url = args.getString("url");
                }
                // currentUrl starts as the argument url; onPageStarted later replaces it with each
                // started page except the error page.
                currentUrl = url;
                // web is usually still null here because onCreate runs before getContentView, so
                // initView repeats this check once the view exists.
                if (web != null && !TextUtils.isEmpty(url)
                        && url.startsWith("http://pai.social.example/desc")) {
                    web.getSettings().setLayoutAlgorithm(
                            WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                }

            } else {
                // An empty url cannot be shown, so the fragment shows a toast and removes itself
                // when hosted by a BaseActivity.
                Methods.showToast(RenrenApplication.getContext().getResources()
                                .getString(R.string.BaseWebViewFragment_java_1),
                        true);
                if (mActivity instanceof BaseActivity) {
                    ((BaseActivity) mActivity).popFragment();
                }
            }
            if (!TextUtils.isEmpty(mTitle)) {
                setTitle(mTitle);
            }
            // Read here and acted on in onDestroy, which opens WelcomeActivity when it is set.
            isFromUnloginPush = args.getBoolean("is_from_unlogin_push",
                    false);
            //设置右上角按钮的跳转
            mRightUrl = args.getString("right_url");
            mRightTitle = args.getString("right_title");
        }
    }

    protected void setView() {
        // 判断网络是否可用
        NetworkInfo info = ((ConnectivityManager) mActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // With no active or available network the error page is shown instead of the url; with a
        // network but an empty url nothing loads.
        if ((info != null) && info.isAvailable()) {

            // 调网络请求的接口
            if (!TextUtils.isEmpty(url)) {
                Log.v("@@@", "setView the url is:" + url);
                web.loadUrl(url);
            }

        } else {
            Log.v("@@@", "the network is not available");
            loadErrorPage();
        }
    }

    protected void loadErrorPage() {
        // mURL is reused here to record the error page path; the apk handling stores download
        // links in the same field.
        mURL = "file:///android_asset/web/network.html";// 得到错误url的路径
        // If the WebView has history, it first steps back and keeps that history; history is
        // cleared only when there was nothing to go back to.
        boolean clearHistory = true;
        if (web.canGoBack()) {
            web.goBack();
            clearHistory = false;
        }
        web.loadUrl("file:///android_asset/web/network.html");
        if (clearHistory) {
            web.clearHistory();
        }
    }

    /**
     * 能后退时显示左上角的关闭按钮
     */
    public void setNavigationState() {
        // closeView is created lazily in getLeftView, so progress updates that arrive before the
        // title bar exists return early.
        if (closeView == null) {
            return;
        }
        if (web != null && web.canGoBack()) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.GONE);
        }
    }

    /**
     * 这个刷新就是刷新按钮动作，刷新当前页面
     *
     * @param refreshType 刷新时需要拼接到url后的参数
     */
    public void refresh(String refreshType) {
        if (web != null) {
            // 未在加载中时重新加载，加载中则停止加载
            if (progress > 99 || progress == 0) {
                // 调网络请求的接口
                if (cacheUrl != null
                        && !cacheUrl
                        .equals(APPWEBVIEW_ERROR_URL)) {
                    web.loadUrl(cacheUrl + refreshType);
                    Log.i(TAB_TAG, "refresh ::   load cacheUrl --- "
                            + cacheUrl);
                } else if (initUrl != null) {
                    web.loadUrl(initUrl + refreshType);
                    Log.i(TAB_TAG, "refresh ::   load initUrl --- "
                            + initUrl);
                } else {
                    web.loadUrl(url + refreshType);
                    Log.i(TAB_TAG, "refresh ::   load url --- "
                            + url);
                }

            } else {
                web.stopLoading();
                progress = 0;
            }
            // Updates the close button, because stopping or reloading can change whether history
            // exists.
            setNavigationState();
        }
    }

    public String getUrl() {
        return url;
    }

    public void setWebView() {
        // Configures the WebView once, from initView. The two clients installed at the end carry
        // all navigation, progress, title and chooser handling.
        WebSettings webSettings = web.getSettings();
        // 设置是否自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 设置webview是否可以保存表单
        webSettings.setSaveFormData(false);
        // 设置是否可以保存密码
        webSettings.setSavePassword(false);
        // 设置是否启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 设置HTML5的地理定位
        webSettings.setGeolocationEnabled(true);
        // 设置缓存模式
        webSettings.setCacheMode(0);
        // 设置webview支持的最小的字体大小
        webSettings.setMinimumFontSize(minimumFontSize);
        // 设置webview支持的最小的逻辑字体大小
        webSettings.setMinimumLogicalFontSize(minimumLogicalFontSize);
        // 设置webview的默认字体大小
        webSettings.setDefaultFontSize(defaultFontSize);
        // 设置webview的默认的固定的字体大小
        webSettings.setDefaultFixedFontSize(defaultFixedFontSize);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // 自适应屏幕大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // App cache and plugin settings are delegated to helper classes, each gated by
        // Methods.fitApiLevel.
        if (Methods.fitApiLevel(7)) {
            RenRenWebSetting.setWebSettingsAppCacheEnabled(webSettings);
        }

        if (Methods.fitApiLevel(8)) {
            RenRenWebPluginSetting.setWebSettingsAppPluginState(webSettings);
        }
        // 设置允许加载文件
        webSettings.setAllowFileAccess(true);

        // 禁用缩放控件
        webSettings.setBuiltInZoomControls(false);
        // 使用宽视口
        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);
        // 加上用户代理信息，以标志出当前请求页面的请求是从android版也就是从接口来的终端
        String userAgent = webSettings.getUserAgentString();
        // The user agent keeps the WebView's default string and appends a space and an app token
        // built from the current calendar year and AppConfig.getVersionName; when the default
        // string is empty, only the token is used.
        String userAgentValue = "RenrenAndroid" + Calendar.getInstance().get(Calendar.YEAR)
                + "/" + AppConfig.getVersionName();
        String setAgentValue = "";
        if (!TextUtils.isEmpty(userAgent)) {
            setAgentValue = userAgent + " " + userAgentValue;
        } else {
            setAgentValue = userAgentValue;
        }
        webSettings.setUserAgentString(setAgentValue);
        webSettings.setDomStorageEnabled(true);
        web.setWebViewClient(new RenRenWebViewClient());
        web.setWebChromeClient(new RenRenWebChromeClient());
        // Remote debugging of page contents is turned on only for debuggable builds on KitKat or
        // later, where WebView.setWebContentsDebuggingEnabled exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (web.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Font sizes applied in setWebView; they are statics, so they are shared by every instance.
     */
    private static int defaultFontSize = 16;
    private static int minimumFontSize = 8;
    private static int minimumLogicalFontSize = 8;
    private static int defaultFixedFontSize = 13;

    @Override
    public void onLowMemory() {
        // clearCache(true) drops the disk cache files as well as the in-memory cache.
        web.clearCache(true);
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (web == null) {
            return;
        }

        // WebView.onPause is called through reflection, and every reflection failure is ignored,
        // so the call is simply skipped where the method cannot be found or invoked.
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(web, (Object[]) null);

        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (web == null) {
            return;
        }
        try {
            // TVLiveActivity.isEnterFromH5 is a static flag. When it is set, the page reloads once
            // and the flag is reset, so later resumes do not reload again.
            if(TVLiveActivity.isEnterFromH5 == true) {
                web.reload();
                TVLiveActivity.isEnterFromH5 = false;
            }
            Class.forName("android.webkit.WebView")
                    .getMethod("onResume", (Class[]) null)
                    .invoke(web, (Object[]) null);

        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        }
    }

    @Override
    public void onDestroy() {
        Log.v("webTest", "onDestroy(), url:" + url);
        // Teardown order: stop loading and swap in an empty page, detach both clients so late
        // callbacks cannot reach this fragment, remove the WebView from its parent before destroy,
        // then free memory. Any exception is printed, and the code below still runs.
        if (web != null) {
            try {
                web.stopLoading();
                web.loadData("", "text/html", "utf-8");
                web.reload();
                web.setWebChromeClient(null);
                web.setWebViewClient(null);
                ViewGroup parent = (ViewGroup) web.getParent();
                if (parent != null) {
                    parent.removeView(web);
                }
                web.removeAllViews();
                web.freeMemory();
                web.clearHistory();
                web.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A page opened from an unlogged push starts WelcomeActivity when it is left.
        if (isFromUnloginPush) {
            Intent intent = new Intent();
            WelcomeActivity.show(mActivity, intent);
        }

        super.onDestroy();
        // Runs after super.onDestroy; it does nothing if getActivity already returns null or the
        // receiver was never created.
        unRegisterRefreshReceiver();
    }

    /**
     * 作用: 当资源不可用的时候，会展示一个HTML网页的"Error!Network not Available"
     */
    private static final String APPWEBVIEW_ERROR_URL = "file:///android_asset/web/network.html";

    /**
     * 处理网络问题
     */
    public boolean checkNet() {
        // Returns false when there is no active network (null info) or the active one is not
        // available.
        NetworkInfo info = ((ConnectivityManager) mActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if ((info != null) && info.isAvailable()) {
            return true;
        }
        return false;
    }

    @Override
    public String onSetTitleString() {
        // Supplies the current title: the argument title at first, then the latest non-empty page
        // title.
        return mTitle;
    }

    protected View getBottomRefreshView() {
        // Valid only after initView has created rootLayout.
        return rootLayout.findViewById(R.id.bottom);
    }

    public class RightOnClickListener implements View.OnClickListener,
            Serializable {

        @Override
        public void onClick(View v) {

        }

    }

    /**
     * Routes every navigation. It decides whether the WebView or other code handles a url, tracks
     * the started and intercepted urls that refresh relies on, derives .apk file names, shows the
     * error page and reloads after login.
     */
    public class RenRenWebViewClient extends WebViewClient {

        /**
         * Last url handed to or finished by the WebView; it is used only to log repeated
         * interceptions.
         */
        private String OverLoadingURL = null;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("CamWebView", "BaseWebViewFragment shouldOverrideUrlLoading");
            // Called on every interception before any filtering, so an override sees each url,
            // including empty and unsupported ones.
            setRightViewStatus(url);
            Log.v("webTest", "shouldOverrideUrlLoading(), url:" + url);
            // Returning true consumes an empty url, so nothing loads.
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            //如果当前的url不支持，就直接return true
            if (!WebProtocolDealUtil.isSupportType(url)) {
                // Unsupported schemes are always consumed. Links containing the platformapi marker
                // go to an external app when one resolves the VIEW intent; all others are only
                // logged.
                if (url.contains("alipays://platformapi")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } else {
                    Log.v("webTest", "don't support this url:" + url);
                }

                return true;
            }

            // 获取SD路径
            if (!TextUtils.isEmpty(url) && url.contains(".apk")) {
                File SDPath = Environment.getExternalStorageDirectory();
                // 设置路径
                if (mSavedPath == null
                        || !mSavedPath.equals(SDPath.getPath()
                        + "/Renren/downloads")) {
                    mSavedPath = SDPath.getPath() + "/Renren/downloads";
                }
                //在指定的sd卡内新建位置
                if (!WebProtocolDealUtil.createSavedFolders(mSavedPath)) {
                    return true;
                }
                // 设置文件路径
                mURL = url;
                Log.i("APKDownload", "Click APK link " + mURL);
            }

            //处理微信付款
            if (url.startsWith("weixin://wap/pay?")) {
                //没有能处理该链接的应用时，继续按网页加载
                try {
                    // The payment link is handed to an external app and consumed. Without a
                    // matching app, ActivityNotFoundException is swallowed and the url falls
                    // through to protocol handling and normal loading.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                }
            }

            //交给协议处理
            if (WebProtocolDealUtil.WebProtocolDeal((BaseActivity) mActivity, view, url)) {
                // Any url claimed by WebProtocolDealUtil.WebProtocolDeal is consumed; mActivity is
                // cast to BaseActivity for that call.
                return true;
            }

            Log.v("alex.chenWeb", "come here");
            // Only urls the WebView will load itself reach this point; initUrl keeps the latest
            // one for refresh and getRefreshAddParam.
            initUrl = url;
            if (url.equals(OverLoadingURL)) {
                Log.e("webTest", "shouldOverrideUrlLoading() Send to View LoadURl Duplicate:" + url);
            }
            OverLoadingURL = url;
            // Shows the bar and schedules stopload loadingTimeout seconds ahead; with the default
            // of 30 that is current uptime plus 30000 ms. onProgressChanged cancels it at 80
            // percent, so the runnable only hides the bar on slow loads.
            bar.setVisibility(View.VISIBLE);
            loadTimeout.postAtTime(stopload, SystemClock.uptimeMillis()
                    + loadingTimeout * 1000);
            // false lets the WebView load the url itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("CamWebView", "BaseWebViewFragment onPageStarted");
            // Called for every started page, so an override also sees pages that were never
            // intercepted, such as the first load and redirects.
            setRightViewStatus(url);
            Log.v("webTest", "onPageStarted(), url:" + url);
            //喜欢页面 进入烧饼页面打点
            if ("http://i.social.example/clientcenter/like".equals(cacheUrl)
                    && "http://i.social.example/client/home?wc=android12".equals(url)) {
                // The check runs before cacheUrl is overwritten below, so cacheUrl still holds the
                // previous page. The event fires only for that specific page-to-page transition,
                // and the submitted code depends on Variables.is_vip.
                if (Variables.is_vip) {
                    OpLog.For("Hk").lp("Ca").submit();
                } else {
                    OpLog.For("Hk").lp("Cb").submit();
                }
            }
            // cacheUrl always takes the started url, including the error page; refresh and
            // getRefreshAddParam skip it when it equals the error page.
            cacheUrl = url;
            //如果是跳到errorurl就将isloaderror置为true
            if (!APPWEBVIEW_ERROR_URL.equals(cacheUrl)) {
                // currentUrl keeps the last real page while the error page is showing, and
                // isLoadError records which case is current.
                currentUrl = cacheUrl;
                isLoadError = false;
            } else {
                isLoadError = true;
            }

            // 获取SD路径
            if (!TextUtils.isEmpty(url)&& url.contains(".apk")) {
                Log.e("Webview_download", "On Page start APK");
                File SDPath = Environment.getExternalStorageDirectory();
                // 设置路径
                if (mSavedPath == null
                        || !mSavedPath.equals(SDPath.getPath()
                        + "/Renren/downloads")) {
                    mSavedPath = SDPath.getPath() + "/Renren/downloads";
                }
                //在指定的sd卡内新建位置
                if (!WebProtocolDealUtil.createSavedFolders(mSavedPath)) {
                    return;
                }
                // 设置文件路径
                mURL = url;
                // Example: a link ending in app.apk?v=3 loses its query at the first ?, the last
                // path segment app.apk is taken, and the name is cut right after the first .apk
                // (index plus 4), so app.apk.tmp would also become app.apk.
                if (mURL.indexOf(".apk") > -1) {
                    if (mURL.contains("?")) {
                        String[] fileName = mURL.split("\\?");
                        mURL = fileName[0];
                        Log.e("Webview_download", "onPageStarted  remove ? url=" + mURL);
                    }
                    String[] fileName = mURL.split("/");
                    if (mFileName != null || !"".equals(mFileName)) {
                        mFileName = "";
                    }
                    mFileName = fileName[fileName.length - 1];
                    int index = mFileName.indexOf(".apk");
                    if (index > -1) {
                        mFileName = mFileName.substring(0,index+4);
                    }
                }

                new File(mSavedPath + "/" + mFileName).exists();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.v("webTest", "onReceivedError(), errorCode:" + errorCode + ", description:" + description
                    + ", failingUrl:" + failingUrl);
            // The WebViewClient ERROR_* constants are negative, so framework errors take the later
            // branches. When a file name and a positive download id are recorded, the partial file
            // is deleted, a toast shown and the download removed; otherwise the error page is
            // loaded.
            if (errorCode >= 0) {
            } else if (mFileName != null && mLastDownload > 0) { // download.apk
                String fileName = mSavedPath + "/" + mFileName;
                File file = new File(fileName);
                if (file.exists()) {
                    file.delete();
                }
                Methods.showToast(RenrenApplication.getContext().getResources()
                        .getString(R.string.appwebview_download_file_failed), false, true);
                mDownloadManager.remove(mLastDownload);
            } else {
                loadErrorPage();
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.v("webTest", "onPageFinished(), url:" + url);
            // Records the finished url so the next interception of the same url is logged as a
            // repeat.
            OverLoadingURL = url;
            super.onPageFinished(view, url);
            // Example: for a url with the query code=123, the text after the first ? is code=123,
            // dropping its first five characters leaves 123, and that value is looked up in the
            // installed list. A query that does not begin with those five characters yields a
            // different string, so it does not match.
            if (url.contains("code") && url.contains("detail")) {
                Log.v("webTest", "Theme and Emotion url:" + url);
                final String[] urlStrings = url.split("\\?");
                if (urlStrings.length > 1) {
                    boolean firstElement = false;
                    try {
                        String codeLogcat = urlStrings[1];
                        int codeIndex = 5;
                        String code = codeLogcat.substring(codeIndex,
                                codeLogcat.length());
                        Log.e("MiniPublishFragment", "Page APK Code: " + code);
                        installedCodeList = APKDownloadManager.getInstance()
                                .fetchInstallMarketAPKCode();
                        for (String str : installedCodeList) {
                            if (str.equals(code)) {
                                firstElement = true;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("MiniPublishFragment", "String Decode Error");
                    }
                    if (firstElement) {
                        // changeBtnState(2) is a script function expected in the loaded page; it
                        // runs only when the parsed code is in the installed list. The call is
                        // posted to the UI thread, where WebView calls belong.
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                web.loadUrl("javascript:changeBtnState(2)");
                            }
                        });
                    }
                }
            }

            //加载结束后再设置一次标题
            String title = view.getTitle();
            // Both this and onReceivedTitle overwrite mTitle, so the last non-empty title wins; an
            // empty title leaves the previous one in place.
            if (!TextUtils.isEmpty(title)) {
                isDownloadTitle = true;
                mTitle = title;
                setTitle(mTitle);
            }
            //喜欢页面打点
            if ("http://i.social.example/clientcenter/like".equals(url)) {
                // Logs a view event whenever that particular page finishes loading.
                OpLog.For("Hk").lp("Ba").submit();
            }
            /**
             * 需要登录时，登录成功后同步cookie并重新加载
             */
            if (Methods.isOverride2Login(url, BaseWebViewFragment.this.url)) {
                // When Methods.isOverride2Login accepts the finished url together with the
                // fragment's starting url, login info is requested. On success the UI thread
                // resyncs cookies, clears history so back cannot reach the earlier pages, and
                // reloads the starting url; failures do nothing.
                ServiceProvider.getLoginInfo(RenrenApplication.getContext(),
                        new LoginStatusListener() {
                            @Override
                            public void onLoginSuccess() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Methods.syncRenrenTicketCookies(mActivity);
                                        web.clearHistory();
                                        web.loadUrl(BaseWebViewFragment.this.url);
                                    }
                                });
                            }

                            @Override
                            public void onLoginFailed(long errorCode, String error, String url) {

                            }

                            @Override
                            public void onLoginResponse(INetRequest request,
                                                        JsonValue response) {
                            }
                        });
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            Log.v("webTest", "onFormResubmission()");
            // The form is always resent without asking the user.
            resend.sendToTarget();
        }
    }

    /**
     * Drives the progress bar and its timeout, the page title, upload choosers and location
     * prompts, sharing the fields of the outer fragment.
     */
    public class RenRenWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // 进度达到80时取消超时，达到100时隐藏加载条
            if (newProgress >= 80) {
                // Example: at 85 the timeout is cancelled but the bar stays visible, at 100 it is
                // hidden, and below 80 it is shown again.
                loadTimeout.removeCallbacks(stopload);
                if (bar != null && newProgress >= 100) {
                    bar.setVisibility(View.GONE);
                }
            } else {
                if (bar != null)
                    bar.setVisibility(View.VISIBLE);
            }
            // progress feeds the loading test in refresh, and setNavigationState runs on every
            // update so the close button follows history changes.
            progress = newProgress;
            setNavigationState();
            if (bar != null) {
                bar.setProgress(newProgress);
            }

        }

        @Override
        public void onReceivedTitle(WebView view, final String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are ignored, keeping the argument title or the previous page title.
            if (!TextUtils.isEmpty(title)) {
                isDownloadTitle = true;
                mTitle = title;
                setTitle(mTitle);
            }
        }

        @ProguardKeep
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // Each overload funnels into openFileChooserLocal, filling missing arguments with
            // empty strings; this one also checks for a pending chooser before delegating.
            if (mUploadMessage != null) return;
            openFileChooserLocal(uploadMsg, acceptType, "");
        }

        @ProguardKeep
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserLocal(uploadMsg, "", "");
        }

        @Override
        @ProguardKeep
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserLocal(uploadMsg, acceptType, capture);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String
                                                               origin, final GeolocationPermissions.Callback callback) {
            // Every path answers the callback once, with retain false so the choice is not
            // remembered. A missing or finishing activity is denied without a dialog, and
            // dismissing the dialog also denies.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            if (mActivity == null || mActivity.isFinishing()) {
                callback.invoke(origin, false, false);
                return;
            }
            new AlertDialog.Builder(mActivity)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }
    }

    @ProguardKeep
    void openFileChooserLocal(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Only one chooser can be pending at a time; the new callback is stored until
        // onActivityResult answers it.
        if (mUploadMessage != null) return;
        mUploadMessage = uploadMsg;
        String acceptTypeUse = acceptType.split(";")[0];
        String captureUse = "filesystem";
        if (capture.length() > 0) {
            captureUse = capture;
        }
        if (capture.equals("filesystem")) {
            String[] accept = acceptType.split(";");
            for (String acceptParam : accept) {
                String[] kv = acceptParam.split("=");
                if (kv.length == 2 && "capture".equals(kv[0])) {
                    captureUse = kv[1];
                }
            }
        }
        // Reset before intents are built; only createCameraIntent sets it again, so the video and
        // audio flows leave it null.
        mCameraFilePath = null;
        Intent intent = null;
        // A matching capture mode (camera, camcorder or microphone) starts that capture app
        // directly. Otherwise a chooser offers the capture app next to a content picker of the
        // same type, and unknown types fall back to a picker for any file.
        if (acceptTypeUse.equals("image/*")) {
            if (captureUse.equals("camera")) {
                intent = createCameraIntent();
                startActivityForResult(intent, RESULT_LOAD_IMAGE);
                return;
            } else {
                intent = createChooserIntent(createCameraIntent());
                intent.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("image/*"));
            }
        } else if (acceptTypeUse.equals("video/*")) {
            if (captureUse.equals("camcorder")) {
                intent = createCamcorderIntent();
                startActivityForResult(intent, RESULT_LOAD_IMAGE);
                return;
            } else {
                intent = createChooserIntent(createCamcorderIntent());
                intent.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("video/*"));
            }
        } else if (acceptTypeUse.equals("audio/*")) {
            if (captureUse.equals("microphone")) {
                intent = createSoundRecorderIntent();
                startActivityForResult(intent, RESULT_LOAD_IMAGE);
                return;
            } else {
                intent = createChooserIntent(createSoundRecorderIntent());
                intent.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("audio/*"));
            }
        } else {
            intent = createDefaultOpenableIntent();
        }
        startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    /**
     * A picker for any type, with camera and camcorder offered as extra choices; it also records a
     * camera file path.
     */
    private Intent createDefaultOpenableIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Intent chooser = createChooserIntent(createCameraIntent(), createCamcorderIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    /**
     * The initial intents are shown next to the EXTRA_INTENT that each caller adds afterwards, so
     * callers must add that extra.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择应用");
        return chooser;
    }

    private Intent createOpenableIntent(String type) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(type);
        return i;
    }

    /**
     * Has the side effect of creating the DCIM Camera folder and storing the target file path in
     * mCameraFilePath, which onActivityResult needs when the camera returns no data.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath()
                + File.separator + "Camera");
        cameraDataDir.mkdirs();
        long dateTaken = System.currentTimeMillis();
        // The name becomes IMG_ followed by the timestamp formatted with kk (hours 1 to 24), then
        // .jpg; photos taken within the same second share a name.
        String filename = dateTaken != 0 ? DateFormat.format("yyyyMMdd_kkmmss", dateTaken).toString() : "";

        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + "IMG_" + filename + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        return cameraIntent;
    }

    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results for the other request code are left to other handlers and never reach the upload
        // callback.
        if (requestCode == RESULT_LOAD_IMAGE_FOR_H5
                && resultCode == Activity.RESULT_OK)
            return;
        // Nothing is pending, for example when the page never opened a chooser.
        if (mUploadMessage == null) return;

        Uri result = null;
        // A cancel or foreign request code answers the page with null and clears the pending
        // callback, so a later chooser can open.
        if (requestCode != RESULT_LOAD_IMAGE || resultCode != Activity.RESULT_OK) {
            mCameraFilePath = "";
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
            return;
        }

        // start activity for result data may be null if return to camera activity
        if (null == intent) {
            // A camera writing to EXTRA_OUTPUT may return no data intent, so the recorded camera
            // path is delivered instead. When no path was recorded nothing is delivered, and the
            // pending callback is cleared either way.
            if (!TextUtils.isEmpty(mCameraFilePath)) {
                result = Uri.fromFile(new File(mCameraFilePath));
                mUploadMessage.onReceiveValue(result);
                mCameraFilePath = "";
            }
            mUploadMessage = null;
            return;
        }

        Uri uri = intent.getData();
        // The content uri is resolved to a filesystem path by WebChooseFileUtils and delivered as
        // a file uri; a path that cannot be resolved delivers null.
        String path = WebChooseFileUtils.getPath(getActivity(), uri);
        if (TextUtils.isEmpty(path)) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
            return;
        }
        uri = Uri.fromFile(new File(path));
        android.util.Log.d("webtest", "uri =" + uri.toString());
        mUploadMessage.onReceiveValue(uri);
        mUploadMessage = null;
    }

    /**
     * 注册接收到该广播时刷新web页面
     */
    private void registerRefreshReceiver() {
        mRefreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver runs refresh, so a broadcast sent while a page is still loading
                // stops that load instead of reloading.
                Boolean noNeedSetRefreshParam = intent.getBooleanExtra(NO_NEED_SET_REFRESH_PARAM, false);
                if (noNeedSetRefreshParam) {
                    refresh("");
                } else {
                    refresh(getRefreshAddParam());
                }
            }
        };
        // Registered with the host activity for ACTION_REFRESH_H5; any sender of that action
        // refreshes every live instance.
        getActivity().registerReceiver(mRefreshReceiver, new IntentFilter(ACTION_REFRESH_H5));
    }

    /**
     * H5刷新时追加的参数
     */
    private String getRefreshAddParam() {
        // Uses the same url priority as refresh, so the separator matches the url that will
        // actually be reloaded.
        boolean isHasParam = false;
        String tempUrl = null;
        if (cacheUrl != null
                && !cacheUrl
                .equals(APPWEBVIEW_ERROR_URL)) {
            tempUrl = cacheUrl;
        } else if (initUrl != null) {
            tempUrl = initUrl;
        } else {
            tempUrl = url;
        }
        // Example: a url that already has ?a=1 gets &upload_success=1 appended, and a url with no
        // ? gets ?upload_success=1.
        if (tempUrl.contains("?")) {
            isHasParam = true;
        }
        if (isHasParam) {
            return "&upload_success=1";
        } else {
            return "?upload_success=1";
        }
    }

    private void unRegisterRefreshReceiver() {
        // Guards both the activity and the receiver, so the call is skipped when onCreate never
        // registered one.
        if (getActivity() != null && mRefreshReceiver != null)
            getActivity().unregisterReceiver(mRefreshReceiver);
    }

    /**
     * Load timeout action: it only hides the progress bar and does not stop the load.
     */
    class stoploading implements Runnable {

        @Override
        public void run() {
            if (bar != null)
                bar.setVisibility(View.GONE);
        }
    }

    private class APKDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Log.i("Webview_download", "New Download Phase 1");
            // Without mounted external storage, a centered long toast asks for an SD card.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Toast toast = Toast.makeText(mActivity, "需要SD卡",
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            return;
        }

    }

    /**
     * Hook called for every intercepted and started url; here it only logs.
     */
    public void setRightViewStatus(String url) {
        Log.d("CamWebView", "BaseWebViewFragment setRightViewStatus");
    }
}
