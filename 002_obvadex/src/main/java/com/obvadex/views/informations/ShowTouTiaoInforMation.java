/*
 * Loads Toutiao feed ads into a shared preload pool and turns a pooled ad into a view the host can
 * show. The first `excute` mode registers this object with `PreLoadAdGlobal` for a code id;
 * `onPoolEmpny` then requests a batch, and `MyFeedAdListener` stamps and stores the results or
 * reports the failure. The second mode picks a code id from `ObvaDexGlobal` settings, takes an ad
 * from the pool and gives the listener an `InforMationInfos`. Its `showView` builds the layout
 * through `opadView` and registers it with the SDK. Fields set in `excute` (context, `adFromInfo`,
 * `codeId`, `ttFeedAd`) are later read by the click, show and download callbacks, which report BI
 * events. Those callbacks also forward to the `RegisterViewCallBack` stored by `registerView`.
 */
package com.obvadex.views.informations;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.InforMationInfos;
import com.obvadex.b.main.ObvaDexInformationListener;
import com.obvadex.b.main.RegisterViewCallBack;
import com.obvadex.core.adapter.TouTiaoInforMationDownloadVideoCommend;
import com.obvadex.infos.AdFromInfo;
import com.obvadex.infos.ObjectAdInfo;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.model.PreLoadAdGlobal;
import com.obvadex.server.DoNewUpLoadStatus_Server;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShowTouTiaoInforMation extends TouTiaoInforMationDownloadVideoCommend implements PreLoadAdGlobal.PreAdListener, TTNativeAd.AdInteractionListener {
    /**
     * Read from slot 5 of the payload array; it gets exactly one `Success` or `OnFailed` call for
     * each display-mode `excute` that reaches it.
     */
    ObvaDexInformationListener obvaDexInformationListener;
    /**
     * Set only through `registerView` on the object built by `opads`, and read by `onAdClicked`
     * and `onAdShow`. If it was never set, the call throws inside their try blocks, and the
     * exception is only printed.
     */
    RegisterViewCallBack registerViewCallBack;
    Context context;

    AdFromInfo adFromInfo;
    TTFeedAd ttFeedAd;

    int adtype;//为视频类型
    /**
     * Only "content_detail" and "channel" choose a config group. With any other value, `codeId`
     * keeps whatever an earlier call left in it, which is null on the first call.
     */
    private String apptype;//判断集合名称
    private static final String TAG = "ShowTouTiaoInforMation";

    /**
     * Display-mode payload, laid out as: index 0 Context, 1 apptype, 5 listener, 6
     * informationType, 7 adtype (a boxed int).
     */
    Object[] objs;
    String informationType;
    /**
     * Derived from the settings in `excute`, copied into `adFromInfo` as its slot id, and passed
     * to every BI report made by this instance.
     */
    String codeId;//code的id

    @Override
    public void excute(String methodName, Object object) {
        try {
            ObvaDexLogUtil.e(TAG, "excute: 头条信息流");
            // This local array shadows the field; the field is only assigned in the display
            // branch.
            Object[] objs = (Object[]) object;
            // A Context in the first slot selects preload mode, with the code id in slot 1.
            // Anything else is treated as display mode.
            if (objs[0] instanceof Context) {
                //说明是预加载
                Context preContext = (Context) objs[0];
                // A missing code id only prints a message. Nothing is registered and no listener
                // is notified.
                if (objs[1] == null) {
                    System.out.println(">>>>>>>无此codeId");
                } else {
                    String preCodeId = (String) objs[1];

                    // The pool receives this object as its `PreAdListener`, together with the
                    // context and id. `onPoolEmpny` below is the load it can call back.
                    PreLoadAdGlobal.getInstance().setPreAdListener(this, preContext, preCodeId);
                }
            } else {
                // In display mode the outer array holds the payload array at index 0 and the
                // `AdFromInfo` at index 1.
                this.objs = (Object[]) objs[0];
                adFromInfo = (AdFromInfo) objs[1];
                this.context = (Context) this.objs[0];
                apptype = (String) this.objs[1];
                informationType = (String) this.objs[6];
                // Unboxing from Object requires an `Integer`; a null or other type throws, and the
                // catch block handles it.
                adtype = (int) this.objs[7];
                obvaDexInformationListener = (ObvaDexInformationListener) this.objs[5];
                // `inf` is compared against the literal text "null" as well as the digits "1" to
                // "4".
                String inf = adFromInfo.getInformation();
                // `adtype` 4 takes precedence, so the video-channel big-picture id is used
                // whatever `apptype` or `inf` hold.
                if (adtype == 4) {
                    codeId = ObvaDexGlobal.getInstance().toutiaoInfo.getVideoChannel().getBigPicId();
                } else {
                    if (apptype.equals("content_detail")) {
                        // The conditions are tested in order. For example, inf "1" with
                        // informationType "detailtype" still gets the big-picture id. Inf "3" also
                        // maps to the big-picture id, and an unlisted value such as "7" falls to
                        // the random id.
                        if (inf.equals("null") || inf.equals("4") || informationType.equals("detailtype")) {
                            codeId = ObvaDexGlobal.getInstance().toutiaoInfo.getDetail().getBigPicId();
                        } else if (inf.equals("1")) {
                            codeId = ObvaDexGlobal.getInstance().toutiaoInfo.getDetail().getSmallPicId();
                        } else if (inf.equals("2")) {
                            codeId = ObvaDexGlobal.getInstance().toutiaoInfo.getDetail().getGroupPicId();
                        } else if (inf.equals("3")) {
                            codeId = ObvaDexGlobal.getInstance().toutiaoInfo.getDetail().getBigPicId();
                        } else {
                            codeId = ObvaDexGlobal.getInstance().toutiaoInfo.getDetail().getRandomPicId();
                        }
                    } else if (apptype.equals("channel")) {
                        // Unlike the detail group, the first condition here yields the random id
                        // rather than the big-picture id, while "3" still selects the big-picture
                        // id.
                        if (inf.equals("null") || inf.equals("4") || informationType.equals("detailtype")) {
                            codeId = ObvaDexGlobal.getInstance().toutiaoInfo.getChannel().getRandomPicId();
                        } else if (inf.equals("1")) {
                            codeId = ObvaDexGlobal.getInstance().toutiaoInfo.getChannel().getSmallPicId();
                        } else if (inf.equals("2")) {
                            codeId = ObvaDexGlobal.getInstance().toutiaoInfo.getChannel().getGroupPicId();
                        } else if (inf.equals("3")) {
                            codeId = ObvaDexGlobal.getInstance().toutiaoInfo.getChannel().getBigPicId();
                        } else {
                            codeId = ObvaDexGlobal.getInstance().toutiaoInfo.getChannel().getRandomPicId();
                        }
                    }
                }
                // Storing the slot id here lets `onAdClicked` and `onAdShow` report with
                // `adFromInfo.getSlotid()`.
                adFromInfo.setSlotid(codeId);
                //获取缓存当中的广告信息
                ttFeedAd = (TTFeedAd) PreLoadAdGlobal.getInstance().getAd(codeId);
                // `opads` always builds a new object, so success depends only on a pooled ad being
                // found.
                InforMationInfos inforMationInfos = opads();
                if (ttFeedAd != null && inforMationInfos != null) {
                    //上报获取广告成功的BI
                    UpLoadBI(context, "rads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", codeId);
                    obvaDexInformationListener.Success(inforMationInfos);
                } else {
                    obvaDexInformationListener.OnFailed("没有广告");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any cast or lookup failure after the listener is read ends in a single OnFailed call.
            if (obvaDexInformationListener != null) {
                // If the failure happens before the listener field is assigned, the listener is
                // null and nobody is notified.
                obvaDexInformationListener.OnFailed("ad is try");
            }
        }
    }


    //设置为预加载
    @Override
    public void onPoolEmpny(Context preContext, String preCodeId) {
        try {
            // The native loader is created from the application context of the preload caller,
            // using the SDK manager held in the global singleton.
            TTAdNative mTTAdNative = ObvaDexGlobal.getInstance().ttAdManager.createAdNative(preContext.getApplicationContext());
            MyFeedAdListener myFeedAdListener = new MyFeedAdListener(preContext, preCodeId);
            // Requests up to 10 ads for this code id in one call, with a 640x320 accepted image
            // size and deep links enabled.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(preCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(640, 320)
                    .setAdCount(10)
                    .build();
            mTTAdNative.loadFeedAd(adSlot, myFeedAdListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An error reported by the pool is ignored.
     */
    @Override
    public void onError() {

    }

    /**
     * Each load request gets its own listener, bound to the code id and context it was made for,
     * so results go back to the right pool entry.
     */
    public class MyFeedAdListener implements TTAdNative.FeedAdListener {
        String preCodeId;
        Context preContext;

        public MyFeedAdListener(Context preContext, String preCodeId) {
            this.preCodeId = preCodeId;
            this.preContext = preContext;
        }


        @Override
        public void onError(int code, String message) {
            System.out.println(">>>>>>>>>>预加载失败:" + message);
            // The pool is told first, then the BI event is sent. `adFromInfo` here is whatever the
            // outer instance last received in display mode.
            PreLoadAdGlobal.getInstance().failedAd(preCodeId);
            UpLoadBI(preContext, "rade", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", preCodeId);
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> list) {
            ObvaDexLogUtil.e(TAG, "onADLoaded: list:" + preCodeId + ":" + list.size());
            LinkedList<ObjectAdInfo> objectadinfoarray = new LinkedList<>();
            for (int x = 0; x < list.size(); x++) {
                ObjectAdInfo objectAdInfo = new ObjectAdInfo();
                objectAdInfo.setObj(list.get(x));
                // Every ad in a batch is stored with the time it arrived, all taken in the same
                // loop pass.
                objectAdInfo.setTime(System.currentTimeMillis());
                objectadinfoarray.add(objectAdInfo);
            }
            ObvaDexLogUtil.e(TAG, "onADLoaded:objList:" + objectadinfoarray.size());


            // The whole batch is handed to the pool under the code id it was requested for, in SDK
            // order.
            PreLoadAdGlobal.getInstance().fillAd(objectadinfoarray, preCodeId);
        }
    }

    //初始化广告
    public InforMationInfos opads() {
        // `clickView` and `obj` return null, and `showUplaod` and `destroy` do nothing; only
        // `showView` and `registerView` carry behaviour.
        InforMationInfos inforMationInfos = new InforMationInfos() {
            @Override
            public View clickView() {
                return null;
            }

            @Override
            public View showView() {
                View view = null;
                try {
                    // Reads the field `ttFeedAd` when the view is shown, so a later `excute` on
                    // the same instance changes which ad this object renders.
                    opadView(ttFeedAd);
                    // The layout field comes from the superclass and is filled by the layout
                    // methods that `opadView` calls. When no layout was built, `showView` returns
                    // null.
                    if (llLayout_content != null) {
                        List<View> clickViews = new ArrayList<>();
                        clickViews.add(llLayout_content);
                        List<View> creativeViews = new ArrayList<>();
                        //创意区域
                        creativeViews.add(tv_ad_type);
                        // The whole layout is the click area, and the action label is the creative
                        // area. The SDK reports clicks and impressions back to this outer
                        // instance.
                        ttFeedAd.registerViewForInteraction(llLayout_content, clickViews, creativeViews, ShowTouTiaoInforMation.this);
                        view = llLayout_content;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return view;
            }

            @Override
            public void showUplaod() {

            }

            @Override
            public void destroy() {
            }

            @Override
            public void registerView(RegisterViewCallBack registerViewCallBack) {
                // Stored on the outer instance, so every `InforMationInfos` from this instance
                // shares the latest callback.
                ShowTouTiaoInforMation.this.registerViewCallBack = registerViewCallBack;

            }

            @Override
            public Object obj() {
                return null;
            }
        };

        return inforMationInfos;
    }

    /**
     * Logs the SDK error and reports "rade" against the current code id.
     */
    public void onError(int code, String message) {
        ObvaDexLogUtil.e(TAG, "onError: s:" + message);
        ObvaDexLogUtil.e(TAG, "onError: i:" + code);
        UpLoadBI(context, "rade", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", codeId);
    }

    @Override
    public void onVideoLoad(TTFeedAd ttFeedAd) {
        // Each video callback runs the superclass handling first and then only logs.
        super.onVideoLoad(ttFeedAd);
        ObvaDexLogUtil.e(TAG, "onVideoLoad: ");
    }

    @Override
    public void onVideoError(int errorCode, int extraCode) {
        super.onVideoError(errorCode, extraCode);
        ObvaDexLogUtil.e(TAG, "onVideoError: ");
    }

    @Override
    public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
        super.onVideoAdStartPlay(ttFeedAd);
        ObvaDexLogUtil.e(TAG, "onVideoAdStartPlay: ");
    }

    @Override
    public void onVideoAdPaused(TTFeedAd ttFeedAd) {
        super.onVideoAdPaused(ttFeedAd);
        ObvaDexLogUtil.e(TAG, "onVideoAdPaused: ");
    }

    @Override
    public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
        super.onVideoAdContinuePlay(ttFeedAd);
        ObvaDexLogUtil.e(TAG, "onVideoAdContinuePlay: ");
    }

    @Override
    public void onIdle() {
        super.onIdle();
    }

    @Override
    public void onDownloadActive(long total, long current, String fileName, String appName) {
        // "dadcac" is sent on every progress callback, so one download can report it many times.
        super.onDownloadActive(total, current, fileName, appName);
        ObvaDexLogUtil.e(TAG, "onDownloadActive: l:" + total);
        ObvaDexLogUtil.e(TAG, "onDownloadActive: l1:" + current);
        ObvaDexLogUtil.e(TAG, "onDownloadActive: s:" + fileName);
        ObvaDexLogUtil.e(TAG, "onDownloadActive: s1:" + appName);
        UpLoadBI(context, "dadcac", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", codeId);
    }

    @Override
    public void onDownloadPaused(long total, long current, String fileName, String appName) {
        // A pause is logged but sends no BI event.
        super.onDownloadPaused(total, current, fileName, appName);
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: l:" + total);
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: l1:" + current);
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: s:" + fileName);
        ObvaDexLogUtil.e(TAG, "onDownloadPaused: s1:" + appName);
    }

    @Override
    public void onDownloadFailed(long total, long current, String fileName, String appName) {
        super.onDownloadFailed(total, current, fileName, appName);
        ObvaDexLogUtil.e(TAG, "onDownloadFailed: l:" + total);
        ObvaDexLogUtil.e(TAG, "onDownloadFailed: l1:" + current);
        ObvaDexLogUtil.e(TAG, "onDownloadFailed: s:" + fileName);
        ObvaDexLogUtil.e(TAG, "onDownloadFailed: s1:" + appName);
        // A failed download is reported as "dadce" against the slot chosen in `excute`.
        UpLoadBI(context, "dadce", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", codeId);
    }

    @Override
    public void onDownloadFinished(long total, String fileName, String appName) {
        super.onDownloadFinished(total, fileName, appName);
        ObvaDexLogUtil.e(TAG, "onDownloadFinished: l:" + total);
        ObvaDexLogUtil.e(TAG, "onDownloadFinished: s:" + fileName);
        ObvaDexLogUtil.e(TAG, "onDownloadFinished: s1:" + appName);
        // A completed download is reported as "dadcs".
        UpLoadBI(context, "dadcs", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", codeId);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        super.onInstalled(fileName, appName);
        // The log text reuses the `onDownloadFinished` tag, but the BI event sent is "installed".
        ObvaDexLogUtil.e(TAG, "onDownloadFinished: s:" + fileName);
        ObvaDexLogUtil.e(TAG, "onDownloadFinished: s1:" + appName);
        UpLoadBI(context, "installed", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", codeId);

    }


    /**
     * 展示广告
     *
     * @param ttFeedAd
     */
    public void opadView(TTFeedAd ttFeedAd) {
        try {
            // The `adtype` 4 layout ignores the image mode and always uses the first image plus
            // the icon.
            if (adtype == 4) {
                showAdViewInformation(context);
                // The shorter text goes into the title. For example, a 20-character title and an
                // 8-character description put the description in `tv_title`; equal lengths keep
                // the title there.
                if (ttFeedAd.getTitle().length() > ttFeedAd.getDescription().length()) {
                    tv_title.setText(ttFeedAd.getDescription());
                    tv_text_desc.setText(ttFeedAd.getTitle());
                } else {
                    tv_title.setText(ttFeedAd.getTitle());
                    tv_text_desc.setText(ttFeedAd.getDescription());
                }
                showImage(ttFeedAd.getImageList().get(0).getImageUrl(), iv_content);
                iv_ad_logo_1.setImageBitmap(ttFeedAd.getAdLogo());
                showImage(ttFeedAd.getIcon().getImageUrl(), adLogoView);
                // Interaction type 4 labels the button as a download, 5 as a phone call, and every
                // other type as "view details". The image-mode branches repeat the same choice.
                if (ttFeedAd.getInteractionType() == 4) {
                    tv_ad_type.setText("立即下载");
                } else if (ttFeedAd.getInteractionType() == 5) {
                    tv_ad_type.setText("拨打电话");
                } else {
                    tv_ad_type.setText("查看详情");
                }
            } else {
                int imageModel = ttFeedAd.getImageMode();
                System.out.println(">>>>>>>>>>>>imageModel:" + imageModel);
                // Mode 4 uses three images, 2 a left image, 3 a large image, and 5 the SDK's own
                // video view. Any other mode builds no layout.
                if (imageModel == 4) {
                    //多图模式
                    showImagesView(context);

                    if (ttFeedAd.getInteractionType() == 4) {
                        tv_ad_type.setText("立即下载");
                    } else if (ttFeedAd.getInteractionType() == 5) {
                        tv_ad_type.setText("拨打电话");
                    } else {
                        tv_ad_type.setText("查看详情");
                    }
                    // Same shorter-in-title rule as the video layout, but the title gets a "广告"
                    // prefix.
                    if (ttFeedAd.getTitle().length() > ttFeedAd.getDescription().length()) {
                        tv_title.setText("广告  " + ttFeedAd.getDescription());
                        tv_text_desc.setText(ttFeedAd.getTitle());
                    } else {
                        tv_title.setText("广告  " + ttFeedAd.getTitle());
                        tv_text_desc.setText(ttFeedAd.getDescription());
                    }
                    // Needs at least three images. With fewer, the list access throws, the catch
                    // prints it, and the layout stays partly filled.
                    showImage(ttFeedAd.getImageList().get(0).getImageUrl(), adImageView1);
                    showImage(ttFeedAd.getImageList().get(1).getImageUrl(), adImageView2);
                    showImage(ttFeedAd.getImageList().get(2).getImageUrl(), adImageView3);
                } else if (imageModel == 2) {
                    //单图
                    adleftImage(context);
                    if (ttFeedAd.getInteractionType() == 4) {
                        tv_ad_type.setText("立即下载");
                    } else if (ttFeedAd.getInteractionType() == 5) {
                        tv_ad_type.setText("拨打电话");
                    } else {
                        tv_ad_type.setText("查看详情");
                    }
                    // The single-image and large-image layouts keep the title and description in
                    // place without comparing lengths.
                    tv_title.setText("广告    " + ttFeedAd.getTitle());
                    tv_text_desc.setText(ttFeedAd.getDescription());
                    iv_ad_logo_1.setImageBitmap(ttFeedAd.getAdLogo());
                    showImage(ttFeedAd.getImageList().get(0).getImageUrl(), iv_content);
                } else if (imageModel == 3) {
                    adView(context);
                    if (ttFeedAd.getInteractionType() == 4) {
                        tv_ad_type.setText("立即下载");
                    } else if (ttFeedAd.getInteractionType() == 5) {
                        tv_ad_type.setText("拨打电话");
                    } else {
                        tv_ad_type.setText("查看详情");
                    }
                    tv_title.setText("广告   " + ttFeedAd.getTitle());
                    tv_text_desc.setText(ttFeedAd.getDescription());
                    showImage(ttFeedAd.getImageList().get(0).getImageUrl(), iv_content);
                    iv_ad_logo_1.setImageBitmap(ttFeedAd.getAdLogo());
                } else if (imageModel == 5) {
                    showTouTiaoVideoView(context);
                    // The container is cleared before the SDK view is added, so rebuilding the
                    // layout does not stack old video views.
                    toutiao_video_rlLayout.removeAllViews();
                    toutiao_video_rlLayout.addView(ttFeedAd.getAdView());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
        try {
            ObvaDexLogUtil.d(">>>>>>>>>头条信息流点击完成");
            // A click first sends the ad's click URL to the upload server, then reports "ckads"
            // with the stored slot id, then forwards to the host.
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getClick_url());
            UpLoadBI(view.getContext(), "ckads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", adFromInfo.getSlotid());
            registerViewCallBack.onClick(view);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clicks on the creative area (the action label) are neither reported nor forwarded here.
     */
    @Override
    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {

    }

    @Override
    public void onAdShow(TTNativeAd ttNativeAd) {
        try {
            ObvaDexLogUtil.d(">>>>>>>>>头条信息流展示完成");
            // An impression sends the ad's `wn_url`, reports "dadms" using the layout's context,
            // and passes the layout to the host's `onShow`.
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getWn_url());
            UpLoadBI(llLayout_content.getContext(), "dadms", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", adFromInfo.getSlotid());
            registerViewCallBack.onShow(llLayout_content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
