// Stand-in for the OPT ad SDK (the com.obvadex.ad.sdk.api classes that are not in the tree): the called members only.
// There is no ad network here, so every load reports an error ("no ad") on the main thread.
package com.obvadex.ad.sdk.api.listener;

import com.obvadex.ad.sdk.api.AdError;

public interface InterstitialAdListener {

    void onAdLoaded();

    void onAdClicked();

    void onAdShow();

    void onAdExposure();

    void onAdDismissed();

    void onAdError(AdError error);

    void onAdStatus(int code, Object object);
}
