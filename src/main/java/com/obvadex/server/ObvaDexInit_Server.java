/*
 * Loads the aggregated ad configuration and uses it to initialise and preload ads. The
 * configuration comes either from a Base64 string held in ObvaDexGlobal or from a signed POST to
 * the init URL, and onSuccess parses it into the singleton's per-network settings. For each "gdt",
 * "toutiao" or "baidu" section found, onSuccess posts message 1000, 1001 or 1002 to a main-looper
 * Handler. That handler sets up the network where needed and dispatches one Show...InforMation
 * request per stored placement id through ObvaDexDispatcher. The "immobi" section is only stored.
 * The context field set in excute is read later by the handler, and exceptions are printed rather
 * than thrown, so failures leave partly updated global state.
 */
package com.obvadex.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.mobads.AdView;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.obvadex.b.Base64Encode;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.core.adapter.ObvaDexBaseServer;
import com.obvadex.infos.PrcTextInfo;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.sdkutils.AppHttpClient;
import com.obvadex.sdkutils.MD5;
import com.obvadex.sdkutils.PhoneInfoUtils_a;
import com.obvadex.views.informations.ShowBaiDuInforMation;
import com.obvadex.views.informations.ShowGDTInforMation;
import com.obvadex.views.informations.ShowGDTTemplateInforMation;
import com.obvadex.views.informations.ShowTouTiaoInforMation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化执行类
 *
 */
public class ObvaDexInit_Server extends ObvaDexBaseServer {

    private static final String TAG = "ObvaDexInit_Server";

    private static String unusedPlaceholder="aaaa";

    /**
     * Set by excute and read by the handler when it builds every dispatch array and sets up each
     * network, so it must be assigned before onSuccess posts any message. Each later excute call
     * replaces it for messages still waiting in the queue.
     */
    Context context;

    /**
     * Picks the config source from the type of vo: a bare Context means the local encoded config,
     * and anything else is cast to Object[] with the Context at index 0. A vo of another type
     * fails the cast, and the catch below prints the exception, so nothing is loaded and no
     * message is posted.
     */
    @Override
    public void excute(String eventType, Object vo) {
        try {
            if (vo instanceof Context) {
                context = (Context) vo;
                // The local path decodes ObvaDexGlobal.adconfiga as Base64 and builds a String
                // from the bytes with the platform default charset. A malformed value throws here
                // and is printed by the outer catch before onSuccess ever runs.
                String contenta = new String(Base64Encode.decode(ObvaDexGlobal.getInstance().adconfiga));
                ObvaDexLogUtil.e(TAG, "onSuccess: contenta:" + contenta);
                // Calls onSuccess directly with time 10 and null objs, so the stored config goes
                // through exactly the same parsing and preloading as a network response.
                onSuccess(contenta, 10, null);
            }else {
                Object[] ov = (Object[]) vo;
                context = (Context) ov[0];
                // Seconds, not milliseconds, since the epoch; the same value goes into both the
                // token and the signTime query parameter.
                long signTime = System.currentTimeMillis() / 1000;
                String key = "YOUR_AUTH_KEY";
                String secret = "YOUR_SECRET";
                // The long is concatenated with the secret as text before hashing, so signTime 100
                // and secret "x" give the MD5 of the bytes of "100x".
                String token = MD5.getMD5((signTime + secret).getBytes());
                // The body is built by the base class's getParams and map2json2 from the Context,
                // the literal "open", two zeros, two empty strings and the app name.
                String signParams = map2json2(getParams(context, "open", 0, 0, "", "", PhoneInfoUtils_a.getAppName(context)));
                // The URL is BaseUrl plus initURL plus a query of authKey, signTime and token.
                // This instance is passed to sendPost and overrides onSuccess, the same method the
                // local branch calls directly.
                AppHttpClient.sendPost(ObvaDexGlobal.getInstance().BaseUrl + ObvaDexGlobal.getInstance().initURL
                                +"?authKey=" + key+"&signTime=" + signTime+"&token=" + token,
                        signParams, "", this, null);
            }
        }catch (Exception e){
            // Any failure in either branch stops here and is printed; the caller gets no error
            // signal.
            e.printStackTrace();
        }
    }


