/*
 * Loads and shows a splash ad from a third-party ad SDK, driven by an argument array passed to
 * excute. excute must run first: it fills the fields that every later callback reads (context,
 * obvaDexAD, dataBean, currentAd and both listeners), sets up the SDK client and requests the ad
 * with this object as the load listener. The SDK then calls back here for load, error or timeout,
 * and, once the ad has loaded, for interaction and download events. Each callback forwards to the
 * SplashListener or the transfer interface and reports an event code through UpLoadBI.
 */
package com.obvadex.views.splash;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.core.adapter.TouTiaoDownSplashViewCommend;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.sdkutils.TTAdManagerHolder;
import com.obvadex.server.DoNewUpLoadStatus_Server;

import java.util.List;

/**
 * @Description: 显示穿山甲开屏广告
 */
public class ShowTouTiaoSplash extends TouTiaoDownSplashViewCommend implements TTAdNative.SplashAdListener {
    private Context context;
    private ObvaDexAdNative.SplashListener splashListener;
    private ObvaDexAD obvaDexAD;
    private List<NewAdInfo.DataBean> listData;
    private TTAdNative mTTAdNative;
    private NewAdInfo.DataBean dataBean;
    private Object[] objs;
    private static final String TAG = "ShowTouTiaoSplash";
    public int currentAd;
    private DonewAdTransferInferface donewAdTransferInferface;
    private boolean isclick;

