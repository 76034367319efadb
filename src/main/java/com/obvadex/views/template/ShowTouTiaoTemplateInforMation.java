/*
 * Loads one native express template ad from the bytedance open ad SDK for a single ad slot and
 * reports back through a transfer listener. excute unpacks the caller's argument array, picks the
 * slot by index, initialises the SDK with the slot's app id and download-tip setting, and requests
 * one ad sized from obvaDexAD. The first returned ad is rendered and gets an interaction listener
 * whose render callbacks decide between onScuccessTemplate and onErrorTemplate. Show and click
 * callbacks dispatch the slot's first tracker URL and upload BI events. getView and render both
 * need mTTAd, which exists only after a non-empty load.
 */
package com.obvadex.views.template;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.ObvaDexAdView;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.sdkutils.TTAdManagerHolder;
import com.obvadex.server.DoNewUpLoadStatus_Server;

import java.util.List;

public class ShowTouTiaoTemplateInforMation extends ActivityLifeServer implements ObvaDexAdView {


    private static final String TAG = "ShowTouTiaoTemplateInfo";
    /**
     * Index of the served slot in dataBeans, echoed in every error callback; it is still 0 if
     * excute fails before objs[4] is read.
     */
    private int currentAd = 0;
    private ObvaDexAD obvaDexAD;
    /**
     * TT 的视图
     */
    private View ref;
    /**
     * 上下文环境
     */
    private Context context;

    private List<NewAdInfo.DataBean> dataBeans;

    /**
     * Raw argument array from the last excute call; entries 0 to 4 are read.
     */
    private Object[] objs;
    /**
     * 当前CodeId TT 广告 Id
     */
    private String codeId;


    private DonewAdTransferInferface donewAdTransferInferface;

    /**
     * Slot picked from dataBeans by currentAd; its union info gives the app id and code id, its
     * download tip picks the init flag, and its tracker lists drive show and click reporting.
     */
    private NewAdInfo.DataBean dataBean;
    /**
     * First ad of the last successful load; getView and render use it, so both throw
     * NullPointerException before a load has returned ads.
     */
    private TTNativeExpressAd mTTAd;

    private ObvaDexAdNative.ObvaDexTemplateListener obvaDexTemplateListener;

    /**
     * Calls the inherited excute first, then does all the real work in a runnable posted to the
     * inherited handler, so this method returns before any ad is requested.
     */
    @Override
    public void excute(String eventType, Object vo) {
        super.excute(eventType, vo);
        // vo must be an Object[] of at least five entries: Activity context, ObvaDexAD, slot list,
        // transfer listener, Integer index. Any cast or index failure falls into the catch below.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    objs = (Object[]) vo;
                    context = (Context) objs[0];
                    //请求到的本平台
                    obvaDexAD = (ObvaDexAD) objs[1];
                    //平台下查出集合数据
                    dataBeans = (List<NewAdInfo.DataBean>) objs[2];
                    //返回监听
                    donewAdTransferInferface = (DonewAdTransferInferface) objs[3];
                    //当前返回的结构集
                    currentAd = (int) objs[4];
                    //当前单平台 下 的申请的广告位数据
                    dataBean = dataBeans.get(currentAd);


                    ((Activity) context).getApplication().registerActivityLifecycleCallbacks(ShowTouTiaoTemplateInforMation.this);
                    // The slot's position id becomes the code id of the AdSlot built below.
                    codeId = dataBean.getUnionInfo().getPositionId();
                    //按下载提示设置初始化 TT SDK
                    if (dataBean.getDownload_tip() == 0) {
                        // A download_tip of 0 passes false to init; any other value, e.g. 1 or 2,
                        // passes true.
                        TTAdManagerHolder.init(context, dataBean.getUnionInfo().getAppId(), false);
                    }else {
                        TTAdManagerHolder.init(context, dataBean.getUnionInfo().getAppId(), true);
                    }
                    UpLoadBI(context, "radac", obvaDexAD, dataBean, "", "");
                    Log.d(TAG, "ShowTouTiaoTemplateInfo: codeId:" + codeId);
                    // The ad native is built on the application context, while the Activity
                    // context is used for init and BI uploads.
                    TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(context.getApplicationContext());
                    // Asks for exactly one ad, sized to the express width and height from
                    // obvaDexAD. The image size 640x320 is a 2:1 ratio.
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(codeId)
                            .setAdCount(1)
                            .setExpressViewAcceptedSize(obvaDexAD.getExpressViewWidth(), obvaDexAD.getExpressViewHeight())
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(640, 320)
                            .build();
                    // The SDK calls back either with a load error or with a list of ads; nothing
                    // is reported to the caller before one of these arrives.
                    mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            DNLogUtil.e(TAG, "Toutiao 加载广告返回的错误信息："+ msg);
                            // A load error forwards the SDK message to the caller and both code
                            // and message to the 'rade' upload.
                            donewAdTransferInferface.onErrorTemplate(currentAd, msg);
                            UpLoadBI(context, "rade", obvaDexAD, dataBean, code + "", msg + "");

                        }

