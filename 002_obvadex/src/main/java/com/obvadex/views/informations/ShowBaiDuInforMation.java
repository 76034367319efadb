/*
 * Serves Baidu native feed ads in two modes, chosen by the shape of the array passed to excute. In
 * preload mode ([Context, codeId]) the object registers with PreLoadAdGlobal as its PreAdListener.
 * When that pool calls onPoolEmpny, a BaiduNative request runs, and MyNativeAdListener fills the
 * pool with time-stamped responses or marks the slot failed. In display mode the object picks a
 * slot id, takes one NativeResponse from the pool, and reports success or failure to the listener
 * and to BI. Afterwards showView builds the layout through openAdView, showUplaod records the
 * impression, and onClick forwards clicks to the SDK, the reporting servers and the host callback.
 */
package com.obvadex.views.informations;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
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
import com.obvadex.server.DoNewUpLoadStatus_Server;

import java.util.LinkedList;
import java.util.List;

public class ShowBaiDuInforMation extends ViewCommand implements PreLoadAdGlobal.PreAdListener, InforMationInfos {
    NativeResponse nativeResponse;
    private String apptype;
    Context context;
    private int adtype;
    RegisterViewCallBack registerViewCallBack;
    ObvaDexInformationListener obvaDexInformationListener;
    private String typeInfo;//资讯类型
    private String informationType;
    private String codeId;
    private static final String TAG = "ShowBaiDuInforMation";
    AdFromInfo adFromInfo;

