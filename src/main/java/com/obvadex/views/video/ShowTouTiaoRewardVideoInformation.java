/*
 * Loads and shows a rewarded video ad through the openadsdk SDK for one entry of an ad list,
 * relaying each SDK event to the caller's listener and to tracking reports. excute posts its work
 * to the inherited handler, unpacks the payload into fields, sets up the SDK manager with the
 * entry's app id, builds an AdSlot from the reward settings and starts an asynchronous load. The
 * load callback keeps the ad and attaches an interaction listener, but the ad is only shown once
 * its video is cached. Payload, load and playback failures go to the transfer interface together
 * with the list position.
 */
package com.obvadex.views.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.infos.AdFromInfo;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.sdkutils.TTAdManagerHolder;
import com.obvadex.server.DoNewPostUpLoadStatusServer;
import com.obvadex.server.DoNewUpLoadStatus_Server;

import java.util.List;

/**
 * Every field holds state from the latest excute call and the SDK callbacks read those fields, not
 * copies, so a second call before the first one's callbacks fire changes the context, dataBean and
 * listPosition those callbacks use.
 */
public class ShowTouTiaoRewardVideoInformation extends ActivityLifeServer {
    private final static String TAG = "ShowTouTiaoRewardVideo";



    Object[] objs;
    private TTAdManager ttAdManager;
    private TTAdNative mTTAdNative;
    private Context context;
    private String codeId;
    /**
     * Only non-empty names are assigned, so when a later call gives an empty name the previous
     * call's name is kept, and "" is kept when no name was ever given.
     */
    private String rewardName = "";
    private int rewardCount;
    /**
     * Starts null and is only replaced by a non-empty id, so the builder receives null when no
     * user id has been supplied.
     */
    private String userId;
    private int rewardOrientation = TTAdConstant.VERTICAL;
    private String extraData = "";
    private ObvaDexAdNative.RewardVideoAdListener rewardVideoAdListener;
    /**
     * Set by the load callback and cleared right after showing, which keeps the same ad from being
     * shown twice.
     */
    private TTRewardVideoAd ttShowRewardVideoAd;
    private AdSlot adSlot;
    /**
     * Stays 0, or keeps the previous call's value, if the payload fails before index 4 is read,
     * and that value is what the catch reports.
     */
    private int listPosition = 0;

    public ObvaDexAD obvaDexAD;
    private AdFromInfo adFromInfo;

    NewAdInfo.DataBean dataBean;
    List<NewAdInfo.DataBean> dataBeans;

    private DonewAdTransferInferface donewAdTransferInferface;


