/*
 * Loads and shows one interstitial express ad from the SDK for a single entry of a configured
 * list, and reports each stage both to a transfer interface and through UpLoadBI. excute unpacks
 * the argument array on the handler, picks the entry at the given index, initialises the SDK with
 * that entry's app id, and requests an ad with this object as the load listener. The first ad
 * returned gets this object as its interaction listener and is rendered, and the ad is shown only
 * after a successful render. Each failure path (exception, load error, empty result, render
 * failure) passes currentAdd to onErrorInterstitial and uploads "rade". The fields set in excute
 * are shared by every callback, so the callbacks rely on excute having run first.
 */
package com.obvadex.views.Interstitial;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.DownLoanListener;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.sdkutils.TTAdManagerHolder;
import com.obvadex.server.DoNewUpLoadStatus_Server;

import java.util.ArrayList;
import java.util.List;

public class ShowTouTiaoInterstital extends ActivityLifeServer implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.AdInteractionListener {


    private static final String TAG = "ShowTouTiaoInterstital";
    /**
     * Starts as an empty list and is replaced by the list passed to excute.
     */
    List<NewAdInfo.DataBean> dataBeans = new ArrayList();

    ObvaDexAdNative.ObvadexInterstitialADListener abstractInterstitialADListener;
    Object[] objs;
    Activity context;
    ObvaDexAD obvaDexAD;
    /**
     * Index of the entry in use within dataBeans. Every onErrorInterstitial call sends it back, so
     * the caller can tell which entry failed.
     */
    private int currentAdd;
    private DonewAdTransferInferface donewAdTransferInferface;
    NewAdInfo.DataBean dataBean;
    DownLoanListener downLoanListener;

    /**
     * Set only when a load returns a non-empty list; onRenderSuccess shows the ad through this
     * field.
     */
    TTNativeExpressAd ttNativeExpressAd;



