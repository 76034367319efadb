/*
 * Loads a splash ad for one entry of a supplied list through an ad SDK, passing the whole list
 * along as JSON ad data, and registers this object as the SDK's listener. excute posts setup to
 * the inherited handler. There it unpacks the argument array into fields, selects the entry at the
 * given index, registers for activity lifecycle callbacks, initializes the SDK, builds the request
 * and starts loading. The listener methods then read those fields to fire trackers and BI uploads
 * and to forward presentation, clicks and a delayed dismissal to the SplashListener. Errors go to
 * the transfer interface.
 */
package com.obvadex.views.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.ad.sdk.api.ADSDK;
import com.obvadex.ad.sdk.api.AdError;
import com.obvadex.ad.sdk.api.AdRequest;
import com.obvadex.ad.sdk.api.listener.SplashAdListener;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:OPT开屏广告处理类
 */
public class ShowOPTAdSplash extends ActivityLifeServer implements SplashAdListener {
    private static final String TAG = "ShowOPTAdSplash";
    private DonewAdTransferInferface donewAdTransferInferface;
    private boolean isClick = false;
    private boolean isOnDessmissd = false;
    private NewAdInfo.DataBean dataBean;
    private List<NewAdInfo.DataBean> listData;
    private int currentAd;
    private Object[] objs;
    private ObvaDexAD obvaDexAD;
    private ObvaDexAdNative.SplashListener splashListener;

    public ShowOPTAdSplash() {
    }

    private Activity context;
    public String className = "";
    public boolean isonPause = false;

    @Override
    public void excute(final String msg, final Object vo) {
        super.excute(msg, vo);

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The array layout is Activity, ObvaDexAD, list, SplashListener, Integer
                    // index, transfer interface. A short array or a wrong type throws into the
                    // catch below.
                    objs = (Object[]) vo;
                    context = (Activity) objs[0];
                    obvaDexAD = (ObvaDexAD) objs[1];
                    listData = (List<NewAdInfo.DataBean>) objs[2];
                    splashListener = (ObvaDexAdNative.SplashListener) objs[3];
                    currentAd = (int) objs[4];
                    donewAdTransferInferface = (DonewAdTransferInferface) objs[5];
                    if (listData.size() > 0) {
                        // currentAd must be a valid index into listData. The selected entry drives
                        // the code id, trackers and BI records.
                        dataBean = listData.get(currentAd);
                        beanToJson(dataBean);
                        context.getApplication().registerActivityLifecycleCallbacks(ShowOPTAdSplash.this);
                        className = context.getClass().getName();
                        DNLogUtil.e(TAG, "excute:appid:" + dataBean.getUnionInfo().getAppId());
                        DNLogUtil.e(TAG, "excute:codeid:" + dataBean.getUnionInfo().getPositionId());

                        ADSDK.init(context);
                        // The ad data covers every entry in `listData`, not only the current one.
                        // If `createSplashAdInfo` returns null, `toString` throws, and the catch
                        // below reports it through `onNoAD`.
                        String jsonarray = createSplashAdInfo().toString();
                        DNLogUtil.e(TAG, "run: jsonarray:" + jsonarray);
                        AdRequest adRequest = new AdRequest.Builder(context)
                                .setCodeId(dataBean.getPositionId())
                                .setAdData(jsonarray)
                                .setAdContainer(obvaDexAD.getView())
                                .build();
                        ADSDK.loadSplashAd(adRequest, ShowOPTAdSplash.this);
                    } else {
                        splashListener.onNoAD("ad is null");
                    }
                    // Sent after either branch, so an empty list also reports "radac", with
                    // whatever dataBean held before, or null on first use.
                    UpLoadBI(context,"radac",obvaDexAD, dataBean, "", "");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (splashListener != null) {
                        // String.valueOf(e) passes the exception's class name plus its message, so
                        // onNoAD never receives a bare null.
                        splashListener.onNoAD(String.valueOf(e));
                    }
                }
            }
        });
    }

    /**
     * Builds one JSON object per list entry, in list order, with keys appid, adId, adPlatform and
     * pkgName. For example, a two-entry list yields a two-element array whose pkgName values are
     * both the host package. A JSONException on a put keeps the partly filled object. Any other
     * exception, such as a null union info, discards the whole array and returns null.
     */
    public JSONArray createSplashAdInfo() {
        JSONArray jsonarray = null;
        try {
            jsonarray = new JSONArray();
            for (int i = 0; i < listData.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appid", (listData.get(i).getUnionInfo().getAppId()));
                    jsonObject.put("adId", listData.get(i).getUnionInfo().getPositionId());
                    jsonObject.put("adPlatform", listData.get(i).getAd_from());
                    jsonObject.put("pkgName", PhoneInfoUtils_a.getPackage(context));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonarray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            jsonarray = null;
        }
        return jsonarray;
    }


    /**
     * Load completion needs no action; presentation is reported from onAdShow.
     */
    @Override
    public void onAdLoaded() {

    }


    @Override
    public void onAdClicked() {
        ObvaDexLogUtil.e(TAG, "onAdClicked: ");

        // The tracker and BI uploads sit in their own try, so a failure there still lets the click
        // reach splashListener below.
        try {
            if (dataBean.getClick_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {
                DNLogUtil.e(TAG, "OPT闪屏广告点击事件上报开始!");
                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(0));
                DNLogUtil.writeUpLoadLog("OptSplashClick", dataBean.toString());
            }
            UpLoadBI(context,"ckads",obvaDexAD, dataBean, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        splashListener.onClicked();
    }

    @Override
    public void onAdShow() {
        DNLogUtil.e(TAG, "onAdShow: ");
        ObvaDexLogUtil.e(TAG, "onADPresent: ");
        splashListener.onPresent();
        // Extra data is forwarded only when obvaDexAD carries some.
        if (obvaDexAD.getExtendExtra() != null) {
            splashListener.extendExtra(obvaDexAD.getExtendExtra());
        }
        // Only the first impression tracker is fired, when present and non-empty. The two BI
        // records below follow on every show.
        if (dataBean.getImp_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getImp_trackers().get(0))) {
            DNLogUtil.e(TAG, "Opt闪屏广告曝光事件上报开始!");
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getImp_trackers().get(0));
            DNLogUtil.writeUpLoadLog("OptSplashPresent", dataBean.toString());
        }
        UpLoadBI(context,"rads",obvaDexAD, dataBean, "", "");
        UpLoadBI(context,"exads",obvaDexAD, dataBean, "", "");
    }

    /**
     * Ignored, because onAdShow already reports presentation and impressions.
     */
    @Override
    public void onAdExposure() {

    }

    @Override
    public void onAdDismissed() {
        Log.d(TAG, "onAdDismissed: ");
        // The SplashListener hears of the dismissal one second later, on the handler's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                splashListener.onADDismissed();
            }
        }, 1000);
    }

    @Override
    public void onAdError(AdError adError) {
        ObvaDexLogUtil.e(TAG, "onNoAD: errcode:" + adError.getErrorCode() + "  errCode:" + adError.getErrorMessage());
        // No onNoAD here. The failed index, with the SDK's code and message, goes to the transfer
        // interface, which handles what follows.
        donewAdTransferInferface.onErrorSplash(currentAd, adError.getErrorCode(), adError.getErrorMessage());
        UpLoadBI(context,"rade",obvaDexAD, dataBean, adError.getErrorCode()+"", adError.getErrorMessage()+"");
    }

    @Override
    public void onAdStatus(int code, Object object) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        DNLogUtil.e(TAG, "onActivityPaused: onPause");

    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        DNLogUtil.e(TAG, "onActivityResumed");


    }

}
