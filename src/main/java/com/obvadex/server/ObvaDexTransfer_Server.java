/*
 * Routes one ad request to the view server of the network named by the AdFromInfo and relays that
 * view server's results to the host's listeners. excute stores the host's request array and the
 * AdFromInfo, starts initialization if needed, and posts a message to a main-thread Handler, with
 * ad_from as its what. The handler uploads a "radac" BI event. It then dispatches a Show* class
 * chosen by ad_from and by the request type: "channel"/"content_detail" means information flow,
 * anything else means splash. The Show* class receives either the raw data or an array from one of
 * the built*Form methods. The DonewAdTransferInferface methods pass results to the SplashListener
 * at request[4] or the ObvaDexInformationListener at request[5].
 */
package com.obvadex.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.obvadex.b.InforMationInfos;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.ObvaDexInformationListener;
import com.obvadex.b.main.RegisterViewCallBack;
import com.obvadex.b.main.SplashListener;
import com.obvadex.b.main.info.NativeAdListener;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.b.start.ObvaDexAdView;
import com.obvadex.core.adapter.ObvaDexBaseCommend;
import com.obvadex.core.adapter.ViewCommand;
import com.obvadex.infos.AdFromInfo;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.infos.OtherAdInfo;
import com.obvadex.infos.PrcTextInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.sdkutils.PhoneInfoUtils_a;
import com.obvadex.views.banner.ShowGDTBanner;
import com.obvadex.views.informations.ShowBaiDuInforMation;
import com.obvadex.views.informations.ShowObvaDexInforMation;
import com.obvadex.views.informations.ShowGDTInforMation;
import com.obvadex.views.informations.ShowGDTTemplateInforMation;
import com.obvadex.views.informations.ShowInMoBiInforMation;
import com.obvadex.views.informations.ShowKdxfInforMation;
import com.obvadex.views.informations.ShowTouTiaoInforMation;
import com.obvadex.views.splash.ShowBaiDuSplash;
import com.obvadex.views.splash.ShowObvaDexAdSplash;
import com.obvadex.views.splash.ShowGDTSplash;
import com.obvadex.views.splash.ShowInmobiSplash;
import com.obvadex.views.splash.ShowKdXfAdSplash;
import com.obvadex.views.splash.ShowTouTiaoSplash;

import java.util.Collections;
import java.util.List;

/**
 * Description: 转发 是整个流程根本所在的地方
 */

