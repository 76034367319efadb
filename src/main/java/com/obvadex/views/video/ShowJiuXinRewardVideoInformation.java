/*
 * Loads a rewarded video ad through the analytics SDK's AdRequest for one entry of a list of ad
 * configs, and passes the SDK's callbacks on to the caller's listener. excute posts its work to
 * the inherited handler, where it unpacks the argument array, works out the reward parameters,
 * starts the SDK, releases any earlier request and loads a new one. Impressions, clicks and video
 * completion fire the entry's tracker URLs through ObvaDexDispatcher, and each stage uploads a BI
 * event. Failures from the SDK or from unpacking are sent to the transfer interface with the list
 * position. The one live AdRequest is released on dismissal or on activity destruction.
 */
package com.obvadex.views.video;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.analytics.sdk.client.AdError;
import com.analytics.sdk.client.AdRequest;
import com.analytics.sdk.client.SdkConfiguration;
import com.analytics.sdk.client.video.RewardVideoAdListener;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.sdkutils.PhoneInfoUtils_a;
import com.obvadex.server.DoNewPostUpLoadStatusServer;
import com.obvadex.server.DoNewUpLoadStatus_Server;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.List;

public class ShowJiuXinRewardVideoInformation extends ActivityLifeServer {

    private static final java.lang.String TAG = "ShowJiuXinRewardVideo";
    private RewardVideoAD rewardVideoAD;
    /**
     * Caller's listener for show, click, reward and completion events; it is replaced on every
     * excute call.
     */
    ObvaDexAdNative.RewardVideoAdListener rewardVideoAdListener;
    private Activity context;
    private String extraData = "";
    private String codeId, appId;
    Object[] objs;
    public ObvaDexAD obvaDexAD;
    List<NewAdInfo.DataBean> dataBeans;
    NewAdInfo.DataBean dataBean;
    /**
     * Index of the chosen entry in dataBeans, also sent with every error. If an error happens
     * before it is read, the catch reports the value left by an earlier call, or 0.
     */
    private int listPosition = 0;
    /**
     * Read first from the array, so a failed cast of any later entry still reaches the catch with
     * an interface to report to.
     */
    private DonewAdTransferInferface donewAdTransferInferface;
    /**
     * The one request the SDK currently holds, or null when none is live.
     */
    private AdRequest adRequest;
    /**
     * Reward amount passed to the request. A configured amount of 0 becomes 1 and any other value
     * is used as is, so 0 gives 1 and 5 gives 5.
     */
    private int rewardCount;
    private String rewardName = "";
    /**
     * Null when the configured id is empty, so the request is built without a user id.
     */
    private String userId;

