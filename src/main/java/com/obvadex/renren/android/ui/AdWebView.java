/*
 * Ad-oriented WebView that configures itself on construction: settings, a custom user agent, the
 * "android" JavaScript bridge, its own WebViewClient and WebChromeClient, and a cookie sync.
 * Events go out to an optional WebViewHtmlEventListener: load finished, load error, and requests
 * to open a link inside or outside the app. Each load method re-arms needFinishCallback, except
 * loadUrl("about:blank"), which clears it. onPageFinished reports only when a listener is set, no
 * error was flagged and that flag is true. Load progress is forwarded to an optional
 * CloseLoadingBar.
 */
package com.obvadex.renren.android.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RenRenWebPluginSetting;
import com.obvadex.renren.android.utils.RenRenWebSetting;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class AdWebView extends WebView {
	public static final String TAG = "AdWebView";
	/**
	 * 内部打开
	 */
	private static final String INNER_OPEN = "";
	/**
	 * 外部打开
	 */
	private static final String OUTER_OPEN = "_blank";
	/**
	 * 默认字体大小
	 */
	private static int defaultFontSize = 16;
	/**
	 * 默认固定字体大小
	 */
	private static int defaultFixedFontSize = 13;
	/**
	 * web 最小字体
	 */
	private static int minimumFontSize = 8;
	/**
	 * web 小字体大小
	 */
	private static int minimumLogicalFontSize = 8;
	/**
	 * Null until setWebViewHtmlEventListener is called; every callback site checks it.
	 */
	private WebViewHtmlEventListener mOnAdWebViewCloseListener;
	private CloseLoadingBar loadingBar = null;
	/**
	 * Gates the load-over callback; the load methods reset it, so setNeedFinishCallback only
	 * affects the load already in progress.
	 */
	private boolean needFinishCallback = true;

	private static final String REX_RELATION_BAR = "http://(.*)rrsecretary\\?native=(contacts|friends|abHead)";
	public static final Pattern RELATION_BAR_PATTER = Pattern.compile(REX_RELATION_BAR);

	public AdWebView(Context context) {
		super(context);
		init(context);

	}

	public AdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setLoadingBar(CloseLoadingBar loadingBar) {
		this.loadingBar = loadingBar;
	}

	/**
	 * Settings run first, and they create jsObject; setWebViewHtmlEventListener depends on
	 * jsObject existing, which the constructors guarantee.
	 */
	private void init(Context context) {
		setWebSetting();
		setWebCookie(context);
	}

	@SuppressWarnings("deprecation")
	private void setWebSetting() {
		// 允许智能读取文件
		getSettings().setAllowFileAccess(true);
		getSettings().setDatabaseEnabled(true);
		getSettings().setDatabasePath("");
		getSettings().setDomStorageEnabled(true);

		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		getSettings().setDefaultTextEncodingName("UTF-8");
		// 设置Web User-Agent
		String template = "Renren %s; Android %s; %s-%s; %s;##%s";
		String webUserAgent = getSettings().getUserAgentString();
		// Fills the template with app version, Android release, language-country (for example
		// "zh-CN") and device model, then appends the stock user agent after "##".
		getSettings().setUserAgentString(
				String.format(template, AppConfig.getVersionName(),
						Build.VERSION.RELEASE, Locale.getDefault()
								.getLanguage(), Locale.getDefault()
								.getCountry(), Build.MODEL, webUserAgent));
		// 是否下载图片
		getSettings().setLoadsImagesAutomatically(true);
		// focus
		setFocusable(true);
		requestFocus();
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// 允许java脚本调用
		getSettings().setJavaScriptEnabled(true);
		// 支持插件
		getSettings().setPluginState(WebSettings.PluginState.ON);
		// 是否保存密码
		getSettings().setSavePassword(false);
		// 是否保存表单数据
		getSettings().setSaveFormData(false);
		// 缓存模式
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 最小字体
		getSettings().setMinimumFontSize(minimumFontSize);
		getSettings().setMinimumLogicalFontSize(minimumLogicalFontSize);
		// 默认的字体大小
		getSettings().setDefaultFontSize(defaultFontSize);
		// 默认的固定字体大小
		getSettings().setDefaultFixedFontSize(defaultFixedFontSize);
		// 文字大小
		getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		// 设置Web视图 使用较小的视图
		getSettings().setLoadWithOverviewMode(true);
		// 设置app cache 允 许 应 用 程 序 web 页 面 使 用 AppCache
		if (Methods.fitApiLevel(7)) {
			RenRenWebSetting.setWebSettingsAppCacheEnabled(getSettings());
		}
		// 启用插件
		if (Methods.fitApiLevel(8)) {
			// 支持网页调用插件
			RenRenWebPluginSetting.setWebSettingsAppPluginState(getSettings());
		}
		// 允许访问文件
		getSettings().setAllowFileAccess(true);
		// 不显示缩放控件
		getSettings().setBuiltInZoomControls(false);
		// 启用dom 使用localstore
		getSettings().setDomStorageEnabled(true);

		/**
		 * 注册js事件
		 */

		jsObject = new JsObject(this,mOnAdWebViewCloseListener);
		// Page scripts reach jsObject as window.android. The listener is still null at
		// construction, so it is passed to jsObject later in setWebViewHtmlEventListener.
		addJavascriptInterface(jsObject, "android");
		this.setWebViewClient(new RenRenWebViewClient());
		this.setWebChromeClient(new RenRenWebChromeClient());

	}

	private JsObject jsObject;

	private class RenRenWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Re-enables automatic image loading if something switched it off during the load.
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
			Methods.logInfo(TAG, "RenRenWebViewClient onPageFinished... "
					+ view.getId());
			Methods.logInfo(TAG, "needFinishCallback... "
					+ needFinishCallback);
			Methods.logInfo(TAG, "url... "
					+ url);
			// Trace: an error sets isError, the following finish skips the listener and clears
			// isError, and the next clean finish is reported again. The flag is also cleared when
			// no listener is set.
			if (mOnAdWebViewCloseListener != null && !isError) {
				if (needFinishCallback) {
					mOnAdWebViewCloseListener.adWebViewLoadOverEvent(url);
				}
			} else {
				isError = false;
			}
		}
		/**
		 * Shared between onReceivedError and onPageFinished to suppress the load-over callback for
		 * a page that failed.
		 */
		boolean isError = false;

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Methods.logInfo(TAG, "AdWebView onReceivedError called... ");
			// Set before the error callback so the onPageFinished that follows the failure sees
			// it.
			isError = true;
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (null != mOnAdWebViewCloseListener) {
				mOnAdWebViewCloseListener.adWebViewLoadError();
			} 
		}
		@Override
		public void onLoadResource(WebView view, String url) {
			Methods.logInfo(TAG, "AdWebView onLoadResource called... "
					+ needFinishCallback);
			super.onLoadResource(view, url);
		}

	}

	private class RenRenWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, final String message,
				JsResult result) {
			// The toast is posted to this view's message queue. The superclass result is still
			// returned, so the default alert handling also takes place.
			AdWebView.this.post(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
				}
			});
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress runs from 0 to 100 and is forwarded on every change when a loading bar
			// is attached.
			if (null != loadingBar) {
				loadingBar.closeLoading(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * 设置Web Cookies
	 * 
	 */
	@SuppressWarnings("deprecation")
	private void setWebCookie(Context context) {
		// 同步cookie
		Methods.syncRenrenTicketCookies(context);
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data,
			String mimeType, String encoding, String historyUrl) {
		Methods.logInfo(TAG, "AdWebView loadDataWithBaseURL called... "
				+ needFinishCallback);
		// Re-arms the load-over callback for this new load, as postUrl and the header variant of
		// loadUrl also do.
		needFinishCallback = true;
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {
		Methods.logInfo(TAG, "AdWebView loadData called... "
				+ needFinishCallback);
		needFinishCallback = true;
		super.loadData(data, mimeType, encoding);
	}

	@Override
	public void postUrl(String url, byte[] postData) {
		Methods.logInfo(TAG, "AdWebView postUrl called... "
				+ needFinishCallback);
		needFinishCallback = true;
		super.postUrl(url, postData);
	}

	@Override
	public void loadUrl(String url) {
		Methods.logInfo(TAG, "AdWebView loadUrl 1 called... "
				+ needFinishCallback);
		// Loading "about:blank" to clear the view does not report a load-over event; any other URL
		// does.
		needFinishCallback = !"about:blank".equals(url);
		super.loadUrl(url);
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		Methods.logInfo(TAG, "AdWebView loadUrl 2 called... "
				+ needFinishCallback);
		needFinishCallback = true;
		super.loadUrl(url, additionalHttpHeaders);
	}

	/**
	 * 点击跳转广告资源
	 * 
	 * @param url
	 *            跳转url
	 * @param target
	 *            跳转目标(内部打开或外部打开)
	 */
	void jumpUrl(String url, String target) {
		Methods.logInfo(TAG, "AdWebView jumpUrl called... " + url);
		// A target matching neither constant is ignored.
		if (INNER_OPEN.equals(target)) {
			openInnerWebView(url);
		} else if (OUTER_OPEN.equals(target)) {
			openOuterWebView(url);
		}
	}

	/**
	 * 在内部webview打开链接
	 * 
	 * @param url
	 */
	private void openInnerWebView(String url) {
		// Without a listener the open request is dropped; openOuterWebView behaves the same.
		if (mOnAdWebViewCloseListener == null) {
			return;
		}
		mOnAdWebViewCloseListener.adOpenInnerWebViewEvent(url);
	}

	/**
	 * 在外部webview打开链接
	 * 
	 * @param url
	 */
	private void openOuterWebView(String url) {
		if (mOnAdWebViewCloseListener == null) {
			return;
		}
		mOnAdWebViewCloseListener.adOpenOuterWebViewEvent(url);
	}

	/**
	 * 设置广告关闭监听方法
	 * 
	 * @param listener
	 */
	public void setWebViewHtmlEventListener(
			WebViewHtmlEventListener listener) {
		this.mOnAdWebViewCloseListener = listener;
		// Also hands the listener to the JavaScript bridge so events raised from page scripts
		// reach it.
		jsObject.setWebViewHtmlEventListener(listener);
	}

	/**
	 * 通知web，是否支持缩放屏幕尺寸
	 * 
	 * @param fullScreen
	 *            true，则支持全屏缩放
	 */
	public void enableWebviewUseWideViewPort(boolean fullScreen) {
		// True lets the page's viewport meta tag set the layout width instead of the view width.
		getSettings().setUseWideViewPort(fullScreen);
	}

	/**
	 * 让webview执行onFinished回调的标志
	 * 
	 * @param needFinishCallback
	 *            true:webview执行onFinished回调
	 */
	public void setNeedFinishCallback(boolean needFinishCallback) {
		this.needFinishCallback = needFinishCallback;
	}

	/**
	 * @ClassName: WebViewHtmlEventListener
	 * @Description: webview的点击事件监听器
	 */
	public interface WebViewHtmlEventListener {
		/**
		 * 关闭广告回调方法
		 */
		public void adWebViewCloseEvent();

		/**
		 * 广告页面加载完毕后执行的回调方法
		 * 
		 * @param url
		 *            加载完毕的url
		 */
		public void adWebViewLoadOverEvent(String url);

		/**
		 * 在内部webview打开广告链接
		 * 
		 * @param url
		 *            打开的链接
		 */
		public void adOpenInnerWebViewEvent(String url);

		/**
		 * 在外部webview打开广告链接
		 * 
		 * @param url
		 *            打开的链接
		 */
		public void adOpenOuterWebViewEvent(String url);

		/**
		 * webview 加载出现错误
		 */
		public void adWebViewLoadError();

	}

	/**
	 * Receives every progress value from the chrome client; the implementer decides when to hide
	 * its loading bar.
	 */
	public interface CloseLoadingBar {
		public void closeLoading(int progress);
	}
}