    /**
     * The work is posted to the inherited handler, so the unpacking, SDK setup and request all run
     * on that handler's thread rather than on the caller's.
     */
    @Override
    public void excute(String eventType, Object vo) {
        //被观察者的数据交给观察者，完成UI层刷新
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ObvaDexLogUtil.e(TAG, "excute: toutiao");
                    // objs is read by position: 0 Activity, 1 ObvaDexAD, 2 ad list, 3
                    // SplashListener, 4 current index, 5 transfer interface. The listener is taken
                    // before the list and index, so a later failed cast can still report onNoAD
                    // from the catch block.
                    objs = (Object[]) vo;
                    context = (Activity) objs[0];
                    obvaDexAD = (ObvaDexAD) objs[1];
                    splashListener = (ObvaDexAdNative.SplashListener) objs[3];
                    listData = (List<NewAdInfo.DataBean>) objs[2];
                    currentAd = (int) objs[4];
                    donewAdTransferInferface = (DonewAdTransferInferface) objs[5];
                    // currentAd must be a valid index into listData: with two entries and
                    // currentAd 2, get throws IndexOutOfBoundsException, and the catch reports
                    // onNoAD("头条异常").
                    if (listData.size() > 0) {
                        dataBean = listData.get(currentAd);
                        // A download_tip of 0 passes false as init's third argument, and any other
                        // value passes true.
                        if (dataBean.getDownload_tip() == 0) {
                            TTAdManagerHolder.init(context,dataBean.getUnionInfo().getAppId(),false);
                        }else {
                            TTAdManagerHolder.init(context,dataBean.getUnionInfo().getAppId(),true);
                        }
                        ((Activity) context).getApplication().registerActivityLifecycleCallbacks(ShowTouTiaoSplash.this);
                        // Created after init, so the ad client comes from the freshly configured
                        // holder.
                        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
                        Log.d(TAG, "excute: openid:"+dataBean.getUnionInfo().getPositionId());
                        Log.d(TAG, "excute: appid:"+dataBean.getUnionInfo().getAppId());
                        //开屏广告参数配置
                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(dataBean.getUnionInfo().getPositionId()) //开屏广告代码位，必填
                                .setSupportDeepLink(true)
                                .setImageAcceptedSize(1080, 1920) //必传参数，此为设置开屏的屏幕像素
                                .build();
                        //请求广告，超时时间2000毫秒
                        mTTAdNative.loadSplashAd(adSlot, ShowTouTiaoSplash.this, 2000);
                        ObvaDexLogUtil.e(TAG, "excute: toutiao");
                    } else {
                        splashListener.onNoAD("ad is null");
                    }
                    //SDK 请求
                    UpLoadBI(context, "radac", obvaDexAD, dataBean, "", "");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (splashListener != null)
                        splashListener.onNoAD("头条异常");
                }
            }
        });
    }

    //请求广告错误返回
    @Override
    public void onError(int code, String message) {
        ObvaDexLogUtil.e(TAG, "onError: code:" + code + " msg:" + message);
        // Passes the failing index back with the SDK's code and message, and leaves it to the
        // transfer interface to decide what happens next.
        donewAdTransferInferface.onErrorSplash(currentAd,code,message);
        UpLoadBI(context, "rade", obvaDexAD, dataBean, "" + code, "" + message);
    }

    //广告超时
    @Override
    public void onTimeout() {
        ObvaDexLogUtil.e(TAG, "onTimeout: 广告请求超时");
        // Takes the same route as onError, but with the fixed code 100016 and no SDK message; the
        // BI upload gets empty code and message fields.
        donewAdTransferInferface.onErrorSplash(currentAd,100016,"onTimeout");
        UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        //SDK 成功返回广告
        UpLoadBI(context, "rads", obvaDexAD, dataBean, "", "");
        //获取SplashView
        View view = ad.getSplashView();
        //将SplashView 添加到 ViewGroup中
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout relativeSplash = new RelativeLayout(context);
        relativeSplash.setLayoutParams(lp);
        relativeSplash.addView(view);
        // Clearing the container first leaves the wrapped splash view as its only child.
        obvaDexAD.getView().removeAllViews();
        obvaDexAD.getView().addView(relativeSplash);
        //设置开屏广告互动监听
        ad.setSplashInteractionListener(ShowTouTiaoSplash.this);
        //设置dawnload监听事件
        ad.setDownloadListener(ShowTouTiaoSplash.this);
    }

    //广告被点击
    @Override
    public void onAdClicked(View view, int type) {
        super.onAdClicked(view, type);
        try {
            ObvaDexLogUtil.e(TAG, "onAdClicked: ");
            splashListener.onClicked();
            isclick = true;
            //向后台添加事件上报
            if (dataBean.getClick_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {
                ObvaDexLogUtil.d("TouTiao闪屏广告点击事件上报开始!");
                // Only the first click tracker is dispatched, and only when it is non-empty; any
                // further entries are ignored.
                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(0));
                //将上报事件写入log日志
                DNLogUtil.writeUpLoadLog("TouTiaoSplashClick", dataBean.toString());
            }
            UpLoadBI(context, "ckads", obvaDexAD, dataBean, "", "");
        } catch (Exception e) {
            // Errors are swallowed here, and onClicked has already been delivered by the time a
            // tracker or upload fails.
            e.printStackTrace();
        }
    }

    //广告被show方法
    @Override
    public void onAdShow(View view, int type) {
        super.onAdShow(view, type);
        // The listener hears about the impression before the tracker and BI reports go out.
        splashListener.onPresent();
        //向后台添加事件上报
        if (dataBean.getImp_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getImp_trackers().get(0))) {
            ObvaDexLogUtil.e(TAG, "TouTiao闪屏广告曝光事件上报开始!");
            // As with clicks, only the first impression tracker URL is sent.
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getImp_trackers().get(0));
            //将上报事件写入log日志
            DNLogUtil.writeUpLoadLog("TouTiaoSplashPresent", dataBean.toString());
        }
        //SDK 曝光
        UpLoadBI(context, "exads", obvaDexAD, dataBean, "", "");

    }

    //广告跳过
    @Override
    public void onAdSkip() {
        super.onAdSkip();
        // Skip and countdown end both map to onADDismissed, so the listener cannot tell them
        // apart.
        splashListener.onADDismissed();
    }

    @Override
    public void onAdTimeOver() {
        super.onAdTimeOver();
        ObvaDexLogUtil.e(TAG, "onAdTimeOver: ");
        splashListener.onADDismissed();
    }

    @Override
    public void onDownloadActive(long total, long current, String fileName, String appName) {
        // The download callbacks only delegate to the base class; onInstalled is the only one that
        // also reports a BI event.
        super.onDownloadActive(total, current, fileName, appName);

    }

    @Override
    public void onDownloadPaused(long total, long current, String fileName, String appName) {
        super.onDownloadPaused(total, current, fileName, appName);
    }

    @Override
    public void onDownloadFailed(long total, long current, String fileName, String appName) {
        super.onDownloadFailed(total, current, fileName, appName);
    }

    @Override
    public void onDownloadFinished(long total, String fileName, String appName) {
        super.onDownloadFinished(total, fileName, appName);
        DNLogUtil.e(TAG, "onDownloadPaused: s1:" + appName);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        super.onInstalled(fileName, appName);
        DNLogUtil.e(TAG, "onDownloadPaused: s1:" + appName);
        // Sends the "installed" event with the dataBean held since excute.
        UpLoadBI(context, "installed", obvaDexAD, dataBean, "", "");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Because excute registers this object with the Application, this runs for any activity in
        // the app, not only the splash host.
        super.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        DNLogUtil.e(TAG, "onActivityResumed:");

    }


}
