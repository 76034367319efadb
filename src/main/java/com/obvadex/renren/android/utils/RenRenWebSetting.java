/*
 * Enables the application cache on the given WebSettings.
 */
package com.obvadex.renren.android.utils;

import android.webkit.WebSettings;

public class RenRenWebSetting {

    public static void setWebSettingsAppCacheEnabled(WebSettings webSettings) {
        webSettings.setAppCacheEnabled(true);
    }
}
