/*
 * Bridge object that WebView JavaScript can call under the name in JS_NAME. Only methods marked
 * @JavascriptInterface are reachable from page script, and both of them only log the image
 * position, width and height they receive.
 */
package com.obvadex.renren.android.group.interfaces;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.common.interfaces.WebViewJsListener;

public class EssayJsListener extends WebViewJsListener {
    public final static String JS_NAME = "essayJsListener";

    public EssayJsListener(Activity activity) {
        super(activity);
    }

    @JavascriptInterface
    public void initImageSize(int imagePosition, int width, int height) {
        L.i(JS_NAME, " initImageSize position = " + imagePosition + " width = " + width + " height = " + height);
    }

    @JavascriptInterface
    public void getImageSize(int imagePosition, int width, int height) {
        L.i(JS_NAME, " getImageSize position = " + imagePosition + "  width = " + width + " height = " + height);
    }


}
