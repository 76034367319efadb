/*
 * Stores the latest ad response and the request parameters that produced it under a per-ad-type
 * key prefix in SharedHelper's preferences, the type chosen by the runtime class of listener.
 * Readers must use these exact key strings, including their mixed capitalisation, and the get
 * overload matching each value's stored type.
 */
package com.obvadex.sdkutils;

import android.content.Context;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;

/**
 * 保存最近一次有广告的应答与请求参数（按广告类型分键），广告服务器出错时 GetAdInfoServer 用它重试。
 */
public class SaveCacheDataUtils {

    public static void saveData(Context context, Object listener, ObvaDexAD obvaDexAD, String content) {
        // The first matching instanceof wins, so a listener implementing several of these
        // interfaces is saved only under the earliest branch; a listener matching none saves
        // nothing.
        if (listener instanceof ObvaDexAdNative.SplashListener) {
            SharedHelper.put(context, "splashListenerNewAdInfo", content);
            // obvaDexAD must be non-null once a branch matches, since its getters are called
            // directly.
            SharedHelper.put(context, "splashListenerObvaDexADPositionId", obvaDexAD.getPositionid());
            SharedHelper.put(context, "splashListenerObvaDexADAppId", obvaDexAD.getAppid());
            // Each put opens its own editor and applies it, so the fields of one save are written
            // one by one rather than as one batch.
            SharedHelper.put(context, "splashListenerObvaDexExtraData", obvaDexAD.getExtendExtra());
        } else if (listener instanceof ObvaDexAdNative.ObvaDexNativesListener) {
            SharedHelper.put(context, "obvaDexNativesListenerNewAdInfo", content);
            SharedHelper.put(context, "obvaDexNativesListenerPositionId", obvaDexAD.getPositionid());
            SharedHelper.put(context, "obvaDexNativesListenerCount", obvaDexAD.getCount());
            SharedHelper.put(context, "obvaDexNativesListenerAppId", obvaDexAD.getAppid());
            SharedHelper.put(context, "obvaDexNativesListenerExtraData", obvaDexAD.getExtendExtra());
        } else if (listener instanceof ObvaDexAdNative.ObvadexInterstitialADListener) {
            SharedHelper.put(context, "obvadexInterstitialNewAdInfo", content);
            SharedHelper.put(context, "obvadexInterstitialPositionId", obvaDexAD.getPositionid());
            SharedHelper.put(context, "obvadexInterstitialAppId", obvaDexAD.getAppid());
            // This branch stores view height and width instead of extra data, and its size keys
            // start with capital ObvaDex unlike its other keys.
            SharedHelper.put(context, "ObvaDexInterstitialHeight", obvaDexAD.getExpressViewHeight());
            SharedHelper.put(context, "ObvaDexInterstitialWidth", obvaDexAD.getExpressViewWidth());
        } else if (listener instanceof ObvaDexAdNative.ObvaDexBannerADListener) {
            SharedHelper.put(context, "obvaDexBannerNewAdInfo", content);
            SharedHelper.put(context, "obvaDexBannerPositionId", obvaDexAD.getPositionid());
            SharedHelper.put(context, "obvaDexBannerAppId", obvaDexAD.getAppid());
            SharedHelper.put(context, "obvaDexBannerExtraData", obvaDexAD.getExtendExtra());
        } else if (listener instanceof ObvaDexAdNative.ObvaDexTemplateListener) {
            SharedHelper.put(context, "obvaDexTemplateNewAdInfo", content);
            SharedHelper.put(context, "obvaDexTemplatePositionId", obvaDexAD.getPositionid());
            SharedHelper.put(context, "obvaDexTemplateAppId", obvaDexAD.getAppid());
            // The count goes under the key obvaDexTemplateAccount, not a ...Count key as in the
            // native branch.
            SharedHelper.put(context, "obvaDexTemplateAccount", obvaDexAD.getCount());
            SharedHelper.put(context, "ObvaDexTemplateHeight", obvaDexAD.getExpressViewHeight());
            SharedHelper.put(context, "ObvaDexTemplateWidth", obvaDexAD.getExpressViewWidth());
            SharedHelper.put(context, "obvaDexTemplateExtraData", obvaDexAD.getExtendExtra());
        } else if (listener instanceof ObvaDexAdNative.RewardVideoAdListener) {
            SharedHelper.put(context, "rewardVideoNewAdInfo", content);
            SharedHelper.put(context, "rewardVideoPositionId", obvaDexAD.getPositionid());
            SharedHelper.put(context, "rewardVideoOrientation", obvaDexAD.getRewardOrientation());
            SharedHelper.put(context, "rewardVideoUserId", obvaDexAD.getUserID());
            SharedHelper.put(context, "rewardVideoRewardCount", obvaDexAD.getRewardAmount());
            SharedHelper.put(context, "rewardVideoRewardName", obvaDexAD.getRewardName());
            // The extra-data key here starts with a capital R, unlike the other reward video keys.
            SharedHelper.put(context, "RewardVideoExtraData", obvaDexAD.getExtendExtra());
        }
    }
}
