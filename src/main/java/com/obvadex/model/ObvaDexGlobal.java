/*
 * A process-wide singleton holding endpoint URLs, storage paths, ad network info objects, report
 * ids and a default ad config as JSON text. init registers the instance with the dispatcher under
 * nine event names. excute then sends web-content events to the web view class and downSucc to the
 * download server, and passes receiver events to a lazily created receiver. It destroys the native
 * express view carried by sdk_destory. Other registered names are only logged. useServer moves the
 * base URL and the report and icon URLs to another host while keeping their paths.
 */
package com.obvadex.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.IEvent;
import com.obvadex.infos.ExternalApiInfo;
import com.obvadex.infos.OtherAdInfo;
import com.obvadex.server.ObvaDexDown_Server;
import com.obvadex.service.ObvaDexMyReceiver;
import com.obvadex.views.ObvaDexWebView;
import com.inmobi.ads.InMobiNative;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局配置，并监听 SDK 内部事件
 */
public class ObvaDexGlobal implements IEvent {
    /**
     * volatile is required by the double-checked locking in getInstance: it makes other threads
     * see a fully built object. The field is public, so it can also be assigned directly.
     */
    public static volatile ObvaDexGlobal instance = null;

    private static final String TAG = "ObvaDexGlobal";

    public TTAdManager ttAdManager = null;
    public boolean isinit = false;
    /** 本进程第一次带广告位的请求（open_type 0），之后为 1 */
    public boolean isFirst = true;
    /** 头条信息流一次请求的广告条数 */
    public int adCacheCount = 1;

    /***
     * 获取广告信息的 网址，init
     */
    public String BaseUrl = "http://api.adsdk.example";
    /**
     * useServer keeps only the path part of these URLs and replaces the scheme and host.
     */
    public String uploadBI_alarm_info = "http://log.adsdk.example/alarm_info/v1/YOUR_LOG_KEY";
    public String uploadBI_behavior = "http://log.adsdk.example/ad-behavior/v1/YOUR_LOG_KEY";
    public String BI_action_control = "http://log.adsdk.example/ad-event/v1/YOUR_LOG_KEY";
    /**
     * These are relative paths, and useServer leaves them unchanged.
     */
    public String initURL = "/v1/common/config";
    /**
     * 获取广告信息的 网址，adInfo
     */
    public String getAdURL = "/v1/nra/req1";
    public String getxingyouURL = "/v1/xingyou/app/req1";
    /**
     * Computed once when the singleton is built. The trailing slash lets callers append a bare
     * file name, as addDownloadTask does: ".../.obvaDex/" + "a.apk".
     */
    public String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.obvaDex/";
    /**
     * A sibling folder of path, with the same trailing slash.
     */
    public String pathBI = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.obvaDexBI/";
    /**
     * Stays null until the first call to excute creates it.
     */
    public ObvaDexMyReceiver obvaDexReceiver = null;
    public OtherAdInfo gdtInfo = new OtherAdInfo();
    public OtherAdInfo toutiaoInfo = new OtherAdInfo();
    public OtherAdInfo baiduInfo = new OtherAdInfo();
    public OtherAdInfo inmobiInfo = new OtherAdInfo();
    public OtherAdInfo kdxfInfo = new OtherAdInfo();
    /**
     * Per-network time stamps; both start at 0.
     */
    public long gdtcurrentTime = 0;// 广点通
    public long toutiaocurrentTime = 0; // 头条

    public InMobiNative nativeAd;

    /**
     * This id equals the toutiao channel bigPicId in the default adconfig below.
     */
    public String toutiaoVideoCodeID = "901622905"; // 视频插播ID

    // 广告上报用的
    public String eventid = "";
    /**
     * Used as the adtype argument of the download-start report in ObvaDexBaseCommend. The eventid
     * above is read by UpLoadBI each time it is called.
     */
    public String codeid = "";

    /**
     * A plain HashMap with no locking, so concurrent writers would need outside synchronization.
     */
    public Map<String, ExternalApiInfo> kdxfmaps = new HashMap<>();

    /**
     * adboost 上报
     */
    public String adboost = "https://report.adsdk.example/report";
    /** The ad landing page's back and close icons (ObvaDexWebView) */
    public String webBackIcon = "http://static.adsdk.example/dex/back.png";
    /**
     * Rewritten by useServer like webBackIcon, keeping its path.
     */
    public String webCloseIcon = "http://static.adsdk.example/img/web_close.png";

