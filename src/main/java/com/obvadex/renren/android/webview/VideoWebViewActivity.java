/*
 * Plays a video passed in through the launch intent. It asks a server for playable addresses and
 * then either opens an mp4 in a native player or shows a page in an embedded WebView. onCreate
 * sets up the views and WebView first, then obtainData reads the intent extras and sends the
 * request. Its callback runs on the UI thread and picks what to load. The backActivity flag, set
 * in finish(), stops late responses and link interception from acting on a closing screen. The
 * title bar is hidden in landscape, and the lifecycle methods pause, resume and tear down the
 * WebView.
 */
package com.obvadex.renren.android.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TitleBar;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RenRenWebPluginSetting;
import com.obvadex.renren.android.utils.RenRenWebSetting;
import com.obvadex.renren.android.video.RMediaPlayer;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Calendar;

public class VideoWebViewActivity extends BaseActivity implements ITitleBar {

    private static final String TAG = "VIDEO";
    /**
     * Address actually sent to the server: urlByShare when present, else mVideoUrl, else empty. It
     * is also reloaded on resume and preferred over the html5 address for swf links.
     */
    private String mRequestUrl;
    private RelativeLayout rootLayout;
    private TitleBar titlebar;
    /**
     * Video link from the intent, URL-decoded unless needDecode is false; stays null when the
     * extra is empty.
     */
    private String mVideoUrl;
    private String title;
    private String imgUrl;
    private WebView webView;
    /**
     * Defaults to true, the same default getData uses when the extra is absent, as with the first
     * show overload.
     */
    private boolean needDecode = true;
    private String urlByShare;
    /**
     * Becomes true once finish() runs; the network callback and shouldOverrideUrlLoading check it
     * so nothing is loaded or launched after closing.
     */
    private boolean backActivity = false;

    @Override
    protected void onDestroy() {
        // Teardown order matters: stop loading, swap in empty content, drop both clients so no
        // callbacks reach this activity, detach from the parent, then destroy. Nulling the field
        // makes the response callback's null checks skip loading.
        if (webView != null) {
            try {
                webView.stopLoading();
                webView.loadData("", "text/html", "utf-8");
                webView.reload();
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                ViewGroup vg = (ViewGroup) webView.getParent();
                if (vg != null) {
                    vg.removeView(webView);

                }
                webView.removeAllViews();
                webView.freeMemory();
                webView.clearHistory();
                webView.destroy();
                webView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        super.onDestroy();
    }

    /**
     * @param context
     * @param titleLeft
     * @param titleMiddle
     * @param videoUrl
     */

    public static void show(Context context, String titleLeft, String titleMiddle, String videoUrl) {
        // Leaves needDecode, imgUrl and urlByShare unset, so getData decodes the link and requests
        // by video link alone.
        Intent intent = new Intent(context, VideoWebViewActivity.class);
        intent.putExtra("titleLeft", titleLeft);
        intent.putExtra("titleMiddle", titleMiddle);
        intent.putExtra("video_url", videoUrl);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param titleLeft
     * @param titleMiddle
     * @param videoUrl
     * @param imgUrl      :显示给服务器
     * @param urlByShare  ：添加分享时 服务器给的url
     */

    public static void show(Context context, String titleLeft, String titleMiddle, String videoUrl, String imgUrl, String urlByShare, boolean needDecode) {
        Intent intent = new Intent(context, VideoWebViewActivity.class);
        intent.putExtra("titleLeft", titleLeft);
        intent.putExtra("titleMiddle", titleMiddle);
        intent.putExtra("video_url", videoUrl);
        intent.putExtra("needDecode", needDecode);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("urlByShare", urlByShare);
        // NEW_TASK lets this overload start the activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Loading overlay; it is hidden the first time a page starts loading.
     */
    private RelativeLayout webViewPreLoadingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as window features cannot be requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_video);
        // initViews has to run before obtainData, which loads into webView. The title bar state is
        // applied here because onConfigurationChanged only reports later changes.
        initViews();
        obtainData();
        hideTitleBar(getResources().getConfiguration());
    }

    private void hideTitleBar(Configuration newConfig) {

        // Landscape hides the title bar; any other orientation shows it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titlebar.setVisibility(View.GONE);
        } else {
            titlebar.setVisibility(View.VISIBLE);
        }
    }

    protected void obtainData() {
        // When offline, a bundled asset page is shown and no request is sent.
        if (Methods.isNetAvaible()) {
            getData();
        } else {
            webView.loadUrl("file:///android_asset/web/network.html");
        }
    }

    private TextView titleBarTitle;
    private View titlebarBackBtn;

    private void initViews() {
        rootLayout = findViewById(R.id.web_video_root);
        titlebar = findViewById(R.id.titlebar);
        // Registers this activity as the title bar's ITitleBar, which supplies the back button and
        // title view defined below.
        titlebar.setTitleBarListener(this);
        webView = findViewById(R.id.webview);
        webViewPreLoadingLayout = findViewById(R.id.videoloadinglayout);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocusFromTouch();
        setWebView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hideTitleBar(newConfig);
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            // With needDecode true, a link such as "a%2Fb.swf" becomes "a/b.swf" before use.
            needDecode = intent.getBooleanExtra("needDecode", true);
            title = intent.getStringExtra("titleMiddle");
            imgUrl = intent.getStringExtra("imgUrl");
            urlByShare = intent.getStringExtra("urlByShare");
            Log.v(TAG, "urlByShare: " + urlByShare);
            Log.v(TAG, "video_url: " + intent.getStringExtra("video_url"));
            if (!TextUtils.isEmpty(intent.getStringExtra("video_url"))) {
                if (needDecode) {
                    mVideoUrl = URLDecoder.decode(intent.getStringExtra("video_url"));
                } else {
                    mVideoUrl = intent.getStringExtra("video_url");
                }
            }
        }
        // Runs even when the intent is null, in which case both links are empty.
        getVideo(false);
    }

