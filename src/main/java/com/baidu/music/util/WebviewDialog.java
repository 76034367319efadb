/*
 * Shows a URL full-screen in a dialog and reports the outcome to a RedirectListener. The
 * constructor stores the start URL, a redirect prefix and the listener. onCreate builds a loading
 * spinner and a WebView, and the WebView starts loading at once. AuthorizeWebViewClient then
 * watches each navigation. Links starting with sms, tel or bdscenter go to the system. A URL that
 * starts with the redirect prefix, or a load error, dismisses the dialog and calls onLoad with
 * that URL. The back key calls onCancel. The listener is called without a null check, so it must
 * not be null.
 */
package com.baidu.music.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.baidu.utils.LogUtil;

public class WebviewDialog extends Dialog {

	private static final String TAG = "Baidu-WebView";
	/**
	 * Created in onCreate before the WebView, because loading begins inside createWebView and
	 * onPageStarted shows this spinner at once.
	 */
	private ProgressDialog mSpinner;
	private WebView mWebView;
	private String mUrl;
	/**
	 * A URL prefix, not a full URL: any navigation that starts with it ends the dialog.
	 */
	private String mRedirectUrl;
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	private RedirectListener mListener;

	public interface RedirectListener {

		public void onLoad(String url);

		public void onCancel();
	}

	public WebviewDialog(Context context, String url, String redirectUrl,
			RedirectListener listener) {
		// The translucent theme removes the title bar, and the window background is then painted
		// white so nothing shows through behind the page.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(context.getResources().getColor(
						android.R.color.white)));
		mUrl = url;
		mRedirectUrl = redirectUrl;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");
		// Must run before setContentView below, since Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		createWebView();
		setContentView(mWebView);
	}

	@SuppressLint("NewApi")
	private void createWebView() {
		mWebView = new WebView(getContext());
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new AuthorizeWebViewClient());

		// Loading starts here, while the rest of the view is still being set up, and the client
		// above already receives its callbacks.
		mWebView.loadUrl(mUrl);

		mWebView.setBackgroundColor(getContext().getResources().getColor(
				android.R.color.white));
		mWebView.setLayoutParams(FILL);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.getSettings().setSavePassword(false);
		mWebView.requestFocus();
		// Downloads are not saved by the WebView. The URL is handed to any app that handles
		// ACTION_VIEW. NEW_TASK is set because the dialog's context need not be an activity. Any
		// failure, such as no matching app, is swallowed and the dialog stays open.
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				} catch (Throwable e) {
				}
			}
		});

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keyCode == KeyEvent.KEYCODE_ENTER) {
			System.out.println("aaaaa.. keyCode = " + event.getKeyCode());
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		super.onBackPressed();
		mListener.onCancel();
		this.dismiss();
	}

	private class AuthorizeWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.d(TAG, "shouldOverrideUrlLoading");
			// sms, tel and bdscenter links are handed to the system
			if (url.startsWith("sms") || url.startsWith("tel") || url.startsWith("bdscenter")) {
			     try {
			    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			 		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 		getContext().startActivity(intent);
			     } catch (Throwable e) {
			     }

			 return true;
			}

			if (url.startsWith(mRedirectUrl)) {
				WebviewDialog.this.dismiss();
				mListener.onLoad(url);
				return true;
			}
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			WebviewDialog.this.dismiss();

			// Errors report through onLoad as well, so the listener can tell a failure from a
			// redirect only by looking at the URL.
			mListener.onLoad(failingUrl);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LogUtil.d(TAG, "onPageStarted ");
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LogUtil.d(TAG, "onPageFinished");

			// Every page start shows the spinner and every finish hides it, so redirect chains
			// make it blink once per page.
			mSpinner.dismiss();
			mWebView.setVisibility(View.VISIBLE);
		}
	}

}
