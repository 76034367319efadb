/*
 * Shows a GDT native ad, taken from a shared preload pool, as a ViewCommand, and refills that
 * pool. When excute gets a Context as the first data entry, it only registers this object as the
 * pool's listener. When the pool is empty, onPoolEmpny loads up to 10 ads, and MyNativeAdListener
 * stamps each one and fills the pool. Otherwise excute picks a code id, takes a cached ad and
 * reports Success or OnFailed to the caller; showView then builds the layout through opadView,
 * showUplaod reports exposure and onClick forwards clicks. The fields set by excute are read by
 * every later call, so excute must run first on the same instance.
 */
package com.obvadex.views.informations;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.InforMationInfos;
import com.obvadex.b.main.ObvaDexInformationListener;
import com.obvadex.b.main.RegisterViewCallBack;
import com.obvadex.core.adapter.ViewCommand;
import com.obvadex.infos.AdFromInfo;
import com.obvadex.infos.ObjectAdInfo;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.model.PreLoadAdGlobal;
import com.obvadex.sdkutils.PhoneInfoUtils_a;
import com.obvadex.server.DoNewUpLoadStatus_Server;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.LinkedList;
import java.util.List;

public class ShowGDTInforMation extends ViewCommand implements PreLoadAdGlobal.PreAdListener, InforMationInfos {

    private static final String TAG = "ShowGDTInforMation";
    /**
     * Ad description from the caller; showView writes the slot id, title and description into it,
     * and the click URL, exposure URL and BI uploads read it back.
     */
    AdFromInfo adFromInfo;

    /**
     * GDT ad taken from the pool by excute; when it is null, showView, onClick and showUplaod
     * throw inside their try blocks and only print the trace.
     */
    NativeADDataRef ref;
    Context context;
    ObvaDexInformationListener obvaDexInformationListener;
    ViewGroup viewGroup;
    String codeId;
    /**
     * Caller's argument array: index 0 is the Context, 2 the container, 5 the listener, 6 the
     * information type and 7 the int ad type.
     */
    Object[] objs;
    /**
     * 4 selects the video channel id and the icon layout; 6 selects the left-image layout in
     * opadView.
     */
    int adtype;

    String informationType;
    RegisterViewCallBack registerViewCallBack;


