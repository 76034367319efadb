/*
 * An abstract ViewCommand subclass that also serves as a TTSplashAd interaction listener. The
 * splash callbacks, excute, onSuccess and onClick all have empty bodies, so a subclass overrides
 * only what it uses.
 */
package com.obvadex.core.adapter;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;

public abstract class TouTiaoViewCommend extends ViewCommand implements TTSplashAd.AdInteractionListener {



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
    public void onAdClicked(View view, int type) {

    }

    @Override
    public void onAdShow(View view, int type) {

    }

    @Override
    public void onAdSkip() {

    }

    @Override
    public void onAdTimeOver() {

    }
}