    /***
     * 默认广告配置
     */
    public String adconfig = "{" +
            "  \"unionInfo\": {" +
            "    \"result\": 1," +
            "    \"msg\": {" +
            "      \"gdt\": {" +
            "        \"appId\": \"YOUR_GDT_APP_ID\"," +
            "        \"channel\": {" +
            "          \"smallPicId\": \"1020930967824028\"," +
            "          \"groupPicId\": \"8010534947718662\"," +
            "          \"bigPicId\": \"9010834579858069\"," +
            "          \"randomPicId\": \"9050731907629009\"" +
            "        }," +
            "        \"detail\": {" +
            "          \"bigPicId\": \"2050938778745089\"," +
            "          \"smallPicId\": \"8000237599053140\"" +
            "        }," +
            "        \"other\": {" +
            "          \"insertScreenId\": \"8040230716901063\"," +
            "          \"openId\": \"2040237525173949\"" +
            "        }" +
            "      }," +
            "      \"toutiao\": {" +
            "        \"appId\": \"YOUR_TOUTIAO_APP_ID\"," +
            "        \"channel\": {" +
            "          \"smallPicId\": \"901622772\"," +
            "          \"groupPicId\": \"901622236\"," +
            "          \"bigPicId\": \"901622905\"," +
            "          \"randomPicId\": \"901622774\"" +
            "        }," +
            "        \"detail\": {" +
            "          \"bigPicId\": \"901622745\"," +
            "          \"smallPicId\": \"901622028\"," +
            "          \"randomPicId\": \"901622098\"," +
            "          \"randomGSPicId\": \"901622531\"," +
            "          \"groupPicId\": \"901622048\"" +
            "        }," +
            "        \"other\": {" +
            "          \"openId\": \"801622501\"" +
            "        }" +
            "      }," +
            "      \"baidu\": {" +
            "        \"appId\": \"YOUR_BAIDU_APP_ID\"," +
            "        \"channel\": {" +
            "          \"smallPicId\": \"5918770\"," +
            "          \"groupPicId\": \"5916668\"," +
            "          \"bigPicId\": \"5918768\"" +
            "        }," +
            "        \"other\": {" +
            "          \"openId\": \"5846395\"" +
            "        }" +
            "      }," +
            "      \"kdxf\": {" +
            "        \"appId\": \"YOUR_KDXF_APP_ID\"," +
            "        \"channel\": {" +
            "          \"smallPicId\": \"C833E13B5BF249E85BEE3D1745E08E64\"," +
            "          \"groupPicId\": \"E9970E8528A219F061E1EF9F22034C43\"," +
            "          \"bigPicId\": \"003554729BF97815C520F0D43859C98E\"" +
            "        }," +
            "        \"other\": {" +
            "          \"openId\": \"5A5DA21D0AAF5295A29573F8EE322160\"" +
            "        }" +
            "      }," +
            "      \"immobi\": {" +
            "        \"appId\": \"YOUR_INMOBI_APP_ID\"," +
            "        \"channel\": {" +
            "          \"smallPicId\": \"1540325497945\"," +
            "          \"bigPicId\": \"1541867782328\"" +
            "        }," +
            "        \"other\": {" +
            "          \"openId\": \"1539132414071\"" +
            "        }" +
            "      }" +
            "    }" +
            "  }," +
            "  \"downloadWindow\": {" +
            "    \"result\": 1," +
            "    \"msg\": 1" +
            "  }" +
            "}";

