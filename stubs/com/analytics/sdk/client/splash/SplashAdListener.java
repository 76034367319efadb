// Stand-in for the JiuXin ad aggregator SDK (com.analytics.sdk.client), which the registry does not serve: the called members only.
// There is no ad network here, so every load reports an error ("no ad") on the main thread.
package com.analytics.sdk.client.splash;

import com.analytics.sdk.client.AdError;

public interface SplashAdListener {

    void onAdError(AdError error);

    void onAdClicked();

    void onAdShow();

    void onAdExposure();

    void onAdDismissed();
}
