/*
 * Routes seven kinds of ad request (native, information feed, rewarded video, splash, banner,
 * interstitial and template) to loadDexClass. Each one packs its context or activity, the
 * ObvaDexAD and its listener into a type array and a matching value array. The class has no
 * fields, so calls are independent and each builds fresh arrays. Every method returns void and
 * passes its listener on inside the value array.
 */
package com.obvadex.b.start;

import android.app.Activity;
import android.content.Context;

import com.obvadex.b.ObvaDexLoadClass;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;

/**
 * Donews广告管理的实现类
 *
 */
public class MyObvaDexAdNative extends ObvaDexLoadClass implements ObvaDexAdNative {

    /**
     * Does nothing here; MyManager.init is where SDKCache is primed and the app name and id go to
     * loadDexClass.
     */
    @Override
    public void init(Context context, String appName, String appId, boolean env) {

    }


    @Override
    public void onCreateAdNative(Context context, ObvaDexAD obvaDexAD, final ObvaDexInformationListener obvaDexInformationListener) {
        // Types and values are handed over side by side, so both arrays must keep the same order
        // and length. The target class name is "com." + metaName + ".ObvaDexMainSDK" in every
        // method here.
        Class<?>[] parameterTypes = {Context.class, ObvaDexAD.class, ObvaDexInformationListener.class};
        Object[] objects = {context, obvaDexAD, obvaDexInformationListener};
        loadDexClass(context, "com." + metaName + ".ObvaDexMainSDK", "ObvaDexMainSDK", parameterTypes, objects);
    }

    @Override
    public void onCreateAdInformation(Context context, ObvaDexAD obvaDexAD, final ObvaDexNativesListener obvaDexNativesListener) {
        // Built like onCreateAdNative except for the listener. The class name and the first two
        // types are the same, so the third type is what tells these requests apart in the arrays.
        Class<?>[] parameterTypes = {Context.class, ObvaDexAD.class, ObvaDexNativesListener.class};
        Object[] objects = {context, obvaDexAD, obvaDexNativesListener};
        loadDexClass(context, "com." + metaName + ".ObvaDexMainSDK", "ObvaDexMainSDK", parameterTypes, objects);
    }

    @Override
    public void onCreateRewordAd(Context context, ObvaDexAD obvaDexAD, final RewardVideoAdListener rewardVideoAdListener) {
        // Rewarded video follows the same three-slot pattern, with RewardVideoAdListener as the
        // third type.
        Class<?>[] parameterTypes = {Context.class, ObvaDexAD.class, RewardVideoAdListener.class};
        Object[] objects = {context, obvaDexAD, rewardVideoAdListener};
        loadDexClass(context, "com." + metaName + ".ObvaDexMainSDK", "ObvaDexMainSDK", parameterTypes, objects);
    }

    @Override
    public void onCreateAdSplash(Activity activity, ObvaDexAD obvaDexAD, final SplashListener splashListener) {
        // From here on the first type is Activity.class rather than Context.class, and the
        // activity is also the Context argument of loadDexClass, so these four calls need an
        // Activity.
        Class<?>[] parameterTypes = {Activity.class, ObvaDexAD.class, SplashListener.class};

        Object[] objects = {activity, obvaDexAD, splashListener};
        loadDexClass(activity, "com." + metaName + ".ObvaDexMainSDK", "ObvaDexMainSDK", parameterTypes, objects);
    }

    @Override
    public void onCreateBanner(Activity activity, ObvaDexAD obvaDexAD, final ObvaDexBannerADListener obvaDexBannerADListener) {
        Class<?>[] parameterTypes = {Activity.class, ObvaDexAD.class, ObvaDexBannerADListener.class};

        Object[] objects = {activity, obvaDexAD, obvaDexBannerADListener};
        loadDexClass(activity, "com." + metaName + ".ObvaDexMainSDK", "ObvaDexMainSDK", parameterTypes, objects);
    }

    @Override
    public void onCreateInterstitial(Activity activity, ObvaDexAD obvaDexAD, final ObvadexInterstitialADListener obvadexInterstitialADListener) {
        Class<?>[] parameterTypes = {Activity.class, ObvaDexAD.class, ObvadexInterstitialADListener.class};
        Object[] objects = {activity, obvaDexAD, obvadexInterstitialADListener};
        loadDexClass(activity, "com." + metaName + ".ObvaDexMainSDK", "ObvaDexMainSDK", parameterTypes, objects);
    }

    @Override
    public void onCreatTemplateAd(Activity activity, ObvaDexAD obvaDexAD, final ObvaDexTemplateListener obvaDexTemplateListener) {
        Class<?>[] parameterTypes = {Activity.class, ObvaDexAD.class, ObvaDexTemplateListener.class};
        Object[] objects = {activity, obvaDexAD, obvaDexTemplateListener};
        loadDexClass(activity, "com." + metaName + ".ObvaDexMainSDK", "ObvaDexMainSDK", parameterTypes, objects);
    }
}
