/*
 * Requests ad data for one ad request and hands a non-empty server response on to
 * ObvaDexAdTransferServer together with the caller's listener. excute stores the Context, the
 * ObvaDexAD and the argument array in fields, builds a time-based token and, for a splash ad with
 * a view, waits for the view to be measured before calling getAd. getAd posts the signed
 * parameters with this object as the HTTP callback, so onSuccess or onError runs next with the
 * same argument array. On a server error of 400 or above, onError rebuilds a request from values
 * cached in SharedHelper and redispatches it. It reports to the listener's error callback instead
 * when nothing usable is cached.
 */
package com.obvadex.server;

import android.content.Context;
import android.util.Log;

import com.obvadex.b.Base64Encode;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.core.adapter.ObvaDexBaseServer;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.IhttpCallBack;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.sdkutils.AppHttpClient;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.sdkutils.MD5;
import com.obvadex.sdkutils.PhoneInfoUtils_a;
import com.obvadex.sdkutils.SaveCacheDataUtils;
import com.obvadex.sdkutils.SharedHelper;
import com.google.gson.Gson;

public class GetAdInfoServer extends ObvaDexBaseServer implements IhttpCallBack {

    /**
     * Request body from the most recent getAd call; each call overwrites it, so concurrent
     * requests on one instance share it.
     */
    String signParams = "";
    private Context context;
    private static final String TAG = "GetAdInfoServer";
    private ObvaDexAD obvaDexAD;
    Object[] args;
    long signTime;
    String token;
    String key = "YOUR_KEY";
    String secret = "YOUR_SECRET";
    /**
     * Only the splash path assigns these. Because they are instance fields, a later non-splash
     * call on the same instance sends the last measured size rather than 0.
     */
    int height = 0, width = 0;

