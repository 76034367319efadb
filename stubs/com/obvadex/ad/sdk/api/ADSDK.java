// Stand-in for the OPT ad SDK (the com.obvadex.ad.sdk.api classes that are not in the tree): the called members only.
// There is no ad network here, so every load reports an error ("no ad") on the main thread.
package com.obvadex.ad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvadex.ad.sdk.api.listener.InterstitialAdListener;
import com.obvadex.ad.sdk.api.listener.RewardVideoAdListener;
import com.obvadex.ad.sdk.api.listener.SplashAdListener;

public class ADSDK {

    private static final int NO_AD = 30001;

    public static void init(Context context) {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void loadSplashAd(AdRequest request, final SplashAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdError(new AdError(NO_AD, "no ad (stand-in)"));
            }
        });
    }

    public static void loadInterstitialAd(AdRequest request, final InterstitialAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdError(new AdError(NO_AD, "no ad (stand-in)"));
            }
        });
    }

    public static void loadRewardVideoAd(AdRequest request, final RewardVideoAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdError(new AdError(NO_AD, "no ad (stand-in)"));
            }
        });
    }
}