public class ObvaDexTransfer_Server extends ObvaDexBaseCommend implements DonewAdTransferInferface {
    private static final String TAG = "ObvaDexTransfer_Server";
    private Context context;
    /**
     * Replaced on each excute call; the handler and the built forms read the latest value.
     */
    public AdFromInfo adFromInfo;
    /** The host's request (excute's obj[0]): its listener gets what the built views report back. */
    private Object[] request;
    /**
     * Bound to the main looper, so all view dispatching happens on the UI thread, whichever thread
     * called excute.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The data array from excute: obj[0] is the host request, and its slot 1 holds the
            // request type each case tests.
            Object[] obj = (Object[]) msg.obj;
            //上传调用广告的行为
            UpLoadBI(context, "radac", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", "'");
            switch (msg.what) {
                case 0:
                    //如果是信息流调用信息流
                    if (((Object[]) obj[0])[1].equals("channel") || ((Object[]) obj[0])[1].equals("content_detail")) {
                        ObvaDexDispatcher.dispatcher(ShowObvaDexInforMation.class, builtInformationForm(null));
                    } else {
                        ObvaDexDispatcher.dispatcher(ShowObvaDexAdSplash.class, builtSplashForm(null));
                    }
                    // Clears every other pending message and callback on this handler, so a
                    // request still queued behind this one is dropped.
                    handler.removeCallbacksAndMessages(null);
                    break;
                case 3:
                    if (((Object[]) obj[0])[1].equals("channel") || ((Object[]) obj[0])[1].equals("content_detail")) {
                        //信息流
                        ObvaDexDispatcher.dispatcher(ShowTouTiaoInforMation.class, builtInformationForm(ObvaDexGlobal.getInstance().toutiaoInfo));
                    } else {
                        ObvaDexDispatcher.dispatcher(ShowTouTiaoSplash.class, builtSplashForm(ObvaDexGlobal.getInstance().toutiaoInfo));
                    }
                    handler.removeCallbacksAndMessages(null);
                    break;
                case 5:
                    if (((Object[]) obj[0])[1].equals("channel") || ((Object[]) obj[0])[1].equals("content_detail")) {
                        // For information requests, the view chosen here depends on the host app's
                        // name; an app name that matches none of the three branches dispatches
                        // nothing.
                        if (PhoneInfoUtils_a.getAppName(context).equals("nga")) {
                            ObvaDexDispatcher.dispatcher(ShowGDTInforMation.class, builtInformationForm(ObvaDexGlobal.getInstance().gdtInfo));
                        } else if (PhoneInfoUtils_a.getAppName(context).equals("引力资讯")) {
                            ObvaDexDispatcher.dispatcher(ShowGDTTemplateInforMation.class, obj);
                        } else if (PhoneInfoUtils_a.getAppName(context).equals("A9VG")) {
                            // Only this position id gets the banner view; other positions get the
                            // template information view with the raw data.
                            if (adFromInfo.getPositionId() == 100029) {
                                ObvaDexDispatcher.dispatcher(ShowGDTBanner.class, builtBannerForm(ObvaDexGlobal.getInstance().gdtInfo));
                            } else {
                                ObvaDexDispatcher.dispatcher(ShowGDTTemplateInforMation.class, obj);
                            }
                        }
                    } else {
                        ObvaDexDispatcher.dispatcher(ShowGDTSplash.class, builtSplashForm(ObvaDexGlobal.getInstance().gdtInfo));
                    }
                    handler.removeCallbacksAndMessages(null);
                    break;
                case 1002:
                    // Always an information view, whatever the request type, and unlike the other
                    // cases it leaves queued messages in place.
                    ObvaDexDispatcher.dispatcher(ShowTouTiaoInforMation.class, builtInformationForm(ObvaDexGlobal.getInstance().toutiaoInfo));
                    break;
                case 7:
                    // This case and the next hand their views the raw data array rather than a
                    // built form.
                    if (((Object[]) obj[0])[1].equals("channel") || ((Object[]) obj[0])[1].equals("content_detail")) {
                        //信息流
                        ObvaDexDispatcher.dispatcher(ShowKdxfInforMation.class, obj);
                    } else {
                        ObvaDexDispatcher.dispatcher(ShowKdXfAdSplash.class, obj);
                    }
                    handler.removeCallbacksAndMessages(null);
                    break;
                case 8:
                    if (((Object[]) obj[0])[1].equals("channel") || ((Object[]) obj[0])[1].equals("content_detail")) {
                        //信息流
                        ObvaDexDispatcher.dispatcher(ShowInMoBiInforMation.class, obj);
                    } else {
                        ObvaDexDispatcher.dispatcher(ShowInmobiSplash.class, obj);
                    }
                    handler.removeCallbacksAndMessages(null);
                    break;
                case 1:
                    if (((Object[]) obj[0])[1].equals("channel") || ((Object[]) obj[0])[1].equals("content_detail")) {
                        //信息流
                        ObvaDexDispatcher.dispatcher(ShowBaiDuInforMation.class, builtInformationForm(ObvaDexGlobal.getInstance().baiduInfo));
                    } else {
                        ObvaDexDispatcher.dispatcher(ShowBaiDuSplash.class, builtSplashForm(ObvaDexGlobal.getInstance().baiduInfo));
                    }
                    handler.removeCallbacksAndMessages(null);
                    break;
                // An unknown ad_from shows nothing and calls no listener.
                default:
                    break;
            }
        }

    };

    /**
     * The ad as the one candidate the built views read, with the network's app id (from the config)
     * and position.
     */
    private List<NewAdInfo.DataBean> candidate(OtherAdInfo union, String positionId) {
        JsonObject ad = new JsonObject();
        ad.addProperty("ad_from", adFromInfo.getAd_from());
        ad.addProperty("title", adFromInfo.getTitle());
        ad.addProperty("description", adFromInfo.getDescription());
        ad.addProperty("click_url", adFromInfo.getUrl());
        // Example: jump_type 1 gives action 1, and any other value, such as 0 or 3, gives action
        // 2; the trackers below each become a one-element list.
        ad.addProperty("action", adFromInfo.getJump_type() == 1 ? 1 : 2);
        Gson gson = new Gson();
        ad.add("image_urls", gson.toJsonTree(adFromInfo.getPic()));
        ad.add("imp_trackers", gson.toJsonTree(Collections.singletonList(adFromInfo.getWn_url())));
        ad.add("click_trackers", gson.toJsonTree(Collections.singletonList(adFromInfo.getClick_url())));
        JsonObject ids = new JsonObject();
        // With no network config, appId is written as JSON null.
        ids.addProperty("appId", union == null ? null : union.getAppId());
        ids.addProperty("positionId", positionId);
        ad.add("unionInfo", ids);
        // Gson maps the JSON onto DataBean by field name; the list is immutable and always holds
        // exactly one entry.
        return Collections.singletonList(gson.fromJson(ad, NewAdInfo.DataBean.class));
    }

