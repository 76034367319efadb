/*
 * Routes one ad request to a per-source display class and, when an entry fails, moves on to the
 * next entry of the same list. excute unpacks the request, picks the ad kind from the runtime type
 * of the listener, and dispatches the first entry by its ad_from value through ObvaDexDispatcher.
 * The display classes report back through the callbacks on this object. For most kinds, the
 * onErrorX callbacks pass start + 1 on to the next entry until adCount entries have been tried,
 * then tell the caller's listener. The native kind instead loads every group at once and counts
 * successes and failures until all have reported.
 */
package com.obvadex.server;

import android.content.Context;
import android.util.Log;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.b.start.ObvaDexAdView;
import com.obvadex.core.adapter.ObvaDexBaseServer;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.views.Interstitial.ShowBaiDuInterstitial;
import com.obvadex.views.Interstitial.ShowGDTInterstitial;
import com.obvadex.views.Interstitial.ShowOptInterstital;
import com.obvadex.views.Interstitial.ShowTouTiaoInterstital;
import com.obvadex.views.banner.ShowBaiDuBanner;
import com.obvadex.views.banner.ShowObvaDexAdBanner;
import com.obvadex.views.banner.ShowGDTBanner;
import com.obvadex.views.banner.ShowTouTiaoBanner;
import com.obvadex.views.informations.ShowBaiDuInforMation;
import com.obvadex.views.informations.ShowObvaDexInforMation;
import com.obvadex.views.informations.ShowGDTInforMation;
import com.obvadex.views.informations.ShowTouTiaoInforMation;
import com.obvadex.views.splash.ShowBaiDuSplash;
import com.obvadex.views.splash.ShowObvaDexAdSplash;
import com.obvadex.views.splash.ShowGDTSplash;
import com.obvadex.views.splash.ShowJiuXinAdSplash;
import com.obvadex.views.splash.ShowOPTAdSplash;
import com.obvadex.views.splash.ShowTouTiaoSplash;
import com.obvadex.views.template.ShowGDTTemplateInforMation;
import com.obvadex.views.template.ShowTouTiaoTemplateInforMation;
import com.obvadex.views.video.ShowGDTRewardVideoInformation;
import com.obvadex.views.video.ShowJiuXinRewardVideoInformation;
import com.obvadex.views.video.ShowOptRewardVideoInformation;
import com.obvadex.views.video.ShowTouTiaoRewardVideoInformation;

import java.util.ArrayList;
import java.util.List;

public class ObvaDexAdTransferServer extends ObvaDexBaseServer implements DonewAdTransferInferface {
    private static final String TAG = "ObvaDexAdTransferServer";
    /**
     * Request values are stored on the instance so that the error callbacks, which run after
     * excute returns, can rebuild the same argument array for the next entry.
     */
    Context context = null;
    ObvaDexAD obvaDexAD = null;
    NewAdInfo newAdInfo;
    /**
     * Keeps the raw argument array, so the banner fallback and the catch block in excute can reach
     * the caller's listener at index 3.
     */
    private Object[] objs;
    /**
     * Holds the number of entries that can be tried. For native requests it is the number of
     * groups in getData(); for every other kind it is the size of getData().get(0). It is set
     * again on each excute call and shared by all the fallback callbacks.
     */
    private int adCount;
    /**
     * These two counters are used only by the native path. Its final callback fires once their sum
     * equals adCount.
     */
    private int adFailCount;
    private int adSuccessCount;
    ObvaDexAdNative.SplashListener splashListener;
    ObvaDexAdNative.ObvaDexNativesListener obvaDexNativesListener;
    /**
     * Collects each native result that loads, in the order the callbacks arrive, and is handed
     * whole to the natives listener.
     */
    List<ObvaDexAdNativeData> inforMationInfos = new ArrayList<>();
    ObvaDexAdNative.ObvaDexTemplateListener obvaDexTemplateListener;
    /**
     * Reused list that carries one template view per onADLoaded call.
     */
    List<ObvaDexAdView> obvaDexAdViews = new ArrayList<>();

    ObvaDexAdNative.ObvadexInterstitialADListener abstractInterstitialADListener;

    ObvaDexAdNative.ObvaDexBannerADListener bannerADListener;