    /**
     * Bound to the main looper, so SDK setup and ad dispatch run on the UI thread whatever thread
     * onSuccess ran on. Messages are handled in the order onSuccess sent them: 1000, then 1001,
     * then 1002.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Codes 1000, 1001 and 1002 match the "gdt", "toutiao" and "baidu" sections parsed
                // in onSuccess. Any other code falls through and does nothing.
                switch (msg.what) {
                    case 1000:  //加载优量汇
                        // Each block runs only if onSuccess set that part at some point. Parts
                        // that are absent from a newer config keep their older value, so they are
                        // still preloaded.
                        if (ObvaDexGlobal.getInstance().gdtInfo.getChannel() != null) {
                            Object[] objssmall = new Object[]{context, ObvaDexGlobal.getInstance().gdtInfo.getChannel().getSmallPicId()};
                            Object[] objsgroup = new Object[]{context, ObvaDexGlobal.getInstance().gdtInfo.getChannel().getBigPicId()};
                            Object[] objsbig = new Object[]{context, ObvaDexGlobal.getInstance().gdtInfo.getChannel().getGroupPicId()};
                            Object[] objsRandom = new Object[]{context, ObvaDexGlobal.getInstance().gdtInfo.getChannel().getRandomPicId()};
                            // Builds four requests from the channel's group, small, big and random
                            // ids, each paired with the shared context. Every dispatch is
                            // independent, so one failing id does not stop the next unless it
                            // throws out of dispatcher.
                            ObvaDexDispatcher.dispatcher(ShowGDTInforMation.class, objsbig);
                            ObvaDexDispatcher.dispatcher(ShowGDTInforMation.class, objssmall);
                            ObvaDexDispatcher.dispatcher(ShowGDTInforMation.class, objsgroup);
                            ObvaDexDispatcher.dispatcher(ShowGDTInforMation.class, objsRandom);
                        }
                        // The video channel carries only a big-picture id, matching the single
                        // field onSuccess reads for "videoChannel".
                        if (ObvaDexGlobal.getInstance().gdtInfo.getVideoChannel() != null) {
                            ObvaDexDispatcher.dispatcher(ShowGDTInforMation.class, new Object[]{context, ObvaDexGlobal.getInstance().gdtInfo.getVideoChannel().getBigPicId()});
                        }
                        // Template placements go to ShowGDTTemplateInforMation instead of
                        // ShowGDTInforMation. The fourth request uses stxwPicId, the extra field
                        // parsed only for template sections.
                        if (ObvaDexGlobal.getInstance().gdtInfo.getChannelTemplate() != null) {
                            Object[] objssmall = new Object[]{context, ObvaDexGlobal.getInstance().gdtInfo.getChannelTemplate().getSmallPicId()};
                            Object[] objsgroup = new Object[]{context, ObvaDexGlobal.getInstance().gdtInfo.getChannelTemplate().getBigPicId()};
                            Object[] objsbig = new Object[]{context, ObvaDexGlobal.getInstance().gdtInfo.getChannelTemplate().getGroupPicId()};
                            Object[] objsRandom = new Object[]{context, ObvaDexGlobal.getInstance().gdtInfo.getChannelTemplate().getStxwPicId()};
                            ObvaDexDispatcher.dispatcher(ShowGDTTemplateInforMation.class, objsbig);
                            ObvaDexDispatcher.dispatcher(ShowGDTTemplateInforMation.class, objssmall);
                            ObvaDexDispatcher.dispatcher(ShowGDTTemplateInforMation.class, objsgroup);
                            ObvaDexDispatcher.dispatcher(ShowGDTTemplateInforMation.class, objsRandom);
                        }
                        // Dispatches three requests, with no fourth id, even when onSuccess parsed
                        // stxwPicId for "detailTemplate".
                        if (ObvaDexGlobal.getInstance().gdtInfo.getDetailTemplate() != null) {
                            Object[] objssmall = new Object[]{context, ObvaDexGlobal.getInstance().gdtInfo.getDetailTemplate().getSmallPicId()};
                            Object[] objsgroup = new Object[]{context, ObvaDexGlobal.getInstance().gdtInfo.getDetailTemplate().getBigPicId()};
                            Object[] objsbig = new Object[]{context, ObvaDexGlobal.getInstance().gdtInfo.getDetailTemplate().getGroupPicId()};
                            ObvaDexDispatcher.dispatcher(ShowGDTTemplateInforMation.class, objsbig);
                            ObvaDexDispatcher.dispatcher(ShowGDTTemplateInforMation.class, objssmall);
                            ObvaDexDispatcher.dispatcher(ShowGDTTemplateInforMation.class, objsgroup);
                        }
                        // Of the four "a9vg" fields parsed, only slide, channel and square are
                        // dispatched here; banner is stored but not preloaded.
                        if (ObvaDexGlobal.getInstance().gdtInfo.getA9vgTemplate() != null) {
                            ObvaDexLogUtil.d("预加载a9vg联盟的广告");
                            Object[] objsslide = new Object[]{context, ObvaDexGlobal.getInstance().gdtInfo.getA9vgTemplate().getSlide()};
                            Object[] objschannel = new Object[]{context, ObvaDexGlobal.getInstance().gdtInfo.getA9vgTemplate().getChannel()};
                            Object[] objssquare = new Object[]{context, ObvaDexGlobal.getInstance().gdtInfo.getA9vgTemplate().getSquare()};
                            ObvaDexDispatcher.dispatcher(ShowGDTTemplateInforMation.class, objsslide);
                            ObvaDexDispatcher.dispatcher(ShowGDTTemplateInforMation.class, objschannel);
                            ObvaDexDispatcher.dispatcher(ShowGDTTemplateInforMation.class, objssquare);
                        }
                        break;
                    case 1001:   //加载头条
                        // msg.obj holds the app id read in onSuccess after parsing. It may be null
                        // when the "toutiao" section had no appId and none was stored before.
                        String appid = (String) msg.obj;
                        // The manager is stored in the global first, so any code reading
                        // ObvaDexGlobal.ttAdManager after this point sees the instance configured
                        // below.
                        ObvaDexGlobal.getInstance().ttAdManager = TTAdManagerFactory.getInstance(context);
                        ObvaDexGlobal.getInstance().ttAdManager.requestPermissionIfNecessary(context);
                        // The app id and app name are set before any ShowTouTiaoInforMation
                        // request is dispatched below.
                        ObvaDexGlobal.getInstance().ttAdManager.setAppId(appid);
                        ObvaDexGlobal.getInstance().ttAdManager.setName(PhoneInfoUtils_a.getAppName(context));
                        ObvaDexLogUtil.d(">>>>>>>>>头条初始化成功");
                        // Same pattern as the other sections: channel and detail each send four
                        // ids, and the video channel sends only its big-picture id.
                        if (ObvaDexGlobal.getInstance().toutiaoInfo.getChannel() != null) {
                            Object[] objstoutiaosmall = new Object[]{context, ObvaDexGlobal.getInstance().toutiaoInfo.getChannel().getSmallPicId()};
                            Object[] objstoutiaogroup = new Object[]{context, ObvaDexGlobal.getInstance().toutiaoInfo.getChannel().getBigPicId()};
                            Object[] objstoutiaobig = new Object[]{context, ObvaDexGlobal.getInstance().toutiaoInfo.getChannel().getGroupPicId()};
                            Object[] objstoutiaoRundom = new Object[]{context, ObvaDexGlobal.getInstance().toutiaoInfo.getChannel().getRandomPicId()};
                            ObvaDexDispatcher.dispatcher(ShowTouTiaoInforMation.class, objstoutiaosmall);
                            ObvaDexDispatcher.dispatcher(ShowTouTiaoInforMation.class, objstoutiaogroup);
                            ObvaDexDispatcher.dispatcher(ShowTouTiaoInforMation.class, objstoutiaobig);
                            ObvaDexDispatcher.dispatcher(ShowTouTiaoInforMation.class, objstoutiaoRundom);
                        }
                        // The detail part also stores randomGSPicId in onSuccess, but only four of
                        // its ids are dispatched here.
                        if (ObvaDexGlobal.getInstance().toutiaoInfo.getDetail() != null) {
                            Object[] objstoutiaosmall = new Object[]{context, ObvaDexGlobal.getInstance().toutiaoInfo.getDetail().getSmallPicId()};
                            Object[] objstoutiaogroup = new Object[]{context, ObvaDexGlobal.getInstance().toutiaoInfo.getDetail().getBigPicId()};
                            Object[] objstoutiaobig = new Object[]{context, ObvaDexGlobal.getInstance().toutiaoInfo.getDetail().getGroupPicId()};
                            Object[] objstoutiaoRundom = new Object[]{context, ObvaDexGlobal.getInstance().toutiaoInfo.getDetail().getRandomPicId()};
                            ObvaDexDispatcher.dispatcher(ShowTouTiaoInforMation.class, objstoutiaosmall);
                            ObvaDexDispatcher.dispatcher(ShowTouTiaoInforMation.class, objstoutiaogroup);
                            ObvaDexDispatcher.dispatcher(ShowTouTiaoInforMation.class, objstoutiaobig);
                            ObvaDexDispatcher.dispatcher(ShowTouTiaoInforMation.class, objstoutiaoRundom);
                        }
                        if (ObvaDexGlobal.getInstance().toutiaoInfo.getVideoChannel() != null) {
                            ObvaDexDispatcher.dispatcher(ShowTouTiaoInforMation.class, new Object[]{context, ObvaDexGlobal.getInstance().toutiaoInfo.getVideoChannel().getBigPicId()});
                        }
                        break;
                    case 1002:  //加载百度
                        // The app id arrives through msg.obj, as in case 1001.
                        String appida = (String) msg.obj;
                        // Registers the app id with AdView before any ShowBaiDuInforMation
                        // request, so the preloads below run after it is set.
                        AdView.setAppSid(context, appida);

                        // This section has no random id, so channel and detail each send three
                        // requests.
                        if (ObvaDexGlobal.getInstance().baiduInfo.getChannel() != null) {
                            Object[] objsbaidusmall = new Object[]{context, ObvaDexGlobal.getInstance().baiduInfo.getChannel().getSmallPicId()};
                            Object[] objsbaidugroup = new Object[]{context, ObvaDexGlobal.getInstance().baiduInfo.getChannel().getGroupPicId()};
                            Object[] objsbaidubig = new Object[]{context, ObvaDexGlobal.getInstance().baiduInfo.getChannel().getBigPicId()};
                            ObvaDexDispatcher.dispatcher(ShowBaiDuInforMation.class, objsbaidusmall);
                            ObvaDexDispatcher.dispatcher(ShowBaiDuInforMation.class, objsbaidugroup);
                            ObvaDexDispatcher.dispatcher(ShowBaiDuInforMation.class, objsbaidubig);
                        }
                        if (ObvaDexGlobal.getInstance().baiduInfo.getDetail() != null) {
                            // This inner try keeps a failure in the detail requests from skipping
                            // the video channel request below. The outer catch would otherwise end
                            // the whole case.
                            try {
                                Object[] objsbaidusmall = new Object[]{context, ObvaDexGlobal.getInstance().baiduInfo.getDetail().getSmallPicId()};
                                Object[] objsbaidugroup = new Object[]{context, ObvaDexGlobal.getInstance().baiduInfo.getDetail().getGroupPicId()};
                                Object[] objsbaidubig = new Object[]{context, ObvaDexGlobal.getInstance().baiduInfo.getDetail().getBigPicId()};
                                ObvaDexDispatcher.dispatcher(ShowBaiDuInforMation.class, objsbaidusmall);
                                ObvaDexDispatcher.dispatcher(ShowBaiDuInforMation.class, objsbaidugroup);
                                ObvaDexDispatcher.dispatcher(ShowBaiDuInforMation.class, objsbaidubig);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (ObvaDexGlobal.getInstance().baiduInfo.getVideoChannel() != null) {
                            ObvaDexDispatcher.dispatcher(ShowBaiDuInforMation.class, new Object[]{context, ObvaDexGlobal.getInstance().baiduInfo.getVideoChannel().getBigPicId()});
                        }
                        break;

                }
            } catch (Exception e) {
                // Catches a failure in one case, such as a null gdtInfo, toutiaoInfo or baiduInfo,
                // and prints it. Later messages are still handled normally.
                e.printStackTrace();
            }

        }
    };


    /**
     * Parses content and writes each present section into ObvaDexGlobal, then posts one handler
     * message per preloadable section. The objs argument is not read here.
     */
    @Override
    public void onSuccess(String content, int time, Object[] objs) {

        // The base class gets the raw response first, before any parsing or global state changes.
        super.onSuccess(content, time, objs);
        ObvaDexLogUtil.d("初始化成功");
        ObvaDexLogUtil.d(">>>>>>>>>>>>content:" + content);

        try {
            //广告配置
            ObvaDexGlobal.getInstance().isinit=true;
            // Strips every space, including spaces inside string values: an id "a b" would be
            // stored as "ab". Tabs and newlines are kept.
            JSONObject json = new JSONObject(content.replaceAll(" ", ""));
            // A missing "unionInfo" object throws a JSONException, caught at the end, and nothing
            // is stored.
            JSONObject unionInfo = json.getJSONObject("unionInfo");   //聚合广告信息
            // Any result other than 1 leaves every network setting unchanged.
            if (unionInfo.getInt("result") == 1) {
                JSONObject msg = unionInfo.getJSONObject("msg");

                if (msg.has("gdt")) {  //优量汇
                    JSONObject gdtInfo = msg.getJSONObject("gdt");
                    // Every field is copied only when its key is present. getString also turns a
                    // numeric value into text, so "appId": 123 is stored as "123".
                    if (gdtInfo.has("appId")) {
                        ObvaDexGlobal.getInstance().gdtInfo.setAppId(gdtInfo.getString("appId"));
                    }
                    // A new PrcTextInfo replaces the stored one whenever the key is present, so
                    // fields missing from the new object end up unset rather than keeping older
                    // values.
                    if (gdtInfo.has("channel")) {
                        JSONObject gdtChannel = gdtInfo.getJSONObject("channel");
                        PrcTextInfo gdtChannelInfo = new PrcTextInfo();
                        if (gdtChannel.has("bigPicId")) {
                            gdtChannelInfo.setBigPicId(gdtChannel.getString("bigPicId"));
                        }
                        if (gdtChannel.has("smallPicId")) {
                            gdtChannelInfo.setSmallPicId(gdtChannel.getString("smallPicId"));
                        }
                        if (gdtChannel.has("groupPicId")) {
                            gdtChannelInfo.setGroupPicId(gdtChannel.getString("groupPicId"));
                        }
                        if (gdtChannel.has("randomPicId")) {
                            gdtChannelInfo.setRandomPicId(gdtChannel.getString("randomPicId"));
                        }
                        // A section that is absent keeps whatever the global held before, from a
                        // previous load or its initial state.
                        ObvaDexGlobal.getInstance().gdtInfo.setChannel(gdtChannelInfo);
                    }

                    if (gdtInfo.has("detail")) {
                        PrcTextInfo gdtDetailInfo = new PrcTextInfo();
                        JSONObject gdtDetail = gdtInfo.getJSONObject("detail");
                        if (gdtDetail.has("bigPicId")) {
                            gdtDetailInfo.setBigPicId(gdtDetail.getString("bigPicId"));
                        }
                        if (gdtDetail.has("smallPicId")) {
                            gdtDetailInfo.setSmallPicId(gdtDetail.getString("smallPicId"));
                        }
                        ObvaDexGlobal.getInstance().gdtInfo.setDetail(gdtDetailInfo);
                    }

                    if (gdtInfo.has("videoChannel")) {
                        PrcTextInfo gdvideoChannelInfo = new PrcTextInfo();
                        JSONObject gdtVideoChannel = gdtInfo.getJSONObject("videoChannel");
                        if (gdtVideoChannel.has("bigPicId")) {
                            gdvideoChannelInfo.setBigPicId(gdtVideoChannel.getString("bigPicId"));
                        }
                        ObvaDexGlobal.getInstance().gdtInfo.setVideoChannel(gdvideoChannelInfo);
                    }
                    if (gdtInfo.has("channelTemplate")) {
                        PrcTextInfo gdtchannelTemplateInfo = new PrcTextInfo();
                        JSONObject gdtchannelTemplate = gdtInfo.getJSONObject("channelTemplate");
                        if (gdtchannelTemplate.has("bigPicId")) {
                            gdtchannelTemplateInfo.setBigPicId(gdtchannelTemplate.getString("bigPicId"));
                        }
                        if (gdtchannelTemplate.has("smallPicId")) {
                            gdtchannelTemplateInfo.setSmallPicId(gdtchannelTemplate.getString("smallPicId"));
                        }
                        if (gdtchannelTemplate.has("groupPicId")) {
                            gdtchannelTemplateInfo.setGroupPicId(gdtchannelTemplate.getString("groupPicId"));
                        }
                        if (gdtchannelTemplate.has("stxwPicId")) {
                            gdtchannelTemplateInfo.setStxwPicId(gdtchannelTemplate.getString("stxwPicId"));
                        }
                        ObvaDexGlobal.getInstance().gdtInfo.setChannelTemplate(gdtchannelTemplateInfo);
                    }
                    if (gdtInfo.has("detailTemplate")) {
                        PrcTextInfo gdtdetailTemplateInfo = new PrcTextInfo();
                        JSONObject gdtdetailTemplate = gdtInfo.getJSONObject("detailTemplate");
                        if (gdtdetailTemplate.has("bigPicId")) {
                            gdtdetailTemplateInfo.setBigPicId(gdtdetailTemplate.getString("bigPicId"));
                        }
                        if (gdtdetailTemplate.has("smallPicId")) {
                            gdtdetailTemplateInfo.setSmallPicId(gdtdetailTemplate.getString("smallPicId"));
                        }
                        if (gdtdetailTemplate.has("groupPicId")) {
                            gdtdetailTemplateInfo.setGroupPicId(gdtdetailTemplate.getString("groupPicId"));
                        }
                        if (gdtdetailTemplate.has("stxwPicId")) {
                            gdtdetailTemplateInfo.setStxwPicId(gdtdetailTemplate.getString("stxwPicId"));
                        }
                        ObvaDexGlobal.getInstance().gdtInfo.setDetailTemplate(gdtdetailTemplateInfo);
                    }

                    // Only openId is read from "other"; the handler does not use it.
                    if (gdtInfo.has("other")) {
                        JSONObject other = gdtInfo.getJSONObject("other");
                        if (other.has("openId")) {
                            ObvaDexGlobal.getInstance().gdtInfo.setOpenId(other.getString("openId"));
                        }
                    }

                    // Stores the four a9vg fields in a PrcTextInfo through the slide, channel,
                    // square and banner setters.
                    if (gdtInfo.has("a9vg")) {
                        PrcTextInfo gdta9vgInfo = new PrcTextInfo();
                        JSONObject gdta9vgTemplate = gdtInfo.getJSONObject("a9vg");
                        if (gdta9vgTemplate.has("slide")) {
                            gdta9vgInfo.setSlide(gdta9vgTemplate.getString("slide"));
                        }
                        if (gdta9vgTemplate.has("channel")) {
                            gdta9vgInfo.setChannel(gdta9vgTemplate.getString("channel"));
                        }
                        if (gdta9vgTemplate.has("square")) {
                            gdta9vgInfo.setSquare(gdta9vgTemplate.getString("square"));
                        }
                        if (gdta9vgTemplate.has("banner")) {
                            gdta9vgInfo.setBanner(gdta9vgTemplate.getString("banner"));
                        }
                        ObvaDexGlobal.getInstance().gdtInfo.setA9vgTemplate(gdta9vgInfo);
                    }
                    // Sent only after every gdt part is stored, so the handler reads complete
                    // data. A JSONException earlier in this section means no 1000 message is sent.
                    Message msga = handler.obtainMessage();
                    msga.what = 1000;
                    handler.sendMessage(msga);

                }
                // Parsed after gdt. A parse error in gdt skips this section and every later one,
                // while messages already sent still run.
                if (msg.has("toutiao")) {  //头条
                    JSONObject toutiaoInfo = msg.getJSONObject("toutiao");
                    // The appId stored here is sent in msg.obj below, to be set on the manager by
                    // case 1001.
                    if (toutiaoInfo.has("appId")) {
                        ObvaDexGlobal.getInstance().toutiaoInfo.setAppId(toutiaoInfo.getString("appId"));
                    }
                    if (toutiaoInfo.has("channel")) {
                        JSONObject toutiaoChannel = toutiaoInfo.getJSONObject("channel");
                        PrcTextInfo toutiaoChannelInfo = new PrcTextInfo();
                        if (toutiaoChannel.has("bigPicId")) {
                            toutiaoChannelInfo.setBigPicId(toutiaoChannel.getString("bigPicId"));
                        }
                        if (toutiaoChannel.has("smallPicId")) {
                            toutiaoChannelInfo.setSmallPicId(toutiaoChannel.getString("smallPicId"));
                        }
                        if (toutiaoChannel.has("groupPicId")) {
                            toutiaoChannelInfo.setGroupPicId(toutiaoChannel.getString("groupPicId"));
                        }
                        if (toutiaoChannel.has("randomPicId")) {
                            toutiaoChannelInfo.setRandomPicId(toutiaoChannel.getString("randomPicId"));
                        }
                        ObvaDexGlobal.getInstance().toutiaoInfo.setChannel(toutiaoChannelInfo);
                    }

                    // Detail also reads randomGSPicId, which channel does not.
                    if (toutiaoInfo.has("detail")) {
                        PrcTextInfo toutiaoDetailInfo = new PrcTextInfo();
                        JSONObject toutiaoDetail = toutiaoInfo.getJSONObject("detail");
                        if (toutiaoDetail.has("bigPicId")) {
                            toutiaoDetailInfo.setBigPicId(toutiaoDetail.getString("bigPicId"));
                        }
                        if (toutiaoDetail.has("smallPicId")) {
                            toutiaoDetailInfo.setSmallPicId(toutiaoDetail.getString("smallPicId"));
                        }
                        if (toutiaoDetail.has("randomPicId")) {
                            toutiaoDetailInfo.setRandomPicId(toutiaoDetail.getString("randomPicId"));
                        }
                        if (toutiaoDetail.has("groupPicId")) {
                            toutiaoDetailInfo.setGroupPicId(toutiaoDetail.getString("groupPicId"));
                        }
                        if (toutiaoDetail.has("randomGSPicId")) {
                            toutiaoDetailInfo.setRandomGSPicId(toutiaoDetail.getString("randomGSPicId"));
                        }
                        ObvaDexGlobal.getInstance().toutiaoInfo.setDetail(toutiaoDetailInfo);
                    }
                    if (toutiaoInfo.has("videoChannel")) {
                        PrcTextInfo toutiaovideoChannelInfo = new PrcTextInfo();
                        JSONObject toutiaoVideoChannel = toutiaoInfo.getJSONObject("videoChannel");
                        if (toutiaoVideoChannel.has("bigPicId")) {
                            toutiaovideoChannelInfo.setBigPicId(toutiaoVideoChannel.getString("bigPicId"));
                        }
                        ObvaDexGlobal.getInstance().toutiaoInfo.setVideoChannel(toutiaovideoChannelInfo);
                    }


                    if (toutiaoInfo.has("other")) {
                        JSONObject toutiaoOther = toutiaoInfo.getJSONObject("other");
                        if (toutiaoOther.has("openId")) {
                            ObvaDexGlobal.getInstance().toutiaoInfo.setOpenId(toutiaoOther.getString("openId"));
                        }
                    }
                    // The app id is read from the global, so if this response had no appId an
                    // earlier stored value, or null, is sent.
                    Message msga = handler.obtainMessage();
                    msga.obj = ObvaDexGlobal.getInstance().toutiaoInfo.getAppId();
                    msga.what = 1001;
                    handler.sendMessage(msga);
                }

                // Same structure as the earlier sections, without random ids; the app id again
                // travels in msg.obj, this time for case 1002.
                if (msg.has("baidu")) {  //百度
                    JSONObject baiduInfo = msg.getJSONObject("baidu");
                    if (baiduInfo.has("appId")) {
                        ObvaDexGlobal.getInstance().baiduInfo.setAppId(baiduInfo.getString("appId"));
                    }
                    if (baiduInfo.has("channel")) {
                        JSONObject baiduChannel = baiduInfo.getJSONObject("channel");
                        PrcTextInfo baiduChannelInfo = new PrcTextInfo();
                        if (baiduChannel.has("bigPicId")) {
                            baiduChannelInfo.setBigPicId(baiduChannel.getString("bigPicId"));
                        }
                        if (baiduChannel.has("smallPicId")) {
                            baiduChannelInfo.setSmallPicId(baiduChannel.getString("smallPicId"));
                        }
                        if (baiduChannel.has("groupPicId")) {
                            baiduChannelInfo.setGroupPicId(baiduChannel.getString("groupPicId"));
                        }
                        ObvaDexGlobal.getInstance().baiduInfo.setChannel(baiduChannelInfo);
                    }

                    if (baiduInfo.has("detail")) {
                        JSONObject baiduDetail = baiduInfo.getJSONObject("detail");
                        PrcTextInfo baidDetailInfo = new PrcTextInfo();
                        if (baiduDetail.has("bigPicId")) {
                            baidDetailInfo.setBigPicId(baiduDetail.getString("bigPicId"));
                        }
                        if (baiduDetail.has("smallPicId")) {
                            baidDetailInfo.setSmallPicId(baiduDetail.getString("smallPicId"));
                        }
                        if (baiduDetail.has("groupPicId")) {
                            baidDetailInfo.setGroupPicId(baiduDetail.getString("groupPicId"));
                        }
                        ObvaDexGlobal.getInstance().baiduInfo.setDetail(baidDetailInfo);
                    }

                    if (baiduInfo.has("videoChannel")) {
                        PrcTextInfo baiduvideoChannelInfo = new PrcTextInfo();
                        JSONObject baiduVideoChannel = baiduInfo.getJSONObject("videoChannel");
                        if (baiduVideoChannel.has("bigPicId")) {
                            baiduvideoChannelInfo.setBigPicId(baiduVideoChannel.getString("bigPicId"));
                        }
                        ObvaDexGlobal.getInstance().baiduInfo.setVideoChannel(baiduvideoChannelInfo);
                    }
                    if (baiduInfo.has("other")) {
                        JSONObject baiduOther = baiduInfo.getJSONObject("other");
                        if (baiduOther.has("openId")) {
                            ObvaDexGlobal.getInstance().baiduInfo.setOpenId(baiduOther.getString("openId"));
                        }
                    }
                    // Sent after all baidu parts are stored; case 1002 registers the app id before
                    // preloading.
                    Message msga = handler.obtainMessage();
                    msga.obj = ObvaDexGlobal.getInstance().baiduInfo.getAppId();
                    msga.what = 1002;
                    handler.sendMessage(msga);
                }

                // The key is "immobi". Its data goes to inmobiInfo only: no message is posted and
                // nothing here preloads these ads.
                if (msg.has("immobi")) {  //inmobi
                    JSONObject inmobiInfo = msg.getJSONObject("immobi");
                    if (inmobiInfo.has("appId")) {
                        ObvaDexGlobal.getInstance().inmobiInfo.setAppId(inmobiInfo.getString("appId"));
                    }
                    if (inmobiInfo.has("channel")) {
                        JSONObject inmobiChannel = inmobiInfo.getJSONObject("channel");
                        PrcTextInfo inmobiChannelInfo = new PrcTextInfo();
                        if (inmobiChannel.has("bigPicId")) {
                            inmobiChannelInfo.setBigPicId(inmobiChannel.getString("bigPicId"));
                        }
                        if (inmobiChannel.has("smallPicId")) {
                            inmobiChannelInfo.setSmallPicId(inmobiChannel.getString("smallPicId"));
                        }
                        ObvaDexGlobal.getInstance().inmobiInfo.setChannel(inmobiChannelInfo);
                    }

                    if (inmobiInfo.has("other")) {
                        JSONObject inmobiOther = inmobiInfo.getJSONObject("other");
                        if (inmobiOther.has("openId")) {
                            ObvaDexGlobal.getInstance().inmobiInfo.setOpenId(inmobiOther.getString("openId"));
                        }
                    }
                    // Logged only when every step of this section succeeds.
                    ObvaDexLogUtil.d(">>>>>>>>解析inmobi成功");
                }
            }

        } catch (JSONException e) {
            // Prints a malformed or incomplete response and returns normally. Sections parsed
            // before the error keep their values, and their messages stay queued.
            e.printStackTrace();
        }


    }


    /**
     * Only hands the error to the base class: no retry, no fallback to the local config, and
     * isinit stays as it was.
     */
    @Override
    public void onError(String errInfo, int errrorCode, int time, Object[] objs) {
        super.onError(errInfo, errrorCode, time, objs);

    }

    /**
     * Parses result without the space stripping that onSuccess applies. A missing unionInfo, msg
     * or gdt object throws a JSONException, which the catch below prints.
     */
    public void parserNGA(String result) {
        try {

            JSONObject json = new JSONObject(result);
            JSONObject unionInfo = json.getJSONObject("unionInfo");
            if (unionInfo.getInt("result") == 1) {
                JSONObject msg = unionInfo.getJSONObject("msg");
                JSONObject gdt = msg.getJSONObject("gdt");

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