    private ObvaDexAD ad() {
        // One ad, placed in the host's container from request[2].
        return new ObvaDexAD.Builder().setView((ViewGroup) request[2]).setAdCount(1).build();
    }

    /**
     * A splash in the form the built views read: the Activity, an ObvaDexAD on the request's container, the
     * candidate (at the network's splash position), the host's listener, the candidate's index, this server.
     */
    private Object[] builtSplashForm(OtherAdInfo union) {
        final SplashListener host = (SplashListener) request[4];
        // Forwards the host's splash events and drops extendExtra, externalLink and onHistory.
        ObvaDexAdNative.SplashListener listener = new ObvaDexAdNative.SplashListener() {
            public void onADDismissed() { host.onADDismissed(); }
            public void onNoAD(String message) { host.onNoAD(message); }
            public void onClicked() { host.onClicked(); }
            public void onPresent() { host.onPresent(); }
            public void extendExtra(String info) { }
            public void externalLink(String link) { }
            public void onResultBack(String message) { host.onResultBack(message); }
            public void onHistory(String userMessage) { }
        };
        // Index 0 points at the single candidate in the list.
        return new Object[]{request[0], ad(), candidate(union, union == null ? null : union.getOpenId()), listener, 0, this};
    }

    /**
     * An information ad in their form: the Context, the ObvaDexAD, the candidate (at the channel's big picture
     * position), this server (which gets the ad's data), the index.
     */
    private Object[] builtInformationForm(OtherAdInfo union) {
        PrcTextInfo channel = union == null ? null : union.getChannel();
        // Here this server sits in the fourth slot, where the splash form puts its listener, and
        // the last slot is null.
        return new Object[]{request[0], ad(), candidate(union, channel == null ? null : channel.getBigPicId()), this, 0, null};
    }

    /** A banner in their form (A9VG's banner position), its view going to the host's information listener. */
    private Object[] builtBannerForm(OtherAdInfo union) {
        PrcTextInfo a9vg = union.getA9vgTemplate();
        // BannerInformation takes the slot that the splash form uses for its listener.
        return new Object[]{request[0], ad(), candidate(union, a9vg == null ? null : a9vg.getBanner()), new BannerInformation(), 0, this};
    }

    // What the built views report back (ObvaDexAdTransferServer's part in 003's own calls): with one candidate a
    // failure ends at the host's listener, and an information ad's data reaches it as a row to show.
    public void onErrorSplash(int start, int errorCode, String errorMsg) { ((SplashListener) request[4]).onNoAD(errorMsg); }
    /**
     * Banner failures take the same path as information failures and end at the host's OnFailed.
     */
    public void onErrorBanner(int start, int errorCode, String errorMsg) { onError(errorMsg); }
    public void onErrorInterstitial(int start, int errorCode, String errorMsg) { }
    /**
     * The native data is wrapped as a row ready to show, built on the Context that excute saved.
     */
    public void onScuccess(ObvaDexAdNativeData data) { ((ObvaDexInformationListener) request[5]).Success(new DataInformation(context, data)); }
    public void onError(String errMsg) { ((ObvaDexInformationListener) request[5]).OnFailed(errMsg); }
    /**
     * Template, interstitial and reward-video results are ignored, so they never reach the host.
     */
    public void onScuccessTemplate(ObvaDexAdView obvaDexAdView) { }
    public void onErrorTemplate(int start, String errMsg) { }
    public void onErrorRewardVideo(int start, int errorCode, String errorMsg) { }

    /** A native ad's data shown in ViewCommand's left-image row; shown (showUplaod), it is bound and reported. */
    private static class DataInformation extends ViewCommand implements InforMationInfos, NativeAdListener {
        /**
         * A static nested class: it needs only the data and the Context passed to its constructor.
         */
        private final ObvaDexAdNativeData data;
        private RegisterViewCallBack registerViewCallBack;