    ObvaDexAdNative.RewardVideoAdListener rewardVideoAdListener;


    /**
     * obj must be an Object[] of at least four entries in the order Context, ObvaDexAD, NewAdInfo,
     * listener. The runtime type of the listener in slot 3 alone decides which ad type is served.
     */
    @Override
    public void excute(String type, Object obj) {
        super.excute(type, obj);
        try {
            // obj must be an Object[] of at least four slots. A wrong type, a short array or an
            // empty data list throws, and the catch block at the end of the method handles it.
            objs = (Object[]) obj;

            context = (Context) objs[0];
            obvaDexAD = (ObvaDexAD) objs[1];
            newAdInfo = (NewAdInfo) objs[2];
            // The instanceof checks run in a fixed order: splash, natives, interstitial, banner,
            // template, reward video. A listener that implements more than one of these interfaces
            // is served as the first one that matches. A listener that matches none leaves the
            // method without doing anything.
            if (objs[3] instanceof ObvaDexAdNative.SplashListener) {
                splashListener = (ObvaDexAdNative.SplashListener) objs[3];
                // Splash walks one list, entry by entry, so adCount is the length of the first
                // group.
                adCount = newAdInfo.getData().get(0).size();
                DNLogUtil.d(TAG, "Splashexcute: adform:" + newAdInfo.getData().get(0).get(0).getAd_from());
                DNLogUtil.d(TAG, "Splashexcute: listSize:" + newAdInfo.getData().get(0).size());
                // Argument layout for the splash classes: context, ad, entry list, listener, index
                // of the entry to try (0 here), then this for the error callback. onErrorSplash
                // rebuilds the same array with the index raised by one.
                Object[] splashArgs = new Object[]{context, obvaDexAD, newAdInfo.getData().get(0), splashListener, 0, this};
                // Only the ad_from value of entry 0 chooses the display class. Later entries are
                // looked at only when onErrorSplash moves the chain forward.
                if (newAdInfo.getData().get(0).get(0).getAd_from() == 0) {
                    ObvaDexLogUtil.e(TAG, "excute: 直客开屏");
                    DNLogUtil.d(TAG, "excute: GDTdata:" + newAdInfo.getData().get(0).get(0).toString());
                    ObvaDexDispatcher.dispatcher(ShowObvaDexAdSplash.class, splashArgs);

                } else if (newAdInfo.getData().get(0).get(0).getAd_from() == 5) {
                    ObvaDexLogUtil.e(TAG, "excute: 广点通开屏");
                    DNLogUtil.d(TAG, "excute: zhikedata:" + newAdInfo.getData().get(0).get(0).toString());
                    ObvaDexDispatcher.dispatcher(ShowGDTSplash.class, splashArgs);
                } else if (newAdInfo.getData().get(0).get(0).getAd_from() == 1) {
                    ObvaDexLogUtil.e(TAG, "excute: 百度开屏");
                    DNLogUtil.d(TAG, "excute: 百度data:" + newAdInfo.getData().get(0).get(0).toString());
                    ObvaDexDispatcher.dispatcher(ShowBaiDuSplash.class, splashArgs);
                } else if (newAdInfo.getData().get(0).get(0).getAd_from() == 3) {
                    ObvaDexLogUtil.e(TAG, "excute: 头条开屏");
                    DNLogUtil.d(TAG, "excute: 头条data:" + newAdInfo.getData().get(0).get(0).toString());
                    ObvaDexDispatcher.dispatcher(ShowTouTiaoSplash.class, splashArgs);
                } else if ((newAdInfo.getData().get(0).get(0).getAd_from() == 11) | (newAdInfo.getData().get(0).get(0).getAd_from() == 12)) {
                    ObvaDexLogUtil.e(TAG, "excute: OPT开屏");
                    DNLogUtil.d(TAG, "excute: OPTdata:" + newAdInfo.getData().get(0).get(0).toString());
                    ObvaDexDispatcher.dispatcher(ShowOPTAdSplash.class, splashArgs);
                }else if(newAdInfo.getData().get(0).get(0).getAd_from() == 10) {
                    DNLogUtil.d(TAG, "excute: 久鑫开屏");
                    DNLogUtil.d(TAG, "excute: jiuxindata:" + newAdInfo.getData().get(0).get(0).toString());
                    ObvaDexDispatcher.dispatcher(ShowJiuXinAdSplash.class, splashArgs);
                }else {
                    DNLogUtil.d(TAG, "excute: 。。。。。。。。。。。。。。");
                    // An unknown source in entry 0 is passed to onErrorSplash(0, ...), so it falls
                    // through to entry 1. With a list of one entry, 0 < 0 is false and the
                    // listener gets onNoAD at once.
                    onErrorSplash(0, 0, "This channel will be supported later");
                }

            } else if (objs[3] instanceof ObvaDexAdNative.ObvaDexNativesListener) {
                obvaDexNativesListener = (ObvaDexAdNative.ObvaDexNativesListener) objs[3];
                // Native requests load every group side by side, so adCount counts groups and not
                // entries. For example, three groups need three callbacks, each an onScuccess or
                // an onError, before the listener hears anything.
                adCount = newAdInfo.getData().size();
                DNLogUtil.d(TAG, "excute: adCount:" + adCount);
                for (int i = 0; i < newAdInfo.getData().size(); i++) {
                    // The order differs from the other kinds: this sits at index 3 and the
                    // caller's listener at index 5. The native and template display classes take
                    // their arguments in this order.
                    Object[] nativeArgs = new Object[]{context, obvaDexAD, newAdInfo.getData().get(i), this, 0, obvaDexNativesListener};
                    if (newAdInfo.getData().get(i).get(0).getAd_from() == 0) {
                        DNLogUtil.d(TAG, "excute: 直客信息流:" + newAdInfo.getData().get(i).size());
                        DNLogUtil.d(TAG, "excute: zhikedata:" + newAdInfo.getData().get(i).get(0).toString());
                        ObvaDexDispatcher.dispatcher(ShowObvaDexInforMation.class, nativeArgs);
                    } else if (newAdInfo.getData().get(i).get(0).getAd_from() == 5) {
                        DNLogUtil.d(TAG, "excute: 广点通信息流:" + newAdInfo.getData().get(i).size());
                        DNLogUtil.d(TAG, "excute:  广点通data:" + newAdInfo.getData().get(i).get(0).toString());
                        ObvaDexDispatcher.dispatcher(ShowGDTInforMation.class, nativeArgs);
                    } else if (newAdInfo.getData().get(i).get(0).getAd_from() == 3) {
                        DNLogUtil.d(TAG, "excute: 头条信息流:" + newAdInfo.getData().get(i).size());
                        DNLogUtil.d(TAG, "excute:  头条data:" + newAdInfo.getData().get(i).get(0).toString());
                        ObvaDexDispatcher.dispatcher(ShowTouTiaoInforMation.class, nativeArgs);
                        Log.d(TAG, "excute: 。。。。。。。。。。。。。。");
                    }else if (newAdInfo.getData().get(i).get(0).getAd_from() == 1) {
                        DNLogUtil.d(TAG, "excute: 百度信息流:" + newAdInfo.getData().get(i).size());
                        DNLogUtil.d(TAG, "excute:  百度data:" + newAdInfo.getData().get(i).get(0).toString());
                        ObvaDexDispatcher.dispatcher(ShowBaiDuInforMation.class, nativeArgs);
                    } else {
                        // An unknown source is counted as a failure straight away, inside the
                        // loop. If every group before it has already reported, onError can finish
                        // the request here.
                        onError("Channel is no exist");
                    }

                }
            } else if (objs[3] instanceof ObvaDexAdNative.ObvadexInterstitialADListener) {
                abstractInterstitialADListener = (ObvaDexAdNative.ObvadexInterstitialADListener) objs[3];
                adCount = newAdInfo.getData().get(0).size();
                DNLogUtil.e(TAG, "excute: 插屏adCount:" + adCount);
                Object[] interstitialArgs = new Object[]{context, obvaDexAD, newAdInfo.getData().get(0), abstractInterstitialADListener, 0, this};
                // For interstitials, ad_from 0 is reported to the listener as an error and
                // dispatches nothing. onErrorInterstitial is not called here, so no later entry is
                // tried.
                if (newAdInfo.getData().get(0).get(0).getAd_from() == 0) {
                    abstractInterstitialADListener.onAdError("直客插屏暂未开放");
                    DNLogUtil.d(TAG, "excute: 直客插屏");
                } else if (newAdInfo.getData().get(0).get(0).getAd_from() == 5) {
                    DNLogUtil.d(TAG, "excute: 广点通插屏");
                    ObvaDexDispatcher.dispatcher(ShowGDTInterstitial.class, interstitialArgs);
                } else if (newAdInfo.getData().get(0).get(0).getAd_from() == 3) {
                    DNLogUtil.d(TAG, "excute: 头条插屏");
                    ObvaDexDispatcher.dispatcher(ShowTouTiaoInterstital.class, interstitialArgs);
                } else if (newAdInfo.getData().get(0).get(0).getAd_from() == 1) {
                    DNLogUtil.d(TAG, "excute: 百度插屏");
                    ObvaDexDispatcher.dispatcher(ShowBaiDuInterstitial.class, interstitialArgs);
                } else if (newAdInfo.getData().get(0).get(0).getAd_from() == 11 ||newAdInfo.getData().get(0).get(0).getAd_from() == 12 ) {
                    DNLogUtil.d(TAG, "excute: opt插屏");
                    ObvaDexDispatcher.dispatcher(ShowOptInterstital.class, interstitialArgs);
                } else {
                    // An unknown source in entry 0 also ends the interstitial request here, with
                    // no fallback.
                    abstractInterstitialADListener.onAdError("插屏来源未知:" + newAdInfo.getData().get(0).get(0).getAd_from());
                    ObvaDexLogUtil.e(TAG, "excute: 。。。。。。。。。。。。。。");
                }

            } else if (objs[3] instanceof ObvaDexAdNative.ObvaDexBannerADListener) {
                DNLogUtil.d(TAG, "excute:  banner");
                bannerADListener = (ObvaDexAdNative.ObvaDexBannerADListener) objs[3];
                adCount = newAdInfo.getData().get(0).size();
                // The banner array uses the same layout as splash. Failures come back through
                // onErrorBanner with the index of the entry that failed.
                Object[] bannerArgs = new Object[]{context, obvaDexAD, newAdInfo.getData().get(0), bannerADListener, 0, this};
                if (newAdInfo.getData().get(0).get(0).getAd_from() == 0) {
                    DNLogUtil.d(TAG, "excute: 直客banner");
                    ObvaDexDispatcher.dispatcher(ShowObvaDexAdBanner.class, bannerArgs);
                } else if (newAdInfo.getData().get(0).get(0).getAd_from() == 5) {
                    DNLogUtil.d(TAG, "excute: 广点通banner");
                    ObvaDexDispatcher.dispatcher(ShowGDTBanner.class, bannerArgs);
                } else if (newAdInfo.getData().get(0).get(0).getAd_from() == 3) {
                    DNLogUtil.d(TAG, "excute: 头条banner");
                    ObvaDexDispatcher.dispatcher(ShowTouTiaoBanner.class, bannerArgs);
                }  else if (newAdInfo.getData().get(0).get(0).getAd_from() == 1) {
                    DNLogUtil.d(TAG, "excute: 百度banner");
                    ObvaDexDispatcher.dispatcher(ShowBaiDuBanner.class, bannerArgs);
                } else {
                    DNLogUtil.d(TAG, "excute: 。。。。。。。。。。。。。。");
                    // An unknown banner source in entry 0 reports an error directly and does not
                    // go on to entry 1.
                    bannerADListener.onAdError("Channel is no exist");
                }

            } else if (objs[3] instanceof ObvaDexAdNative.ObvaDexTemplateListener) {
                obvaDexTemplateListener = (ObvaDexAdNative.ObvaDexTemplateListener) objs[3];
                adCount = newAdInfo.getData().get(0).size();
                DNLogUtil.d(TAG, "excute: adCount:" + adCount);
                // The template array puts this at index 3 and the listener at index 5, like the
                // native array.
                Object[] templateArgs = new Object[]{context, obvaDexAD, newAdInfo.getData().get(0), this, 0, obvaDexTemplateListener};
                if (newAdInfo.getData().get(0).get(0).getAd_from() == 0) {
                    DNLogUtil.d(TAG, "excute: 直客模板");
                    DNLogUtil.d(TAG, "excute: zhikedata模板:" + newAdInfo.getData().get(0).get(0).toString());
                    // Template entries with ad_from 0 or 1, or any other value not handled, end
                    // the request with an error at once, and no later entry is tried.
                    obvaDexTemplateListener.onAdError("直客模板暂未开放");
                } else if (newAdInfo.getData().get(0).get(0).getAd_from() == 5) {
                    DNLogUtil.d(TAG, "excute: 广点通模板");

                    DNLogUtil.d(TAG, "excute:  广点通data模板1:" + newAdInfo.getData().get(0).get(0).toString());

                    ObvaDexDispatcher.dispatcher(ShowGDTTemplateInforMation.class, templateArgs);
                } else if (newAdInfo.getData().get(0).get(0).getAd_from() == 3) {
                    DNLogUtil.d(TAG, "excute: 头条模板");

                    DNLogUtil.d(TAG, "excute:  头条data模板1:" + newAdInfo.getData().get(0).get(0).toString());

                    ObvaDexDispatcher.dispatcher(ShowTouTiaoTemplateInforMation.class, templateArgs);
                } else if (newAdInfo.getData().get(0).get(0).getAd_from() == 1) {
                    obvaDexTemplateListener.onAdError("Baidu is no support");
                } else {
                    obvaDexTemplateListener.onAdError("channedl is error");
                }

            } else if (objs[3] instanceof ObvaDexAdNative.RewardVideoAdListener) {
                DNLogUtil.e("excute: 头条激励视频");
                rewardVideoAdListener = (ObvaDexAdNative.RewardVideoAdListener) objs[3];
                adCount = newAdInfo.getData().get(0).size();
                // Only ad_from values 3, 5, 11, 12 and 10 have a reward-video display class. Any
                // other value takes the else branch.
                Object[] rewardVideoArgs = new Object[]{context, obvaDexAD, newAdInfo.getData().get(0), rewardVideoAdListener, 0, this};
                if (newAdInfo.getData().get(0).get(0).getAd_from() == 3) {
                    DNLogUtil.e("执行调用头条激励视频的方法：ShowTouTiaoRewardVideoInformation");
                    ObvaDexDispatcher.dispatcher(ShowTouTiaoRewardVideoInformation.class, rewardVideoArgs);
                } else if (newAdInfo.getData().get(0).get(0).getAd_from() == 5) {
                    DNLogUtil.e("执行调用广点通激励视频的方法：ShowGDTRewardVideoInformation");
                    ObvaDexDispatcher.dispatcher(ShowGDTRewardVideoInformation.class, rewardVideoArgs);
                } else if ((newAdInfo.getData().get(0).get(0).getAd_from() == 11) | (newAdInfo.getData().get(0).get(0).getAd_from() == 12) ) {
                    DNLogUtil.e("执行调用opt激励视频的方法：ShowOptRewardVideoInformation");
                    ObvaDexDispatcher.dispatcher(ShowOptRewardVideoInformation.class, rewardVideoArgs);
                } else if (newAdInfo.getData().get(0).get(0).getAd_from() == 10) {
                    DNLogUtil.e("执行调用JiuXin激励视频的方法：ShowJiuXinRewardVideoInformation");
                    ObvaDexDispatcher.dispatcher(ShowJiuXinRewardVideoInformation.class, rewardVideoArgs);
                } else {
                    DNLogUtil.e("数据参数有误：excute: 。。。。。。。。。。。。。。");
                    // Passing start 0 makes onErrorRewardVideo try entry 1. It uses 100015 as the
                    // error code only if entry 0 was the last entry.
                    onErrorRewardVideo(0, 100015, "params is error");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the dispatch above, such as a failed cast or an empty data list,
            // goes to the base-class onErrorCallBack together with the caller's listener.
            onErrorCallBack(objs[3], "ad data is try");
        }

    }

    @Override
    public void onErrorSplash(int start, int errorCode, String errorMsg) {
        ObvaDexLogUtil.e(TAG, "errmsg:" + errorMsg);
        // start is the index of the entry that just failed. With adCount 3, a failure at 0 tries
        // entry 1, a failure at 1 tries entry 2, and a failure at 2 stops, because 2 < 2 is false.
        if (start < adCount - 1) {
            // The array is rebuilt with start + 1, so the next display class knows which entry it
            // is serving and can report that index if it fails too.
            Object[] splashArgs = new Object[]{context, obvaDexAD, newAdInfo.getData().get(0), splashListener, start + 1, this};
            if (newAdInfo.getData().get(0).get(start + 1).getAd_from() == 0) {
                DNLogUtil.d(TAG, "excute: 直客开屏");
                ObvaDexDispatcher.dispatcher(ShowObvaDexAdSplash.class, splashArgs);
            } else if (newAdInfo.getData().get(0).get(start + 1).getAd_from() == 5) {
                DNLogUtil.d(TAG, "excute: GDT开屏");
                ObvaDexDispatcher.dispatcher(ShowGDTSplash.class, splashArgs);
            } else if (newAdInfo.getData().get(0).get(start + 1).getAd_from() == 1) {
                DNLogUtil.d(TAG, "excute: baidu开屏");
                ObvaDexDispatcher.dispatcher(ShowBaiDuSplash.class, splashArgs);
            } else if (newAdInfo.getData().get(0).get(start + 1).getAd_from() == 3) {
                DNLogUtil.d(TAG, "excute: toutiao开屏");
                ObvaDexDispatcher.dispatcher(ShowTouTiaoSplash.class, splashArgs);
            } else if ((newAdInfo.getData().get(0).get(start + 1).getAd_from() == 11) | (newAdInfo.getData().get(0).get(start + 1).getAd_from() == 12)) {
                DNLogUtil.d(TAG, "excute: opt开屏");
                ObvaDexDispatcher.dispatcher(ShowOPTAdSplash.class, splashArgs);
            }else if (newAdInfo.getData().get(0).get(start + 1).getAd_from() == 10) {
                DNLogUtil.d(TAG, "excute: 久鑫开屏");
                ObvaDexDispatcher.dispatcher(ShowJiuXinAdSplash.class, splashArgs);
            }else {
                DNLogUtil.d(TAG, "excute fail info: " + newAdInfo.getData().get(0).toString());
                // An unknown source in the next entry ends the chain here, even if more entries
                // follow it.
                splashListener.onNoAD("This channel will be supported later");
            }

        } else {
            // Every entry has been tried, so the caller is told there is no ad.
            splashListener.onNoAD("No Ad now,Please try it again later");
        }


    }

    @Override
    public void onErrorBanner(int start, int errorCode, String errorMsg) {
        ObvaDexLogUtil.e(TAG, "baaner onError: errMsg:" + errorMsg);
        if (start < adCount - 1) {
            // objs[3] is the same listener object that excute stored in bannerADListener.
            Object[] bannerArgs = new Object[]{context, obvaDexAD, newAdInfo.getData().get(0), objs[3], start + 1, this};

            if (newAdInfo.getData().get(0).get(start + 1).getAd_from() == 0) {
                DNLogUtil.d(TAG, "excute: 直客banner");
                ObvaDexDispatcher.dispatcher(ShowObvaDexAdBanner.class, bannerArgs);
            } else if (newAdInfo.getData().get(0).get(start + 1).getAd_from() == 5) {
                DNLogUtil.d(TAG, "excute: 广点通banner");
                ObvaDexDispatcher.dispatcher(ShowGDTBanner.class, bannerArgs);
            } else if (newAdInfo.getData().get(0).get(start + 1).getAd_from() == 3) {
                DNLogUtil.d(TAG, "excute: 头条banner");
                ObvaDexDispatcher.dispatcher(ShowTouTiaoBanner.class, bannerArgs);
            } else if (newAdInfo.getData().get(0).get(start + 1).getAd_from() == 1) {
                DNLogUtil.d(TAG, "excute: 百度banner");
                ObvaDexDispatcher.dispatcher(ShowBaiDuBanner.class, bannerArgs);
            } else {
                DNLogUtil.d(TAG, "excute: 。。。。。。。。。。。。。。");
                // As in excute, an unknown banner source ends the chain rather than skipping to
                // the next entry.
                bannerADListener.onAdError("Channel is no exist");
            }
        } else {
            // The banner list is used up, and the error goes to the listener.
            bannerADListener.onAdError("this method is no ad now,please try is again later");
        }

    }

    @Override
    public void onErrorInterstitial(int start, int errorCode, String errorMsg) {
        ObvaDexLogUtil.e(TAG, "excute: 插屏 adCount:" + adCount);
        if (start < adCount - 1) {
            Object[] interstitialArgs = new Object[]{context, obvaDexAD, newAdInfo.getData().get(0), abstractInterstitialADListener, start + 1, this};
            if (newAdInfo.getData().get(0).get(start + 1).getAd_from() == 0) {
                // An entry with ad_from 0 stops the interstitial chain with an error, even when
                // more entries remain after it.
                abstractInterstitialADListener.onAdError("直客插屏暂未开放");
                DNLogUtil.e(TAG, "excute fail: 直客插屏");
            } else if (newAdInfo.getData().get(0).get(start + 1).getAd_from() == 5) {
                DNLogUtil.e(TAG, "excute fail: 广点通插屏");
                ObvaDexDispatcher.dispatcher(ShowGDTInterstitial.class, interstitialArgs);
            } else if (newAdInfo.getData().get(0).get(start + 1).getAd_from() == 3) {
                DNLogUtil.e(TAG, "excute fail: 头条插屏");
                ObvaDexDispatcher.dispatcher(ShowTouTiaoInterstital.class, interstitialArgs);
            } else if (newAdInfo.getData().get(0).get(start + 1).getAd_from() == 1) {
                DNLogUtil.e(TAG, "excute fail: 百度插屏");
                ObvaDexDispatcher.dispatcher(ShowBaiDuInterstitial.class, interstitialArgs);
            } else if (newAdInfo.getData().get(0).get(start + 1).getAd_from() == 11  ||newAdInfo.getData().get(0).get(start + 1).getAd_from() == 12 ) {
                DNLogUtil.d(TAG, "excute: opt插屏");
                ObvaDexDispatcher.dispatcher(ShowOptInterstital.class, interstitialArgs);
            } else {
                abstractInterstitialADListener.onAdError("插屏来源未知:" + newAdInfo.getData().get(0).get(start + 1).getAd_from());
                DNLogUtil.e(TAG, "excute: 。。。。。。。。。。。。。。");
            }
        } else {
            // Every interstitial entry has failed, so the chain ends here.
            abstractInterstitialADListener.onAdError("No Add");
        }

    }

    @Override
    public void onScuccess(ObvaDexAdNativeData inforMationInfo) {
        // Each group that loads adds its result and counts once. The listener is called only after
        // the last group reports. For example, with adCount 3 and one failure already counted, the
        // second success makes 2 + 1 = 3 and delivers both results.
        adSuccessCount++;
        inforMationInfos.add(inforMationInfo);
        DNLogUtil.e(TAG, "adSuccessCount:" + adSuccessCount);
        DNLogUtil.e(TAG, "adFailCount: " + adFailCount);
        DNLogUtil.e(TAG, "adCount: " + adCount);
        if (adCount == adSuccessCount + adFailCount) {
            // Success receives the shared list itself, holding every result gathered so far.
            obvaDexNativesListener.Success(inforMationInfos);
            DNLogUtil.e(TAG, "onScuccess: count success");
        } else {
            DNLogUtil.e(TAG, "onScuccess:  count is not  waitting...");
        }

    }

    @Override
    public void onError(String errMsg) {
        ObvaDexLogUtil.e(TAG, "onError: errMsg:" + errMsg);
        // A failed group counts toward completion just like a success does, so one slow or failed
        // group cannot hold back the final callback for ever.
        adFailCount++;

        if (adCount == adSuccessCount + adFailCount) {
            // If at least one group loaded, the request still ends in Success with the results it
            // has. Only when every group failed does the listener get OnFailed.
            if (inforMationInfos.size() != 0) {
                DNLogUtil.d(TAG, "onError: count success");
                obvaDexNativesListener.Success(inforMationInfos);
            } else {
                obvaDexNativesListener.OnFailed("is not ad");
            }

        } else {
            DNLogUtil.d(TAG, "onScuccess:  count is not  waitting...");
        }

    }


    @Override
    public void onScuccessTemplate(ObvaDexAdView obvaDexAdView) {
        // The list is cleared before each add, so each onADLoaded call passes a single view. The
        // same list object is handed out every time.
        obvaDexAdViews.clear();
        obvaDexAdViews.add(obvaDexAdView);
        obvaDexTemplateListener.onADLoaded(obvaDexAdViews);

    }

    @Override
    public void onErrorTemplate(int start, String errMsg) {
        ObvaDexLogUtil.e(TAG, "onError: errMsg:" + errMsg);

        // Same rule as the other fallbacks: the next entry is tried only while start + 1 is still
        // inside the first list.
        if (start < adCount - 1) {
            Object[] templateArgs = new Object[]{context, obvaDexAD, newAdInfo.getData().get(0), this, start + 1, obvaDexTemplateListener};

            // During fallback only ad_from 5 and 3 have template display classes. Any other source
            // ends the chain with an error.
            if (newAdInfo.getData().get(0).get(start + 1).getAd_from() == 5) {
                DNLogUtil.d(TAG, "excute: 广点通模板");

                DNLogUtil.d(TAG, "excute:  广点通data模板1:" + newAdInfo.getData().get(0).get(0).toString());

                ObvaDexDispatcher.dispatcher(ShowGDTTemplateInforMation.class, templateArgs);
            } else if (newAdInfo.getData().get(0).get(start + 1).getAd_from() == 3) {
            DNLogUtil.d(TAG, "excute: 头条模板");

            DNLogUtil.d(TAG, "excute:  头条data模板1:" + newAdInfo.getData().get(0).get(0).toString());

            ObvaDexDispatcher.dispatcher(ShowTouTiaoTemplateInforMation.class, templateArgs);
        } else {
                obvaDexTemplateListener.onAdError("channedl is error");
            }
        } else {
            // Every template entry has been tried, and the chain ends with an error.
            obvaDexTemplateListener.onAdError("is not ad");
        }

    }

    @Override
    public void onErrorRewardVideo(int start, int errorCode, String errorMsg) {
        ObvaDexLogUtil.e(TAG, "errMsg:" + errorMsg);
        if (start < adCount - 1) {
            Object[] rewardVideoArgs = new Object[]{context, obvaDexAD, newAdInfo.getData().get(0), rewardVideoAdListener, start + 1, this};

            if (newAdInfo.getData().get(0).get(start + 1).getAd_from() == 3) {
                DNLogUtil.e("执行调用头条激励视频的方法Fail：ShowTouTiaoRewardVideoInformation");
                ObvaDexDispatcher.dispatcher(ShowTouTiaoRewardVideoInformation.class, rewardVideoArgs);
            } else if (newAdInfo.getData().get(0).get(start + 1).getAd_from() == 5) {
                DNLogUtil.e("执行调用广点通激励视频的方法Fail：ShowGDTRewardVideoInformation");
                ObvaDexDispatcher.dispatcher(ShowGDTRewardVideoInformation.class, rewardVideoArgs);
            } else if ((newAdInfo.getData().get(0).get(start + 1).getAd_from() == 11) |(newAdInfo.getData().get(0).get(start + 1).getAd_from() == 12) ) {
                DNLogUtil.e("执行调用Opt激励视频的方法Fail：ShowOptRewardVideoInformation");
                ObvaDexDispatcher.dispatcher(ShowOptRewardVideoInformation.class, rewardVideoArgs);
            }else if (newAdInfo.getData().get(0).get(start + 1).getAd_from() == 10) {
                DNLogUtil.e("执行调用JiuXin激励视频的方法Fail：ShowJiuXinRewardVideoInformation");
                ObvaDexDispatcher.dispatcher(ShowJiuXinRewardVideoInformation.class, rewardVideoArgs);
            } else {
                DNLogUtil.e("数据参数有误：excute: 。。。。。。。。。。。。。。");
                // An unknown source in the next entry ends the chain with code 100015 instead of
                // trying the entries after it.
                rewardVideoAdListener.onError(100015, "params is error");
            }

        } else {
            // When no entries remain, the listener gets the code and message of the last failure
            // exactly as the display class reported them.
            rewardVideoAdListener.onError(errorCode, errorMsg);
        }
    }
}
