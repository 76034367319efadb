/*
 * Requests feed ads through the TTAdNative SDK for the configuration at excute's index. excute
 * runs on the handler: it unpacks the argument array into fields, reports radac, initialises
 * TTAdManagerHolder with the app id and a flag taken from download_tip, then calls loadFeedAd with
 * a MyFeedAdListener. That listener's onError marks the code id as failed in PreLoadAdGlobal, then
 * either passes an array with the next index to adTransferInformationNext or, at the last index,
 * reports the error to the callback. The AdInteractionListener methods dispatch click or
 * impression trackers and send BI events, all from the shared fields.
 */
package com.obvadex.views.informations;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.AdVideoListener;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.b.main.info.NativeAdListener;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.model.PreLoadAdGlobal;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.sdkutils.TTAdManagerHolder;
import com.obvadex.server.DoNewUpLoadStatus_Server;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条信息流
 */

public class ShowTouTiaoInforMation extends ActivityLifeServer implements TTNativeAd.AdInteractionListener {
    private static final String TAG = "ShowTouTiaoInforMation";
    /**
     * Set to the first ad of the latest successful load; the wrapper's getters read this field
     * when called.
     */
    TTFeedAd ttFeedAd;
    AdVideoListener adVideoListener;
    Context context;
    /**
     * Index into dataBeans from objs[4]; MyFeedAdListener reads it to choose the next
     * configuration.
     */
    int currentAd;
    ObvaDexAD obvaDexAD;
    String codeId;
    Object[] objs;
    List<NewAdInfo.DataBean> dataBeans;
    DonewAdTransferInferface donewAdTransferInferface;
    NewAdInfo.DataBean dataBean;