    public String adconfiga = "eyAgInVuaW9uSW5mbyI6IHsgICAgInJlc3VsdCI6IDEsICAgICJtc2ciOiB7ICAgICAgImdkdCI6IHsgICAgICAgICJhcHBJZCI6ICIxMTA2OTkzNzM4IiwgICAgICAgICJjaGFubmVsIjogeyAgICAgICAgICAic21hbGxQaWNJZCI6ICIxMDIwOTMwOTY3ODI0MDI4IiwgICAgICAgICAgImdyb3VwUGljSWQiOiAiODAxMDUzNDk0NzcxODY2MiIsICAgICAgICAgICJiaWdQaWNJZCI6ICI5MDYwMjQwNjg5Nzk1MzI1IiwgICAgICAgICAgInJhbmRvbVBpY0lkIjogIjkwNTA3MzE5MDc2MjkwMDkiICAgICAgICB9LCAgICAgICAgImRldGFpbCI6IHsgICAgICAgICAgImJpZ1BpY0lkIjogIjIwNTA5Mzg3Nzg3NDUwODkiLCAgICAgICAgICAic21hbGxQaWNJZCI6ICI4MDAwMjM3NTk5MDUzMTQwIiAgICAgICAgfSwgICAgICAgICJvdGhlciI6IHsgICAgICAgICAgImluc2VydFNjcmVlbklkIjogIjgwNDAyMzA3MTY5MDEwNjMiLCAgICAgICAgICAib3BlbklkIjogIjkwMzA5NDQ3NjI4MTk1MjgiICAgICAgICB9ICAgICAgfSwgICAgICAidG91dGlhbyI6IHsgICAgICAgICJhcHBJZCI6ICI1MDAxNjIyIiwgICAgICAgICJjaGFubmVsIjogeyAgICAgICAgICAic21hbGxQaWNJZCI6ICI5MDE2MjI3NzIiLCAgICAgICAgICAiZ3JvdXBQaWNJZCI6ICI5MDE2MjIyMzYiLCAgICAgICAgICAiYmlnUGljSWQiOiAiOTAxNjIyOTA1IiwgICAgICAgICAgInJhbmRvbVBpY0lkIjogIjkwMTYyMjc3NCIgICAgICAgIH0sICAgICAgICAiZGV0YWlsIjogeyAgICAgICAgICAiYmlnUGljSWQiOiAiOTAxNjIyNzQ1IiwgICAgICAgICAgInNtYWxsUGljSWQiOiAiOTAxNjIyMDI4IiwgICAgICAgICAgInJhbmRvbVBpY0lkIjogIjkwMTYyMjA5OCIsICAgICAgICAgICJyYW5kb21HU1BpY0lkIjogIjkwMTYyMjUzMSIsICAgICAgICAgICJncm91cFBpY0lkIjogIjkwMTYyMjA0OCIgICAgICAgIH0sICAgICAgICAib3RoZXIiOiB7ICAgICAgICAgICJvcGVuSWQiOiAiODAxNjIyNTAxIiAgICAgICAgfSAgICAgIH0sICAgICAgImJhaWR1IjogeyAgICAgICAgImFwcElkIjogImI3OTJhMzNhIiwgICAgICAgICJjaGFubmVsIjogeyAgICAgICAgICAic21hbGxQaWNJZCI6ICI1OTE4NzcwIiwgICAgICAgICAgImdyb3VwUGljSWQiOiAiNTkxNjY2OCIsICAgICAgICAgICJiaWdQaWNJZCI6ICI1OTE4NzY4IiAgICAgICAgfSwgICAgICAgICJkZXRhaWwiOiB7ICAgICAgICAgICJiaWdQaWNJZCI6ICI1OTkzODc0IiwgICAgICAgICAgInNtYWxsUGljSWQiOiAiNTk5Mzg4MCIsICAgICAgICAgICJncm91cFBpY0lkIjogIjU5OTM4NzYiICAgICAgICB9LCAgICAgICAgIm90aGVyIjogeyAgICAgICAgICAib3BlbklkIjogIjU5ODcxNzgiICAgICAgICB9ICAgICAgfSwgICAgICAia2R4ZiI6IHsgICAgICAgICJhcHBJZCI6ICI1YmQ2Y2Q1NSIsICAgICAgICAiY2hhbm5lbCI6IHsgICAgICAgICAgInNtYWxsUGljSWQiOiAiQzgzM0UxM0I1QkYyNDlFODVCRUUzRDE3NDVFMDhFNjQiLCAgICAgICAgICAiZ3JvdXBQaWNJZCI6ICJFOTk3MEU4NTI4QTIxOUYwNjFFMUVGOUYyMjAzNEM0MyIsICAgICAgICAgICJiaWdQaWNJZCI6ICIwMDM1NTQ3MjlCRjk3ODE1QzUyMEYwRDQzODU5Qzk4RSIgICAgICAgIH0sICAgICAgICAib3RoZXIiOiB7ICAgICAgICAgICJvcGVuSWQiOiAiNUE1REEyMUQwQUFGNTI5NUEyOTU3M0Y4RUUzMjIxNjAiICAgICAgICB9ICAgICAgfSwgICAgICAiaW1tb2JpIjogeyAgICAgICAgImFwcElkIjogImQ0YjQ5OWE4YWFmNjQxNWI5OGJhNGQyZmRkYzAxZmEwIiwgICAgICAgICJjaGFubmVsIjogeyAgICAgICAgICAic21hbGxQaWNJZCI6ICIxNTQwMzI1NDk3OTQ1IiwgICAgICAgICAgImJpZ1BpY0lkIjogIjE1NDE4Njc3ODIzMjgiICAgICAgICB9LCAgICAgICAgIm90aGVyIjogeyAgICAgICAgICAib3BlbklkIjogIjE1MzkxMzI0MTQwNzEiICAgICAgICB9ICAgICAgfSAgICB9ICB9LCAgImRvd25sb2FkV2luZG93IjogeyAgICAicmVzdWx0IjogMSwgICAgIm1zZyI6IDIgIH19";

