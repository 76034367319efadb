/*
 * Shows a splash ad through the com.baidu.mobads SplashAd and relays its callbacks. excute unpacks
 * the caller's argument array into fields on the inherited handler, sets the app id, stamps
 * startTime and builds the SplashAd with this object as listener. The SDK then calls onAdPresent,
 * onAdClick, onAdDismissed or onAdFailed, and these read the fields excute set, so they depend on
 * it having run first. Each callback tells the caller's SplashListener or the transfer interface
 * and uploads a BI event through the inherited UpLoadBI. Present and click also fire the entry's
 * first tracker URL.
 */
package com.obvadex.views.splash;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.server.DoNewUpLoadStatus_Server;

import java.util.List;

public class ShowBaiDuSplash extends ActivityLifeServer implements SplashAdListener {
    private static final String TAG = "ShowBaiDuSplash";
    /**
     * The entry at index currentAd of listData, picked in excute. Its union info supplies the app
     * and position ids, and its tracker lists feed the callbacks.
     */
    private NewAdInfo.DataBean dataBean;
    private int currentAd;
    private List<NewAdInfo.DataBean> listData;
    private ObvaDexAdNative.SplashListener splashListener;
    private Object[] objs;


    private ObvaDexAD obvaDexAD;
    private Context context;
    /**
     * startTime is stamped in excute just before the SDK is set up, and endTime in onAdDismissed.
     * The gap between them decides whether a dismissal counts as a shown ad.
     */
    private long startTime, endTime;
    private DonewAdTransferInferface donewAdTransferInferface;

    @Override
    public void excute(String event, final Object o) {
        // Work runs on handler. objs must hold, in order, the Activity, ObvaDexAD, the entry list,
        // the SplashListener, the index and the transfer interface. A wrong type or an
        // out-of-range index is printed and, once the transfer interface is set, reported to it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    objs = (Object[]) o;
                    context = (Activity) objs[0];
                    obvaDexAD = (ObvaDexAD) objs[1];
                    listData = (List<NewAdInfo.DataBean>) objs[2];
                    splashListener = (ObvaDexAdNative.SplashListener) objs[3];
                    currentAd = (int) objs[4];
                    donewAdTransferInferface = (DonewAdTransferInferface) objs[5];
                    // The index is not checked, so an out-of-range currentAd throws here and is
                    // handled by the catch below.
                    dataBean = listData.get(currentAd);
                    DNLogUtil.e(TAG, "excute: appid:" + dataBean.getUnionInfo().getAppId());
                    startTime = System.currentTimeMillis();
                    AdView.setAppSid(context, dataBean.getUnionInfo().getAppId());
                    DNLogUtil.e(TAG, "excute: positionid:" + dataBean.getUnionInfo().getPositionId());
                    // The SplashAd is built into obvaDexAD's view and is not kept in a field. No
                    // further call is made on it here, so results arrive only through the
                    // callbacks below.
                    SplashAd splashAd = new SplashAd(context, obvaDexAD.getView(), ShowBaiDuSplash.this, dataBean.getUnionInfo().getPositionId(), true);
                    // radac is uploaded only once setup has got this far; an exception before this
                    // line skips it.
                    UpLoadBI(context, "radac", obvaDexAD, dataBean, "", "");

                } catch (Exception e) {
                    e.printStackTrace();
                    if (donewAdTransferInferface != null) {
                        donewAdTransferInferface.onErrorSplash(currentAd, 100016, String.valueOf(e.getMessage()));
                    }
                }
            }
        });

    }


    @Override
    public void onAdPresent() {
        Log.d(TAG, "onAdPresent: ");
        DNLogUtil.e(TAG, "onAdPresent: 广告被展示");
        splashListener.onPresent();
        // Only the first impression tracker is sent, and only when the list is non-empty and that
        // URL is not empty. The rads and exads events are uploaded either way.
        if (dataBean.getImp_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getImp_trackers().get(0))) {
            DNLogUtil.e(TAG, "BD闪屏广告曝光事件上报开始!");
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getImp_trackers().get(0));
            DNLogUtil.writeUpLoadLog("BaiDuSplashPresent", dataBean.toString());
        }
        UpLoadBI(context, "rads", obvaDexAD, dataBean, "", "");
        UpLoadBI(context, "exads", obvaDexAD, dataBean, "", "");
    }

    @Override
    public void onAdDismissed() {
        DNLogUtil.e(TAG, "onAdDismissed: 广告展示完成");
        endTime = System.currentTimeMillis();
        // A dismissal within 2000 ms of startTime is treated as no ad. For example, at 1500 ms
        // after excute it goes to onErrorSplash with "noAd" plus a rade event, while at 2500 ms it
        // reaches splashListener.onADDismissed.
        if (endTime - startTime > 2000) {
            splashListener.onADDismissed();
        } else {
            donewAdTransferInferface.onErrorSplash(currentAd, 100016, "noAd");
            UpLoadBI(context, "rade", obvaDexAD, dataBean, "100016", "noad");
        }
    }

    @Override
    public void onAdFailed(String reason) {
        DNLogUtil.e(TAG, "onAdFailed: 广告展示失败");
        // The SDK's reason string goes both to the transfer interface, with code 100016, and into
        // the rade event, with an empty code.
        donewAdTransferInferface.onErrorSplash(currentAd, 100016, reason);
        UpLoadBI(context, "rade", obvaDexAD, dataBean, "", reason);

    }

    @Override
    public void onAdClick() {
        DNLogUtil.e(TAG, "onAdClick: 广告被点击");
        splashListener.onClicked();
        // Same first-tracker rule as for impressions; the caller's onClicked has already run by
        // this point.
        if (dataBean.getClick_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {
            DNLogUtil.e("BD闪屏广告点击事件上报开始!");
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(0));
            DNLogUtil.writeUpLoadLog("BaiDuSplashClick", dataBean.toString());
        }
        UpLoadBI(context, "ckads", obvaDexAD, dataBean, "", "");


    }


    /**
     * These lifecycle overrides only log after calling the parent.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        DNLogUtil.e(TAG, "onActivityStarted");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        DNLogUtil.e(TAG, "onActivityPaused");

    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        DNLogUtil.e(TAG, "onActivityResumed");
    }
}
