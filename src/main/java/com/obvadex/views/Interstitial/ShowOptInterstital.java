/*
 * Loads an interstitial through ADSDK for one list entry, passing the entry's ids and the app
 * package to the SDK as a JSON array. excute posts one handler task that unpacks the six-element
 * argument array, records a BI event, initialises the SDK, builds the request and registers an
 * anonymous listener. That listener maps SDK events onto the caller's interstitial listener, BI
 * uploads and the first tracker URL. Load errors are reported with code 100015 and exceptions
 * during setup with 100016. createInterstitialAdInfo reads the current entry and Activity, so it
 * needs those fields set first, as excute does before calling it.
 */
package com.obvadex.views.Interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.obvadex.ad.sdk.api.ADSDK;
import com.obvadex.ad.sdk.api.AdError;
import com.obvadex.ad.sdk.api.AdRequest;
import com.obvadex.ad.sdk.api.listener.InterstitialAdListener;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No SDK interface is implemented here; every callback comes from the anonymous listener created
 * in excute.
 */
public class ShowOptInterstital extends ActivityLifeServer {
    Activity context;
    ObvaDexAD obvaDexAD;
    NewAdInfo.DataBean dataBean;
    List<NewAdInfo.DataBean> dataBeans = new ArrayList<>();
    private static final String TAG = "ShowOptInterstital";
    ObvaDexAdNative.ObvadexInterstitialADListener abstractInterstitialADListener;
    private int currentAdd;
    private DonewAdTransferInferface donewAdTransferInferface;
    Object[] objs;

    @Override
    public void excute(String eventType, Object vo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ObvaDexLogUtil.e(TAG, "excute: Opt插屏");
                    objs = (Object[]) vo;
                    context = (Activity) objs[0];
                    obvaDexAD = (ObvaDexAD) objs[1];
                    dataBeans = (List<NewAdInfo.DataBean>) objs[2];
                    abstractInterstitialADListener = (ObvaDexAdNative.ObvadexInterstitialADListener) objs[3];
                    currentAdd = (int) objs[4];
                    DNLogUtil.e(TAG, "Opt:currentAdd " + currentAdd);
                    donewAdTransferInferface = (DonewAdTransferInferface) objs[5];
                    // An index outside the list throws here, and the catch at the end of run
                    // reports the failure with code 100016.
                    dataBean = dataBeans.get(currentAdd);

                    DNLogUtil.e(TAG, "Opt: dataBean:" + dataBean.toString());
                    DNLogUtil.e(TAG, "Opt: appid:" + dataBean.getUnionInfo().getAppId());
                    DNLogUtil.e(TAG, "Opt: positionid:" + dataBean.getUnionInfo().getPositionId());


                    UpLoadBI(context, "radac", obvaDexAD, dataBean, "", "");

                    // The payload is built twice, once for this log line and again for the
                    // request, and each call creates a new array.
                    DNLogUtil.e(TAG, createInterstitialAdInfo().toString());

                    // The SDK is initialised with the stored Activity on every request, just
                    // before the load.
                    ADSDK.init(context);

                    // The ad data is the JSON text of a one-element array holding appid, adId,
                    // adPlatform and pkgName. The code id comes from the entry's own
                    // getPositionId, not from its union info.
                    AdRequest request = new AdRequest.Builder(context)
                            .setAdData(
                                    createInterstitialAdInfo().toString()
                            )
                            .setCodeId(dataBean.getPositionId())
                            .build();

                    ADSDK.loadInterstitialAd(request,
                            new InterstitialAdListener() {

                                @Override
                                public void onAdClicked() {
                                    ObvaDexLogUtil.e(TAG, "onAdClicked: 广告被点击");
                                    abstractInterstitialADListener.onADClicked();
                                    //上报点击
                                    if (dataBean.getClick_trackers().size() > 0) {
                                        if (!TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {
                                            ObvaDexLogUtil.d("OptChapingClick事件上报开始!");
                                            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(0));//上报点击监测地址
                                            DNLogUtil.writeUpLoadLog("OptChapingClick", dataBean.toString());
                                        }
                                    }
                                    UpLoadBI(context, "ckads", obvaDexAD, dataBean, "", "");
                                }

                                @Override
                                public void onAdShow() {
                                    ObvaDexLogUtil.e(TAG, "onAdShow: ");
                                    // Showing only notifies the caller; no BI event is recorded
                                    // here.
                                    abstractInterstitialADListener.showAd();
                                }

                                @Override
                                public void onAdExposure() {
                                    ObvaDexLogUtil.e(TAG, "onAdExposure: ");
                                    // Exposure records "exads" only, because this class records
                                    // "rads" in onAdLoaded instead.
                                    abstractInterstitialADListener.onADExposure();
                                    //上报曝光
                                    if (dataBean.getImp_trackers().size() > 0) {
                                        if (!TextUtils.isEmpty(dataBean.getImp_trackers().get(0))) {
                                            DNLogUtil.e(TAG, "OptChapingPresent事件上报开始!");
                                            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getImp_trackers().get(0));//上报曝光监测地址
                                            DNLogUtil.writeUpLoadLog("OptChapingPresent", dataBean.toString());
                                        }
                                    }
                                    UpLoadBI(context, "exads", obvaDexAD, dataBean, "", "");
                                }

                                @Override
                                public void onAdDismissed() {
                                    ObvaDexLogUtil.e(TAG, "onAdDismiss: ");
                                    abstractInterstitialADListener.onADClosed();

                                }

                                @Override
                                public void onAdError(AdError adError) {
                                    ObvaDexLogUtil.e(TAG, "adError: errorMsg:" + adError.getErrorMessage() + " errorCode: " + adError.getErrorCode() + " errExt: " + adError.getExtMessage());
                                    // The SDK's code and message are only logged; the caller
                                    // always gets 100015 with a fixed message.
                                    donewAdTransferInferface.onErrorInterstitial(currentAdd, 100015, "params is error");
                                    UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");

                                }

                                @Override
                                public void onAdLoaded() {
                                    ObvaDexLogUtil.e(TAG, "onAdLoaded: ");
                                    // "rads" marks a successful load here, before any exposure.
                                    UpLoadBI(context, "rads", obvaDexAD, dataBean, "", "");
                                }

                                @Override
                                public void onAdStatus(int code, Object object) {
                                    // Status callbacks are only logged and do not reach the
                                    // caller.
                                    ObvaDexLogUtil.e(TAG, "onAdStatus: Code：" + code + " object:" + object.toString());
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    ObvaDexLogUtil.e(TAG, "run: 抛出了异常！" + e.getMessage());
                    // Any exception during setup, including a null payload from
                    // createInterstitialAdInfo, ends here with code 100016 and a "rade" event.
                    donewAdTransferInferface.onErrorInterstitial(currentAdd, 100016, "No Ad Reason is error exception");
                    UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");
                }
            }
        });
    }

    /**
     * Returns a one-element array on success. A JSONException from put is printed, and the object
     * is still added with the keys put before it. Any other exception, such as a
     * NullPointerException when no entry is stored, skips the inner catch and makes the method
     * return null. excute then throws on toString and reports 100016.
     */
    public JSONArray createInterstitialAdInfo() {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();

            try {
                //相关参数
                jsonObject.put("appid", dataBean.getUnionInfo().getAppId());
                jsonObject.put("adId", dataBean.getUnionInfo().getPositionId());
                jsonObject.put("adPlatform", dataBean.getAd_from());
                jsonObject.put("pkgName", PhoneInfoUtils_a.getPackage(context));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
            return jsonArray;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Null is the only result the outer catch gives, so callers must expect it.
                return null;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return null;

    }

}
