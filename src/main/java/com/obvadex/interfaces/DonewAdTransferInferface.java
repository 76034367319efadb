/*
 * Callback contract for ad results: failures have one method per ad kind (splash, banner,
 * interstitial, template, reward video), most with an int start and an error code, while success
 * arrives as native data or as a ready view.
 */
package com.obvadex.interfaces;

import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.b.start.ObvaDexAdView;

/**
 * 各广告展示类把结果报回 ObvaDexAdTransferServer，失败时由它换下一个来源。
 */
public interface DonewAdTransferInferface {

    void onErrorSplash(int start, int errorCode, String errorMsg);

    void onErrorBanner(int start, int errorCode, String errorMsg);

    void onErrorInterstitial(int start, int errorCode, String errorMsg);

    void onScuccess(ObvaDexAdNativeData inforMationInfo);

    void onError(String errMsg);

    void onScuccessTemplate(ObvaDexAdView obvaDexAdView);

    void onErrorTemplate(int start, String errMsg);

    void onErrorRewardVideo(int start, int errorCode, String errorMsg);
}