    @Override
    public void excute(String eventType, Object data) {
        try {
            // data is a two-entry array whose first entry picks the mode: a Context means preload
            // registration, with the code id as the second entry; anything else is the caller's
            // argument array, followed by the AdFromInfo.
            Object[] objpre = (Object[]) data;
            if (objpre[0] instanceof Context) {
                Context context = (Context) objpre[0];
                if (objpre[1] != null) {
                    String codeId = (String) objpre[1];
                    // No ad is shown in this branch; this object only becomes the pool's listener
                    // for codeId, so onPoolEmpny can be called later.
                    PreLoadAdGlobal.getInstance().setPreAdListener(this, context, codeId);
                }
            } else {
                objs = (Object[]) objpre[0];
                adFromInfo = (AdFromInfo) objpre[1];
                context = (Context) objs[0];
                viewGroup = (ViewGroup) objs[2];

                informationType = (String) objs[6];
                adtype = (int) objs[7];
                String information = adFromInfo.getInformation();
                // adtype 4 takes precedence; then "null", "4" or a "detailtype" information type
                // gives a random picture id; otherwise "1" gives small, "2" group and "3" or "0"
                // big. Example: information "1" with adtype 3 gives the small picture id. Any
                // other information value leaves codeId as it was.
                if (adtype == 4) {
                    codeId = ObvaDexGlobal.getInstance().gdtInfo.getVideoChannel().getBigPicId();
                }
                else if (information.equals("null") || information.equals("4")|| informationType.equals("detailtype")) {
                    codeId = ObvaDexGlobal.getInstance().gdtInfo.getChannel().getRandomPicId();
                } else {
                    if (information.equals("1")) {
                        codeId = ObvaDexGlobal.getInstance().gdtInfo.getChannel().getSmallPicId();
                    } else if (information.equals("2")) {
                        codeId = ObvaDexGlobal.getInstance().gdtInfo.getChannel().getGroupPicId();
                    } else if (information.equals("3")) {
                        codeId = ObvaDexGlobal.getInstance().gdtInfo.getChannel().getBigPicId();
                    } else if (information.equals("4")) {
                        codeId = ObvaDexGlobal.getInstance().gdtInfo.getChannel().getRandomPicId();
                    } else if (information.equals("0")) {
                        codeId = ObvaDexGlobal.getInstance().gdtInfo.getChannel().getBigPicId();
                    }

                }
                ObvaDexLogUtil.e(TAG, "excute: codeId:" + codeId);
                ObvaDexLogUtil.e(TAG, "excute: adFromInfo:" + adFromInfo.toString());
                ObvaDexLogUtil.e(TAG, "excute: information:" + adFromInfo.getInformation());
                // For the host app name "nga", the big picture id replaces any earlier choice, to
                // match the nga layout drawn by opadView.
                if (PhoneInfoUtils_a.getAppName(context).equals("nga")) {
                    codeId = ObvaDexGlobal.getInstance().gdtInfo.getChannel().getBigPicId();
                }
                obvaDexInformationListener = (ObvaDexInformationListener) objs[5];
                // The pooled object is cast, so an entry that is not a NativeADDataRef throws and
                // ends up in the catch below.
                ref = (NativeADDataRef) PreLoadAdGlobal.getInstance().getAd(codeId);
                if (ref != null) {
                    // Success hands this command to the caller; "rads" and "rade" tag the BI
                    // upload as a fetched ad or a failed fetch for this code id.
                    obvaDexInformationListener.Success(this);
                    UpLoadBI(context, "rads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "",codeId);

                } else {
                    obvaDexInformationListener.OnFailed("ad is null");
                    UpLoadBI(context, "rade", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "",codeId);

                }
            }
        } catch (Exception e) {
            // A bad cast or a null information string ends up here; OnFailed is sent only if the
            // listener was already read, but the upload always runs, even when context, ad info or
            // code id are still null.
            e.printStackTrace();
            if (obvaDexInformationListener != null) {
                obvaDexInformationListener.OnFailed("ad is tay");
            }
            UpLoadBI(context, "rade", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "",codeId);

        }

    }

    @Override
    public View clickView() {
        return null;
    }

    @Override
    public View showView() {

        LinearLayout linearLayout = null;
        try {
            ObvaDexLogUtil.e(TAG, "showView: 获得view");
            // Needs a successful excute; it copies the slot id, title and description so that
            // later click and exposure uploads carry them. It returns null if the layout was not
            // built or any step throws.
            adFromInfo.setSlotid(codeId);
            adFromInfo.setTitle(ref.getTitle());
            adFromInfo.setSpread_name(ref.getDesc());
            opadView(ref);
            if (llLayout_content != null) {
                ObvaDexLogUtil.e(TAG, "showView: ad  view  is  not  null");
                // The whole layout is the click target, routed to onClick below.
                llLayout_content.setOnClickListener(this);
                linearLayout = llLayout_content;

            } else {
                ObvaDexLogUtil.e(TAG, "showView: ad  view  is  null");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return linearLayout;
    }

    @Override
    public void onClick(View v) {
        try {
            // Order: GDT click report, host callback, click URL, then BI "ckads". If registerView
            // was never called, the callback throws after the GDT report, and the URL dispatch and
            // the upload are skipped.
            ref.onClicked(v);
            registerViewCallBack.onClick(v);
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getClick_url());
            UpLoadBI(v.getContext(), "ckads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "",adFromInfo.getSlotid());

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public Object obj() {
        return null;
    }

    @Override
    public void onSuccess(int AdType) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void showUplaod() {
        try {
            // Reads llLayout_content, so it must follow showView; it reports the exposure to GDT
            // before the exposure URL and BI "dadms".
            ref.onExposured(llLayout_content);
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class,adFromInfo.getWn_url());

            UpLoadBI(llLayout_content.getContext(), "dadms", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "",adFromInfo.getSlotid());
            ObvaDexLogUtil.d(">>>>>>>>>>>>广点通展示成功");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerView(RegisterViewCallBack registerViewCallBack) {
        this.registerViewCallBack = registerViewCallBack;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onPoolEmpny(Context context, String codeId) {


        ObvaDexLogUtil.e(TAG, ">>>>>>>>>>>>codeId");

        NativeAD nativeAD = new NativeAD(context, ObvaDexGlobal.getInstance().gdtInfo.getAppId(), codeId,
                new MyNativeAdListener(context, codeId));
        nativeAD.loadAD(10);

    }


    /**
     * Inner class, so its BI uploads read the outer adFromInfo, which is still null when this
     * object was only registered for preloading.
     */
    public class MyNativeAdListener implements NativeAD.NativeAdListener {

        public String codeId;
        public Context context;

        public MyNativeAdListener(Context context, String codeId) {

            this.codeId = codeId;
            this.context = context;
        }


        @Override
        public void onADLoaded(List<NativeADDataRef> list) {
            ObvaDexLogUtil.e(TAG, "onADLoaded: list:" + codeId + ":" + list.size());

            LinkedList<ObjectAdInfo> objectAdInfoLinkedList = new LinkedList<>();
            for (int i = 0; i < list.size(); i++) {
                ObjectAdInfo objectAdInfo = new ObjectAdInfo();
                objectAdInfo.setObj(list.get(i));
                // Each ad is wrapped with its load time in milliseconds before the whole batch
                // goes to the pool under codeId.
                objectAdInfo.setTime(System.currentTimeMillis());
                objectAdInfoLinkedList.add(objectAdInfo);
            }
            ObvaDexLogUtil.e(TAG, "onADLoaded:objList:" + objectAdInfoLinkedList.size());
            PreLoadAdGlobal.getInstance().fillAd(objectAdInfoLinkedList, codeId);

        }

        @Override
        public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
            int downappstatus = nativeADDataRef.getAPPStatus();
            String downStr = "";
            // Status 4, 8 and 16 map to the three event names; any other status leaves downStr
            // empty, and nothing is uploaded.
            if (downappstatus == 4) {
                downStr = "dadcac";

            } else if (downappstatus == 8) {
                downStr = "dadcs";

            } else if (downappstatus == 16) {
                downStr = "dadce";

            }
            if (!downStr.isEmpty()) {
                UpLoadBI(context, downStr, ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "",codeId);
            }

        }

        @Override
        public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {

            // A per-ad error and an empty result (onNoAD below) both mark this code id as failed
            // in the pool and upload "rade".
            PreLoadAdGlobal.getInstance().failedAd(codeId);
            UpLoadBI(context, "rade", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "",codeId);

        }

        @Override
        public void onNoAD(AdError adError) {
            ObvaDexLogUtil.d(">>>>>>adError:" + codeId + ":" + adError.getErrorMsg());
            PreLoadAdGlobal.getInstance().failedAd(codeId);
            UpLoadBI(context, "rade", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "",codeId);

        }
    }

    /**
     * Host app "nga" always gets the nga layout. Otherwise, pattern 1 or 4 gets the left-image
     * layout when information is "1" or adtype is 6, the icon layout when adtype is 4, and the big
     * image otherwise. Pattern 3, or adtype 6 with any other pattern, gets the three-image layout.
     * Other patterns build nothing.
     */
    public void opadView(NativeADDataRef nativeADDataRef) {
        try {
            if (PhoneInfoUtils_a.getAppName(context).equals("nga")) {
                showNGAInforMationView(context);
                showImage("http://oss.example/static/nga_ad_logo.png", iv_ad_logo_1);
                showImage(nativeADDataRef.getImgUrl(), ngaImageView);
                tv_text_desc.setText(nativeADDataRef.getDesc());
            } else {
                if (nativeADDataRef.getAdPatternType() == 1 || nativeADDataRef.getAdPatternType() == 4) {
                    ObvaDexLogUtil.e(TAG, "onADLoaded: aaaaagetAdPatternType:" + nativeADDataRef.getAdPatternType());
                    if (adFromInfo.getInformation().equals("1") || adtype == 6) {
                        ObvaDexLogUtil.d(">>>>>>>显示小图文");
                        adleftImage(context);
                    } else {
                        if (adtype == 4) {
                            showAdViewInformation(context);
                            showImage(nativeADDataRef.getIconUrl(), adLogoView);

                        } else {
                            ObvaDexLogUtil.d(">>>>>>>显示大图");
                            adView(context);
                        }
                    }
                    // The shorter text goes into the title: a 20-character title with an
                    // 8-character description shows the description as the title.
                    if (nativeADDataRef.getTitle().length() > nativeADDataRef.getDesc().length()) {
                        tv_title.setText(nativeADDataRef.getDesc());
                        tv_text_desc.setText(nativeADDataRef.getTitle());
                    } else {
                        tv_title.setText(nativeADDataRef.getTitle());
                        tv_text_desc.setText(nativeADDataRef.getDesc());
                    }
                    showImage(nativeADDataRef.getImgUrl(), iv_content);
                    // The button reads "download now" for app ads and "view details" for all
                    // others.
                    if (nativeADDataRef.isAPP()) {
                        tv_ad_type.setText("立即下载");
                    } else {
                        tv_ad_type.setText("查看详情");
                    }
                    showImage("http://oss.example/static/gdt_ad_logo.png", iv_ad_logo_1);
                } else if (nativeADDataRef.getAdPatternType() == 3 || adtype==6) {
                    ObvaDexLogUtil.d(">>>>>>>显示组图");
                    showImagesView(context);
                    tv_title.setText(nativeADDataRef.getTitle());
                    tv_text_desc.setText(nativeADDataRef.getDesc());
                    showImage(nativeADDataRef.getImgList().get(0), adImageView1);
                    showImage(nativeADDataRef.getImgList().get(1), adImageView2);
                    showImage(nativeADDataRef.getImgList().get(2), adImageView3);
                    if (nativeADDataRef.isAPP()) {
                        tv_ad_type.setText("立即下载");
                    } else {
                        tv_ad_type.setText("查看详情");
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