    /**
     * 把广告请求和各项上报改发到 server（如 http://127.0.0.1:8080），路径不变。
     */
    public void useServer(String server) {
        BaseUrl = server;
        uploadBI_alarm_info = server + Uri.parse(uploadBI_alarm_info).getPath();
        uploadBI_behavior = server + Uri.parse(uploadBI_behavior).getPath();
        BI_action_control = server + Uri.parse(BI_action_control).getPath();
        adboost = server + Uri.parse(adboost).getPath();
        webBackIcon = server + Uri.parse(webBackIcon).getPath();
        webCloseIcon = server + Uri.parse(webCloseIcon).getPath();
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from each building an instance.
     */
    public static ObvaDexGlobal getInstance() {
        if (instance == null) {
            synchronized (ObvaDexGlobal.class) {
                if (instance == null) {
                    instance = new ObvaDexGlobal();
                }
            }
        }
        return instance;
    }

    /**
     * If one addListener call throws, the registrations after it are skipped and the error is only
     * printed.
     */
    public void init() {
        try {
            ObvaDexDispatcher.addListener("upload", this);
            ObvaDexDispatcher.addListener("click", this);
            ObvaDexDispatcher.addListener("sdk_destory", this);
            ObvaDexDispatcher.addListener("obvaDexWebContent", this);
            ObvaDexDispatcher.addListener("obvadexReceiver", this);
            ObvaDexDispatcher.addListener("downSucc", this);
            ObvaDexDispatcher.addListener("obvadexWebViewBack,", this);
            ObvaDexDispatcher.addListener("donewsadBack", this);
            ObvaDexDispatcher.addListener("serviceinit", this);
            ObvaDexLogUtil.e(TAG, "init: 注册成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void excute(String eventType, Object data) {
        Object[] objs;
        try {
            ObvaDexLogUtil.e(TAG, "excute: eventType:" + eventType);
            // The receiver is created on the first event of any type, so the obvadexReceiver
            // branch always finds one.
            if (obvaDexReceiver == null) {
                obvaDexReceiver = new ObvaDexMyReceiver();
            }
            // A null eventType would throw here; the catch below prints the error and drops it.
            if (eventType.equals("serviceinit")) {
                ObvaDexLogUtil.e(TAG, "excute: service 中的初始化");
            } else if (eventType.equals("obvaDexWebContent")) {
                ObvaDexLogUtil.e(TAG, "excute:跳转到落地页");
                // The payload is passed to the web view class unchanged.
                ObvaDexDispatcher.dispatcher(ObvaDexWebView.class, data);
            } else if (eventType.equals("obvadexWebViewBack")) {
                // 不做处理
            } else if (eventType.equals("downSucc")) {
                ObvaDexDispatcher.dispatcher(ObvaDexDown_Server.class, data);
            } else if (eventType.equals("obvadexReceiver")) { // 动态注册的广播。
                // The payload must be an Object[] holding a Context, an Intent and a
                // BroadcastReceiver at indexes 0 to 2. Any other shape throws, and the catch below
                // prints and drops the error.
                objs = (Object[]) data;
                obvaDexReceiver.onReceive((Context) objs[0], (Intent) objs[1], (BroadcastReceiver) objs[2]);
            } else if (eventType.equals("sdk_destory")) {
                objs = (Object[]) data;
                // Index 0 may hold null, which skips the destroy call.
                NativeExpressADView adView = (NativeExpressADView) objs[0];
                if (adView != null) {
                    adView.destroy();
                }
            }
        } catch (Exception e) {
            // Every failure ends here, so the dispatching caller never sees an error.
            e.printStackTrace();
        }

    }
}