    @Override
    public void excute(String eventType, Object vo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ObvaDexLogUtil.e(TAG, "excute: 头条信息流");
                    //0:上下文 1:信息流对象 2:广告配置列表 3:回调 4:当前索引
                    objs = (Object[]) vo;
                    context = (Context) objs[0];
                    obvaDexAD = (ObvaDexAD) objs[1];
                    dataBeans = (List<NewAdInfo.DataBean>) objs[2];
                    donewAdTransferInferface = (DonewAdTransferInferface) objs[3];
                    // The cast unboxes an Integer; any other type throws and is caught below.
                    currentAd = (int) objs[4];
                    // An index past the end of the list throws and ends in the error callback.
                    dataBean = dataBeans.get(currentAd);

                    if (dataBean.getUnionInfo().getPositionId() != null && !dataBean.getUnionInfo().getPositionId().equals("")) {
                        codeId = dataBean.getUnionInfo().getPositionId();
                        DNLogUtil.d(TAG, "excute: 得到codeID:" + codeId);
                        UpLoadBI(context, "radac", obvaDexAD, dataBean, "", "");
                        // download_tip 0 passes false to init; any other value, such as 1 or 2,
                        // passes true.
                        if (dataBean.getDownload_tip() == 0) {
                            TTAdManagerHolder.init(context, dataBean.getUnionInfo().getAppId(), false);
                        } else {
                            TTAdManagerHolder.init(context, dataBean.getUnionInfo().getAppId(), true);
                        }
                        DNLogUtil.d(TAG, "excute: codeid:" + codeId);
                        // The ad native gets the application context, while the context field
                        // stays as given for BI reports and the listener.
                        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(context.getApplicationContext());
                        // The listener fixes context and codeId at request time. It reads
                        // currentAd, dataBeans, obvaDexAD and the callback from the outer fields
                        // when it fires.
                        MyFeedAdListener myFeedAdListener = new MyFeedAdListener(context, codeId);
                        //创建feed广告请求参数AdSlot
                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(codeId)
                        .setSupportDeepLink(true)
                                .setImageAcceptedSize(640, 320)
                                .setAdCount(ObvaDexGlobal.getInstance().adCacheCount)
                                .build();
                        //请求广告
                        mTTAdNative.loadFeedAd(adSlot, myFeedAdListener);
                    } else {
                        // Both a null and an empty position id end here, before any SDK call.
                        donewAdTransferInferface.onError("lianmengid is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The inner try keeps a failure in the error callback or in UpLoadBI from
                    // escaping the posted runnable.
                    try {
                        if (donewAdTransferInferface != null) {
                            donewAdTransferInferface.onError("ad is try");
                        }
                        // rade is sent even when the callback field is null.
                        UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Logs the code and message, but the rade report carries empty code and message fields.
     */
    public void onError(int code, String message) {
        try {
            DNLogUtil.e(TAG, "onError: s:" + message);
            DNLogUtil.e(TAG, "onError: i:" + code);
            UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        try {
            DNLogUtil.d(">>>>>>>>>头条信息流点击完成");
            // Every click tracker is dispatched, one dispatch per entry; an empty list sends none.
            for (int i = 0; i < dataBean.getClick_trackers().size(); i++) {
                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(i));
            }
            // Uses the clicked view's context rather than the context field.
            UpLoadBI(view.getContext(), "ckads", obvaDexAD, dataBean, "", "");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        try {
            DNLogUtil.d(TAG, "onAdCreativeClick: 头条信息流点击完成");
            for (int i = 0; i < dataBean.getClick_trackers().size(); i++) {
                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(i));
            }
            UpLoadBI(view.getContext(), "ckads", obvaDexAD, dataBean, "", "");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        try {
            DNLogUtil.d(TAG, "onAdShow: 头条回调展示");
            // Every impression tracker is dispatched before the exads report, which uses the
            // context field.
            for (int i = 0; i < dataBean.getImp_trackers().size(); i++) {
                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getImp_trackers().get(i));
            }
            UpLoadBI(context, "exads", obvaDexAD, dataBean, "", "");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
    }

    /**
     * Holds the request-time context and codeId; currentAd, dataBeans, obvaDexAD and the callback
     * are read from the outer instance when a callback runs.
     */
    public class MyFeedAdListener implements TTAdNative.FeedAdListener {
        String codeId;
        Context context;
        public MyFeedAdListener(Context context, String codeId) {
            this.codeId = codeId;
            this.context = context;
        }

        @Override
        public void onError(int code, String message) {
            System.out.println(">>>>>>>>>>预加载失败:"+message);
            try {
                DNLogUtil.d(TAG, "onNoAD: " + currentAd + ">>>>" + codeId + ":" + message);
                // The code id is marked failed before the fallback choice, so it is recorded
                // whether or not another configuration remains.
                PreLoadAdGlobal.getInstance().failedAd(codeId);
                if (donewAdTransferInferface != null) {
                    // With 3 configurations and currentAd 1, 1 < 2, so index 2 is tried next; with
                    // currentAd 2 the callback gets "ad  is null:" plus the SDK message.
                    if (currentAd < dataBeans.size()-1) {
                        DNLogUtil.d(TAG, "onError: 头条信息流失败，请求下一个");
                        // Keeps the layout of excute's argument with the index raised by one. The
                        // original array needs a sixth element here; otherwise this throws, the
                        // catch runs and no rade report is sent.
                        Object[] objs = new Object[]{context,obvaDexAD,dataBeans,donewAdTransferInferface,currentAd+1,ShowTouTiaoInforMation.this.objs[5]};
                        adTransferInformationNext(objs, dataBeans, currentAd + 1);
                    } else {
                        DNLogUtil.d(TAG, "onError: 最后一个头条信息流失败，回调失败");
                        donewAdTransferInferface.onError("ad  is null:" + message);
                    }
                }
                // Sent on both branches and when the callback is null, with the SDK code and
                // message as strings.
                UpLoadBI(context, "rade", obvaDexAD, dataBean, code + "", message + "");
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> list) {
            // Only the first ad is used. An empty list is handled as a failed load.
            if (list == null || list.isEmpty()) {
                onError(-1, "no ad");
                return;
            }
            // Overwritten on every successful load, so a wrapper built earlier reads the newer ad.
            ttFeedAd = list.get(0);
            // getAdFrom is fixed at 3 and resume does nothing; text and image getters read
            // ttFeedAd when called.
            ObvaDexAdNativeData adNativeData = new ObvaDexAdNativeData() {

                @Override
                public void resume() {

                }

                @Override
                public int getAdFrom() {
                    return 3;
                }

                @Override
                public boolean isAPP() {
                    // 4 为下载类广告
                    if(ttFeedAd.getInteractionType() == 4){
                        //下载类广告
                        return true;
                    }else{
                        //非下载类广告
                        return false;
                    }
                }

                @Override
                public View bindView(Context context, ViewGroup container, FrameLayout rootView, List<View> clickableViews, NativeAdListener nativeAdListener) {
                    // Returns null and binds nothing; the given container is left unchanged.
                    return null;
                }

                @Override
                public void onADClicked(View nextView) {

                }

                @Override
                public void onADExposed(View nextView) {

                }

                @Override
                public String getTitle() {
                    return ttFeedAd.getTitle();
                }

                @Override
                public String getDese() {
                    return ttFeedAd.getDescription();
                }

                @Override
                public String getImgUrl() {
                    // Takes the first image URL and throws on an empty image list.
                    return ttFeedAd.getImageList().get(0).getImageUrl();
                }

                @Override
                public String getIconUrl() {
                    return ttFeedAd.getIcon().getImageUrl();
                }

                @Override
                public List<String> getImgList() {
                    // Builds a new list of URLs in the SDK's image order; an empty image list
                    // gives an empty result.
                    List<String> imgs=new ArrayList<>();
                    for (int i = 0; i < ttFeedAd.getImageList().size(); i++) {
                        imgs.add(ttFeedAd.getImageList().get(i).getImageUrl());
                    }
                    return imgs;
                }
            };
        }
    }

}