    /**
     * The payload must be an Object[] laid out as: [0] Context (an Activity, since showing casts
     * it), [1] ObvaDexAD, [2] list of DataBean, [3] RewardVideoAdListener, [4] Integer index into
     * that list, [5] transfer interface, which may be null.
     */
    @Override
    public void excute(String eventType, Object vo) {
        // The work runs inside the posted Runnable, so excute returns before any unpacking or
        // loading happens, and errors surface only through the catch or the transfer interface.
        super.excute(eventType, vo);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DNLogUtil.e("excute: 头条激励视频 ");
                    // A malformed payload (wrong type, short array, index out of range) throws
                    // here and lands in the catch, which reports it to the transfer interface when
                    // that has been read.
                    objs = (Object[]) vo;
                    // Reading the transfer interface before the other slots means a failure on any
                    // later line can still be reported from the catch.
                    donewAdTransferInferface = (DonewAdTransferInferface) objs[5];
                    context = (Context) objs[0];
                    obvaDexAD = (ObvaDexAD) objs[1];
                    dataBeans = (List<NewAdInfo.DataBean>) objs[2];
                    // The cast unboxes an Integer, so a null at index 4 throws here before the
                    // list lookup.
                    listPosition = (int) objs[4];
                    dataBean = dataBeans.get(listPosition);
                    rewardVideoAdListener = (ObvaDexAdNative.RewardVideoAdListener) objs[3];

                    DNLogUtil.e(TAG, "excute: 头条激励视频时 dataBean: " + dataBean.toString());
                    // A download_tip of 0 passes false as the third init argument, and any other
                    // value passes true.
                    if (0 == dataBean.getDownload_tip()) {
                        TTAdManagerHolder.init(context, dataBean.getUnionInfo().getAppId(), false);
                    } else {
                        TTAdManagerHolder.init(context, dataBean.getUnionInfo().getAppId(), true);
                    }

                    DNLogUtil.e(TAG, "excute: 头条激励视频时 appID: " + dataBean.getUnionInfo().getAppId());
                    ttAdManager = TTAdManagerHolder.get();

                    mTTAdNative = ttAdManager.createAdNative(context.getApplicationContext());
                    if (obvaDexAD.getExtendExtra() != null) {
                        rewardVideoAdListener.extendExtra(obvaDexAD.getExtendExtra());
                    }

                    codeId = dataBean.getUnionInfo().getPositionId();
                    DNLogUtil.e(TAG, "excute: 头条激励视频时 codeId: " + codeId);


                    if (!TextUtils.isEmpty(obvaDexAD.getRewardName())) {
                        rewardName = obvaDexAD.getRewardName();
                    }
                    DNLogUtil.e(TAG, "excute: 头条激励视频时 rewardName: " + obvaDexAD.getRewardName());

                    // A zero amount becomes 1 and anything else passes through, so 0 gives 1 and 5
                    // stays 5.
                    if (obvaDexAD.getRewardAmount() == 0) {
                        rewardCount = 1;
                    } else {
                        rewardCount = obvaDexAD.getRewardAmount();
                    }
                    // This logs the raw amount, not the adjusted rewardCount.
                    DNLogUtil.e(TAG, "excute: 头条激励视频时 rewardCount: " + obvaDexAD.getRewardAmount());

                    if (!TextUtils.isEmpty(obvaDexAD.getUserID())) {
                        userId = obvaDexAD.getUserID();
                    }
                    DNLogUtil.e(TAG, "excute: 头条激励视频时 userId: " + obvaDexAD.getUserID());

                    if (!TextUtils.isEmpty(obvaDexAD.getExtendExtra())) {
                        extraData = obvaDexAD.getExtendExtra();
                    }

                    DNLogUtil.e(TAG, "excute: 头条激励视频时 extraData: " + obvaDexAD.getExtendExtra());

                    // Read on every call; only the value 1 selects the portrait slot below, and
                    // any other value, such as 0 or 2, selects landscape.
                    rewardOrientation = obvaDexAD.getRewardOrientation();
                    DNLogUtil.e(TAG, "excute: 头条激励视频时 rewardOrientation: " + rewardOrientation);


                    // This BI event goes out before the slot is built, so it is recorded even when
                    // the request later fails.
                    UpLoadBI(context, "radac", obvaDexAD, dataBean, "", "");

                    //step5:创建广告请求参数AdSlot
                    if (rewardOrientation == 1) {
                        adSlot = new AdSlot.Builder()
                                .setCodeId(codeId)
                                .setSupportDeepLink(true)
                                .setImageAcceptedSize(1080, 1920)
                                .setRewardName(rewardName + "") //奖励的名称
                                .setRewardAmount(rewardCount)  //奖励的数量
                                .setUserID(userId)//用户id
                                .setMediaExtra(extraData) //附加参数
                                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向：TTAdConstant.HORIZONTAL或TTAdConstant.VERTICAL
                                .build();
                    } else {
                        // Landscape swaps the accepted image size to 1920 by 1080 and asks for
                        // HORIZONTAL playback; the other settings match the portrait slot.
                        adSlot = new AdSlot.Builder()
                                .setCodeId(codeId)
                                .setSupportDeepLink(true)
                                .setImageAcceptedSize(1920, 1080)
                                .setRewardName(rewardName + "") //奖励的名称
                                .setRewardAmount(rewardCount)  //奖励的数量
                                .setUserID(userId)//用户id
                                .setMediaExtra(extraData) //附加参数
                                .setOrientation(TTAdConstant.HORIZONTAL) //期望视频的播放方向：TTAdConstant.HORIZONTAL或TTAdConstant.VERTICAL
                                .build();
                    }

                    //step6:请求广告，调用激励视频异步请求接口
                    mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

                        // On a load error the transfer interface gets the SDK code and message,
                        // and the BI report goes out; rewardVideoAdListener is not told.
                        @Override
                        public void onError(int code, String message) {
                            DNLogUtil.e(TAG, "onError: s:" + message + "  code值为：" + code);
                            if (donewAdTransferInferface != null) {
                                donewAdTransferInferface.onErrorRewardVideo(listPosition, code, message);
                            }
                            UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");

                        }

                        @Override
                        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                            // The caller is told the ad loaded, but showing waits for
                            // onRewardVideoCached, which uses the ad stored on the next line.
                            DNLogUtil.e(TAG, "开始加载激励视频方法：" + "onRewardVideoAdLoad ");
                            rewardVideoAdListener.onRewardVideoAdLoad();
                            ttShowRewardVideoAd = ad;
                            ttShowRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                                @Override
                                public void onAdShow() {
                                    DNLogUtil.e(TAG, "onAdShow: ");
                                    rewardVideoAdListener.onAdShow();

                                    // Only the first impression tracker is dispatched, and only
                                    // when the list is non-empty and that entry is not blank.
                                    if (dataBean.getImp_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getImp_trackers().get(0))) {
                                        ObvaDexLogUtil.d("TouTiao闪屏广告曝光事件上报开始!");
                                        ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getImp_trackers().get(0));
                                        DNLogUtil.writeUpLoadLog("ToutiaoVideoPresent", dataBean.toString());
                                    }

