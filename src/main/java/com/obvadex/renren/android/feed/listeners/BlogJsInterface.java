/*
 * Subclass of WebViewJsListener that adds no behaviour; its constructor only passes the activity
 * to the superclass.
 */
package com.obvadex.renren.android.feed.listeners;

import android.app.Activity;

import com.obvadex.renren.android.common.interfaces.WebViewJsListener;

public class BlogJsInterface extends WebViewJsListener {

    public BlogJsInterface(Activity activity) {
        super(activity);
    }
}
