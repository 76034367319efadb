/*
 * Loads and shows one rewarded video ad through the RewardVideoAD SDK each time excute runs.
 * excute posts the work to the inherited handler. The posted task reads the caller's context, ad
 * request, candidate list, position and listeners from the argument array. It then picks the list
 * entry at that position and builds the SDK ad from that entry's app id and position id. SDK
 * callbacks are passed on to the RewardVideoAdListener, send the entry's tracker URLs through
 * ObvaDexDispatcher, and report named events through UpLoadBI. Load errors and thrown exceptions
 * go to the transfer interface together with the list position.
 */
package com.obvadex.views.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.server.DoNewPostUpLoadStatusServer;
import com.obvadex.server.DoNewUpLoadStatus_Server;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * The ad is held in a field so that onADLoad can call showAD on it and onActivityDestroyed can
 * drop it.
 */
public class ShowGDTRewardVideoInformation extends ActivityLifeServer {
    Object[] objs;
    private RewardVideoAD rewardVideoAD;
    List<NewAdInfo.DataBean> dataBeans;
    private Context context;
    private static final String TAG = "ShowGDTRewardVideo";
    /**
     * Starts as an empty string and is replaced only by a non-empty extendExtra, so a null or
     * empty extra leaves the previous value in place.
     */
    private String extraData = "";
    public ObvaDexAD obvaDexAD;
    private String appId;
    private String codeId;
    NewAdInfo.DataBean dataBean;
    ObvaDexAdNative.RewardVideoAdListener rewardVideoAdListener;
    /**
     * Defaults to 0 and is also read by the catch block. If the array cast fails before the
     * position is read, the error is reported with 0, or with the position from an earlier call on
     * this object.
     */
    private int listPosition = 0;
    private DonewAdTransferInferface donewAdTransferInferface;

