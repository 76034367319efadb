/*
 * Sets plugin support of the given WebSettings to PluginState.ON.
 */
package com.obvadex.renren.android.utils;

import android.webkit.WebSettings;

public class RenRenWebPluginSetting {

    public static void setWebSettingsAppPluginState(WebSettings webSettings) {
        webSettings.setPluginState(WebSettings.PluginState.ON);
    }
}