    private String mHtml5Url;

    /**
     * The refresh flag is passed straight to ServiceProvider.getVideo. The response is handled
     * asynchronously, so the returned request is only a handle.
     */
    private INetRequest getVideo(boolean refresh) {
        // With neither a share link nor a video link there is nothing to play, so a toast is shown
        // and the activity is finished.
        if (TextUtils.isEmpty(urlByShare) && TextUtils.isEmpty(mVideoUrl)) {
            Methods.showToast(getResources().getString(R.string.video_url_not_found), false);
            finish();
        }
        INetResponse response = new INetResponse() {

            @Override
            public void response(final INetRequest req, final JsonValue obj) {
                // The callback can arrive off the main thread, and WebView calls and finish must
                // run on the UI thread.
                VideoWebViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops responses that arrive after the user has left.
                        if (backActivity) {
                            return;
                        }
                        if (obj instanceof JsonObject) {
                            JsonObject json = (JsonObject) obj;
                            if (Methods.noError(req, json)) {
                                Log.v(TAG, "response" + json.toJsonString());
                            }
                            mHtml5Url = json.getString("html5_url");
                            String mp4_url = json.getString("mp4_url");
                            Log.v("videoTest", "html5_url:" + mHtml5Url + ", mp4_url:" + mp4_url);
                            // Priority: an mp4 address goes to the native player; a swf video link
                            // loads in the WebView (request URL, then html5, then the raw link);
                            // otherwise the html5 address loads, or the activity closes. Example:
                            // mp4_url empty, html5_url set and mVideoUrl "a.swf" loads
                            // mRequestUrl, which is "a.swf" when no share link was given.
                            if (!TextUtils.isEmpty(mp4_url) && mp4_url.contains(".mp4")) {
                                Log.v("videoTest", "load mp4 video: " + mp4_url);
                                RMediaPlayer.show(VideoWebViewActivity.this, mp4_url);
                                finish(false);
                            } else if (!TextUtils.isEmpty(mVideoUrl) && mVideoUrl.contains(".swf") && webView != null) {
                                Log.v("videoTest", "mVideoUrl is swf: " + mVideoUrl);
                                String mVideoUrl = VideoWebViewActivity.this.mVideoUrl;
                                if (!TextUtils.isEmpty(mRequestUrl)) {
                                    Log.v("videoTest", "load mRequestUrl:" + mRequestUrl);
                                    mVideoUrl = mRequestUrl;
                                    webView.loadUrl(mRequestUrl);
                                    webView.requestFocus();
                                } else if (!TextUtils.isEmpty(mHtml5Url)) {
                                    Log.v("videoTest", "load mHtml5Url:" + mHtml5Url);
                                    webView.loadUrl(mHtml5Url);
                                } else {
                                    Log.v("videoTest", "load mVideoUrl:" + mVideoUrl);
                                    webView.loadUrl(mVideoUrl);
                                }
                            } else if (!TextUtils.isEmpty(mHtml5Url)) {
                                if (webView != null) {
                                    Log.v("videoTest", "load mHtml5Url: " + mHtml5Url);
                                    webView.loadUrl(mHtml5Url);
                                }
                            } else {
                                finish();
                            }
                        }
                    }
                });
            }
        };

        String url = "";
        // A share link wins over the video link; with neither, an empty string is sent.
        if (!TextUtils.isEmpty(urlByShare)) {
            url = urlByShare;
        } else if (!TextUtils.isEmpty(mVideoUrl)) {
            url = mVideoUrl;
        }
        mRequestUrl = url;
        Log.v(TAG, "request video url: " + url);

        return ServiceProvider.getVideo(response, url, refresh, title, imgUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and only closes the activity at the first page;
        // either way the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Font sizes applied to WebSettings in setWebView.
     */
    private static int minimumFontSize = 8;
    private static int minimumLogicalFontSize = 8;
    private static int defaultFontSize = 16;
    private static int defaultFixedFontSize = 13;

    /**
     * 设置WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setWebView() {
        WebSettings settings = webView.getSettings();
        /**
         * 画面设置相关
         */
        // 是否从Network获取图片
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);

        // Browser不保存表单数据
        settings.setSaveFormData(false);
        // Brwoser不保存密码
        settings.setSavePassword(false);
        // 设置Plugin打开
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportZoom(false);
        // 设置最小字体为8
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setMinimumFontSize(minimumFontSize);
        settings.setMinimumLogicalFontSize(minimumLogicalFontSize);
        settings.setDefaultFontSize(defaultFontSize);
        settings.setDefaultFixedFontSize(defaultFixedFontSize);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // A suffix of a fixed prefix, the current year, "/" and the app version name is appended
        // to the system user agent after a space, or used alone when the system agent is empty.
        String sharedVersion = "RenRenAndroid" + Calendar.getInstance().get(Calendar.YEAR) + "/" + AppConfig.getVersionName();
        String userAgent = settings.getUserAgentString();
        String newUserAgent;
        if (!TextUtils.isEmpty(userAgent)) {
            newUserAgent = userAgent + " " + sharedVersion;
        } else {
            newUserAgent = sharedVersion;
        }
        // 设置灯光触摸特效
        settings.setLightTouchEnabled(true);
        // 设置UA信息
        settings.setUserAgentString(newUserAgent);

        // 以下为设置HTML5相关设置
        if (Methods.fitApiLevel(7)) {
            RenRenWebSetting.setWebSettingsAppCacheEnabled(settings);
        }
        if (Methods.fitApiLevel(8)) {
            RenRenWebPluginSetting.setWebSettingsAppPluginState(settings);
        }
        settings.setDomStorageEnabled(true);
        // File access is turned off for loaded pages.
        settings.setAllowFileAccess(false);
        // These are the clients that onDestroy later clears.
        webView.setWebViewClient(new RenRenWebViewClient());
        // 消息回调函数
        webView.setWebChromeClient(new RenRenWebChromeClient());
    }

    @Override
    public void onLowMemory() {
        // Passing true clears the disk cache files as well as the in-memory cache.
        webView.clearCache(true);
        super.onLowMemory();
    }

    /**
     * Looks up a public no-argument WebView method by name and invokes it on webView; any lookup
     * or invocation failure is silently ignored.
     */
    private void callHiddenWebViewMethod(String name) {
        try {
            Method method = WebView.class.getMethod(name);
            method.invoke(webView);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        callHiddenWebViewMethod("onPause");
        // When the activity is closing, the page is replaced with a blank one so its content
        // stops.
        if (isFinishing()) {
            webView.loadUrl("about:blank");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        callHiddenWebViewMethod("onResume");
        // mHtml5Url is only set by the response callback, so before the first response, including
        // the onResume right after onCreate, nothing is reloaded. Afterwards the request URL takes
        // precedence over the html5 address.
        if (mHtml5Url != null) {
            if (!TextUtils.isEmpty(mRequestUrl)) {
                webView.loadUrl(mRequestUrl);
            } else {
                webView.loadUrl(mHtml5Url);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish, so every close path, including the back button and the response
        // callback, marks the activity as leaving.
        backActivity = true;
    }

    /**
     * Hands links ending in ".mp4" or ".3gp" to the native player and closes this screen. Example:
     * "clip.3gp" opens the player, but "clip.mp4?x=1" does not end in ".mp4" and stays in the
     * WebView.
     */
    public class RenRenWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Once closing, the WebView loads links itself instead of launching the player again.
            if (backActivity) {
                return false;
            }
            if (url.endsWith(".mp4")) {
                RMediaPlayer.show(VideoWebViewActivity.this, url);
                finish();
                return true;
            }
            if (url.endsWith(".3gp")) {
                RMediaPlayer.show(VideoWebViewActivity.this, url);
                finish();
                return true;
            }

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shows a placeholder title only while the title view is empty; onReceivedTitle later
            // replaces it.
            if (TextUtils.isEmpty(titleBarTitle.getText())) {
                titleBarTitle.setText("视频页面加载中");
            }
            if (webViewPreLoadingLayout != null) {
                // The visibility check means the overlay is hidden and the orientation unlocked to
                // the sensor only on the first page start.
                if (webViewPreLoadingLayout.getVisibility() == View.VISIBLE) {
                    webViewPreLoadingLayout.setVisibility(View.GONE);
                    Log.d(TAG, " gone the loading layout");
                    VideoWebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }
    }

    public class RenRenWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.v("videoTest", "newProgress:" + newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty page titles are ignored so the current title text is kept.
            if (!TextUtils.isEmpty(title)) {
                titleBarTitle.setText(title);
            }
        }
    }

    @Override
    public View getLeftView(Context context, ViewGroup parent) {
        // The back view is built once and reused on later calls. Unlike the hardware back key, it
        // closes the activity without walking the web history.
        if (titlebarBackBtn != null)
            return titlebarBackBtn;
        titlebarBackBtn = TitleBarUtils.getLeftBackView(context);
        titlebarBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titlebarBackBtn;
    }


    @Override
    public View getMiddleView(Context context, ViewGroup parent) {
        // Built once and cached; the field is the view that both WebView clients update.
        if (titleBarTitle != null)
            return titleBarTitle;
        titleBarTitle = TitleBarUtils.getTitleView(context);
        titleBarTitle.setText(R.string.v5_7_video_web_player);
        return titleBarTitle;
    }

    @Override
    public View getRightView(Context context, ViewGroup parent) {
        // The title bar has no right-hand view.
        return null;
    }


    /**
     * No work is needed after the title bar is built.
     */
    @Override
    public void postTitleBar(ViewGroup container) {

    }

    /**
     * No work is needed before the title bar is built.
     */
    @Override
    public void preTitleBar(ViewGroup container) {

    }
}