    @Override
    public void excute(String eventType, final Object vo) {
        super.excute(eventType, vo);
        // Loading runs later inside the posted Runnable, so excute returns before any SDK call.
        // Exceptions thrown during loading are caught in the Runnable and never reach the caller.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //广告加载流程
                try {
                    DNLogUtil.e("excute: 广点通激励视频 ");
                    // vo must be an Object[] of at least six entries in this order: Context,
                    // ObvaDexAD, list, listener, int position, transfer interface. A wrong type or
                    // short array throws here, and the catch below reports it to the transfer
                    // interface when that has been read.
                    objs = (Object[]) vo;
                    donewAdTransferInferface = (DonewAdTransferInferface) objs[5];
                    context = (Context) objs[0];
                    obvaDexAD = (ObvaDexAD) objs[1];
                    dataBeans = (List<NewAdInfo.DataBean>) objs[2];
                    listPosition = (int) objs[4];
                    // A position outside the list throws IndexOutOfBoundsException here, and the
                    // catch reports it to the transfer interface with that position.
                    dataBean = dataBeans.get(listPosition);
                    rewardVideoAdListener = (ObvaDexAdNative.RewardVideoAdListener) objs[3];
                    DNLogUtil.e(TAG, "excute: 广点通激励视频时 position: " + listPosition);
                    DNLogUtil.e(TAG, "excute: 广点通激励视频时 dataBean: " + dataBean.toString());

                    // The extra is passed on only when it is non-null, so the listener never
                    // receives a null value.
                    if (obvaDexAD.getExtendExtra() != null) {
                        rewardVideoAdListener.extendExtra(obvaDexAD.getExtendExtra());
                    }

                    appId = dataBean.getUnionInfo().getAppId();
                    DNLogUtil.e(TAG, "excute:  广点通激励视频时 appID: " + dataBean.getUnionInfo().getAppId());
                    codeId = dataBean.getUnionInfo().getPositionId();
                    DNLogUtil.e(TAG, "excute: 广点通激励视频时 codeId: " + codeId);
                    if (!TextUtils.isEmpty(obvaDexAD.getExtendExtra())) {
                        extraData = obvaDexAD.getExtendExtra();
                    }
                    DNLogUtil.e(TAG, "excute: 广点通励视频时 extraData: " + obvaDexAD.getExtendExtra());
                    // The "radac" event is reported before the SDK ad is built, so it is logged
                    // even when construction or loading fails afterwards.
                    UpLoadBI(context, "radac", obvaDexAD, dataBean, "", "");

                    // The callbacks read instance fields, not captured copies. A later excute on
                    // the same object therefore changes the dataBean, listener and position that
                    // an earlier ad's callbacks use.
                    rewardVideoAD = new RewardVideoAD(context, appId, codeId, new RewardVideoADListener() {
                        @Override
                        public void onADLoad() {

                            DNLogUtil.e(TAG, "GDT激励视频广告加载成功，可在此回调后进行广告展示！");
                            // showAD is called as soon as the ad loads, without waiting for
                            // onVideoCached, which only logs. The "rads" event is reported after
                            // the show call.
                            rewardVideoAD.showAD();

                            UpLoadBI(context, "rads", obvaDexAD, dataBean, "", "");

                        }

                        @Override
                        public void onVideoCached() {
                            DNLogUtil.e(TAG, "GDT激励视频视频素材缓存成功！");

                        }

                        @Override
                        public void onADShow() {
                        }

                        @Override
                        public void onADExpose() {
                            DNLogUtil.e(TAG, "GDT激励视频开始曝光了");
                            rewardVideoAdListener.onAdShow();


                            // Only the first impression tracker is sent. The size check prevents
                            // get(0) on an empty list, and a blank first URL skips dispatch and
                            // the upload log entry. The "exads" event is still reported in both
                            // cases.
                            if (dataBean.getImp_trackers().size() > 0) {
                                if (!TextUtils.isEmpty(dataBean.getImp_trackers().get(0))) {
                                    ObvaDexLogUtil.d("GDTVideoPresent上报开始!");
                                    ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getImp_trackers().get(0));

                                    DNLogUtil.writeUpLoadLog("GDTVideoPresent", dataBean.toString());
                                }
                            }

                            UpLoadBI(context, "exads", obvaDexAD, dataBean, "", "");
                        }

                        @Override
                        public void onReward() {
                            // The SDK reward callback carries no verification result, so the
                            // listener is always told true.
                            rewardVideoAdListener.onRewardVerify(true);
                        }

                        @Override
                        public void onADClick() {
                            DNLogUtil.e(TAG, "GDT激励视频播放被点击了");
                            rewardVideoAdListener.onAdVideoBarClick();

                            // As with impressions, only the first click tracker is dispatched, and
                            // only when it is non-empty. The "ckads" event is reported either way.
                            if (dataBean.getClick_trackers().size() > 0) {
                                if (!TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {
                                    DNLogUtil.writeUpLoadLog("GDTVideoClick", dataBean.toString());
                                    ObvaDexLogUtil.d("TGDTVideoClick上报开始!");
                                    ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(0));
                                }
                            }
                            
                            UpLoadBI(context, "ckads", obvaDexAD, dataBean, "", "");
                        }

                        @Override
                        public void onVideoComplete() {
                            DNLogUtil.e(TAG, "GDT激励视频播放完毕");
                            rewardVideoAdListener.onVideoComplete();
                            if (!TextUtils.isEmpty(dataBean.getVideo_tracker())) {
                                // The video tracker goes to the POST upload server as a
                                // two-element array of URL and the "VIDEO_END" label.
                                ObvaDexDispatcher.dispatcher(DoNewPostUpLoadStatusServer.class, new Object[]{dataBean.getVideo_tracker(), "VIDEO_END"});

                                DNLogUtil.writeUpLoadLog("GDTVideoComplete", dataBean.toString());
                            }

                            UpLoadBI(context, "exadvs", obvaDexAD, dataBean, "", "");

                        }

                        @Override
                        public void onADClose() {
                            rewardVideoAdListener.onAdClose();
                            DNLogUtil.e(TAG, "GDT激励视频被关闭");
                        }


                        @Override
                        public void onError(AdError adError) {

                            // The SDK error code and message are passed on with the current
                            // position before the "rade" event is reported.
                            donewAdTransferInferface.onErrorRewardVideo(listPosition, adError.getErrorCode(), adError.getErrorMsg());

                            DNLogUtil.e(TAG, "广告流程出错了：" + "errcode:" + adError.getErrorCode() + "  errMsg:" + adError.getErrorMsg());
                            UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");

                        }

                    });
                    // The result arrives asynchronously, through onADLoad on success or onError on
                    // failure.
                    rewardVideoAD.loadAD();


                } catch (Exception e) {
                    e.printStackTrace();
                    // The transfer interface may still be null if the cast of vo or of its sixth
                    // element failed. In that case the exception is only printed, and the error is
                    // reported with code -1 and the exception text.
                    if (donewAdTransferInferface != null) {
                        donewAdTransferInferface.onErrorRewardVideo(listPosition, -1, e.toString());
                    }

                }

            }
        });

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        // The reference is cleared whenever any activity is destroyed, whichever activity that is;
        // no SDK cleanup call is made.
        if (rewardVideoAD != null) {
            rewardVideoAD = null;
        }

    }
}
