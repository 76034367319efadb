/*
 * Loads one TouTiao (Pangle) express banner for a single chain entry and places the rendered view
 * into the ObvaDexAD container. excute unpacks the same six-slot argument array as the GDT banner
 * and initialises the SDK holder with the entry's app id and download-tip flag. It then builds an
 * AdSlot and requests one express ad. When an ad arrives, an interaction listener is attached and
 * render() is called; render success swaps the view into the container, while load errors, an
 * empty result and render failures go to the transfer callback with the chain index. Clicks and
 * exposures fire the entry's first tracker, and each stage sends a BI event through UpLoadBI.
 */
package com.obvadex.views.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.sdkutils.TTAdManagerHolder;
import com.obvadex.server.DoNewUpLoadStatus_Server;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示头条的banner广告
 */
public class ShowTouTiaoBanner extends ActivityLifeServer {
    private final static String TAG = "ShowTouTiaoBanner";
    private Activity context; //上下文对象
    private ObvaDexAdNative.ObvaDexBannerADListener bannerADListener; //最后回调的banner广告对象
    /**
     * Holds the first ad from the most recent load; it is overwritten on each load callback.
     */
    private TTNativeExpressAd mTTAd; //新广告的Ad对象
    private TTAdNative mTTAdNative; //广告加载器
    private AdSlot adSlot; //广告的加载对象
    /**
     * The initial empty list is replaced by the caller's list in excute.
     */
    private List<NewAdInfo.DataBean> dataBeans=new ArrayList<>(); //服务器下发的所有广告的交易链集合
    private DonewAdTransferInferface donewAdTransferInferface; //广告请求的成功与失败回调
    private int currentAd; //当前广告在交易链中的位置
    private Object[] objs;
    private NewAdInfo.DataBean dataBean; //当前广告的交易链对象
    private ObvaDexAD obvaDexAD; //当前广告的容器对象

    /**
     * Loads one TouTiao express banner for the chain entry at objs[4] and places the rendered view
     * into obvaDexAD's container. The work is posted to the inherited handler.
     */
    @Override
    public void excute(String eventType, Object vo) {
        // As in the GDT banner, the fields are assigned only when the Runnable runs, not when
        // excute returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    // Uses the same six-slot layout as the GDT banner: Activity, ObvaDexAD, chain
                    // list, banner listener, Integer index, transfer callback.
                    objs= (Object[]) vo;
                    context= (Activity) objs[0];
                    obvaDexAD= (ObvaDexAD) objs[1];
                    dataBeans= (List<NewAdInfo.DataBean>) objs[2];
                    bannerADListener= (ObvaDexAdNative.ObvaDexBannerADListener) objs[3];
                    currentAd = (int) objs[4];
                    donewAdTransferInferface= (DonewAdTransferInferface) objs[5];

                    // An index past the list end throws, and the catch reports it through
                    // bannerADListener.onAdError instead of the transfer callback.
                    dataBean=dataBeans.get(currentAd); //获取当前广告交易链中的信息
                    DNLogUtil.e(TAG,"excute: appID"+dataBean.getUnionInfo().getAppId());
                    DNLogUtil.e(TAG,"excute: positionid:"+dataBean.getUnionInfo().getPositionId());
                    // Only 0 maps to false; any other value, for example 2, initialises the holder
                    // with true.
                    if(dataBean.getDownload_tip() == 0){
                        TTAdManagerHolder.init(context,dataBean.getUnionInfo().getAppId(),false);
                    }else{
                        TTAdManagerHolder.init(context,dataBean.getUnionInfo().getAppId(),true);
                    }
                    // The loader is created from the application context, while the Activity
                    // itself is only used for initialisation and BI uploads.
                    mTTAdNative = TTAdManagerHolder.get().createAdNative(context.getApplicationContext());
                    DNLogUtil.e(TAG,"广告的高度为："+ obvaDexAD.getExpressViewHeight());
                    //头条的新广告对象创建
                    adSlot=new AdSlot.Builder()
                            .setCodeId(dataBean.getUnionInfo().getPositionId())
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(640,320)
                            .setExpressViewAcceptedSize(obvaDexAD.getExpressViewWidth(), obvaDexAD.getExpressViewHeight())
                            .setAdCount(1)
                            .build();

                    // The slot asks for a single ad, using the express size from obvaDexAD and a
                    // fixed 640x320 image size. Loading is asynchronous, so the results arrive in
                    // this listener.
                    mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            DNLogUtil.e(TAG,"onError: "+message);
                            // Called without a null check, so this relies on slot 5 of the
                            // argument array being set.
                            donewAdTransferInferface.onErrorBanner(currentAd,code,message);
                            UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");
                        }

