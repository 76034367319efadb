// Stand-in for the JiuXin ad aggregator SDK (com.analytics.sdk.client), which the registry does not serve: the called members only.
// There is no ad network here, so every load reports an error ("no ad") on the main thread.
package com.analytics.sdk.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.analytics.sdk.client.splash.SplashAdListener;
import com.analytics.sdk.client.video.RewardVideoAdListener;

public class AdRequest {

    private static final int NO_AD = 40001;
    private boolean recycled;

    public static void init(Context context, SdkConfiguration configuration) {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void loadSplashAd(final SplashAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdError(new AdError(NO_AD, "no ad (stand-in)"));
            }
        });
    }

    public void loadRewardVideoAd(final RewardVideoAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdError(new AdError(NO_AD, "no ad (stand-in)"));
            }
        });
    }

    public void recycle() {
        recycled = true;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setAdContainer(ViewGroup container) {
            return this;
        }

        public Builder setRewardName(String name) {
            return this;
        }

        public Builder setRewardAmount(int amount) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
