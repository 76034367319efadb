/*
 * Loads and shows one Baidu interstitial for the entry chosen by index from a list, and relays its
 * events to the caller's listener, to BI uploads and to tracking URLs. excute posts a setup task
 * to the handler, which unpacks the argument array into fields, sets the app id and starts the
 * load with this object as listener. A second task, posted two seconds later, shows the ad if it
 * is ready or reports failure. The SDK callbacks read the fields set during setup, and reportError
 * passes on at most one failure per request because setup clears its flag.
 */
package com.obvadex.views.Interstitial;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.server.DoNewUpLoadStatus_Server;

import java.util.ArrayList;
import java.util.List;

public class ShowBaiDuInterstitial extends ActivityLifeServer implements InterstitialAdListener {

    //定义个广告控件
    private InterstitialAd mInterAd;
    Activity context;
    ObvaDexAD obvaDexAD;
    NewAdInfo.DataBean dataBean;
    List<NewAdInfo.DataBean> dataBeans = new ArrayList<>();
    private static final String TAG = "ShowBaiDuInterstitial";
    ObvaDexAdNative.ObvadexInterstitialADListener abstractInterstitialADListener;
    private int currentAdd;
    private DonewAdTransferInferface donewAdTransferInferface;
    Object[] objs;
    /**
     * Cleared at the start of each setup and set by the first report that reaches the transfer
     * interface.
     */
    private boolean errorReported;

    /**
     * Returns without setting the flag when no transfer interface is stored yet, so a later call
     * can still report.
     */
    private void reportError(String reason) {
        if (errorReported || donewAdTransferInferface == null) {
            return;
        }
        errorReported = true;
        // Sends the index of the failed entry, so the caller knows which list entry did not load.
        donewAdTransferInferface.onErrorInterstitial(currentAdd, 100016, reason);
    }

    @Override
    public void excute(String eventType, Object vo) {
        super.excute(eventType, vo);
        DNLogUtil.e(TAG, "excute:百度插屏");
        // Both tasks go to the same handler, and the check is posted with a 2000 ms delay after
        // the setup task, so the check runs after the setup.
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Resetting these per request keeps the delayed check from showing an ad left over
                // from an earlier request and re-enables error reporting.
                errorReported = false;
                mInterAd = null;
                try {
                    // vo must be an Object[] in this order: Activity, ObvaDexAD, entry list,
                    // interstitial listener, int index, transfer interface. A bad cast or an index
                    // out of range is caught below, printed and reported as an error.
                    objs = (Object[]) vo;
                    context = (Activity) objs[0];
                    obvaDexAD = (ObvaDexAD) objs[1];
                    dataBeans = (List<NewAdInfo.DataBean>) objs[2];
                    abstractInterstitialADListener = (ObvaDexAdNative.ObvadexInterstitialADListener) objs[3];
                    currentAdd = (int) objs[4];
                    donewAdTransferInferface = (DonewAdTransferInferface) objs[5];

                    dataBean = dataBeans.get(currentAdd);
                    // The app id of the chosen entry is set before the ad object is created from
                    // that entry's position id.
                    AdView.setAppSid(context, dataBean.getUnionInfo().getAppId());
                    DNLogUtil.d(TAG, "run: positionid:" + dataBean.getUnionInfo().getPositionId());
                    // This BI event is recorded before the load starts; the failure paths below
                    // record "rade" instead.
                    UpLoadBI(context, "radac", obvaDexAD, dataBean, "", "");
                    mInterAd = new InterstitialAd(context, dataBean.getUnionInfo().getPositionId());
                    // Registering this object routes onAdPresent, onAdClick, onAdDismissed and
                    // onAdFailed back into this class.
                    mInterAd.setListener(ShowBaiDuInterstitial.this);
                    mInterAd.loadAd();
                } catch (Exception e) {
                    e.printStackTrace();
                    reportError(e + "");
                }
            }
        });
        // check after 2 seconds whether the ad has loaded; show it, or report failure
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    DNLogUtil.d(TAG, "run: 检测百度插屏是否正常");
                    // If the setup runnable threw before mInterAd was assigned, this throws and is
                    // caught below. The setup runnable has already reported that failure.
                    if (mInterAd.isAdReady()) {
                        mInterAd.showAd(context);
                        DNLogUtil.d(TAG, "run: 百度插屏第一次正常，再次请求");
                    } else {
                        DNLogUtil.d(TAG, "run: 百度插屏第一次失效，再次请求");
                        // onAdFailed also uploads "rade", so BI can receive two failure events for
                        // a request that reports only one error to the caller.
                        UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");
                        // onAdFailed reports the same code 100016. Only the first of the two reports
                        // for one request reaches onErrorInterstitial.
                        reportError("No Ad Reason is error exception");
                    }
                } catch (Exception e) {
                    // Exceptions here are only printed; no error is reported from this task.
                    e.printStackTrace();
                }
            }
        }, 2000);
    }


    @Override
    public void onAdReady() {
        DNLogUtil.d(TAG, "onAdReady: ");
    }

    @Override
    public void onAdPresent() {

        abstractInterstitialADListener.onADExposure();
        // Only the first impression tracker is sent. With two URLs in the list, the second is
        // never dispatched, and an empty first entry sends nothing.
        if (dataBean.getImp_trackers().size() > 0) {
            if (!TextUtils.isEmpty(dataBean.getImp_trackers().get(0))) {
                DNLogUtil.writeUpLoadLog("BaiDuChapingPresent", dataBean.toString());
                ObvaDexLogUtil.d("BaiDuChapingPresent事件上报开始!");
                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getImp_trackers().get(0));//上报曝光监测地址
            }
        }
        // Two BI events are recorded for every presentation, whether or not a tracker was sent.
        UpLoadBI(context, "rads", obvaDexAD, dataBean, "", "");
        UpLoadBI(context, "exads", obvaDexAD, dataBean, "", "");
        Log.d(TAG, "onAdPresent: ");
    }

    @Override
    public void onAdClick(InterstitialAd interstitialAd) {
        abstractInterstitialADListener.onADClicked();
        Log.d(TAG, "onAdClick: ");
        // Clicks follow the same rule as impressions: only a non-empty first tracker URL is
        // dispatched.
        if (dataBean.getClick_trackers().size() > 0) {
            if (!TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {
                DNLogUtil.writeUpLoadLog("BaiDuChapingClick", dataBean.toString());
                ObvaDexLogUtil.d("BaiDuChapingClick事件上报开始!");
                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(0));//上报点击监测地址
            }
        }
        UpLoadBI(context, "ckads", obvaDexAD, dataBean, "", "");

    }

    @Override
    public void onAdDismissed() {
        Log.d(TAG, "onAdDismissed: ");
        abstractInterstitialADListener.onADClosed();
    }

    @Override
    public void onAdFailed(String reason) {
        // Reporting first sets the flag. If this runs before the two-second check finds no ready
        // ad, the check's own reportError call does nothing.
        reportError(reason);
        Log.d(TAG, "onAdFailed: s:" + reason);
        UpLoadBI(context, "rade", obvaDexAD, dataBean, "", reason + "");
    }

}
