// Stand-in for the Pangle (TouTiao / ByteDance) ad SDK, which the registry does not serve: the called members only.
// There is no ad network here, so every load reports an error ("no ad", code 20001) on the main thread.
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd extends TTNativeAd {

    interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);
    }

    void setVideoAdListener(VideoAdListener listener);
}
