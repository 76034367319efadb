/*
 * Loads a TouTiao splash ad through the bytedance open ad SDK and mounts it in a container
 * supplied by the caller, passing its lifecycle on to a SplashListener. excute unpacks the
 * caller's arguments into fields, then requests the ad with this object as the load listener.
 * Every later callback reads those fields, so excute must have finished unpacking first. Most
 * outcomes are reported through UpLoadBI with a short event code, and the click and finish paths
 * also dispatch a URL from the ad info to DoNewUpLoadStatus_Server. The isclick flag carries state
 * from onAdClicked to onAdShow.
 */
package com.obvadex.views.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.SplashListener;
import com.obvadex.core.adapter.TouTiaoDownSplashViewCommend;
import com.obvadex.infos.AdFromInfo;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.server.DoNewUpLoadStatus_Server;

public class ShowTouTiaoSplash extends TouTiaoDownSplashViewCommend implements TTAdNative.SplashAdListener {
    private static final String TAG = "ShowTouTiaoSplash";
    TTAdNative mTTAdNative;

    /**
     * Inner argument array from excute; only indices 0 (context), 2 (container) and 4 (listener)
     * are read.
     */
    Object[] objs;
    AdFromInfo adFromInfo;
    Context context;
    ViewGroup viewGroup;
    /**
     * Set by onAdClicked and read by onAdShow; nothing here resets it, so once set, every later
     * show callback reports a dismissal.
     */
    boolean isclick;
    SplashListener splashListener;