    @Override
    public void excute(String eventType, Object vo) {

        try {
            Object obj = vo;
            Object[] objpre = (Object[]) obj;
            // A Context in slot 0 marks a preload request; anything else is treated as the display
            // form.
            if (objpre[0] instanceof Context) {
                //预请求广告
                Context context = (Context) objpre[0];
                // A null code id is only logged; no listener is registered.
                if (objpre[1] == null) {
                    ObvaDexLogUtil.d(">>>>>>>无此codeId");
                } else {
                    String codeId = (String) objpre[1];
                    PreLoadAdGlobal.getInstance().setPreAdListener(this,context,codeId);
                }
            } else {
                ObvaDexLogUtil.e(TAG, "excute: 百度信息流广告");
                // In display mode, objpre is rebound to the inner argument array, while obj still
                // refers to the outer array whose index 1 holds the AdFromInfo. The inner array
                // holds the context at 0, apptype at 1, the listener at 5, informationType at 6
                // and an Integer adtype at 7.
                objpre = (Object[]) objpre[0];
                adFromInfo = (AdFromInfo) ((Object[]) obj)[1];
                context = (Context) objpre[0];
                apptype = (String) objpre[1];
                informationType = (String) objpre[6];
                adtype = (int) objpre[7];
                typeInfo = adFromInfo.getInformation();
                // getCodeId reads adtype, apptype, typeInfo and informationType, so all four must
                // be assigned above before this call.
                codeId = getCodeId();
                adFromInfo.setSlotid(codeId);
                obvaDexInformationListener = (ObvaDexInformationListener) objpre[5];
                ObvaDexLogUtil.e(TAG, "excute: baiduAppid:" + ObvaDexGlobal.getInstance().baiduInfo.getAppId());
                ObvaDexLogUtil.d(">>>>>>>>>>>>>>>>codeId:" + codeId);

                // The pool is keyed by the chosen code id. A null result means no ad was preloaded
                // for that slot, and it takes the failure path.
                nativeResponse = (NativeResponse) PreLoadAdGlobal.getInstance().getAd(codeId);

                if (nativeResponse!=null) {
                    obvaDexInformationListener.Success(this);
                    //请求成功上报
                    UpLoadBI(context, "rads",
                            ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "",codeId);

                } else {
                    obvaDexInformationListener.OnFailed("baidu ad is null");
                    //请求失败上报
                    UpLoadBI(context, "rade",
                            ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "",codeId);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Setup can fail before obvaDexInformationListener is assigned, so it is null-checked.
            // The "rade" report then uses whichever context, adFromInfo and codeId were already
            // set.
            if (obvaDexInformationListener != null) {
                obvaDexInformationListener.OnFailed("baidu ad is null");
            }
            UpLoadBI(context, "rade",
                    ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "",codeId);
        }
    }

    //获取当前需要返回信息流的代码位ID
    private String getCodeId() {
        try {
            String codeID = "";
            // adtype 4 always takes the video-channel big-picture id, whatever apptype is. For
            // "content_detail" or "channel", typeInfo "1" selects the small-picture id and "2" the
            // group-picture id. Every other value, including the literal string "null", "3", "4"
            // and unknown values, selects the big-picture id. An informationType of "detailtype"
            // forces the big-picture id before typeInfo is looked at. Example: apptype "channel",
            // typeInfo "2" and an informationType other than "detailtype" give the channel
            // group-picture id.
            if (adtype == 4) {
                //视频平台
                codeID = ObvaDexGlobal.getInstance().baiduInfo.getVideoChannel().getBigPicId();
            } else if (apptype.equals("content_detail")) {
                if (typeInfo.equals("null")||typeInfo.equals("4") || informationType.equals("detailtype")) {
                    //根据typeInfo信息来判断是否哟赢显示是大广告还是小广告
                    codeID = ObvaDexGlobal.getInstance().baiduInfo.getDetail().getBigPicId();
                } else if (typeInfo.equals("1")) {
                    codeID = ObvaDexGlobal.getInstance().baiduInfo.getDetail().getSmallPicId();
                } else if (typeInfo.equals("2")) {
                    codeID = ObvaDexGlobal.getInstance().baiduInfo.getDetail().getGroupPicId();
                } else if (typeInfo.equals("3")) {
                    codeID = ObvaDexGlobal.getInstance().baiduInfo.getDetail().getBigPicId();
                }else{
                    codeID = ObvaDexGlobal.getInstance().baiduInfo.getDetail().getBigPicId();
                }
            } else if (apptype.equals("channel")) {
                if (typeInfo.equals("null")||typeInfo.equals("4") || informationType.equals("detailtype")) {
                    //根据typeInfo信息来判断是否哟赢显示是大广告还是小广告
                    codeID = ObvaDexGlobal.getInstance().baiduInfo.getChannel().getBigPicId();
                } else if (typeInfo.equals("1")) {
                    codeID = ObvaDexGlobal.getInstance().baiduInfo.getChannel().getSmallPicId();
                } else if (typeInfo.equals("2")) {
                    codeID = ObvaDexGlobal.getInstance().baiduInfo.getChannel().getGroupPicId();
                } else if (typeInfo.equals("3")) {
                    codeID = ObvaDexGlobal.getInstance().baiduInfo.getChannel().getBigPicId();
                }else {
                    codeID = ObvaDexGlobal.getInstance().baiduInfo.getChannel().getBigPicId();
                }
            }
            // Any other apptype leaves the empty string; an exception, such as a null apptype or
            // typeInfo, makes the method return null.
            return codeID;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    @Override
    public View clickView() {
        return null;
    }

    @Override
    public View showView() {

        try {
            //更新一下id
            adFromInfo.setSlotid(codeId);
            adFromInfo.setTitle(nativeResponse.getTitle());
            adFromInfo.setSpread_name(nativeResponse.getDesc());
            openAdView();
            // openAdView fills the inherited llLayout_content. If it was not built, null is
            // returned and no click listener is attached.
            if (llLayout_content != null) {
                // Clicks anywhere on the container go to onClick below.
                llLayout_content.setOnClickListener(this);
                return llLayout_content;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void destroy() {

    }

    @Override
    public Object obj() {
        return null;
    }

    @Override
    public void showUplaod() {
        try {
            // showView must run first, because the impression is recorded against
            // llLayout_content, which openAdView creates.
            nativeResponse.recordImpression(llLayout_content);
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getWn_url());
            UpLoadBI(llLayout_content.getContext(), "dadms",
                    ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "",adFromInfo.getSlotid());
            ObvaDexLogUtil.d(">>>>>>>>>>>>百度展示成功");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void registerView(RegisterViewCallBack registerViewCallBack) {
        this.registerViewCallBack = registerViewCallBack;
    }

    @Override
    public void onClick(View v) {
        try {
            // The SDK handles the click first, then the click_url status report and the "ckads" BI
            // event are sent, and the host callback runs last.
            nativeResponse.handleClick(v);
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getClick_url());
            UpLoadBI(v.getContext(), "ckads",
                    ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "",adFromInfo.getSlotid());

            registerViewCallBack.onClick(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int AdType) {

    }

    public void openAdView() {
        try {
            // Three layouts are possible. adtype 4 gives the video-information layout; three or
            // more multi-picture URLs give the three-image layout; otherwise typeInfo "1" gives
            // the left-image layout and any other value the default one. In each layout the
            // shorter of title and description goes into tv_title. For example, a 20-character
            // title with an 8-character description puts the description in tv_title.
            if (adtype == 4) {
                showAdViewInformation(context);
                if (nativeResponse.getTitle().length() > nativeResponse.getDesc().length()) {
                    tv_title.setText(nativeResponse.getDesc());
                    tv_text_desc.setText(nativeResponse.getTitle());
                } else {
                    tv_title.setText(nativeResponse.getTitle());
                    tv_text_desc.setText(nativeResponse.getDesc());
                }
                String url = nativeResponse.getImageUrl();
                // If there is no main image URL, the first multi-picture URL is used instead.
                if (TextUtils.isEmpty(url) && nativeResponse.getMultiPicUrls() != null && nativeResponse.getMultiPicUrls().size() > 0) {
                    url = nativeResponse.getMultiPicUrls().get(0);
                }
                showImage(url, iv_content);
                showImage(nativeResponse.getAdLogoUrl(), iv_ad_logo_1);
                showImage(nativeResponse.getBaiduLogoUrl(), adLogoView);

                // The button label depends on whether the ad downloads an app; the same choice is
                // repeated in each branch below.
                if (nativeResponse.isDownloadApp()) {
                    tv_ad_type.setText("立即下载");
                } else {
                    tv_ad_type.setText("查看详情");
                }
            } else if (nativeResponse.getMultiPicUrls() != null && nativeResponse.getMultiPicUrls().size() >= 3) {
                showImagesView(context);
                if (nativeResponse.getTitle().length() > nativeResponse.getDesc().length()) {
                    // In the non-video layouts the title line is prefixed with the ad label and
                    // two spaces.
                    tv_title.setText("广告" + "  " + nativeResponse.getDesc());
                    tv_text_desc.setText(nativeResponse.getTitle());
                } else {
                    tv_title.setText("广告" + "  " + nativeResponse.getTitle());
                    tv_text_desc.setText(nativeResponse.getDesc());
                }
                // Only the first three multi-picture URLs are shown; any extra ones are ignored.
                showImage(nativeResponse.getMultiPicUrls().get(0), adImageView1);
                showImage(nativeResponse.getMultiPicUrls().get(1), adImageView2);
                showImage(nativeResponse.getMultiPicUrls().get(2), adImageView3);
                if (nativeResponse.isDownloadApp()) {
                    tv_ad_type.setText("立即下载");
                } else {
                    tv_ad_type.setText("查看详情");
                }
            } else {
                if (TextUtils.equals(typeInfo, "1")) {
                    adleftImage(context);
                } else {
                    adView(context);
                }
                boolean isapp = nativeResponse.isDownloadApp();
                ObvaDexLogUtil.d(">>>>>>>>>>>>>是否是APP广告:" + isapp);
                if (isapp) {
                    tv_ad_type.setText("立即下载");
                } else {
                    tv_ad_type.setText("查看详情");
                }
                if (nativeResponse.getTitle().length() > nativeResponse.getDesc().length()) {
                    tv_title.setText("广告" + "  " + nativeResponse.getDesc());
                    tv_text_desc.setText(nativeResponse.getTitle());
                } else {
                    tv_title.setText("广告" + "  " + nativeResponse.getTitle());
                    tv_text_desc.setText(nativeResponse.getDesc());
                }
                showImage(nativeResponse.getImageUrl(), iv_content);
                showImage(nativeResponse.getBaiduLogoUrl(), iv_ad_logo_1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //预请求广告回调接口
    @Override
    public void onPoolEmpny(Context context,String slotid) {
        try {
            // Each request gets its own listener bound to slotid, so the responses are filed under
            // the slot that ran out.
            MyNativeAdListener myNativeAdListener = new MyNativeAdListener(slotid);
            BaiduNative baiduNative = new BaiduNative(context, slotid, myNativeAdListener);
            RequestParameters requestParameters = new RequestParameters.
                    Builder().downloadAppConfirmPolicy(1)
                    .build();
            baiduNative.makeRequest(requestParameters);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {

    }

    class MyNativeAdListener implements BaiduNative.BaiduNativeNetworkListener {
        public String codeId;
        public MyNativeAdListener(String codeId) {
            ObvaDexLogUtil.e(TAG, "MyNativeAdListener: codeId:" + codeId);
            this.codeId = codeId;
        }
        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            // Each response is stamped with its load time. An empty list still calls fillAd, with
            // an empty list.
            LinkedList<ObjectAdInfo> objList = new LinkedList<>();
            for (int i = 0; i < list.size(); i++) {
                ObjectAdInfo objectAdInfo = new ObjectAdInfo();
                objectAdInfo.setObj(list.get(i));
                objectAdInfo.setTime(System.currentTimeMillis());
                objList.add(objectAdInfo);
            }
            PreLoadAdGlobal.getInstance().fillAd(objList,codeId);
        }

        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode) {
            ObvaDexLogUtil.e(TAG, "onNativeFail: " + nativeErrorCode.toString());
            // The failure report uses this instance's context and adFromInfo fields, which only
            // the display path of excute assigns.
            PreLoadAdGlobal.getInstance().failedAd(codeId);
            //请求失败上报
            UpLoadBI(context, "rade",
                    ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "",codeId);

        }
    }
}