                                    //倒三角统计
                                    UpLoadBI(context, "exads", obvaDexAD, dataBean, "", "");

                                }

                                @Override
                                public void onAdVideoBarClick() {
                                    DNLogUtil.e(TAG, "onAdVideoBarClick: ");
                                    rewardVideoAdListener.onAdVideoBarClick();

                                    // As with impressions, only the first click tracker is sent,
                                    // and an empty list or a blank first entry skips it.
                                    if (dataBean.getClick_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {
                                        DNLogUtil.writeUpLoadLog("ToutiaoVideoClick", dataBean.toString());
                                        ObvaDexLogUtil.d("TouTiao激励视频点击事件上报开始!");
                                        ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(0));
                                    }
                                    //倒三角统计
                                    UpLoadBI(context, "ckads", obvaDexAD, dataBean, "", "");
                                }

                                // Close is only relayed, with no tracker or BI report.
                                @Override
                                public void onAdClose() {
                                    DNLogUtil.e(TAG, "onAdClose: ");
                                    rewardVideoAdListener.onAdClose();
                                }

                                @Override
                                public void onVideoComplete() {
                                    DNLogUtil.e(TAG, "onVideoComplete: ");
                                    rewardVideoAdListener.onVideoComplete();

                                    // The video tracker goes through the POST upload server with
                                    // the marker "VIDEO_END", and only when it is non-empty.
                                    if (!TextUtils.isEmpty(dataBean.getVideo_tracker())) {
                                        ObvaDexDispatcher.dispatcher(DoNewPostUpLoadStatusServer.class, new Object[]{dataBean.getVideo_tracker(), "VIDEO_END"});
                                        DNLogUtil.writeUpLoadLog("ToutiaoVideoComplete", dataBean.toString());
                                    }

                                    //倒三角统计
                                    UpLoadBI(context, "exadvs", obvaDexAD, dataBean, "", "");
                                }

                                @Override
                                public void onSkippedVideo() {
                                    // Skips are relayed without logging or reporting.
                                    rewardVideoAdListener.onSkippedVideo();
                                }

                                @Override
                                public void onVideoError() {
                                    DNLogUtil.e(TAG, "onVideoError: ");
                                    rewardVideoAdListener.onVideoError();
                                    if (donewAdTransferInferface != null) {
                                        // Playback failures use the fixed code 100014, apart from
                                        // SDK load codes and the -1 used for payload failures.
                                        donewAdTransferInferface.onErrorRewardVideo(listPosition, 100014, "onVideoError");
                                    }
                                    UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");

                                }

                                @Override
                                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                    DNLogUtil.e(TAG, "onRewardVerify: " + rewardVerify + "~" + rewardAmount + "~" + rewardName);
                                    rewardVideoAdListener.onRewardVerify(rewardVerify);
                                }

                            });
                        }

                        //视频广告加载后的视频文件资源缓存到本地的回调
                        @Override
                        public void onRewardVideoCached() {
                            DNLogUtil.e(TAG, "onRewardVideoCached: ");
                            // Showing needs the ad stored by the load callback; a cache callback
                            // that comes first, or after the ad was shown and cleared, does
                            // nothing.
                            if (ttShowRewardVideoAd != null) {
                                DNLogUtil.e(TAG, "成功调用了显示显示激励视频的方法！");
                                //在获取到广告后展示
                                ttShowRewardVideoAd.showRewardVideoAd((Activity) context, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                                ttShowRewardVideoAd = null;

                                rewardVideoAdListener.onRewardVideoCached();
                                // The "rads" report is sent after the show call and the listener
                                // notification.
                                UpLoadBI(context, "rads", obvaDexAD, dataBean, "", "");
                            }
                        }
                    });

                } catch (Exception e) {
                    // The transfer interface gets code -1 and the exception text; when the failure
                    // came before objs[5] was read, only the stack trace is printed.
                    e.printStackTrace();
                    if (donewAdTransferInferface != null) {
                        donewAdTransferInferface.onErrorRewardVideo(listPosition, -1, e.toString());
                    }

                }

            }
        });
    }



    @Override
    public void onActivityDestroyed(Activity activity) {
        // Runs for any destroyed activity and drops the loader and slot so the next excute builds
        // new ones; the stored ad and listeners are left as they are.
        if (null != mTTAdNative) {
            mTTAdNative = null;
        }
        if (null != adSlot) {
            adSlot = null;
        }
    }
}
