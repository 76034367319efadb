/*
 * Wraps a template native ad from the com.qq.e ad library as a ViewCommand that plays one of two
 * roles, chosen by the shape of the argument passed to excute. When the first array element is a
 * Context, the instance registers with PreLoadAdGlobal as the preload listener for a code id. Its
 * onPoolEmpny then requests five ad views, and MyNativeAdListener stamps them with a load time and
 * hands them to the pool through fillAd. Otherwise excute unpacks a show request, picks a code id
 * in getCodeId, takes one pooled view into ref and reports success or failure. Callers then use
 * showView, showUplaod, registerView and destroy, all acting on ref.
 */
package com.obvadex.views.informations;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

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
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.LinkedList;
import java.util.List;

/**
 * One instance serves at most one ad view at a time, held in ref, so the display and reporting
 * methods only take effect after a show request has filled ref from the pool.
 */
public class ShowGDTTemplateInforMation extends ViewCommand implements InforMationInfos, PreLoadAdGlobal.PreAdListener {

    private static final String TAG = "ShowGDTTemplateInforMat";

    int adtype;
    Context context;
    ViewGroup viewGroup;
    String information;
    /**
     * Show-request array as unpacked in excute: index 0 Context, 1 apptype, 2 ViewGroup, 5
     * listener, 6 informationType, 7 a boxed int adtype.
     */
    Object[] objs;
    AdFromInfo adFromInfo;
    private String apptype;
    /**
     * Slot id passed to the ad library. It is set directly by a preload registration or chosen by
     * getCodeId, and it is the key for PreLoadAdGlobal's getAd.
     */
    String codeId;
    NativeExpressADView ref;
    ObvaDexInformationListener obvaDexInformationListener;
    RegisterViewCallBack registerViewCallBack;
    String informationType;

