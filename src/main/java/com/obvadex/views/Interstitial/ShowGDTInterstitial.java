/*
 * Loads a GDT unified interstitial for one list entry and pops it up as soon as it arrives. excute
 * posts a single handler task that unpacks the argument array, records a BI event and starts the
 * load with this object as listener. After that, results arrive only through the callbacks.
 * onADReceive shows the ad, onNoAD reports the SDK's error, and exposure and click are forwarded
 * to the caller's listener along with the first tracker URL.
 */
package com.obvadex.views.Interstitial;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.server.DoNewUpLoadStatus_Server;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示插屏广告
 */
public class ShowGDTInterstitial extends ActivityLifeServer implements UnifiedInterstitialADListener {
    Activity context;
    ObvaDexAD obvaDexAD;
    NewAdInfo.DataBean dataBean;
    List<NewAdInfo.DataBean> dataBeans = new ArrayList<>();
    ObvaDexAdNative.ObvadexInterstitialADListener abstractInterstitialADListener;
    private int currentAdd;
    private DonewAdTransferInferface donewAdTransferInferface;
    Object[] objs;
    private static final String TAG = "ShowGDTInterstitial";
    /**
     * Assigned during setup and used again in onADReceive to show the received ad.
     */
    UnifiedInterstitialAD unifiedInterstitialAD;

    public ShowGDTInterstitial() {

    }


    @Override
    public void excute(String eventType, Object vo) {
        super.excute(eventType, vo);
        // Uses the same six-element Object[] layout as the Baidu class. There is no timed
        // readiness check here, so failure reaches the caller through onNoAD or, if setup throws,
        // through the catch block below.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    objs = (Object[]) vo;
                    context = (Activity) objs[0];
                    obvaDexAD = (ObvaDexAD) objs[1];
                    dataBeans = (List<NewAdInfo.DataBean>) objs[2];
                    abstractInterstitialADListener = (ObvaDexAdNative.ObvadexInterstitialADListener) objs[3];
                    currentAdd = (int) objs[4];
                    donewAdTransferInferface = (DonewAdTransferInferface) objs[5];

                    dataBean = dataBeans.get(currentAdd);


                    DNLogUtil.d(TAG, "run: appid:" + dataBean.getUnionInfo().getAppId());
                    DNLogUtil.d(TAG, "run: positionid:" + dataBean.getUnionInfo().getPositionId());
                    UpLoadBI(context, "radac", obvaDexAD, dataBean, "", "");

                    // The SDK takes both the app id and the position id from the entry, and this
                    // object receives every callback.
                    unifiedInterstitialAD = new UnifiedInterstitialAD(context, dataBean.getUnionInfo().getAppId(), dataBean.getUnionInfo().getPositionId(), ShowGDTInterstitial.this);
                    unifiedInterstitialAD.loadAD();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed cast before index 5 leaves no transfer interface stored on a fresh
                    // instance, so the report is skipped then. The message comes from
                    // e.getMessage() and can be null.
                    if (donewAdTransferInferface != null) {
                        donewAdTransferInferface.onErrorInterstitial(currentAdd, 100016, e.getMessage());
                    }
                    // The failure event is sent only when an entry has been stored.
                    if (dataBean != null) {
                        UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");
                    }
                }
            }
        });
    }

    @Override
    public void onADReceive() {
        Log.d(TAG, "onADReceive: ");
        // The ad is shown right away as a popup, and the caller's listener is then told through
        // showAd.
        unifiedInterstitialAD.showAsPopupWindow();
        //显示广告调用方法
        abstractInterstitialADListener.showAd();
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onNoAD(AdError adError) {
        ObvaDexLogUtil.e(TAG, "onNoAD: " + adError.getErrorMsg());
        // This passes the SDK's own error code and message instead of 100016. There is no
        // once-only guard here, unlike the Baidu class.
        donewAdTransferInferface.onErrorInterstitial(currentAdd, adError.getErrorCode(), adError.getErrorMsg());
        UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");
    }

    @Override
    public void onADOpened() {
        Log.d(TAG, "onADOpened: ");

    }

    @Override
    public void onADExposure() {
        ObvaDexLogUtil.e(TAG, "GDTChapingPresent事件!");
        abstractInterstitialADListener.onADExposure();
        // As with Baidu, only a non-empty first impression URL is dispatched, then "rads" and
        // "exads" are recorded.
        if (dataBean.getImp_trackers().size() > 0) {
            if (!TextUtils.isEmpty(dataBean.getImp_trackers().get(0))) {
                DNLogUtil.writeUpLoadLog("GDTChapingPresent", dataBean.toString());
                ObvaDexLogUtil.d("GDTChapingPresent事件上报开始!");
                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getImp_trackers().get(0));//上报曝光监测地址
            }
        }
        UpLoadBI(context, "rads", obvaDexAD, dataBean, "", "");
        UpLoadBI(context, "exads", obvaDexAD, dataBean, "", "");
    }

    @Override
    public void onADClicked() {
        ObvaDexLogUtil.e(TAG, "GDTClick事件!");
        abstractInterstitialADListener.onADClicked();
        // Only the first click tracker is sent, and "ckads" is recorded even when the list is
        // empty.
        if (dataBean.getClick_trackers().size() > 0) {
            if (!TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {
                DNLogUtil.writeUpLoadLog("GDTChapingClick", dataBean.toString());
                ObvaDexLogUtil.d("GDTChaping广告点击事件上报开始!");
                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(0));//上报点击监测地址
            }
        }
        UpLoadBI(context, "ckads", obvaDexAD, dataBean, "", "");
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        // Only closing is forwarded; onADOpened and onADLeftApplication do nothing for the caller.
        abstractInterstitialADListener.onADClosed();
    }
}
