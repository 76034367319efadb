/*
 * Loads a splash ad for one entry of a supplied ad list through an ad SDK and relays its events.
 * excute hands all setup to a Runnable on the inherited handler. That Runnable unpacks the
 * argument array into fields, picks the entry at the given index, registers this object for
 * activity lifecycle callbacks, and builds and loads an AdRequest into the ObvaDexAD's view. The
 * anonymous SplashAdListener reads the same fields. Click and exposure fire the entry's first
 * tracker and BI uploads, presentation and dismissal go to the SplashListener, and load errors go
 * to the transfer interface with the index.
 */
package com.obvadex.views.splash;

import android.app.Activity;
import android.text.TextUtils;

import com.analytics.sdk.client.AdError;
import com.analytics.sdk.client.AdRequest;
import com.analytics.sdk.client.SdkConfiguration;
import com.analytics.sdk.client.splash.SplashAdListener;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.sdkutils.PhoneInfoUtils_a;
import com.obvadex.server.DoNewUpLoadStatus_Server;

import java.util.List;

/**
 * des:玖信开屏
 */
public class ShowJiuXinAdSplash extends ActivityLifeServer {
    private static final String TAG = "ShowJiuXinAdSplash";
    private DonewAdTransferInferface donewAdTransferInferface;
    private boolean isClick = false;
    private boolean isOnDessmissd = false;
    private NewAdInfo.DataBean dataBean;
    private List<NewAdInfo.DataBean> listData;
    private int currentAd;
    private Object[] objs;
    private ObvaDexAD obvaDexAD;
    private ObvaDexAdNative.SplashListener splashListener;
    /**
     * Kept as a field so that a later excute on the same instance can recycle the previous request
     * before building a new one.
     */
    AdRequest adRequest;

    public ShowJiuXinAdSplash() {
    }

    private Activity context;
    public String className = "";
    /**
     * Set true by onActivityPaused; nothing in this class clears it.
     */
    public boolean isonPause = false;

    @Override
    public void excute(final String msg, final Object vo) {
        super.excute(msg, vo);

        // All setup runs inside this posted Runnable on `handler`. Any exception inside it, such
        // as a bad cast or a `currentAd` past the end of the list, is printed and, once
        // `splashListener` is set, reported to it through `onNoAD`.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // `vo` must be an Object[] with at least six entries in this order: Activity,
                    // ObvaDexAD, list of DataBean, SplashListener, Integer index, transfer
                    // interface.
                    objs = (Object[]) vo;
                    context = (Activity) objs[0];
                    obvaDexAD = (ObvaDexAD) objs[1];
                    listData = (List<NewAdInfo.DataBean>) objs[2];
                    splashListener = (ObvaDexAdNative.SplashListener) objs[3];
                    currentAd = (int) objs[4];
                    donewAdTransferInferface = (DonewAdTransferInferface) objs[5];
                    // An empty list skips loading and reports "ad is null" straight to the
                    // SplashListener. A non-empty list still needs currentAd within 0..size-1,
                    // otherwise get throws and the catch reports it.
                    if (listData.size() > 0) {
                        dataBean = listData.get(currentAd);
                        beanToJson(dataBean);
                        context.getApplication().registerActivityLifecycleCallbacks(ShowJiuXinAdSplash.this);
                        className = context.getClass().getName();
                        DNLogUtil.e(TAG, "excute:appid:" + dataBean.getUnionInfo().getAppId());
                        DNLogUtil.e(TAG, "excute:codeid:" + dataBean.getUnionInfo().getPositionId());

                        // The SDK is initialized on every call, with the host package name as app
                        // name, before any request is built.
                        AdRequest.init(context, new SdkConfiguration.Builder().setAppName(PhoneInfoUtils_a.getPackage(context)).build());
                        if (adRequest != null) {
                            adRequest.recycle();
                            adRequest = null;
                        }
                        // The position id from the entry's union info selects the ad slot, and the
                        // ad is rendered into the view held by obvaDexAD.
                        adRequest = new AdRequest.Builder(context)
                                .setCodeId(dataBean.getUnionInfo().getPositionId())
                                .setAdContainer(obvaDexAD.getView())
                                .build();
                        adRequest.loadSplashAd(new SplashAdListener() {
                            @Override
                            public void onAdClicked() {
                                DNLogUtil.e(TAG, "JiuXin闪屏广告点击onAdClicked:");

                                // Only the first click tracker is sent, and only when the list is
                                // non-empty and that URL is non-empty. The BI upload below runs on
                                // every click regardless.
                                if (dataBean.getClick_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {
                                    ObvaDexLogUtil.d("JiuXin闪屏广告点击事件上报开始!");
                                    ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class,
                                            dataBean.getClick_trackers().get(0));
                                    DNLogUtil.writeUpLoadLog("JiuXinSplashClick", dataBean.toString());
                                }
                                UpLoadBI(context,"ckads",obvaDexAD, dataBean, "", "");

                            }

                            @Override
                            public void onAdShow() {
                                // Only logs; presentation, impression tracking and the show
                                // records are all driven from onAdExposure instead.
                                DNLogUtil.e(TAG, "onAdShow enter");

                            }

                            @Override
                            public void onAdExposure() {
                                DNLogUtil.e(TAG, "JiuxinonADPresent: ");
                                // The SplashListener learns the ad is on screen here, before the
                                // impression tracker and the two BI records go out.
                                splashListener.onPresent();
                                if (dataBean.getImp_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getImp_trackers().get(0))) {
                                    DNLogUtil.e("JiuXin闪屏广告曝光事件上报开始!");
                                    ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class,
                                            dataBean.getImp_trackers().get(0));
                                    DNLogUtil.writeUpLoadLog("JXSplashPresent", dataBean.toString());
                                }
                                UpLoadBI(context,"rads",obvaDexAD, dataBean, "", "");
                                UpLoadBI(context,"exads",obvaDexAD, dataBean, "", "");
                            }

                            @Override
                            public void onAdDismissed() {
                                DNLogUtil.e(TAG, "onAdDismissed enter");
                                splashListener.onADDismissed();
                            }

                            @Override
                            public void onAdError(AdError adError) {
                                DNLogUtil.e(TAG, "onNoAD: :" + adError.getErrorMessage());
                                // splashListener is not told of the error here. The transfer
                                // interface gets the index of the failed entry with the SDK's code
                                // and message, and what follows is up to that interface.
                                donewAdTransferInferface.onErrorSplash(currentAd, adError.getErrorCode(), adError.getErrorMessage());
                                // Code and message become strings through +"", so a null message
                                // is sent as the text "null".
                                UpLoadBI(context,"rade",obvaDexAD, dataBean, adError.getErrorCode()+"", adError.getErrorMessage()+"");
                            }
                        });
                    } else {
                        splashListener.onNoAD("ad is null");
                    }
                    // This "radac" record is sent whether or not the list was empty. With an empty
                    // list, dataBean still holds its value from an earlier call, or null on the
                    // first.
                    UpLoadBI(context,"radac",obvaDexAD, dataBean, "", "");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (splashListener != null) {
                        splashListener.onNoAD(String.valueOf(e.getMessage()));
                    }
                }
            }
        });
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the pause is recorded; resume just logs.
        super.onActivityPaused(activity);
        isonPause = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        DNLogUtil.e(TAG, "onActivityResumed");
    }

}