                        @Override
                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                            DNLogUtil.e(TAG, "头条广告返回的list列表:"+ads.size());

                            // An empty list is reported to the caller as a failure for this slot.
                            if (ads == null || ads.size() == 0) {
                                donewAdTransferInferface.onErrorTemplate(currentAd, "no ad");
                                UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "no ad");
                                return;
                            }

                            // Only the first ad is used, matching the count of one set in adSlot.
                            mTTAd = ads.get(0);

                            // Rendering starts here; its outcome arrives in onRenderSuccess or
                            // onRenderFail of the interaction listener set next.
                            mTTAd.render();

                            mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                    DNLogUtil.e("TTClick事件点击开始!");
                                    // Only the first click tracker URL is dispatched, and only if
                                    // the list has one and it is non-empty; 'ckads' is uploaded
                                    // either way.
                                    if (dataBean.getClick_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {

                                        ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(0));
                                        DNLogUtil.writeUpLoadLog("TTClick", dataBean.toString());
                                    }
                                    UpLoadBI(context, "ckads", obvaDexAD, dataBean, "", "");

                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                    DNLogUtil.e("TTTemplatePresent事件上报开始!");
                                    // Same rule for impressions: the first tracker is sent only
                                    // when present and non-empty, while 'exads' is always
                                    // uploaded.
                                    if (dataBean.getImp_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getImp_trackers().get(0))) {

                                        ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getImp_trackers().get(0));
                                        DNLogUtil.writeUpLoadLog("TTTemplatePresent", dataBean.toString());
                                    }
                                    UpLoadBI(context, "exads", obvaDexAD, dataBean, "", "");
                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                    DNLogUtil.e(TAG, "Toutiao 广告渲染失败！ code is："+code +"  msg: "+msg);
                                    // A render failure passes the SDK message to the caller but
                                    // uploads 'rade' with empty code and message.
                                    donewAdTransferInferface.onErrorTemplate(currentAd, msg);
                                    UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    DNLogUtil.e(TAG, "Toutiao 广告渲染成功！：");
                                    // The caller receives this object and can then fetch the
                                    // rendered view through getView.
                                    donewAdTransferInferface.onScuccessTemplate(ShowTouTiaoTemplateInforMation.this);
                                    UpLoadBI(context, "rads", obvaDexAD, dataBean, "", "");

                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // Reports failure only when the transfer listener was already read from
                    // objs[3]; a failure before that reaches the caller through no callback.
                    e.printStackTrace();
                    if (donewAdTransferInferface != null) {
                        donewAdTransferInferface.onErrorTemplate(currentAd, "ad is try");
                        UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");

                    }
                }
            }
        });
    }

    /**
     * Returns the express view of mTTAd; needs a prior successful load.
     */
    public View getView() {
        return mTTAd.getExpressAdView();
    }

    /**
     * Starts another render of the stored ad; its result comes through the interaction listener
     * set after loading.
     */
    public void render() {
        mTTAd.render();
    }
}
