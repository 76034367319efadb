/*
 * Hosts web pages in a caller-supplied WebView. The constructor configures the view and installs
 * its own page client, chrome client and download listener. It then syncs login cookies, registers
 * a refresh broadcast receiver, and loads the given URL, or the bundled network error page when no
 * network is active. The inner clients share state with the outer object. onPageStarted records
 * cacheUrl, currentUrl and isLoadError; shouldOverrideUrlLoading sets initUrl and schedules
 * stopLoad on the supplied Handler; onProgressChanged stores progress and cancels that runnable.
 * refresh reads those fields to pick what to reload. The owning activity must forward onPause,
 * onResume, onLowMemory and onDestroy, and onDestroy unregisters the receiver the constructor
 * registered.
 */
package com.obvadex.renren.android.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.loginfree.LoginStatusListener;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.APKDownloadManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RenRenWebPluginSetting;
import com.obvadex.renren.android.utils.RenRenWebSetting;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.providers.DownloadManager;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class WebViewParamSettedUtil {
    /**
     * Action the refresh receiver listens for; any broadcast with it makes this instance reload
     * its preferred URL with upload_success appended.
     */
    public static final String ACTION_REFRESH_H5        = "action.refresh.H5";
    /**
     * Request code for every activity openFileChooserLocal starts, whether camera, camcorder,
     * recorder, picker or chooser.
     */
    private static int RESULT_LOAD_IMAGE                = 1;
    public static int RESULT_LOAD_IMAGE_FOR_H5          = 2;
    protected WebView webView;
    protected ProgressBar bar;
    protected String url;
    protected String currentUrl;
    private BroadcastReceiver mRefreshReceiver;
    protected String initUrl;
    /**
     * Last value from onProgressChanged, 0 to 100; refresh treats 0 or anything above 99 as idle.
     */
    private int progress;
    /**
     * True only while the most recently started URL is the bundled error page.
     */
    protected boolean isLoadError = false;

    /**
     * Output path handed to the camera intent; nulled at the start of each chooser request and set
     * again by every createCameraIntent call.
     */
    private String mCameraFilePath = "";
    /**
     * Download id checked by onReceivedError; the partial APK cleanup there runs only when this is
     * above zero.
     */
    protected long mLastDownload = -1;
    /**
     * Seconds before stopLoad hides the bar; 30 makes the deadline uptimeMillis() + 30000 when
     * scheduled.
     */
    protected int loadingTimeout = 30;
    protected Handler loadTimeout;
    protected StopLoading stopLoad;

    protected Activity mActivity;
    /**
     * Pending upload callback; while it is non-null, new chooser requests return at once.
     */
    private ValueCallback<Uri> mUploadMessage = null;
    /**
     * Font sizes applied to WebSettings in setWebView.
     */
    private static int defaultFontSize = 16;
    private static int defaultFixedFontSize = 13;
    private static int minimumFontSize = 8;
    private static int minimumLogicalFontSize = 8;
    /**
     * URL from the latest onPageStarted, including the error page; refresh prefers it unless it is
     * the error page.
     */
    protected String cacheUrl;
    protected DownloadManager mDownloadManager;
    /**
     * Name of the last APK seen in onPageStarted, for example a path ending in /dl/app.apk?v=2
     * yields app.apk.
     */
    protected String mFileName;
    protected String mSavedPath;
    protected String mURL;
    /**
     * Codes from APKDownloadManager that onPageFinished compares against the page's code query
     * value.
     */
    List<String>  installedCodeList;
    /**
     * Order matters: setWebView installs the clients before any loadUrl, so the first load already
     * reports progress and errors. Cookies are synced before that load so its request carries
     * them.
     */
    public WebViewParamSettedUtil(Activity mActivity,WebView webView,ProgressBar bar,Handler loadTimeout,String url){
        this.mActivity = mActivity;
        this.webView = webView;
        this.bar = bar;
        this.url = url;
        this.currentUrl = url;
        this.loadTimeout = loadTimeout;
        this.stopLoad = new StopLoading();
        // The receiver holds this instance and is tied to mActivity, so onDestroy must run before
        // the activity is destroyed.
        registerRefreshReceiver();
        setWebView();
        Methods.syncRenrenTicketCookies(this.mActivity); // 同步cookies
        mDownloadManager = new DownloadManager(mActivity.getContentResolver(),
                "com.obvadex.renren.android");
        // The page is loaded only when an active network exists and reports available; a null
        // active network goes to the error page. An empty url with a network loads nothing.
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni =cm.getActiveNetworkInfo();
        if(ni != null && ni.isAvailable()){
            if (!TextUtils.isEmpty(url)) {
                Log.v("@@@", "setView the url is:" + url);
                webView.loadUrl(url);
            }
        }else {
            Log.v("@@@", "the network is not available");
            loadErrorPage();
        }
    }
    private void registerRefreshReceiver(){
        mRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The separator is computed from the same URL refresh will choose, so the
                // parameter joins an existing query correctly.
                String addParam = getRefreshAddParam();
                refresh(addParam);
            }
        };
        mActivity.registerReceiver(mRefreshReceiver, new IntentFilter(ACTION_REFRESH_H5));
    }

    /**
     * 刷新页面
     */
    public void refresh(String addParam) {
        // At progress 0 or 100 the view is idle and the preferred URL is reloaded with addParam.
        // Between 1 and 99 the call only stops loading and resets progress to 0, so a second
        // refresh reloads. For example, progress 100 with cacheUrl on a real page loads cacheUrl +
        // addParam.
        if (webView != null) {
            if (progress > 99 || progress == 0) {
                // Preference order: the last started page unless it is the error page, then the
                // last URL let through by shouldOverrideUrlLoading, then the constructor url.
                // Skipping the error page makes a refresh after a failure retry the real page.
                if (cacheUrl != null && !cacheUrl.equals("file:///android_asset/web/network.html")) {
                    webView.loadUrl(cacheUrl + addParam);
                    Log.i("BaseWebViewFragment", "refresh ::   load cacheUrl --- " + cacheUrl);
                } else if (initUrl != null) {
                    webView.loadUrl(initUrl + addParam);
                    Log.i("BaseWebViewFragment", "refresh ::   load initUrl --- " + initUrl);
                } else {
                    webView.loadUrl(url + addParam);
                    Log.i("BaseWebViewFragment", "refresh ::   load url --- " + url);
                }
            } else {
                webView.stopLoading();
                progress = 0;
            }
        }
    }
    /**
     * Mirrors refresh's choice of URL: a URL already containing "?" gets "&upload_success=1", any
     * other gets "?upload_success=1". At least one of the three URLs must be non-null.
     */
    private String getRefreshAddParam() {
        String url;
        if (cacheUrl != null && !cacheUrl.equals("file:///android_asset/web/network.html")) {
            url = cacheUrl;
        } else if (initUrl != null) {
            url = initUrl;
        } else {
            url = this.url;
        }
        if (url.contains("?")) {
            return "&upload_success=1";
        } else {
            return "?upload_success=1";
        }
    }
    /**
     * Called once from the constructor, before the first load.
     */
    private void setWebView(){
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setDownloadListener(new APKDownLoadListener());
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
        webSettings.setMinimumFontSize(minimumFontSize);
        webSettings.setMinimumLogicalFontSize(minimumLogicalFontSize);
        webSettings.setDefaultFontSize(defaultFontSize);
        webSettings.setDefaultFixedFontSize(defaultFixedFontSize);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // App cache and plugin state are set through helper classes, gated by Methods.fitApiLevel
        // with 7 and 8.
        if (Methods.fitApiLevel(7)) {
            RenRenWebSetting.setWebSettingsAppCacheEnabled(webSettings);
        }
        if (Methods.fitApiLevel(8)) {
            RenRenWebPluginSetting.setWebSettingsAppPluginState(webSettings);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        // Wide viewport with overview mode makes pages wider than the screen open zoomed out to
        // fit the width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new RenRenWebViewClient());
        // 设置WebChromeClient类
        webView.setWebChromeClient(new RenRenWebChromeClient());
        // The bar is visible before the first progress callback; the chrome client hides it at 100
        // and stopLoad hides it on timeout.
        bar.setVisibility(View.VISIBLE);
        webView.requestFocusFromTouch();
        EnableJSProperty(webView);
    }
    /**
     * JavaScript is already on from setWebView; this also lets scripts open windows without a user
     * gesture.
     */
    private void EnableJSProperty(WebView webView){
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }
    /**
     * Posted by shouldOverrideUrlLoading with a loadingTimeout deadline and removed once progress
     * reaches 80. When it runs it only hides the bar and leaves the load going.
     */
    class StopLoading implements Runnable{
        @Override
        public void run() {
            if(bar != null){
                bar.setVisibility(View.GONE);
            }
        }
    }
    /**
     * With a back entry, the view first steps back and then loads the error page. Without one,
     * history is cleared after queuing the error page. mURL is also pointed at the error page.
     */
    protected void loadErrorPage() {
        mURL = "file:///android_asset/web/network.html";
        boolean clearHistory = false;
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            clearHistory = true;
        }
        webView.loadUrl("file:///android_asset/web/network.html");
        if (clearHistory) {
            webView.clearHistory();
        }
    }
    public class RenRenWebViewClient extends WebViewClient {
        /**
         * Last URL handed to the WebView here or finished in onPageFinished; used only to log a
         * repeated navigation.
         */
        private String OverLoadingURL = null;
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            Log.d("CamWebView","BaseWebViewFragment shouldOverrideUrlLoading");
            Log.v("webTest", "shouldOverrideUrlLoading(), url:" + url);
            if(TextUtils.isEmpty(url)){
                return true;
            }
            if(!WebProtocolDealUtil.isSupportType(url)){
                Log.v("webTest","don't support this url:"+url);
                return true;
            }
            // For URLs containing ".apk", the downloads folder under external storage is prepared
            // first, and navigation is cancelled if createSavedFolders fails.
            if (!TextUtils.isEmpty(url) && url.contains(".apk")) {
                File sdcard = Environment.getExternalStorageDirectory();
                if(mSavedPath == null || !mSavedPath.equals(sdcard.getPath() +  "/Renren/downloads") ){
                    mSavedPath = sdcard.getPath() +  "/Renren/downloads";
                }
                if (!WebProtocolDealUtil.createSavedFolders(mSavedPath)) {
                    return true;
                }
                mURL = url;
                Log.i("APKDownload", "Click APK link " + mURL);
            }
            // WebProtocolDealUtil gets first chance at the URL; mActivity must be a BaseActivity
            // or this cast throws ClassCastException.
            if (WebProtocolDealUtil.WebProtocolDeal((BaseActivity)mActivity, view, url)) {
                return true;
            } else {
                Log.v("xuefeng.xiangWeb","come here");
                // URLs nobody handled become initUrl for refresh. The bar is shown and stopLoad is
                // scheduled on the uptime clock, for example 30 seconds gives uptimeMillis() +
                // 30000.
                initUrl = url;
                if(url.equals(OverLoadingURL)){
                    Log.e("webTest","shouldOverrideUrlLoading() Send to View LoadURl Duplicate:"+url);
                }
                OverLoadingURL = url;
                bar.setVisibility(View.VISIBLE);
                loadTimeout.postAtTime(stopLoad,SystemClock.uptimeMillis()+loadingTimeout*1000);
                return false;
            }
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("CamWebView","BaseWebViewFragment onPageStarted");
            Log.v("webTest","onPageStarted(), url:"+url);
            // Submits an op log event only for one specific transition between two pages, choosing
            // the event by Variables.is_vip.
            if("http://i.meltavex.com/clientcenter/like".equals(cacheUrl) && "http://i.meltavex.com/client/home?wc=android12".equals(url)){
                if (Variables.is_vip) {
                    OpLog.For("Hk").lp("Ca").submit();
                }else {
                    OpLog.For("Hk").lp("Cb").submit();
                }
            }
            cacheUrl = url;
            if(!"file:///android_asset/web/network.html".equals(cacheUrl)){
                currentUrl = cacheUrl;
                isLoadError = false;
            }else {
                isLoadError = true;
            }
            // For APK URLs the query string is dropped, the last path segment taken, and the name
            // cut right after ".apk". For example, app.apk.bak becomes app.apk.
            if (!TextUtils.isEmpty(url) && url.contains(".apk")) {
                Log.e("Webview_download", "On Page start APK" );
                File sdcard = Environment.getExternalStorageDirectory();
                if(mSavedPath == null || !mSavedPath.equals(sdcard.getPath() + "/Renren/downloads")){
                    mSavedPath = sdcard.getPath() + "/Renren/downloads";
                }
                if (!WebProtocolDealUtil.createSavedFolders(mSavedPath)) {
                    return ;
                }
                mURL = url;
                int pos = mURL.indexOf(".apk");
                if (pos > -1) {
                    if (mURL.contains("?")) {
                        String [] arr = mURL.split("\\?");
                        mURL = arr[0];
                        Log.e("Webview_download", "onPageStarted  remove ? url=" + mURL);
                    }
                    String [] arr = mURL.split("/");
                    if (mFileName != null || !"".equals(mFileName)) {
                        mFileName = "";
                    }
                    mFileName = arr[arr.length-1];
                    int lastPos = mFileName.indexOf(".apk");
                    if (lastPos > -1) {
                        mFileName = mFileName.substring(0, lastPos + 4);
                    }
                }
                new File(mSavedPath + "/" + mFileName ).exists();
            }
        }
        @Override
        public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
            Log.v("webTest","onReceivedError(), errorCode:"+errorCode+", description:"+description+", failingUrl:"+failingUrl);
            // WebViewClient error codes are negative. With a known APK name and a recorded
            // download id, the partial file is deleted, a toast is shown and the download removed.
            // Any other negative code shows the error page.
            if (errorCode < 0 && mFileName != null && mLastDownload > 0) {
                String filePath = mSavedPath + "/" + mFileName;
                File f = new File(filePath);
                if (f.exists()) {
                    f.delete();
                }
                Resources resources = RenrenApplication.getContext().getResources();
                String strHint = resources.getString(R.string.appwebview_download_file_failed);
                Methods.showToast(strHint, false, true);
                mDownloadManager.remove(mLastDownload);
            } else if (errorCode < 0) {
                loadErrorPage();
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
        @Override
        public void onPageFinished(WebView view, String urlString) {
            Log.v("webTest","onPageFinished(), url:"+urlString);
            // Recorded so a later override of the same URL is logged as a repeat.
            OverLoadingURL = urlString;
            super.onPageFinished(view, urlString);
            // For URLs containing both "code" and "detail", the text after the first "?" loses its
            // first five characters, so "code=42" yields "42". A match with an installed code runs
            // the page's changeBtnState(2). Any exception, such as a query shorter than five
            // characters, is caught and leaves installed false.
            if (urlString.contains("code") && urlString.contains("detail")) {
                Log.v("webTest", "Theme and Emotion url:" + urlString);
                String[] arr = urlString.split("\\?");
                if (arr.length > 1) {
                    final boolean[] installed = {false};
                    try {
                        String code = arr[1].substring(5, arr[1].length());
                        installedCodeList = APKDownloadManager.getInstance().fetchInstallMarketAPKCode();
                        for (String installedCode : installedCodeList){
                            if(installedCode.equals(code)){
                                installed[0] = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(installed[0]){
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:changeBtnState(2)");
                            }
                        });
                    }
                }
            }
            TextUtils.isEmpty(view.getTitle());
            if ("http://i.meltavex.com/clientcenter/like".equals(urlString)) {
                OpLog.For("Hk").lp("Ba").submit();
            }
            // url here is the outer field, not urlString. When Methods.isOverride2Login flags the
            // finished URL, login info is fetched. On success, cookies are resynced, history
            // cleared and the constructor url reloaded on the application handler. The response
            // and failure callbacks do nothing.
            if (Methods.isOverride2Login(urlString, url) ){
                ServiceProvider.getLoginInfo(RenrenApplication.getContext(), new LoginStatusListener() {
                    @Override
                    public void onLoginSuccess() {
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Methods.syncRenrenTicketCookies(mActivity); // 同步cookie
                                webView.clearHistory();
                                webView.loadUrl(url);
                            }
                        });
                    }

                    @Override
                    public void onLoginResponse(INetRequest req, JsonValue jsonValue) {

                    }

                    @Override
                    public void onLoginFailed(long errorCode, String errorMessageTitle, String errorMessage) {

                    }
                });
            }
        }
        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            Log.v("webTest", "onFormResubmission()");
            // POST data is resent every time, without asking the user.
            resend.sendToTarget();
        }
    }
    /**
     * 从相册获取用到的回调
     */
    @ProguardKeep
    void openFileChooserLocal(ValueCallback<Uri> uploadMsg, String acceptType,
                              String capture) {
        // Only one upload at a time: while mUploadMessage is set, later requests return without
        // touching their callback.
        if (this.mUploadMessage != null)
            return;

        this.mUploadMessage = uploadMsg;

        String[] acceptTypes = acceptType.split(";");
        String mimeType = acceptTypes[0];

        String mediaSource = "filesystem";
        if (capture.length() > 0)
            mediaSource = capture;

        if (capture.equals("filesystem")) {

            for (String _acceptType : acceptTypes) {
                String[] kv = _acceptType.split("=");
                if (kv.length == 2 && "capture".equals(kv[0])) {
                    mediaSource = kv[1];
                }
            }
        }

        // Reset before intents are built; any path that builds a camera intent, including inside a
        // chooser, sets it again.
        mCameraFilePath = null;

        // A matching source opens the capture app directly. Otherwise a chooser offers that
        // capture intent plus a content picker for the type. Any other MIME type, including "",
        // uses createDefaultOpenableIntent.
        if (mimeType.equals("image/*")) {
            if (mediaSource.equals("camera")) {
                mActivity.startActivityForResult(createCameraIntent(),
                        RESULT_LOAD_IMAGE);
            } else {
                Intent i = createChooserIntent(createCameraIntent());
                i.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("image/*"));
                mActivity.startActivityForResult(i,
                        RESULT_LOAD_IMAGE);
            }
        } else if (mimeType.equals("video/*")) {
            if (mediaSource.equals("camcorder")) {
                mActivity.startActivityForResult(createCamcorderIntent(),
                        RESULT_LOAD_IMAGE);
            } else {
                Intent i = createChooserIntent(createCamcorderIntent());
                i.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("video/*"));
                mActivity.startActivityForResult(i,
                        RESULT_LOAD_IMAGE);
            }
        } else if (mimeType.equals("audio/*")) {
            if (mediaSource.equals("microphone")) {
                mActivity.startActivityForResult(createSoundRecorderIntent(),
                        RESULT_LOAD_IMAGE);
            } else {
                Intent i = createChooserIntent(createSoundRecorderIntent());
                i.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("audio/*"));
                mActivity.startActivityForResult(i,
                        RESULT_LOAD_IMAGE);
            }
        } else {
            mActivity.startActivityForResult(createDefaultOpenableIntent(),
                    RESULT_LOAD_IMAGE);
        }
    }
    /**
     * Chooser with camera and camcorder as extra options and a picker for any type as its main
     * intent.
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
     * The given intents only become EXTRA_INITIAL_INTENTS, so callers add EXTRA_INTENT themselves
     * as the main target.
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
     * Creates DCIM/Camera if needed and names the photo IMG_ plus the local time in
     * yyyyMMdd_kkmmss form. Each call overwrites mCameraFilePath.
     */
    private Intent createCameraIntent() {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(
                externalDataDir.getAbsolutePath() + File.separator +
                        "Camera");
        cameraDataDir.mkdirs();
        long ctime = System.currentTimeMillis();
        String dateTime = "";
        if (ctime != 0) {
            dateTime = DateFormat.format("yyyyMMdd_kkmmss", ctime).toString();
        }
        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator +
                "IMG_" + dateTime + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(mCameraFilePath)));
        return cameraIntent;

    }
    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }
    private Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }
    public class RenRenWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if(newProgress>=80){
                loadTimeout.removeCallbacks(stopLoad);
                if(bar != null && newProgress >= 100){
                    bar.setVisibility(View.GONE);
                }
            }else{
                if(bar != null){
                    bar.setVisibility(View.VISIBLE);
                }
            }
            progress = newProgress;
            if(bar != null){
                bar.setProgress(newProgress);
            }
        }
        @Override
        public void onReceivedTitle(WebView view, String name) {
            super.onReceivedTitle(view, name);
            TextUtils.isEmpty(name);
        }
        @ProguardKeep
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            // Passes an empty capture, so the source stays "filesystem" and acceptType's own
            // parameters are not scanned.
            if(mUploadMessage != null){
                return;
            }
            // openFileChooserLocal stores the callback itself
            openFileChooserLocal(uploadMsg, acceptType, "");
        }
        @ProguardKeep
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserLocal(uploadMsg, "", "");
        }
        @ProguardKeep
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String captrue) {
            openFileChooserLocal(uploadMsg, acceptType, captrue);
        }
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // Allow grants without asking the engine to remember. Deny and dialog cancel both
            // refuse, so the callback gets an answer whichever way the dialog closes.
            new AlertDialog.Builder(mActivity)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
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
    /**
     * Shows a centred long toast and returns when external storage is in any state other than
     * mounted.
     */
    private class APKDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Log.i("Webview_download", "New Download Phase 1");
            String sDcardStatus = Environment.getExternalStorageState();
            if (!sDcardStatus.equals(Environment.MEDIA_MOUNTED)) {
                Toast toast = Toast.makeText(mActivity,"需要SD卡",Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
                return;
            }
        }
    }
    /**
     * Releases the receiver registered in the constructor.
     */
    private void unRegisterRefreshReceiver(){
        if (mActivity != null && mRefreshReceiver != null) {
            mActivity.unregisterReceiver(mRefreshReceiver);
        }
    }
    /**
     * common Function as follow
     */
    public void onLowMemory(){
        // Passing true also deletes the disk cache files, not only memory.
        webView.clearCache(true);
    }
    /**
     * Calls WebView.onPause by reflection; any reflection failure is swallowed, making the call a
     * no-op when the method cannot be found or invoked.
     */
    public void onPause(){
        if(webView == null) {
            return;
        }
        try {
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
        } catch(ClassNotFoundException cnfe) {

        } catch(NoSuchMethodException nsme) {

        } catch(InvocationTargetException ite) {

        } catch (IllegalAccessException ie) {
        }
    }
    /**
     * Reflective counterpart of onPause, with the same swallowed failures.
     */
    public void onResume(){
        if(webView == null) {
            return;
        }
        try {
            Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(webView, (Object[]) null);

        } catch(ClassNotFoundException cnfe) {

        } catch(NoSuchMethodException nsme) {

        } catch(InvocationTargetException ite) {

        } catch (IllegalAccessException ie) {
        }
    }
    /**
     * Stops and blanks the page, then detaches both clients so no further callbacks reach this
     * object. The view is removed from its parent before destroy. Exceptions are printed, and the
     * receiver is unregistered either way.
     */
    public void onDestroy(){
        Log.v("webTest","onDestroy(), url:"+url);
        if (webView != null) {
            try {
                webView.stopLoading();
                webView.loadData("", "text/html", "utf-8");
                webView.reload();
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                ViewGroup parent = (ViewGroup) webView.getParent();
                if(parent !=null) {
                    parent.removeView(webView);
                }
                webView.removeAllViews();
                webView.freeMemory();
                webView.clearHistory();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        unRegisterRefreshReceiver();
    }

}
