/*
 * Loads a reward video through ADSDK for one entry of a server-supplied ad list and relays the
 * SDK's callbacks to the caller. excute unpacks the caller's argument array into fields and
 * derives the reward name, amount, user id and extra data from the ObvaDexAD. It then builds an
 * AdRequest whose ad data is the JSON array made by createRewardVideo. The SDK listener forwards
 * show, reward, click and completion to the caller's RewardVideoAdListener and fires the first
 * impression or click tracker through ObvaDexDispatcher. It also passes an event code to the
 * inherited UpLoadBI at load start, load, exposure, click, completion and error.
 */
package com.obvadex.views.video;

import android.app.Activity;
import android.text.TextUtils;

import com.obvadex.ad.sdk.api.ADSDK;
import com.obvadex.ad.sdk.api.AdError;
import com.obvadex.ad.sdk.api.AdRequest;
import com.obvadex.ad.sdk.api.listener.RewardVideoAdListener;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.sdkutils.PhoneInfoUtils_a;
import com.obvadex.server.DoNewPostUpLoadStatusServer;
import com.obvadex.server.DoNewUpLoadStatus_Server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK callbacks read this instance's fields when they fire, so a later excute on the same
 * object replaces the data bean, listener and position that earlier requests' callbacks then use.
 */
public class ShowOptRewardVideoInformation extends ActivityLifeServer {
    private static final String TAG = "ShowOptRewardVideo";
    public ObvaDexAD obvaDexAD;
    List<NewAdInfo.DataBean> dataBeans;
    NewAdInfo.DataBean dataBean;
    ObvaDexAdNative.RewardVideoAdListener rewardVideoAdListener;
    private AdRequest request;
    Object [] objs;
    private Activity context;
    private DonewAdTransferInferface donewAdTransferInferface;
    private String rewardName = "";
    private int rewardCount;
    /**
     * Assigned only when the ad supplies a non-empty user id; otherwise it keeps its previous
     * value, which is null before any assignment.
     */
    private String userId;
    private int rewardOrientation = 1;
    private String extraData = "";
    private String appId;
    private String codeId;
    /**
     * Index into dataBeans of the entry being served, also sent back with errors so the caller can
     * tell which entry failed.
     */
    private int listPosition = 0 ;