        DataInformation(Context context, ObvaDexAdNativeData data) {
            this.data = data;
            adleftImage(context);
            // The title gets a fixed ad prefix, and the action label depends on isAPP: a download
            // prompt for app ads, a details prompt otherwise.
            tv_title.setText("广告   " + data.getTitle());
            tv_text_desc.setText(data.getDese());
            tv_ad_type.setText(data.isAPP() ? "点击下载" : "查看详情");
            showImage(data.getImgUrl(), iv_content);
        }

        public void excute(String key, Object value) { }
        public View clickView() { return null; }
        /**
         * Registers this row as the click listener each time the view is fetched, so taps reach
         * onClick and then the native data's click handling.
         */
        public View showView() { llLayout_content.setOnClickListener(this); return llLayout_content; }
        public Object obj() { return null; }
        public void destroy() { }
        public void registerView(RegisterViewCallBack registerViewCallBack) { this.registerViewCallBack = registerViewCallBack; }

        public void showUplaod() {
            // Binds the row to the native data, with the row as the only clickable view, then
            // reports the exposure at once.
            data.bindView(llLayout_content.getContext(), llLayout_content, null, Collections.<View>singletonList(llLayout_content), this);
            data.onADExposed(llLayout_content);
        }

        public void onClick(View v) {
            try {
                data.onADClicked(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * These fire only after registerView has supplied a callback; before that they are
         * dropped.
         */
        public void onADClicked() { if (registerViewCallBack != null) registerViewCallBack.onClick(llLayout_content); }
        public void onADExposed() { if (registerViewCallBack != null) registerViewCallBack.onShow(llLayout_content); }
    }

    /** The banner view the built ShowGDTBanner hands over, as the host's information ad. */
    private class BannerInformation implements ObvaDexAdNative.ObvaDexBannerADListener, InforMationInfos {
        /**
         * An inner rather than static class because it reaches request[5] and the enclosing
         * server's onError.
         */
        private View view;
        private RegisterViewCallBack registerViewCallBack;

        /**
         * The view is stored first, so showView already returns it when the host handles Success.
         */
        public void showAd(View view) { this.view = view; ((ObvaDexInformationListener) request[5]).Success(this); }
        public void onAdError(String message) { onError(message); }
        public void onADClicked() { if (registerViewCallBack != null) registerViewCallBack.onClick(view); }
        public void onADExposure() { if (registerViewCallBack != null) registerViewCallBack.onShow(view); }
        public void onADClosed() { }
        public void onADOpenOverlay() { }
        public void onADLeftApplication() { }
        public void onADCloseOverlay() { }
        public void onHistory(String userMessage) { }
        public View clickView() { return null; }
        public View showView() { return view; }
        public Object obj() { return null; }
        public void destroy() { }
        public void showUplaod() { }
        public void registerView(RegisterViewCallBack registerViewCallBack) { this.registerViewCallBack = registerViewCallBack; }
    }

    @Override
    public void excute(String command, Object obj) {
        Object[] temp = null;
        try {
            //判断DoNewsGlobal有没有彻底初始化成功，如果成功了就使用远程下来的配置信息，如果没有初始化成功，就走本地的item_ids ad_from id等

            Object[] data = (Object[]) obj;
            temp = (Object[]) data[0];
            adFromInfo = (AdFromInfo) data[1];
            // Kept so the callbacks, which arrive later through DonewAdTransferInferface, can
            // reach the host's listeners.
            request = temp;
            context = (Context) temp[0];
            // Initialization is only started here; the request is routed at once either way.
            if (!ObvaDexGlobal.getInstance().isinit) {
                ObvaDexLogUtil.d(">>>>>>>>>>>>初始化未完成,使用本地数据");
                ObvaDexDispatcher.dispatcher(ObvaDexInit_Server.class, context);

            } else {
                ObvaDexLogUtil.d(">>>>>>>>初始化已完成");
            }
            Message msg = handler.obtainMessage();
            msg.obj = data;
            // ad_from picks the handler case and so the view server that shows the ad.
            msg.what = adFromInfo.getAd_from();
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // A failure before the message is posted goes to the host listener that matches
                // the request type; if the request itself could not be read, temp is null and the
                // inner catch drops the error.
                if ("channel".equals(temp[1]) || "content_detail".equals(temp[1])) {
                    ((ObvaDexInformationListener) temp[5]).OnFailed(e.toString());
                } else {
                    ((SplashListener) temp[4]).onNoAD(e.toString());
                }
            } catch (Exception ignored) {
            }
        }

    }
}
