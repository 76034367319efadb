/*
 * Web view fragment whose empty setView override skips the base view setup.
 */
package com.obvadex.renren.android.webview;

public class LBSWebViewFragment extends BaseWebViewFragment{
	
	@Override
	protected void setView() {

	}
}
