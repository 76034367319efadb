package com.obvadex.renren.android.common.interfaces;

import android.app.Activity;

/**
 * Object that a page's JavaScript calls (added with addJavascriptInterface); subclasses add the
 * calls of their pages.
 */
public class WebViewJsListener {

    protected final Activity mActivity;

    public WebViewJsListener(Activity activity) {
        mActivity = activity;
    }
}