    @Override
    public void excute(String type, Object obj) {
        super.excute(type, obj);
        // The body runs later on the handler's thread, not inside excute, so exceptions here never
        // reach the caller directly.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DNLogUtil.e("excute: Jiuxin激励视频 ");
                    // The argument must be an Object[] of at least six entries: Activity,
                    // ObvaDexAD, list of DataBean, listener, Integer position,
                    // DonewAdTransferInferface. A wrong type or short array throws inside the try
                    // and is reported to the transfer interface when that has been read.
                    objs = (Object[]) obj;
                    donewAdTransferInferface = (DonewAdTransferInferface) objs[5];
                    context = (Activity) objs[0];
                    obvaDexAD = (ObvaDexAD) objs[1];
                    dataBeans = (List<NewAdInfo.DataBean>) objs[2];
                    listPosition = (int) objs[4];
                    // A position outside the list throws here and is reported below with code -1.
                    dataBean = dataBeans.get(listPosition);
                    rewardVideoAdListener = (ObvaDexAdNative.RewardVideoAdListener) objs[3];

                    DNLogUtil.e(TAG, "excute: Jiuxin激励视频时 position: " + listPosition);
                    DNLogUtil.e(TAG, "excute: Jiuxin激励视频时 dataBean: " + dataBean.toString());
                    // A non-null value is forwarded even when empty, while the copy into extraData
                    // below needs a non-empty value.
                    if (obvaDexAD.getExtendExtra() != null) {
                        rewardVideoAdListener.extendExtra(obvaDexAD.getExtendExtra());
                    }


                    //        获取需要的参数
                    appId = dataBean.getUnionInfo().getAppId();
                    DNLogUtil.e(TAG, "excute:  Jiuxin激励视频时 appID: " + dataBean.getUnionInfo().getAppId());
                    codeId = dataBean.getUnionInfo().getPositionId();
                    DNLogUtil.e(TAG, "excute: Jiuxin激励视频时 codeId: " + codeId);

                    if (!TextUtils.isEmpty(obvaDexAD.getExtendExtra())) {
                        extraData = obvaDexAD.getExtendExtra();
                    }

                    if (!TextUtils.isEmpty(obvaDexAD.getRewardName())) {
                        rewardName = obvaDexAD.getRewardName();
                    } else {
                        rewardName = "";
                    }
                    DNLogUtil.e(TAG, "excute: Jiuxin激励视频时 rewardName: " + rewardName);

                    if (obvaDexAD.getRewardAmount() == 0) {
                        rewardCount = 1;
                    } else {
                        rewardCount = obvaDexAD.getRewardAmount();
                    }

                    DNLogUtil.e(TAG, "excute:Jiuxin激励视频时 rewardCount: " + rewardCount);

                    // Only a non-empty id is copied. An empty one resets the field, so an id from
                    // an earlier call on this instance does not carry over.
                    if (!TextUtils.isEmpty(obvaDexAD.getUserID())) {
                        userId = obvaDexAD.getUserID();
                    } else {
                        userId = null;
                    }
                    DNLogUtil.e(TAG, "excute: Jiuxin激励视频时 userId: " + obvaDexAD.getUserID());
                    DNLogUtil.e(TAG, "excute: Jiuxin励视频时 extraData: " + obvaDexAD.getExtendExtra());
                    // Sent before the SDK is started, so the attempt is recorded even if the start
                    // or the load fails.
                    UpLoadBI(context, "radac", obvaDexAD, dataBean, "", "");

                    // The SDK is started on every call, with the app's package name as its app
                    // name.
                    AdRequest.init(context, new SdkConfiguration.Builder()
                            .setAppName(PhoneInfoUtils_a.getPackage(context))
                            .build());
                    // An earlier request is released before the field is replaced, so a second
                    // excute call does not leave it live.
                    if (adRequest != null) {
                        adRequest.recycle();
                        adRequest = null;
                    }

                    adRequest = new AdRequest.Builder(context)
                            .setCodeId(dataBean.getUnionInfo().getPositionId())
                            .setRewardName(rewardName)
                            .setRewardAmount(rewardCount)
                            .setUserID(userId)
                            .build();
                    adRequest.loadRewardVideoAd(new RewardVideoAdListener() {
                        @Override
                        public void onAdExposure() {
                            DNLogUtil.e(TAG, "JiuXin激励视频开始曝光了");
                            // Only the first impression tracker is sent. An empty list or an empty
                            // first URL skips the tracker, but the exposure BI event is still
                            // uploaded.
                            if (dataBean.getImp_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getImp_trackers().get(0))) {
                                ObvaDexLogUtil.d("JiuXinVideoPresent上报开始!");
                                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getImp_trackers().get(0));
                                DNLogUtil.writeUpLoadLog("JiuXinVideoPresent", dataBean.toString());
                            }
                            UpLoadBI(context, "exads", obvaDexAD, dataBean, "", "");
                        }

                        @Override
                        public void onAdShow() {
                            Log.i(TAG, "onAdShow enter");
                            rewardVideoAdListener.onAdShow();
                            UpLoadBI(context, "rads", obvaDexAD, dataBean, "", "");
                        }

                        @Override
                        public void onAdDismissed() {
                            Log.i(TAG, "onAdDismissed enter");
                            // Clearing the field here means a later onActivityDestroyed finds
                            // nothing to release and does not recycle the request a second time.
                            if (adRequest != null && !adRequest.isRecycled()) {
                                adRequest.recycle();
                                adRequest = null;
                            }
                        }


                        @Override
                        public void onAdVideoCompleted() {
                            Log.i(TAG, "onAdVideoCompleted enter");
                            // The reward is granted as soon as playback completes, and it is
                            // signalled before the completion callback.
                            rewardVideoAdListener.onRewardVerify(true);
                            rewardVideoAdListener.onVideoComplete();
                            if (!TextUtils.isEmpty(dataBean.getVideo_tracker())) {
                                // The video tracker goes to the POST upload server together with
                                // the "VIDEO_END" marker, and only when a URL is set.
                                ObvaDexDispatcher.dispatcher(DoNewPostUpLoadStatusServer.class, new Object[]{dataBean.getVideo_tracker(), "VIDEO_END"});
                                DNLogUtil.writeUpLoadLog("JiuXinVideoComplete", dataBean.toString());
                            }
                            UpLoadBI(context, "exadvs", obvaDexAD, dataBean, "", "");
                        }

                        @Override
                        public void onAdClicked() {
                            DNLogUtil.e(TAG, "JiuXin激励视频播放被点击了");
                            rewardVideoAdListener.onAdVideoBarClick();
                            // As with impressions, only the first click tracker is sent, and only
                            // when it is non-empty.
                            if (dataBean.getClick_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {
                                DNLogUtil.writeUpLoadLog("JiuXinVideoClick", dataBean.toString());
                                ObvaDexLogUtil.d("JiuXinVideoClick上报开始!");
                                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(0));
                            }
                            UpLoadBI(context, "ckads", obvaDexAD, dataBean, "", "");
                        }

                        @Override
                        public void onAdError(AdError adError) {
                            // The SDK's own code and message are sent with the list position, so
                            // the caller can tell which entry failed.
                            donewAdTransferInferface.onErrorRewardVideo(listPosition, adError.getErrorCode(), adError.getErrorMessage());
                            DNLogUtil.e(TAG, "广告流程出错了：" + "errcode:" + adError.getErrorCode() + "  errMsg:" + adError.getErrorMessage());
                            UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // The interface can be null if the cast failed on the very first call; on
                    // later calls it may still be the one from an earlier call.
                    if (donewAdTransferInferface != null) {
                        donewAdTransferInferface.onErrorRewardVideo(listPosition, -1, e.toString());
                    }
                }
            }
        });
    }

    @Override
    public void onActivityDestroyed(final Activity activity) {
        // The isRecycled check skips a request the SDK has already released. The destroyed
        // activity is not compared with the stored context.
        if (adRequest != null && !adRequest.isRecycled()) {
            adRequest.recycle();
            adRequest = null;
        }

    }
}
