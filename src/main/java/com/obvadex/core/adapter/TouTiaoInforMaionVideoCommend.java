/*
 * An abstract ViewCommand subclass that also serves as a TTFeedAd video listener. Every callback
 * here, along with excute, onSuccess and onClick, has an empty body, so a subclass overrides only
 * the events it needs.
 */
package com.obvadex.core.adapter;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;

public abstract class TouTiaoInforMaionVideoCommend extends ViewCommand implements TTFeedAd.VideoAdListener{

    @Override
    public void onSuccess(int i) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void excute(String eventType, Object vo) {

    }

    @Override
    public void onVideoLoad(TTFeedAd ttFeedAd) {

    }

    @Override
    public void onVideoError(int errorCode, int extraCode) {

    }

    @Override
    public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {

    }

    @Override
    public void onVideoAdPaused(TTFeedAd ttFeedAd) {

    }

    @Override
    public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {

    }
}