    @Override
    public void excute(String eventType, Object data) {
        try {
            // Layout of args: [0] Context, [1] ObvaDexAD, [2] the caller's listener. The same array
            // goes to sendPost and comes back to the callbacks, which read the listener at index
            // 2.
            args = (Object[]) data;
            context = (Context) args[0];
            obvaDexAD = (ObvaDexAD) args[1];
            // Seconds, not milliseconds. The token hashes the decimal seconds followed by the
            // secret, so signTime 12345 hashes the bytes of "12345YOUR_SECRET".
            signTime = System.currentTimeMillis() / 1000;
            token = MD5.getMD5((signTime + secret).getBytes());

            // The view size is needed only when a view exists and the listener is a splash
            // listener. Every other case requests at once with width and height left as they are.
            if (obvaDexAD.getView() != null && args[2] instanceof ObvaDexAdNative.SplashListener) {
                ObvaDexLogUtil.e("excute: 这是一个开屏");
                // 开屏需要等待视图布局完成后再取宽高
                obvaDexAD.getView().post(new Runnable() {
                    @Override
                    public void run() {
                        ObvaDexLogUtil.e("onGlobalLayout: 回调 onLayout");
                        height = obvaDexAD.getView().getMeasuredHeight();
                        width = obvaDexAD.getView().getMeasuredWidth();
                        // Size string sent to the listener as width, then height, for example 1080
                        // wide by 1920 high gives "1080*1920".
                        String kuan_gao = width + "*" + height;
                        ObvaDexAdNative.SplashListener splashListener = (ObvaDexAdNative.SplashListener) args[2];
                        splashListener.extendExtra(kuan_gao);
                        Log.d(TAG, "excute: height:" + height);
                        Log.d(TAG, "excute: width:" + width);
                        // The request is sent only from here on the splash path, so the request
                        // carries the measured size.
                        getAd();
                    }
                });
            } else {
                // Width and height keep their previous values, 0 on a fresh instance.
                getAd();
                Log.d(TAG, "run: openadView is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAd() {
        // Reads context, obvaDexAD, width and height set in excute, so it must only run after
        // excute.
        signParams = getNewParams(context, width, height, obvaDexAD);

        DNLogUtil.e(TAG, "excute: signParams:" + signParams);

        // The URL is BaseUrl followed by getAdURL from the global settings. Passing this makes
        // this class the callback, and args comes back as the last parameter of onSuccess or
        // onError. The upload that follows fires right after the send, without waiting for the
        // response.
        AppHttpClient.sendPost(ObvaDexGlobal.getInstance().BaseUrl + ObvaDexGlobal.getInstance().getAdURL, signParams, "" + PhoneInfoUtils_a.getUserAgent(context), this, args);
        //上报
        UpLoadBI(context, "radfac", obvaDexAD, (NewAdInfo.DataBean) null, "", "");
    }

    @Override
    public void onSuccess(String content, int time, Object[] args0) {
        // The base class handles the callback first, then this class interprets the body.
        super.onSuccess(content, time, args0);
        try {
            DNLogUtil.e(TAG, "服务器返回成功onSuccess: content:" + content);
            Gson gson = new Gson();
            // For empty content Gson returns null, so the next line throws and the catch below
            // reports the error. Malformed JSON lands there too.
            NewAdInfo newAdInfo = gson.fromJson(content, NewAdInfo.class);
            if (newAdInfo.getData() != null && newAdInfo.getData().size() > 0) {
                // In the array handed on, the listener moves from index 2 to index 3, after the
                // parsed NewAdInfo.
                ObvaDexDispatcher.dispatcher(ObvaDexAdTransferServer.class, new Object[]{context, obvaDexAD, newAdInfo, args0[2]});
                //上报
                UpLoadBI(context, "radfs", obvaDexAD, null, "", Base64Encode.encode(content.getBytes()));
                // The raw response is cached only after a non-empty result has been dispatched.
                // onError later reads what is saved here.
                SaveCacheDataUtils.saveData(context, args0[2], obvaDexAD, content);
            } else {
                //上报
                UpLoadBI(context, "radfe", obvaDexAD, null, "", Base64Encode.encode(content.getBytes()));
                // A parsed response with a null or empty data list counts as "no ad". The listener
                // is told through onErrorCallBack, and nothing is cached.
                onErrorCallBack(args0[2], "is no ad");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This branch also covers exceptions thrown while dispatching or caching, so the
            // listener can get an error after a dispatch has already happened.
            onErrorCallBack(args0[2], "ad is try");
            //上报
            UpLoadBI(context, "radfe", obvaDexAD, null, "", Log.getStackTraceString(e).toString());
        }
    }

    @Override
    public void onError(String errMsg, int errorCode, int time, Object[] args1) {
        super.onError(errMsg, errorCode, time, args1);
        DNLogUtil.e(TAG, "onError: errInfo:" + errMsg);
        DNLogUtil.e(TAG, "onError: errrorCode" + errorCode);
        DNLogUtil.writeUpLoadLog("进入了失败的回调: ", "失败信息：" + errMsg);
        NewAdInfo newAdInfo = null;
        // 这个是有服务器请求失败在进入到这里
        if (errorCode >= 400) {
            ObvaDexAD retryAD = null;
            //根据我们不同的广告来进行不同的操作
            boolean iszhike = false;
            // The instanceof checks run in this order and the first match wins, so only one cached
            // entry is read per failure.
            if (args1[2] instanceof ObvaDexAdNative.SplashListener) {// 开屏
                // An empty stored string means nothing was cached. newAdInfo then stays null and
                // the failure is reported below.
                if (!"".equals(SharedHelper.get(context, "splashListenerNewAdInfo", ""))) {
                    newAdInfo = new Gson().fromJson(SharedHelper.get(context, "splashListenerNewAdInfo", ""), NewAdInfo.class);
                    // When the first entry of the first inner list has ad_from 0 and a second
                    // entry exists, entry 1 is copied over entry 0 and the size stays the same, so
                    // [A, B] becomes [B, B]. With only that one entry, iszhike ends the retry. Any
                    // other ad_from value reuses the cached list unchanged. The change lives only
                    // in this parsed copy, because nothing is written back to SharedHelper.
                    if (newAdInfo.getData().get(0).get(0).getAd_from() == 0) {// 直客
                        if (newAdInfo.getData().get(0).size() > 1) {
                            newAdInfo.getData().get(0).set(0, newAdInfo.getData().get(0).get(1));// 用里层list的第二条数据替换第一条
                        } else {// 进入了直客
                            iszhike = true;
                        }
                    }
                    // The splash retry is rebuilt from stored ids and extra data, but it keeps the
                    // view from the current request.
                    retryAD = new ObvaDexAD.Builder()
                            .setPositionid(SharedHelper.get(context, "splashListenerObvaDexADPositionId", ""))
                            .setAppid(SharedHelper.get(context, "splashListenerObvaDexADAppId", ""))
                            .setView(obvaDexAD.getView())
                            .setExtendExtra(SharedHelper.get(context, "splashListenerObvaDexExtraData", ""))
                            .build();
                }
            } else if (args1[2] instanceof ObvaDexAdNative.ObvaDexNativesListener) {// 原生
                if (!"".equals(SharedHelper.get(context, "obvaDexNativesListenerNewAdInfo", ""))) {
                    newAdInfo = new Gson().fromJson(SharedHelper.get(context, "obvaDexNativesListenerNewAdInfo", ""), NewAdInfo.class);
                    if (newAdInfo.getData().get(0).get(0).getAd_from() == 0) {// 直客
                        if (newAdInfo.getData().get(0).size() > 1) {
                            newAdInfo.getData().get(0).set(0, newAdInfo.getData().get(0).get(1));
                        } else {// 进入了直客
                            iszhike = true;
                        }
                    }
                    // For a native ad the count defaults to 1 when none was stored.
                    retryAD = new ObvaDexAD.Builder()
                            .setPositionid(SharedHelper.get(context, "obvaDexNativesListenerPositionId", ""))
                            .setAdCount(SharedHelper.get(context, "obvaDexNativesListenerCount", 1))
                            .setAppid(SharedHelper.get(context, "obvaDexNativesListenerAppId", ""))
                            .setExtendExtra(SharedHelper.get(context, "obvaDexNativesListenerExtraData", ""))
                            .build();
                }
            } else if (args1[2] instanceof ObvaDexAdNative.ObvadexInterstitialADListener) {//插屏
                if (!"".equals(SharedHelper.get(context, "obvadexInterstitialNewAdInfo", ""))) {
                    newAdInfo = new Gson().fromJson(SharedHelper.get(context, "obvadexInterstitialNewAdInfo", ""), NewAdInfo.class);
                    if (newAdInfo.getData().get(0).get(0).getAd_from() == 0) {// 直客
                        if (newAdInfo.getData().get(0).size() > 1) {
                            newAdInfo.getData().get(0).set(0, newAdInfo.getData().get(0).get(1));
                        } else {// 进入了直客
                            iszhike = true;
                        }
                    }
                    // For an interstitial the stored size defaults to 640 wide and 0 high.
                    retryAD = new ObvaDexAD.Builder()
                            .setPositionid(SharedHelper.get(context, "obvadexInterstitialPositionId", ""))
                            .setAppid(SharedHelper.get(context, "obvadexInterstitialAppId", ""))
                            .setExpressViewHeight(SharedHelper.get(context, "ObvaDexInterstitialHeight", 0f))
                            .setExpressViewWidth(SharedHelper.get(context, "ObvaDexInterstitialWidth", 640f))
                            .setExtendExtra(SharedHelper.get(context, "obvadexInterstitialNewAdInfo", ""))
                            .build();
                }
            } else if (args1[2] instanceof ObvaDexAdNative.ObvaDexBannerADListener) {//banner
                if (!"".equals(SharedHelper.get(context, "obvaDexBannerNewAdInfo", ""))) {
                    newAdInfo = new Gson().fromJson(SharedHelper.get(context, "obvaDexBannerNewAdInfo", ""), NewAdInfo.class);
                    if (newAdInfo.getData().get(0).get(0).getAd_from() == 0) {// 直客
                        if (newAdInfo.getData().get(0).size() > 1) {
                            newAdInfo.getData().get(0).set(0, newAdInfo.getData().get(0).get(1));
                        } else {// 进入了直客
                            iszhike = true;
                        }
                    }
                    // The banner keeps the current view and reads its size from the same stored
                    // keys and defaults as the interstitial branch.
                    retryAD = new ObvaDexAD.Builder()
                            .setPositionid(SharedHelper.get(context, "obvaDexBannerPositionId", ""))
                            .setAppid(SharedHelper.get(context, "obvaDexBannerAppId", ""))
                            .setView(obvaDexAD.getView())
                            .setExpressViewHeight(SharedHelper.get(context, "ObvaDexInterstitialHeight", 0f))
                            .setExpressViewWidth(SharedHelper.get(context, "ObvaDexInterstitialWidth", 640f))
                            .setExtendExtra(SharedHelper.get(context, "obvaDexBannerExtraData", ""))
                            .build();
                }
            } else if (args1[2] instanceof ObvaDexAdNative.ObvaDexTemplateListener) {//模板
                if (!"".equals(SharedHelper.get(context, "obvaDexTemplateNewAdInfo", ""))) {
                    newAdInfo = new Gson().fromJson(SharedHelper.get(context, "obvaDexTemplateNewAdInfo", ""), NewAdInfo.class);
                    if (newAdInfo.getData().get(0).get(0).getAd_from() == 0) {// 直客
                        if (newAdInfo.getData().get(0).size() > 1) {
                            newAdInfo.getData().get(0).set(0, newAdInfo.getData().get(0).get(1));
                        } else {// 进入了直客
                            iszhike = true;
                        }
                    }
                    // For a template the count defaults to 1, and both width and height default to
                    // 0.
                    retryAD = new ObvaDexAD.Builder()
                            .setPositionid(SharedHelper.get(context, "obvaDexTemplatePositionId", ""))
                            .setAppid(SharedHelper.get(context, "obvaDexTemplateAppId", ""))
                            .setAdCount(SharedHelper.get(context, "obvaDexTemplateAccount", 1))
                            .setExpressViewHeight(SharedHelper.get(context, "ObvaDexTemplateHeight", 0f))
                            .setExpressViewWidth(SharedHelper.get(context, "ObvaDexTemplateWidth", 0f))
                            .setExtendExtra(SharedHelper.get(context, "obvaDexTemplateExtraData", ""))
                            .build();
                }
            } else if (args1[2] instanceof ObvaDexAdNative.RewardVideoAdListener) {//激励视频
                if (!"".equals(SharedHelper.get(context, "rewardVideoNewAdInfo", ""))) {
                newAdInfo = new Gson().fromJson(SharedHelper.get(context, "rewardVideoNewAdInfo", ""), NewAdInfo.class);
                if (newAdInfo.getData().get(0).get(0).getAd_from() == 0) {// 直客
                    if (newAdInfo.getData().get(0).size() > 1) {
                        newAdInfo.getData().get(0).set(0, newAdInfo.getData().get(0).get(1));
                    } else {// 进入了直客
                        iszhike = true;
                    }
                }
                // For a rewarded video the orientation and reward amount default to 1. The user id
                // and reward name default to an empty string.
                retryAD = new ObvaDexAD.Builder()
                        .setPositionid(SharedHelper.get(context, "rewardVideoPositionId", ""))
                        .setRewardOrientation(SharedHelper.get(context, "rewardVideoOrientation", 1))
                        .setUserID(SharedHelper.get(context, "rewardVideoUserId", ""))
                        .setRewardAmount(SharedHelper.get(context, "rewardVideoRewardCount", 1))
                        .setRewardName(SharedHelper.get(context, "rewardVideoRewardName", ""))
                        .setExtendExtra(SharedHelper.get(context, "RewardVideoExtraData", ""))
                        .build();
                }
            }
            // The failure goes to the listener in two cases: the only cached entry was the one
            // with ad_from 0, or no cache matched the listener. That includes a listener of a type
            // not listed above.
            if (iszhike || newAdInfo == null) {//进入了直客逻辑
                DNLogUtil.writeUpLoadLog("errorCode: " + errorCode, "jinruzhike");
                onErrorCallBack(args1[2], errMsg);
                //上报
                UpLoadBI(context, "radfe", obvaDexAD, null, "", errMsg);
            } else {
                DNLogUtil.writeUpLoadLog("errorCode: " + errorCode + "adFrom:", "进入了错误轮询！");
                // 将当前填充方改变,在请求数据
                ObvaDexDispatcher.dispatcher(ObvaDexAdTransferServer.class, new Object[]{context, retryAD, newAdInfo, args1[2]});
                //上报
                UpLoadBI(context, "radfs", retryAD, null, "", "");
            }
        } else { // 请求失败回调已定义错误类型
            // Errors below 400, including any non-HTTP codes the client passes, never use the
            // cache.
            onErrorCallBack(args1[2], errMsg);
            DNLogUtil.writeUpLoadLog("errorCode不大于400: " + errorCode, "直接返回了失败！");
            //上报
            UpLoadBI(context, "radfe", obvaDexAD, null, "", errMsg);
        }
    }


}
