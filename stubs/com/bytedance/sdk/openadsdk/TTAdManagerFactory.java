// Stand-in for the Pangle (TouTiao / ByteDance) ad SDK, which the registry does not serve: the called members only.
// There is no ad network here, so every load reports an error ("no ad", code 20001) on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {

    private static TTAdManager instance;

    public static synchronized TTAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new TTAdManager() {
                @Override
                public TTAdManager setAppId(String appId) {
                    return this;
                }

                @Override
                public TTAdManager setName(String name) {
                    return this;
                }

                @Override
                public TTAdManager setDirectDownloadNetworkType(int... types) {
                    return this;
                }

                @Override
                public TTAdNative createAdNative(Context context) {
                    // Returns a loader that never fetches an ad, unlike the real SDK's loader,
                    // which requests ads from the network.
                    return new NoFillAdNative();
                }

                @Override
                public void requestPermissionIfNecessary(Context context) {
                }
            };
        }
        return instance;
    }

    /** Answers every load with an error after a main-thread post. */
    static class NoFillAdNative implements TTAdNative {

        private static final int NO_AD = 20001;
        private static final String NO_AD_MSG = "no ad (stand-in)";

        private static void post(Runnable runnable) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
        }

        @Override
        public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Every load here ignores its slot and reports an error on the main thread, so
                    // the success and timeout callbacks are never called.
                    listener.onError(NO_AD, NO_AD_MSG);
                }
            });
        }

        @Override
        public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD, NO_AD_MSG);
                }
            });
        }

        private void expressError(final NativeExpressAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD, NO_AD_MSG);
                }
            });
        }

        @Override
        public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            expressError(listener);
        }

        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            expressError(listener);
        }

        @Override
        public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            expressError(listener);
        }

        @Override
        public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD, NO_AD_MSG);
                }
            });
        }
    }
}
