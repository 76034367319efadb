/*
 * Shows a splash ad through com.qq.e SplashAD and relays its callbacks. excute runs on the
 * inherited handler: it unpacks the argument array, registers this object for the application's
 * activity lifecycle, builds the SplashAD with this object as listener and fetches into
 * obvaDexAD's view. The SDK then calls onADPresent, onADClicked, onADTick, onADDismissed or
 * onNoAD. These read the fields set in excute: dataBean for tracker URLs, splashListener for the
 * caller and the transfer interface for errors. Present and click fire the entry's first tracker
 * URL and BI events, while dismissal reaches the caller after a 100 ms delay.
 */
package com.obvadex.views.splash;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.server.DoNewUpLoadStatus_Server;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class ShowGDTSplash extends ActivityLifeServer implements SplashADListener {
    private static final String TAG = "ShowGDTSplash";
    SplashAD splashAD;
    ObvaDexAD obvaDexAD;
    List<NewAdInfo.DataBean> listData;
    int currentAd;
    Object[] objs;
    /**
     * Set true by both onClick and onADClicked, and not reset in this class.
     */
    boolean isClick = false;
    boolean isOnDessmissd = false;
    private DonewAdTransferInferface donewAdTransferInferface;
    Activity context;
    NewAdInfo.DataBean dataBean;
    /**
     * Class name of the Activity passed to excute, stored when the ad is set up.
     */
    public String className = "";
    public boolean dismissed = true;

    @Override
    public void excute(String event, Object object) {
        DNLogUtil.d(">>>>>>>>>>>>>gdt");
        // objs uses the same layout as the other splash adapters: Activity, ObvaDexAD, list,
        // SplashListener, index, transfer interface. Failures are printed and, once the transfer
        // interface is set, reported to it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {

                    objs = (Object[]) object;
                    context = (Activity) objs[0];
                    obvaDexAD = (ObvaDexAD) objs[1];
                    listData = (List<NewAdInfo.DataBean>) objs[2];
                    splashListener = (ObvaDexAdNative.SplashListener) objs[3];
                    currentAd = (int) objs[4];
                    donewAdTransferInferface = (DonewAdTransferInferface) objs[5];
                    // Only emptiness is checked here. An index past the end of a non-empty list
                    // throws and is reported through the catch with 100016.
                    if (listData.size() > 0) {
                        dataBean = listData.get(currentAd);
                        // beanToJson, a static on ActivityLifeServer, receives the entry before
                        // any SDK setup.
                        ActivityLifeServer.beanToJson(dataBean);
                        // Registered on the Application, so the lifecycle overrides below receive
                        // events for every activity of the app, not just this one.
                        context.getApplication().registerActivityLifecycleCallbacks(ShowGDTSplash.this);
                        className = context.getClass().getName();
                        Log.d(TAG, "excute:appid:" + dataBean.getUnionInfo().getAppId());
                        Log.d(TAG, "excute:codeid:" + dataBean.getUnionInfo().getPositionId());
                        // Built with the app and position ids from the entry's union info and this
                        // object as listener. The trailing 3000 is passed straight to the SDK.
                        splashAD = new SplashAD((Activity) objs[0], null, dataBean.getUnionInfo().getAppId(), dataBean.getUnionInfo().getPositionId(), ShowGDTSplash.this, 3000);
                        // The ad is drawn into the container view held by obvaDexAD.
                        splashAD.fetchAndShowIn(obvaDexAD.getView());
                    } else {
                        // With an empty list the caller gets onNoAD directly and a rade event is
                        // uploaded. At that point dataBean still holds whatever an earlier call
                        // left in it.
                        splashListener.onNoAD("ad is null");
                        UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");
                    }
                    // radac is uploaded after either branch, so an empty list yields both a rade
                    // and a radac event.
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

    /**
     * The caller's listener, set in excute. Every callback below uses it.
     */
    private ObvaDexAdNative.SplashListener splashListener;

    //点击回调
    @Override
    public void onClick(View view) {
        // The try covers only the tracker and BI work, so a failure there still lets
        // splashListener.onClicked run below.
        try {
            isClick = true;
            ObvaDexLogUtil.e("闪屏广告点击isClick:" + isClick);
            if (dataBean.getClick_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {
                DNLogUtil.writeUpLoadLog("GDTSplashClick", dataBean.toString());
                ObvaDexLogUtil.d("GDT闪屏广告点击事件上报开始!");
                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(0));
            }
            UpLoadBI(context, "ckads", obvaDexAD, dataBean, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        splashListener.onClicked();

    }

    //广告消失回调
    @Override
    public void onADDismissed() {
        DNLogUtil.d(">>>>>>>>>>>onADDismissed");
        // The caller's onADDismissed is posted to the handler to run 100 ms later, rather than
        // being called inside the SDK callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                splashListener.onADDismissed();
            }
        }, 100);
    }

    //广告错误回调
    @Override
    public void onNoAD(AdError adError) {
        ObvaDexLogUtil.e(TAG, "onNoAD: errMsg:" + adError.getErrorMsg() + "errcode" + adError.getErrorCode());
        // The SDK's own error code and message are forwarded here, unlike the fixed 100016 used
        // when setup throws.
        donewAdTransferInferface.onErrorSplash(currentAd, adError.getErrorCode(), adError.getErrorMsg());
        UpLoadBI(context, "rade", obvaDexAD, dataBean, adError.getErrorCode() + "", adError.getErrorMsg() + "");

    }

    @Override
    public void onADPresent() {
        try {
            ObvaDexLogUtil.e(TAG, "onADPresent: ");
            splashListener.onPresent();
            // extendExtra reaches the caller only when obvaDexAD carries one, and only after
            // onPresent.
            if (obvaDexAD.getExtendExtra() != null) {
                splashListener.extendExtra(obvaDexAD.getExtendExtra());
            }
            // Only the first impression tracker is sent, and only when present and non-empty. The
            // rads and exads events are uploaded either way, and any exception is printed without
            // reaching the caller.
            if (dataBean.getImp_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getImp_trackers().get(0))) {
                DNLogUtil.e("GDT闪屏广告曝光事件上报开始!");
                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getImp_trackers().get(0));
                DNLogUtil.writeUpLoadLog("GDTSplashPresent", dataBean.toString());
            }
            UpLoadBI(context, "rads", obvaDexAD, dataBean, "", "");
            UpLoadBI(context, "exads", obvaDexAD, dataBean, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty; impressions are counted in onADPresent instead.
     */
    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClicked() {
        //广告被点击
        try {
            ObvaDexLogUtil.e(TAG, "onClick: 用户点击的view");
            // The inner try keeps tracker or BI failures from skipping splashListener.onClicked.
            // The outer try catches a failure of onClicked itself.
            try {
                isClick = true;
                if (dataBean.getClick_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {
                    DNLogUtil.d("GDTSplashClick事件上报开始!");
                    ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(0));
                    DNLogUtil.writeUpLoadLog("GDTSplashClick", dataBean.toString());
                }
                UpLoadBI(context, "ckads", obvaDexAD, dataBean, "", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            splashListener.onClicked();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onADTick(long millisUntilFinished) {
        //倒计时回调
        ObvaDexLogUtil.e(TAG, "onADTick: " + millisUntilFinished);
    }

    /**
     * Apart from onActivityPaused, these lifecycle overrides only call the parent.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        super.onActivityCreated(activity, bundle);


    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);

    }

    /**
     * Set on the pause of any activity in the app, with no class-name check, and not reset in this
     * class.
     */
    public boolean isonPause = false;

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        Log.d(TAG, "onActivityPaused: 回调 onPause");
        isonPause = true;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        super.onActivitySaveInstanceState(activity, bundle);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
    }
}