    @Override
    public void excute(String eventType, Object vo) {
        // vo is cast to Object[] in both branches. Its first element picks the role: a Context
        // means a preload registration with element 1 as the code id, anything else means element
        // 0 is the request array and element 1 the AdFromInfo.
        try {
            Object[] objpre = (Object[]) vo;
            if (objpre[0] instanceof Context) {
                Context context = (Context) objpre[0];
                String infoType = (String) objpre[1];
                this.codeId = infoType;
                PreLoadAdGlobal.getInstance().setPreAdListener(this, context, infoType);
            } else {
                ObvaDexLogUtil.e(TAG, "excute: action:广点通");
                objs = (Object[]) ((Object[]) vo)[0];
                adFromInfo = (AdFromInfo) ((Object[]) vo)[1];
                context = (Context) objs[0];
                apptype = (String) objs[1];
                viewGroup = (ViewGroup) objs[2];
                informationType = (String) objs[6];
                adtype = (int) objs[7];
                information = adFromInfo.getInformation();
                ObvaDexLogUtil.e(TAG, "excute: information:" + information);
                // Runs after every field it reads (context, adFromInfo, adtype, apptype,
                // information, informationType) has been assigned above.
                getCodeId();
                this.obvaDexInformationListener = (ObvaDexInformationListener) objs[5];
                // Takes a pooled view under the chosen code id; a null result means the pool had
                // nothing for that key.
                ref = (NativeExpressADView) PreLoadAdGlobal.getInstance().getAd(codeId);
                if (ref != null) {
                    obvaDexInformationListener.Success(this);
                    // Reports "rads" on a hit and "rade" on a miss, both tagged with codeId.
                    UpLoadBI(context, "rads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", codeId);
                } else {
                    obvaDexInformationListener.OnFailed("ad is null");
                    UpLoadBI(context, "rade", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", codeId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (obvaDexInformationListener != null) {
                obvaDexInformationListener.OnFailed("ad is try");
            }
            UpLoadBI(context, "rade", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", codeId);
        }
    }

    public void getCodeId() {
        try {
            // For this app name the position id alone decides: 100000 gives the slide template,
            // 100027 square, 100028 channel, and any other id leaves codeId as it was.
            if (PhoneInfoUtils_a.getAppName(context).equals("A9VG")) {
                switch (adFromInfo.getPositionId()) {
                    case 100000:
                        codeId = ObvaDexGlobal.getInstance().gdtInfo.getA9vgTemplate().getSlide();
                        break;
                    case 100027:
                        codeId = ObvaDexGlobal.getInstance().gdtInfo.getA9vgTemplate().getSquare();
                        break;
                    case 100028:
                        codeId = ObvaDexGlobal.getInstance().gdtInfo.getA9vgTemplate().getChannel();
                        break;
                }
            } else {
                // adtype 4 takes the stxw picture id regardless of apptype or information.
                if (adtype == 4) {
                    codeId = ObvaDexGlobal.getInstance().gdtInfo.getChannelTemplate().getStxwPicId();
                } else {
                    if (apptype.equals("channel")) {
                        // The literal string "null", the value "4", or an informationType of
                        // "detailtype" all give the big picture id. For example, apptype "channel"
                        // with information "2" and another informationType gives the group picture
                        // id.
                        if (information.equals("null") || information.equals("4") || informationType.equals("detailtype")) {
                            codeId = ObvaDexGlobal.getInstance().gdtInfo.getChannelTemplate().getBigPicId();
                        } else {
                            if (information.equals("1")) {
                                codeId = ObvaDexGlobal.getInstance().gdtInfo.getChannelTemplate().getSmallPicId();
                            } else if (information.equals("2")) {
                                codeId = ObvaDexGlobal.getInstance().gdtInfo.getChannelTemplate().getGroupPicId();
                            } else if (information.equals("3")) {
                                codeId = ObvaDexGlobal.getInstance().gdtInfo.getChannelTemplate().getBigPicId();
                            } else {
                                // Unrecognised information values in the channel branch fall back
                                // to the stxw picture id.
                                codeId = ObvaDexGlobal.getInstance().gdtInfo.getChannelTemplate().getStxwPicId();
                            }
                        }
                    } else if (apptype.equals("content_detail")) {
                        if (information.equals("null") || information.equals("4") || informationType.equals("detailtype")) {
                            codeId = ObvaDexGlobal.getInstance().gdtInfo.getDetailTemplate().getBigPicId();
                        } else {
                            if (information.equals("1")) {
                                codeId = ObvaDexGlobal.getInstance().gdtInfo.getDetailTemplate().getSmallPicId();
                            } else if (information.equals("2")) {
                                codeId = ObvaDexGlobal.getInstance().gdtInfo.getDetailTemplate().getGroupPicId();
                            } else if (information.equals("3")) {
                                codeId = ObvaDexGlobal.getInstance().gdtInfo.getDetailTemplate().getBigPicId();
                            } else {
                                // In the detail branch, "3" and every unrecognised value both map
                                // to the big picture id.
                                codeId = ObvaDexGlobal.getInstance().gdtInfo.getDetailTemplate().getBigPicId();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View clickView() {
        return null;
    }

    @Override
    public Object obj() {
        return null;
    }

    @Override
    public void onError() {

    }

    @Override
    public View showView() {
        // Returns null when excute found no pooled ad; otherwise ref is rendered before being
        // returned.
        NativeExpressADView adView = null;
        try {
            ObvaDexLogUtil.e(TAG, "showView: 获得view");
            // Records the chosen code id on adFromInfo, where showUplaod and onADClicked later
            // read it back through getSlotid, so showView should run before them.
            adFromInfo.setSlotid(codeId);
            if (ref != null) {
                ref.render();
                int childCount = ref.getChildCount();
                Log.d(TAG, "showView: text:" + childCount);
                adView = ref;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adView;
    }

    @Override
    public void showUplaod() {
        try {
            // Sends the impression URL through the dispatcher, then reports "dadms" using ref's
            // own context.
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getWn_url());
            ref.buildDrawingCache();
            ref.getDrawingCache();
            UpLoadBI(ref.getContext(), "dadms", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", adFromInfo.getSlotid());
            ObvaDexLogUtil.d(">>>>>>>>>>>>广点通展示成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerView(RegisterViewCallBack registerViewCallBack) {
        // Needs a non-null ref from excute. If ref is null, the exception is swallowed and clicks
        // on an untagged view cannot reach any callback.
        try {
            // the click listener reads the callback and ad info back from the view's tag
            Object[] objs = new Object[]{registerViewCallBack, adFromInfo};
            ref.setTag(objs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        // Releases the library view; a missing ad makes this a no-op.
        if (ref != null) {
            ref.destroy();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(int adType) {

    }

    @Override
    public void onPoolEmpny(Context context, String codeId) {
        try {
            // The listener captures this context and code id, so loaded or failed results go back
            // to the pool under the same key the pool asked for.
            MyNativeAdListener myNativeAdListener = new MyNativeAdListener(context, codeId);
            //加载广点通模板广告 --- 根据自己情况加载广告条数量
            NativeExpressAD nativeExpressAD = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                    ObvaDexGlobal.getInstance().gdtInfo.getAppId(), codeId, myNativeAdListener);
            // Video ads use the library's autoplay policy 0 and start muted; the ad size is full
            // width with automatic height.
            nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
            // Requests five ads in one call; they arrive together in onADLoaded.
            nativeExpressAD.loadAD(5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner (non-static) class, so it reaches the outer instance's adFromInfo,
     * registerViewCallBack and UpLoadBI.
     */
    public class MyNativeAdListener implements NativeExpressAD.NativeExpressADListener {
        String codeId;
        Context context;

        public MyNativeAdListener(Context context, String codeId) {
            this.codeId = codeId;
            this.context = context;
        }

        @Override
        public void onNoAD(AdError adError) {
            // Tells the pool this key's load failed before logging and reporting "rade" with the
            // outer adFromInfo.
            PreLoadAdGlobal.getInstance().failedAd(codeId);
            ObvaDexLogUtil.d(">>>>>>>>>>>>>>>>>>onNoAD:" + codeId + ":" + adError.getErrorMsg());
            UpLoadBI(context, "rade", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", codeId);
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            try {
                ObvaDexLogUtil.e(TAG, "onADLoaded: list:"+codeId+":" + list.size());
                // Each returned view is wrapped with the current time. For example, three views
                // give three entries with nearly equal timestamps, all filed under codeId.
                LinkedList<ObjectAdInfo> objList = new LinkedList<>();
                for (int i = 0; i < list.size(); i++) {
                    ObjectAdInfo objectAdInfo = new ObjectAdInfo();
                    objectAdInfo.setObj(list.get(i));
                    objectAdInfo.setTime(System.currentTimeMillis());
                    objList.add(objectAdInfo);
                }
                ObvaDexLogUtil.e(TAG, "onADLoaded:objList:" + objList.size());
                // Hands the whole batch to the pool at once; an empty list still calls fillAd with
                // an empty queue.
                PreLoadAdGlobal.getInstance().fillAd(objList, codeId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {

        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {

        }

        @Override
        public void onADExposure(NativeExpressADView adView) {

        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            try {
                // Reads the array stored by registerView. A view that was never registered has no
                // tag, so the cast or index fails and the click goes unreported.
                Object[] objs = (Object[]) adView.getTag();
                // Also overwrites the outer field, so the last clicked view's callback stays on
                // the instance.
                registerViewCallBack = (RegisterViewCallBack) objs[0];
                AdFromInfo adFromInfo = (AdFromInfo) objs[1];
                ObvaDexLogUtil.e(TAG, "onADClicked: 点击回调");
                if (registerViewCallBack != null) {
                    // The callback receives the adView passed to this method.
                    registerViewCallBack.onClick(adView);
                } else {
                    ObvaDexLogUtil.e(TAG, "onADClicked: is null");
                }
                // Sends the click URL through the dispatcher and reports "ckads" using the ad info
                // stored with the clicked view rather than the outer field.
                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getClick_url());
                UpLoadBI(adView.getContext(), "ckads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", adFromInfo.getSlotid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {

        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView adView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView adView) {

        }
    }
}
