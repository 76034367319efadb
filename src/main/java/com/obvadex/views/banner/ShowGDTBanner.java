/*
 * Loads one GDT banner for a single entry of a server-sent chain and relays its events. excute
 * unpacks a six-slot argument array into fields, builds a UnifiedBannerView from the entry's app
 * and position ids, and starts the load. The anonymous listener forwards receive, exposure, click
 * and close events to the banner listener, fires the entry's first impression or click tracker,
 * and sends a BI event through UpLoadBI. Failures go to the transfer callback together with the
 * chain index. onActivityDestroyed clears the fields when an activity of the same class as the
 * stored one is destroyed.
 */
package com.obvadex.views.banner;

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
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 显示广点通的banner广告
 */
public class ShowGDTBanner extends ActivityLifeServer {
    private final static String TAG = "ShowGDTBanner";
    private Activity context; //上下文
    private List<NewAdInfo.DataBean> dataBeans=null; //服务器下发的广告中交易链的集合
    private DonewAdTransferInferface donewAdTransferInferface; //广告请求的成功与失败回调
    private ObvaDexAdNative.ObvaDexBannerADListener bannerADListener; //最后回调出去的广告成功与失败的回调
    /**
     * Passed back in every onErrorBanner call so the receiver knows which chain entry failed.
     */
    private int currentAd; //当前广告请求的交易链的位置
    /**
     * Keeps the raw argument array from the last excute call; it is reset to null on destroy.
     */
    private Object[] objs;
    private NewAdInfo.DataBean dataBean; //当前广告的交易链对象
    private ObvaDexAD obvaDexAD; //广点通广告的容器对象
    /**
     * Shared by the listener callbacks, which destroy it on no-ad and on close.
     */
    private UnifiedBannerView bv; //广点通banner广告对象
    /**
     * Builds and loads one GDT banner for the chain entry at objs[4]. The work is posted to the
     * inherited handler. Any exception inside is caught and reported through onErrorBanner when a
     * transfer callback is available.
     */
    @Override
    public void excute(String eventType, Object vo) {
        // All field assignments happen inside this Runnable, so they are not yet set when excute
        // returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    // vo must be an Object[] of at least six slots in this order: Activity,
                    // ObvaDexAD, chain list, banner listener, Integer index, transfer callback. A
                    // wrong type throws ClassCastException here.
                    objs= (Object[]) vo;
                    context= (Activity) objs[0];
                    obvaDexAD= (ObvaDexAD) objs[1];
                    dataBeans= (List<NewAdInfo.DataBean>) objs[2];
                    bannerADListener= (ObvaDexAdNative.ObvaDexBannerADListener) objs[3];
                    // The cast unboxes an Integer, so a null in slot 4 throws
                    // NullPointerException, which the catch turns into an onErrorBanner failure.
                    currentAd = (int) objs[4];
                    donewAdTransferInferface= (DonewAdTransferInferface) objs[5];


                    // currentAd indexes dataBeans directly. An index outside the list throws, and
                    // the catch below reports it as a failure.
                    dataBean = dataBeans.get(currentAd);
                    DNLogUtil.e(TAG,"run: appid:"+dataBean.getUnionInfo().getAppId());
                    DNLogUtil.e(TAG,"run: positionid:"+dataBean.getUnionInfo().getPositionId());
                    // The view is built per call, and its listener captures the current field
                    // values through the enclosing instance rather than copies, so a later excute
                    // call changes what these callbacks read.
                    bv = new UnifiedBannerView(context, dataBean.getUnionInfo().getAppId(),  dataBean.getUnionInfo().getPositionId(), new UnifiedBannerADListener() {
                        @Override
                        public void onNoAD(AdError adError) {
                            DNLogUtil.e(TAG,"onNoAD: "+adError.getErrorMsg());
                            // bv is only set once the constructor returns, so this guard covers a
                            // callback that arrives before the assignment.
                            if(bv!=null){
                                bv.destroy();
                            }
                            // Reports the SDK's own code and message, and after that sends the
                            // "rade" BI event.
                            donewAdTransferInferface.onErrorBanner(currentAd,adError.getErrorCode(),adError.getErrorMsg());
                            UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");
                        }

                        @Override
                        public void onADReceive() {
                            DNLogUtil.e(TAG,"onADReceive: ");
                            // Both showAd and the "rads" event depend on the listener; if it is
                            // null, only a log line is written.
                            if(bannerADListener!=null){
                                bannerADListener.showAd(bv);
                                UpLoadBI(context, "rads", obvaDexAD, dataBean, "", "");
                            }else{
                                Log.d(TAG,"onADReceive: bannerADListener is null");
                            }
                        }

                        @Override
                        public void onADExposure() {
                            DNLogUtil.e(TAG,"onADExposure: ");
                            if(bannerADListener!=null){
                                bannerADListener.onADExposure();
                                // Only the first impression tracker is dispatched. An empty list
                                // or a blank first entry sends nothing, but "exads" is still
                                // uploaded.
                                if(dataBean.getImp_trackers().size()>0){
                                    if(!TextUtils.isEmpty(dataBean.getImp_trackers().get(0))){
                                        DNLogUtil.writeUpLoadLog("GDTBannerPresent",dataBean.toString());
                                        ObvaDexLogUtil.d("GDTBanner广告曝光事件上报开始!");
                                        ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class,dataBean.getImp_trackers().get(0)); //上报广告展示事件

                                    }
                                }
                                UpLoadBI(context, "exads", obvaDexAD, dataBean, "", "");
                            }else{
                                Log.d(TAG,"onADExposure: bannerADListener is null");
                            }
                        }

                        @Override
                        public void onADClosed() {
                            DNLogUtil.e(TAG,"onADClosed: ");
                            // Unlike receive and exposure, this path calls the listener without
                            // checking it for null first.
                            bannerADListener.onADClosed();
                            if(bv!=null){
                                bv.destroy();
                            }
                        }

                        @Override
                        public void onADClicked() {
                            DNLogUtil.e(TAG,"onADClicked: ");
                            bannerADListener.onADClicked();
                            // Same first-entry rule as exposure: for example, with click_trackers
                            // ["", "x"], nothing is dispatched because only index 0 is checked.
                            if(dataBean.getClick_trackers().size()>0){
                                if(!TextUtils.isEmpty(dataBean.getClick_trackers().get(0))){
                                    DNLogUtil.writeUpLoadLog("GDTBannerClick",dataBean.toString());
                                    ObvaDexLogUtil.d("GDTBanner广告点击事件上报开始!");
                                    ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class,dataBean.getClick_trackers().get(0)); //上报广告点击事件
                                }
                            }
                            // Sent on every click, whether or not a tracker fired.
                            UpLoadBI(context,"ckads",obvaDexAD,dataBean,"","");
                        }

                        @Override
                        public void onADLeftApplication() {
                            DNLogUtil.e(TAG,"onADLeftApplication: ");
                        }

                        @Override
                        public void onADOpenOverlay() {
                            DNLogUtil.e(TAG,"onADOpenOverlay: ");
                        }

                        @Override
                        public void onADCloseOverlay() {
                            DNLogUtil.e(TAG,"onADCloseOverlay: ");
                        }
                    });

                    // Applied before loadAD so that the interval is in force for this load.
                    bv.setRefresh(0);
                    bv.loadAD();
                    // Sent once per excute call as soon as the load has been requested,
                    // independent of whether the load later succeeds.
                    UpLoadBI(context,"radac",obvaDexAD,dataBean,"","");
                }catch(Exception e){
                    e.printStackTrace();
                    if(donewAdTransferInferface!=null){
                        // String.valueOf turns a null exception message into the text "null"
                        // rather than passing null on.
                        donewAdTransferInferface.onErrorBanner(currentAd,-1,String.valueOf(e.getMessage()));
                    }
                }
            }
        });
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // No banner-specific work on pause; only the inherited behaviour runs.
        super.onActivityPaused(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG,"onActivityDestroyed: 监控到页面销毁："+activity.getClass().getName());
        try{
            // Compares class names, not instances, so destroying any activity of the same class
            // clears this state. If excute never ran, context is null, and the resulting exception
            // is caught below.
            if(activity.getClass().getName().equals(context.getClass().getName())){
                objs=null;
                context=null;
                obvaDexAD=null;
                dataBeans=null;
                dataBean = null;
                bannerADListener=null;
                // The banner is destroyed after the listener is cleared, so a callback arriving
                // later would find bannerADListener null.
                if(bv!=null){
                    bv.destroy();
                }
                currentAd=0;
                try {
                    finalize();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                DNLogUtil.e(TAG,"onActivityDestroyed: 执行销毁程序");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs on every destroy, matching or not, and even after a caught exception.
        super.onActivityDestroyed(activity);
    }
}
