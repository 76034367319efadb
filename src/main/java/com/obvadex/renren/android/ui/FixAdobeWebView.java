package com.obvadex.renren.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.obvadex.renren.android.R;

public class FixAdobeWebView extends WebView {
	private Dialog loadingDialog;
	public FixAdobeWebView(Context context, AttributeSet attr) {
		super(context, attr);
		// The fullscreen loading dialog shows as soon as the view is built. It is dismissed
		// when the view is detached from its window.
		loadingDialog = new Dialog(context, R.style.Dialog_Fullscreen);
		loadingDialog.setContentView(R.layout.v5_0_1_video_loading);
		loadingDialog.show();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDetachedFromWindow();
	}
	
}
