/*
 * Web page fragment whose title is fixed to a promotion label.
 */
package com.obvadex.renren.android.webview;

public class PushWebViewFragment extends BaseWebViewFragment {
	@Override
	public String onSetTitleString() {
		return "运营推广";
	}
}