    @Override
    public void excute(final String type, final Object vo) {
        super.excute(type, vo);
        // The work runs later on the handler's thread, not inside excute; any exception thrown in
        // it is caught below and reported to the transfer interface when that has been read.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DNLogUtil.e("excute: Opt激励视频 " );
                    // vo must be an Object[] of at least six entries: Activity, ObvaDexAD, data
                    // list, listener, Integer position, transfer interface. A wrong type or short
                    // array ends the run here.
                    objs = (Object[])vo;
                    // The transfer interface is read before the other casts so that a failure in
                    // them can still be reported from the catch block.
                    donewAdTransferInferface = (DonewAdTransferInferface) objs[5];
                    context = (Activity) objs[0];
                    obvaDexAD = (ObvaDexAD)objs[1];
                    dataBeans = (List<NewAdInfo.DataBean>) objs[2];
                    listPosition = (Integer)objs[4];
                    // A position outside the list throws here, and the catch block reports it with
                    // code -1.
                    dataBean = dataBeans.get(listPosition);
                    rewardVideoAdListener = (ObvaDexAdNative.RewardVideoAdListener) objs[3];
                    //--------------------------激励视频扩展字段------------------------
                    if (obvaDexAD.getExtendExtra() != null) {
                        // The extend extra reaches the caller's listener before any loading
                        // starts.
                        rewardVideoAdListener.extendExtra(obvaDexAD.getExtendExtra());
                    }
                    //---------------------------激励视频配置参数----------------------------
                    //rewardName
                    if (!TextUtils.isEmpty(obvaDexAD.getRewardName())) {
                        rewardName = obvaDexAD.getRewardName();
                    } else {
                        rewardName = "";
                    }
                    DNLogUtil.e(TAG, "excute: Opt激励视频时 rewardName: "+rewardName );
                    //rewardCount
                    if (obvaDexAD.getRewardAmount()==0){
                        rewardCount = 1 ;
                    }else {
                        rewardCount = obvaDexAD.getRewardAmount();
                    }
                    DNLogUtil.e(TAG, "excute: Opt激励视频时 rewardCount: "+rewardCount );
                    //userId
                    if (!TextUtils.isEmpty(obvaDexAD.getUserID())) {
                        userId = obvaDexAD.getUserID();
                    }
                    DNLogUtil.e(TAG, "excute: Opt激励视频时 userId: "+userId);
                    // This appId is only logged; createRewardVideo reads the app id again from the
                    // union info.
                    appId = dataBean.getUnionInfo().getAppId();
                    DNLogUtil.e(TAG, "excute:  Opt激励视频时 appID: "+appId );
                    // The request's code id comes from the data bean's own position id, while the
                    // JSON ad data uses the union info's position id.
                    codeId = dataBean.getPositionId();
                    DNLogUtil.e(TAG, "excute:Opt激励视频时 codeId: "+codeId );
                    // Copied only when non-empty; otherwise extraData keeps its earlier value,
                    // starting as an empty string.
                    if (!TextUtils.isEmpty(obvaDexAD.getExtendExtra())){
                        extraData = obvaDexAD.getExtendExtra() ;
                    }
                    DNLogUtil.e(TAG, "excute: Opt励视频时 extraData: "+obvaDexAD.getExtendExtra());
                    UpLoadBI(context,"radac",obvaDexAD,dataBean,"","");
                    // 初始化SDK。
                    ADSDK.init(context) ;
                    // 准备请求参数
                    request = new AdRequest.Builder(context)
                            .setAdData(createRewardVideo().toString())
                            .setCodeId(codeId)                     // 代码位ID
                            .setRewardAmount(rewardCount)                         // 激励金额
                            .setRewardName(rewardName)               // 激励商品名称
                            .setRewardUserID(userId)                    // 激励用户id
                            .setRewardExtra(extraData)               // 激励透传参数
                            .setRewardOrientation(context.getResources().getConfiguration().orientation)
                            .build() ;
                    // 请求广告。
                    ADSDK.loadRewardVideoAd(request, new RewardVideoAdListener() {
                        @Override
                        public void onAdLoaded() {
                            DNLogUtil.e(TAG, "Opt激励视频广告加载成功，可在此回调后进行广告展示！");
                            UpLoadBI(context,"rads",obvaDexAD,dataBean,"","");
                        }

                        @Override
                        public void onAdExposure() {
                            DNLogUtil.e(TAG, "Opt Present");
                            // Only the first impression tracker is fired, and only when the list
                            // is non-empty and that entry is a non-empty string.
                            if (dataBean.getImp_trackers().size()>0){
                                if (!TextUtils.isEmpty(dataBean.getImp_trackers().get(0))){
                                    DNLogUtil.e(TAG, "OptVideoPresent上报开始!");
                                    ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class,dataBean.getImp_trackers().get(0));
                                    DNLogUtil.writeUpLoadLog("OptVideoPresent",dataBean.toString());
                                }
                            }
                            // The exposure event goes to UpLoadBI whether or not a tracker was
                            // fired.
                            UpLoadBI(context,"exads",obvaDexAD,dataBean,"","");
                        }

                        @Override
                        public void onAdError(AdError adError) {
                            // SDK failures pass the SDK's own code and message, unlike the catch
                            // block, which always sends -1 with the exception text.
                            donewAdTransferInferface.onErrorRewardVideo(listPosition,adError.getErrorCode(),adError.getErrorMessage());
                            DNLogUtil.e(TAG, "广告流程出错了：" + "errcode:" + adError.getErrorCode() + "  errMsg:" + adError.getErrorMessage());
                            UpLoadBI(context,"rade",obvaDexAD,dataBean,"","");
                        }

                        @Override
                        public void onAdStatus(int code, Object object) {
                            DNLogUtil.e(TAG, "Opt激励视频广告状态：code:" + code);
                        }

                        @Override
                        public void onAdShow() {
                            DNLogUtil.e(TAG, "Opt激励视频onAdShow");
                            rewardVideoAdListener.onAdShow();
                        }

                        @Override
                        public void onAdReward() {
                            DNLogUtil.e(TAG,"Opt激励视频onAdReward") ;
                            // Every reward callback maps to a positive verification; no path here
                            // reports false.
                            rewardVideoAdListener.onRewardVerify(true);
                        }

                        @Override
                        public void onAdClicked() {
                            DNLogUtil.e(TAG, "Opt激励视频播放被点击了");
                            // The caller hears about the click before the click tracker is
                            // dispatched.
                            rewardVideoAdListener.onAdVideoBarClick();
                            if(dataBean.getClick_trackers().size()>0){
                                if (!TextUtils.isEmpty(dataBean.getClick_trackers().get(0))){
                                    DNLogUtil.e(TAG, "OptVideoClick上报开始!");
                                    ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class,dataBean.getClick_trackers().get(0));
                                    DNLogUtil.writeUpLoadLog("OptVideoClick",dataBean.toString());
                                }
                            }
                            UpLoadBI(context,"ckads",obvaDexAD,dataBean,"","");
                        }

                        // Dismissal is not forwarded to the caller's listener.
                        @Override
                        public void onAdDismissed() {

                        }

                        @Override
                        public void onAdVideoCompleted() {
                            DNLogUtil.e(TAG, "Opt激励视频播放完毕");
                            rewardVideoAdListener.onVideoComplete();
                            // The video tracker is posted as a pair of URL and "VIDEO_END" through
                            // DoNewPostUpLoadStatusServer, whereas impression and click send a
                            // bare URL through DoNewUpLoadStatus_Server.
                            if (!TextUtils.isEmpty(dataBean.getVideo_tracker())){
                                ObvaDexDispatcher.dispatcher(DoNewPostUpLoadStatusServer.class,new Object[]{dataBean.getVideo_tracker(),"VIDEO_END"});
                                DNLogUtil.writeUpLoadLog("OptVideoComplete",dataBean.toString());
                            }
                            UpLoadBI(context,"exadvs",obvaDexAD,dataBean,"","");
                        }

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // The interface is still null when the failure came before it was read on the
                    // first run, such as when vo is not an Object array.
                    if (donewAdTransferInferface != null) {
                        donewAdTransferInferface.onErrorRewardVideo(listPosition, -1, e.toString());
                    }
                }
            }
        });

    }

    /**
     * The loop runs once, so the array always holds a single object with appid, adId, adPlatform
     * and pkgName, for example [{"appid":…,"adId":…,"adPlatform":…,"pkgName":…}]. A JSONException
     * part way through leaves that object partly filled, but it is still added. The caller turns
     * the result into a string for setAdData.
     */
    private Object createRewardVideo() {
        JSONArray array = new JSONArray();
        for (int i=0;i<1;i++){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid",dataBean.getUnionInfo().getAppId());
                jsonObject.put("adId",dataBean.getUnionInfo().getPositionId());
                jsonObject.put("adPlatform",dataBean.getAd_from());
                jsonObject.put("pkgName", PhoneInfoUtils_a.getPackage(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(jsonObject);
        }
       return array ;
    }
}
