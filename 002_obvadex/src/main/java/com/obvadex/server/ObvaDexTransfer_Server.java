package com.obvadex.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.SplashListener;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.core.adapter.ObvaDexBaseCommend;
import com.obvadex.infos.AdFromInfo;
import com.obvadex.infos.NewAdInfo;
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

/**
 * Description: 转发 是整个流程根本所在的地方
 */

public class ObvaDexTransfer_Server extends ObvaDexBaseCommend {
    private static final String TAG = "ObvaDexTransfer_Server";
    private Context context;
    public AdFromInfo adFromInfo;
    /**
     * Bound to the main looper, so all display dispatching below runs on the UI thread whichever
     * thread called excute.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // obj is the data array from excute: obj[0] is an Object[] with the Context at index 0
            // and a type string at index 1, and obj[1] is the AdFromInfo.
            Object[] obj = (Object[]) msg.obj;
            //上传调用广告的行为
            UpLoadBI(context, "radac", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", "'");
            // msg.what is the ad_from value of adFromInfo. Values with no case record the BI event
            // above but show nothing.
            switch (msg.what) {
                case 0:
                    //如果是信息流调用信息流
                    if (((Object[]) obj[0])[1].equals("channel") || ((Object[]) obj[0])[1].equals("content_detail")) {
                        ObvaDexDispatcher.dispatcher(ShowObvaDexInforMation.class, obj);
                    } else {
                        ObvaDexDispatcher.dispatcher(ShowObvaDexAdSplash.class, builtSplashForm((Object[]) obj[0]));
                    }
                    // Drops any messages still queued on this handler so that only one display is
                    // dispatched per request.
                    handler.removeCallbacksAndMessages(null);
                    break;
                case 3:
                    if (((Object[]) obj[0])[1].equals("channel") || ((Object[]) obj[0])[1].equals("content_detail")) {
                        //信息流
                        ObvaDexDispatcher.dispatcher(ShowTouTiaoInforMation.class, obj);
                    } else {
                        ObvaDexDispatcher.dispatcher(ShowTouTiaoSplash.class, obj);
                    }
                    handler.removeCallbacksAndMessages(null);
                    break;
                case 5:
                    if (((Object[]) obj[0])[1].equals("channel") || ((Object[]) obj[0])[1].equals("content_detail")) {
                        // For this ad_from the feed display class depends on the host app name.
                        // Names not listed here dispatch no feed display.
                        if (PhoneInfoUtils_a.getAppName(context).equals("nga")) {
                            ObvaDexDispatcher.dispatcher(ShowGDTInforMation.class, obj);
                        } else if (PhoneInfoUtils_a.getAppName(context).equals("引力资讯")) {
                            ObvaDexDispatcher.dispatcher(ShowGDTTemplateInforMation.class, obj);
                        } else if (PhoneInfoUtils_a.getAppName(context).equals("A9VG")) {
                            // Position id 100029 alone uses the banner display.
                            if (adFromInfo.getPositionId() == 100029) {
                                ObvaDexDispatcher.dispatcher(ShowGDTBanner.class, obj);
                            } else {
                                ObvaDexDispatcher.dispatcher(ShowGDTTemplateInforMation.class, obj);
                            }
                        }
                    } else {
                        ObvaDexDispatcher.dispatcher(ShowGDTSplash.class, obj);
                    }
                    handler.removeCallbacksAndMessages(null);
                    break;
                // This case always uses the feed display and does not clear pending messages,
                // unlike the others.
                case 1002:
                    ObvaDexDispatcher.dispatcher(ShowTouTiaoInforMation.class, obj);
                    break;
                case 7:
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
                        ObvaDexDispatcher.dispatcher(ShowBaiDuInforMation.class, obj);
                    } else {
                        ObvaDexDispatcher.dispatcher(ShowBaiDuSplash.class, obj);
                    }
                    handler.removeCallbacksAndMessages(null);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * A direct splash in the form the built (003_obvadex) ShowObvaDexAdSplash reads: the Activity, an ObvaDexAD on
     * the request's container, the ad as its only candidate, the host's listener, the candidate's index.
     */
    private Object[] builtSplashForm(Object[] request) {
        final SplashListener host = (SplashListener) request[4];
        JsonObject ad = new JsonObject();
        ad.addProperty("ad_from", 0);
        ad.addProperty("title", adFromInfo.getTitle());
        ad.addProperty("description", adFromInfo.getDescription());
        ad.addProperty("click_url", adFromInfo.getUrl());
        ad.addProperty("action", adFromInfo.getJump_type() == 1 ? 1 : 2);
        Gson gson = new Gson();
        ad.add("image_urls", gson.toJsonTree(adFromInfo.getPic()));
        ad.add("imp_trackers", gson.toJsonTree(Collections.singletonList(adFromInfo.getWn_url())));
        ad.add("click_trackers", gson.toJsonTree(Collections.singletonList(adFromInfo.getClick_url())));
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
        return new Object[]{request[0], new ObvaDexAD.Builder().setView((ViewGroup) request[2]).build(),
                Collections.singletonList(gson.fromJson(ad, NewAdInfo.DataBean.class)), listener, 0, null};
    }

    @Override
    public void excute(String command, Object obj) {
        try {
            //判断DoNewsGlobal有没有彻底初始化成功，如果成功了就使用远程下来的配置信息，如果没有初始化成功，就走本地的item_ids ad_from id等

            Object[] data = (Object[]) obj;
            Object[] temp = (Object[]) data[0];
            adFromInfo = (AdFromInfo) data[1];
            context = (Context) temp[0];
            // Initialization is dispatched when it has not finished, but this request still goes
            // on at once with locally held configuration.
            if (!ObvaDexGlobal.getInstance().isinit) {
                ObvaDexLogUtil.d(">>>>>>>>>>>>初始化未完成,使用本地数据");
                ObvaDexDispatcher.dispatcher(ObvaDexInit_Server.class, context);

            } else {
                ObvaDexLogUtil.d(">>>>>>>>初始化已完成");
            }
            Message msg = handler.obtainMessage();
            msg.obj = data;
            // A null adFromInfo throws here; the exception is caught and nothing is shown.
            msg.what = adFromInfo.getAd_from();
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