    @Override
    public void excute(String eventType, Object vo) {
        // The work is posted to the handler, so excute returns before the SDK request starts, and
        // exceptions inside run never reach the caller.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ObvaDexLogUtil.e(TAG, "excute: 头条插屏");
                    // vo must be an Object[] with at least six entries in this order: Activity,
                    // ObvaDexAD, entry list, listener, Integer index, transfer interface. A wrong
                    // type or a short array drops to the catch below.
                    objs = (Object[]) vo;
                    context = (Activity) objs[0];
                    obvaDexAD = (ObvaDexAD) objs[1];
                    dataBeans = (List<NewAdInfo.DataBean>) objs[2];
                    abstractInterstitialADListener = (ObvaDexAdNative.ObvadexInterstitialADListener) objs[3];
                    currentAdd = (Integer) objs[4];
                    donewAdTransferInferface = (DonewAdTransferInferface) objs[5];


                    // An index outside the list throws here and is reported through the catch as
                    // error 100016.
                    dataBean = dataBeans.get(currentAdd);

                    DNLogUtil.d(TAG, "run: appid:" + dataBean.getUnionInfo().getAppId());
                    DNLogUtil.d(TAG, "run: positionid:" + dataBean.getUnionInfo().getPositionId());



                    // A download_tip of 0 passes false as the third init argument; any other
                    // value, for example 1 or -1, passes true.
                    if (dataBean.getDownload_tip()==0){
                        TTAdManagerHolder.init(context, dataBean.getUnionInfo().getAppId(),false);
                    }else {
                        TTAdManagerHolder.init(context, dataBean.getUnionInfo().getAppId(),true);
                    }
                    // Uploaded once per excute, before the request is built, with empty strings as
                    // the last two arguments.
                    UpLoadBI(context, "radac", obvaDexAD, dataBean, "", "");

                    //1.创建TTAdNative对象
                    TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(context.getApplicationContext());



                    //2.创建参数对象
                    AdSlot adSlot = new AdSlot.Builder()
                                        .setCodeId(dataBean.getUnionInfo().getPositionId())
                                        .setSupportDeepLink(true)
                                        .setExpressViewAcceptedSize(obvaDexAD.getExpressViewWidth(), obvaDexAD.getExpressViewHeight())
                                        .setImageAcceptedSize(640, 320)
                                        .setAdCount(1)
                                        .build();

                    // The load is asynchronous. Its result arrives later in onNativeExpressAdLoad
                    // or onError on this object.
                    mTTAdNative.loadInteractionExpressAd(adSlot,ShowTouTiaoInterstital.this);




                } catch (Exception e) {
                    e.printStackTrace();
                       Log.d(TAG, "run: 未知错误");
                        // The same code 100016 is used for an empty load result, so the code alone
                        // does not separate the two cases.
                        donewAdTransferInferface.onErrorInterstitial(currentAdd, 100016, "No Ad Reason is error exception");


                        UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");
                }
            }
        });
    }


    @Override
    public void onError(int code, String message) {
        ObvaDexLogUtil.e(TAG, "onError: i:"+code);
        ObvaDexLogUtil.e(TAG, "onError: s:"+message);
        // Forwards the SDK's own code and message unchanged.
        donewAdTransferInferface.onErrorInterstitial(currentAdd, code, message);
        UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // A null or empty list is reported to the caller as a failure for this entry.
        if (list != null && list.size() > 0) {
            // Only the first ad is kept. setAdCount(1) asks for one ad, and any extra ads are
            // ignored.
            this.ttNativeExpressAd = list.get(0);

            // Registered before render so that the render, show, click and dismiss callbacks come
            // back to this object.
            ttNativeExpressAd.setExpressInteractionListener(this);

            ttNativeExpressAd.render(); //需要主动调用 render, 然后才能开始渲染
        } else {
            donewAdTransferInferface.onErrorInterstitial(currentAdd, 100016, "no ad");
            UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        ObvaDexLogUtil.e(TAG, "onAdClicked: 广告被点击");
        abstractInterstitialADListener.onADClicked();
        // Only the first click tracker is dispatched, and only when it is non-empty. "ckads" is
        // uploaded either way.
        if (dataBean.getClick_trackers().size()>0) {
            if (!TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {
                ObvaDexLogUtil.d("TouTiaoChapingClick事件上报开始!");
                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(0));
                DNLogUtil.writeUpLoadLog("TouTiaoChapingClick", dataBean.toString());
            }
        }
        UpLoadBI(context, "ckads", obvaDexAD, dataBean, "", "");
    }

    @Override
    public void onAdShow(View view, int type) {
        ObvaDexLogUtil.e(TAG, "onAdShow: ");
        // The listener is told on every show callback, before the impression tracker is
        // dispatched.
        abstractInterstitialADListener.showAd();
        if (dataBean.getImp_trackers().size()>0) {
            if (!TextUtils.isEmpty(dataBean.getImp_trackers().get(0))) {
                ObvaDexLogUtil.d("TouTiaoChapingPresent事件上报开始!");
                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getImp_trackers().get(0));
                DNLogUtil.writeUpLoadLog("TouTiaoChapingPresent", dataBean.toString());
            }
        }
        UpLoadBI(context, "exads", obvaDexAD, dataBean, "", "");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        ObvaDexLogUtil.e(TAG, "onRenderFail: ");
            // Reports the SDK's render code and message. The ad is never shown on this path.
            donewAdTransferInferface.onErrorInterstitial(currentAdd, code, msg);
            UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");

    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        ObvaDexLogUtil.e(TAG, "onRenderSuccess: ");
            // Showing waits for a successful render and uses the Activity stored by excute.
            ttNativeExpressAd.showInteractionExpressAd(context);

            UpLoadBI(context, "rads", obvaDexAD, dataBean, "", "");

    }

    @Override
    public void onAdDismiss() {
        ObvaDexLogUtil.e(TAG, "onAdDismiss: ");
        // Dismissal only notifies the listener; no tracker or upload follows.
        abstractInterstitialADListener.onADClosed();
    }
}