    @Override
    public void excute(String eventType, Object vo) {
        try {
            ObvaDexLogUtil.e(TAG, "excute: toutiao");
            objs = (Object[]) (Object[]) ((Object[]) vo)[0];
            adFromInfo = (AdFromInfo) ((Object[]) vo)[1];
            // The slot id on the ad info is overwritten with the same open id used as the AdSlot
            // code id, so the reports and the request name one slot.
            adFromInfo.setSlotid(ObvaDexGlobal.getInstance().toutiaoInfo.getOpenId());
            context = (Context) objs[0];
            viewGroup = (ViewGroup) objs[2];
            splashListener = (SplashListener) objs[4];
            //创建TTAdNative对象
            mTTAdNative = ObvaDexGlobal.getInstance().ttAdManager.createAdNative((Context) objs[0]);
            //创建广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(ObvaDexGlobal.getInstance().toutiaoInfo.getOpenId())
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
            //请求开屏广告，超时2000毫秒
            mTTAdNative.loadSplashAd(adSlot, this, 2000);
            ObvaDexLogUtil.e(TAG, "excute: toutiaoaaaa");
        } catch (Exception e) {
            // Failures are only printed, so the caller gets no onNoAD when the arguments cannot be
            // unpacked.
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        ObvaDexLogUtil.e(TAG, "onClick: 广告被点击");
    }

    @Override
    public void onSuccess(int adType) {

    }

    @Override
    public void onError(int code, String msg) {
        ObvaDexLogUtil.e(TAG, "onError: msg:" + msg);
        // The listener hears the SDK's message first, then the failure is reported with the same
        // event code that onTimeout uses.
        splashListener.onNoAD(msg);
        UpLoadBI(context, "rade",
                ObvaDexGlobal.getInstance().codeid,
                adFromInfo, "", "", ObvaDexGlobal.getInstance().toutiaoInfo.getOpenId());
    }

    @Override
    public void onTimeout() {
        splashListener.onNoAD("广告请求超时");
        ObvaDexLogUtil.e(TAG, "onTimeout: 广告请求超时");
        UpLoadBI(context, "rade",
                ObvaDexGlobal.getInstance().codeid,
                adFromInfo, "", "", ObvaDexGlobal.getInstance().toutiaoInfo.getOpenId());
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {

        // The load is reported before the view is built, so it counts as loaded even if building
        // the layout below fails.
        UpLoadBI(context, "rads",
                ObvaDexGlobal.getInstance().codeid,
                adFromInfo, "", "", ObvaDexGlobal.getInstance().toutiaoInfo.getOpenId());
        //开屏广告加载回来之后进行广告展示
        View view = ttSplashAd.getSplashView();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout relativeSplash = new RelativeLayout(context);
        relativeSplash.setLayoutParams(layoutParams);
        relativeSplash.addView(view);
        // The logo is 60dp wide and pinned bottom-left; setMargins takes raw pixels, so its 30/50
        // offsets are not density-scaled.
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(dip2px(context, 60), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(30, 0, 0, 50);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        String logoUrl = "http://cdn.example/static/ad_word_id.png";
        ImageView iamgelogo = new ImageView(context);
        iamgelogo.setLayoutParams(lp2);
        showImage(logoUrl, iamgelogo);
        relativeSplash.addView(iamgelogo);
        // Clearing the container leaves the wrapper as its only child.
        viewGroup.removeAllViews();
        viewGroup.addView(relativeSplash);
        // Interaction and download callbacks are registered only after the view is attached, so
        // the callbacks below follow a successful onSplashAdLoad.
        ttSplashAd.setSplashInteractionListener(this);
        ttSplashAd.setDownloadListener(this);
    }


    @Override
    public void onAdClicked(View view, int type) {
        super.onAdClicked(view, type);
        splashListener.onClicked();
        // Set after the listener is told, so onClicked fires before the flag changes what onAdShow
        // will report.
        isclick = true;
        ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getClick_url());
        UpLoadBI(context, "ckads",
                ObvaDexGlobal.getInstance().codeid,
                adFromInfo, "", "", ObvaDexGlobal.getInstance().toutiaoInfo.getOpenId());
    }

    @Override
    public void onAdShow(View view, int type) {
        super.onAdShow(view, type);
        System.out.println(">>>>>>>>>>>广告开始展示:" + isclick);
        // A show that comes after a click is reported to the listener as a dismissal instead of a
        // presentation; the show event is still uploaded either way.
        if (isclick) {
            splashListener.onADDismissed();
        } else {
            splashListener.onPresent();
        }
        UpLoadBI(context, "dadms",
                ObvaDexGlobal.getInstance().codeid,
                adFromInfo, "", "", ObvaDexGlobal.getInstance().toutiaoInfo.getOpenId());
    }

    @Override
    public void onAdSkip() {
        super.onAdSkip();
        // Skipping reuses the time-over path, so skip and natural end give the same dismissal, wn
        // URL dispatch and report, with super.onAdTimeOver also running.
        onAdTimeOver();
    }

    @Override
    public void onAdTimeOver() {
        super.onAdTimeOver();
        splashListener.onADDismissed();
        ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getWn_url());
        UpLoadBI(context, "exads",
                ObvaDexGlobal.getInstance().codeid,
                adFromInfo, "", "", ObvaDexGlobal.getInstance().toutiaoInfo.getOpenId());
    }

    @Override
    public void onDownloadActive(long total, long current, String fileName, String appName) {
        super.onDownloadActive(total, current, fileName, appName);
        // Each download callback logs its arguments under the same label, and most also report an
        // event code.
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: l:" + total);
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: l1:" + current);
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: s:" + fileName);
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: s1:" + appName);
        UpLoadBI(context, "dadcac",
                ObvaDexGlobal.getInstance().codeid,
                adFromInfo, "", "", ObvaDexGlobal.getInstance().toutiaoInfo.getOpenId());
    }

    @Override
    public void onDownloadPaused(long total, long current, String fileName, String appName) {
        // A pause is only logged; unlike the other download states it uploads nothing.
        super.onDownloadPaused(total, current, fileName, appName);
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: l:" + total);
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: l1:" + current);
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: s:" + fileName);
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: s1:" + appName);
    }

    @Override
    public void onDownloadFailed(long total, long current, String fileName, String appName) {
        super.onDownloadFailed(total, current, fileName, appName);
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: l:" + total);
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: l1:" + current);
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: s:" + fileName);
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: s1:" + appName);
        UpLoadBI(context, "dadce",
                ObvaDexGlobal.getInstance().codeid,
                adFromInfo, "", "", ObvaDexGlobal.getInstance().toutiaoInfo.getOpenId());
    }

    @Override
    public void onDownloadFinished(long total, String fileName, String appName) {
        super.onDownloadFinished(total, fileName, appName);
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: l:" + total);
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: s:" + fileName);
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: s1:" + appName);
        UpLoadBI(context, "dadcs",
                ObvaDexGlobal.getInstance().codeid,
                adFromInfo, "", "", ObvaDexGlobal.getInstance().toutiaoInfo.getOpenId());
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        super.onInstalled(fileName, appName);
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: s:" + fileName);
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: s1:" + appName);
        UpLoadBI(context, "installed",
                ObvaDexGlobal.getInstance().codeid,
                adFromInfo, "", "", ObvaDexGlobal.getInstance().toutiaoInfo.getOpenId());
    }
}