                        @Override
                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                            // Only the first ad is used. A null or empty list takes the else
                            // branch, which reports code -1 with "no ad".
                            mTTAd=(list==null||list.isEmpty())?null:list.get(0);
                            if(mTTAd!=null){
                                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                                    @Override
                                    public void onAdDismiss() {
                                        DNLogUtil.e(TAG,"onAdClose: ");
                                        // Dismissal is forwarded only; unlike the GDT banner, no
                                        // view is destroyed here.
                                        bannerADListener.onADClosed();
                                    }

                                    @Override
                                    public void onAdClicked(View view, int type) {
                                        DNLogUtil.e(TAG,"onAdClicked: ");
                                        bannerADListener.onADClicked();

                                        // Only index 0 is checked; an empty list or a blank first
                                        // tracker skips the dispatch, but "ckads" is still
                                        // uploaded.
                                        if(dataBean.getClick_trackers().size()>0){ //点击事件上报
                                            if(!TextUtils.isEmpty(dataBean.getClick_trackers().get(0))){
                                                ObvaDexLogUtil.d("ToutiaoBanner广告点击事件上报开始!");
                                                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class,dataBean.getClick_trackers().get(0));
                                                DNLogUtil.writeUpLoadLog("ToutiaoBannerClick",dataBean.toString());
                                            }
                                        }
                                        UpLoadBI(context, "ckads", obvaDexAD, dataBean, "", "");
                                    }

                                    @Override
                                    public void onAdShow(View view, int type) {
                                        DNLogUtil.e(TAG,"onAdShow: ");
                                        // Calls the listener without a null check, which differs
                                        // from the GDT exposure path.
                                        bannerADListener.onADExposure();


                                        // The same first-tracker rule applies to impressions, so
                                        // with imp_trackers ["u1", "u2"] only "u1" is dispatched.
                                        if(dataBean.getImp_trackers().size()>0){ //曝光事件上报
                                            if(!TextUtils.isEmpty(dataBean.getImp_trackers().get(0))){
                                                ObvaDexLogUtil.d("ToutiaoBanner广告曝光事件上报开始!");
                                                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class,dataBean.getImp_trackers().get(0));
                                                DNLogUtil.writeUpLoadLog("ToutiaoBannerPresent",dataBean.toString());
                                            }
                                        }

                                        UpLoadBI(context, "exads", obvaDexAD, dataBean, "", "");
                                    }

                                    @Override
                                    public void onRenderFail(View view, String msg, int code) {
                                        DNLogUtil.e(TAG,"onRenderFail: s:"+msg);
                                        // Clears any earlier ad from the container before the
                                        // failure is reported, so a failed render leaves it empty
                                        // rather than stale.
                                        if(obvaDexAD.getView()!=null){
                                            obvaDexAD.getView().removeAllViews();
                                        }
                                        // No BI event is sent for a render failure, unlike load
                                        // errors, which send "rade".
                                        donewAdTransferInferface.onErrorBanner(currentAd,code,msg);

                                    }

                                    @Override
                                    public void onRenderSuccess(View view, float width, float height) {
                                        DNLogUtil.e(TAG,"onRenderSuccess: ");
                                        // If the container is null, the rendered view is dropped
                                        // and "rads" is not sent, and nothing is reported as
                                        // failed either.
                                        if(obvaDexAD.getView()!=null){
                                            obvaDexAD.getView().removeAllViews();
                                            obvaDexAD.getView().addView(view);
                                            UpLoadBI(context, "rads", obvaDexAD, dataBean, "", "");
                                        }
                                    }
                                });
                                // Rendering finishes asynchronously in onRenderSuccess or
                                // onRenderFail, and the listener must be set first so that neither
                                // callback is missed.
                                mTTAd.render();
                            }else{
                                donewAdTransferInferface.onErrorBanner(currentAd,-1,"no ad");
                                UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");
                            }
                        }
                    });
                    // Sent once the load request has been issued, before any load callback can
                    // have reported an outcome.
                    UpLoadBI(context, "radac", obvaDexAD, dataBean, "", "");
                }catch (Exception e){
                    e.printStackTrace();
                    // This path reports through the banner listener with a fixed message and no
                    // chain index, and does nothing if the listener was never assigned.
                    if(bannerADListener!=null){
                        bannerADListener.onAdError("未知错误");
                        UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");
                    }
                }

            }
        });
    }
}
