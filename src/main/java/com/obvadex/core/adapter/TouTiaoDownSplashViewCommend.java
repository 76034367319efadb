/*
 * Base for TouTiao splash display classes. It gives empty bodies for every callback of the
 * ByteDance TTSplashAd.AdInteractionListener and TTAppDownloadListener, so subclasses override
 * only the ones they need. Click handling, lifecycle callbacks and layout builders come from
 * ActivityLifeServer and ViewCommand.
 */
package com.obvadex.core.adapter;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * 头条开屏的基类：开屏交互与应用下载回调的空实现，子类按需覆盖。
 */
public abstract class TouTiaoDownSplashViewCommend extends ActivityLifeServer implements TTSplashAd.AdInteractionListener, TTAppDownloadListener {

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

    @Override
    public void onIdle() {
    }

    /**
     * The download callbacks report total and current progress along with the file and app names;
     * all of them are ignored here.
     */
    @Override
    public void onDownloadActive(long total, long current, String fileName, String appName) {
    }

    @Override
    public void onDownloadPaused(long total, long current, String fileName, String appName) {
    }

    @Override
    public void onDownloadFailed(long total, long current, String fileName, String appName) {
    }

    @Override
    public void onDownloadFinished(long total, String fileName, String appName) {
    }

    /**
     * Last download callback, reached once the app is installed; empty by default like the rest.
     */
    @Override
    public void onInstalled(String fileName, String appName) {
    }
}
