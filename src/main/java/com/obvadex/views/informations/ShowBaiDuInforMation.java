/*
 * Posts the work to the inherited handler, unpacks the caller's payload and registers itself for
 * the host application's activity lifecycle callbacks. It then sets the bean's app id on the Baidu
 * SDK and requests a native feed ad for the bean's position id. On load, the first response is
 * wrapped in an ObvaDexAdNativeData whose getters read that response and whose click and exposure
 * hooks notify the SDK, dispatch the bean's first tracker URL and send a BI event. Results go to
 * the caller through onScuccess or onError. Fields hold the state of the latest excute call, and
 * the callbacks read them later.
 */
package com.obvadex.views.informations;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdView;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.b.main.info.NativeAdListener;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.server.DoNewUpLoadStatus_Server;

import java.util.List;

/**
 * Adapter that loads one Baidu feed ad and hands it to the caller as a ObvaDexAdNativeData,
 * reporting load, exposure and click events.
 */
public class ShowBaiDuInforMation extends ActivityLifeServer {

    private static final  String TAG= "ShowBaiDuInforMation";

    private Context context;

    /**
     * Raw payload array kept from the latest call; the typed fields below are cast from its slots
     * 0 to 4.
     */
    private Object[] objs;
    private ObvaDexAD obvaDexAD;

    private DonewAdTransferInferface donewAdTransferInferface;

    private List<NewAdInfo.DataBean> dataBeans;

    /**
     * Index into dataBeans that picks the bean used for ids, trackers and BI events.
     */
    private int currentAd;

    private NewAdInfo.DataBean dataBean;

    private String codeId;

    private BaiduNative baiduNative;

    private RequestParameters requestParameters;

    /**
     * Set when the ad loads; every getter of the wrapper reads this field, so a later load on the
     * same adapter changes what earlier wrappers return.
     */
    private NativeResponse nativeResponse;

    /**
     * The vo payload must be an Object[] of {Context, ObvaDexAD, List<NewAdInfo.DataBean>,
     * DonewAdTransferInferface, Integer index}. Any wrong type or size ends in the catch below.
     */
    @Override
    public void excute(String eventType, Object vo) {
        // All work runs inside the posted Runnable, so exceptions from the casts or the SDK setup
        // reach the catch below and not excute's caller.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ObvaDexLogUtil.e(TAG,"excute: 百度信息流");
                    objs= (Object[]) vo;

                    context= (Context) objs[0];

                    obvaDexAD= (ObvaDexAD) objs[1];

                    dataBeans= (List<NewAdInfo.DataBean>) objs[2];

                    donewAdTransferInferface= (DonewAdTransferInferface) objs[3];

                    // Unboxing cast: objs[4] must be a non-null Integer, or a ClassCastException
                    // or NullPointerException sends control to the catch.
                    currentAd= (int) objs[4];

                    // An index outside the list throws here, and dataBean then keeps its value
                    // from any earlier call.
                    dataBean=dataBeans.get(currentAd);

                    ((Activity)context).getApplication().registerActivityLifecycleCallbacks(ShowBaiDuInforMation.this);

                    codeId=dataBean.getUnionInfo().getPositionId();
                    DNLogUtil.d(">>>>>>>>>>>>>>>>codeId:"+codeId);

                    // The app id is set on the SDK before BaiduNative is built and the request is
                    // made, so the request runs under this bean's app.
                    AdView.setAppSid(context, dataBean.getUnionInfo().getAppId());

                    baiduNative=new BaiduNative(context, codeId, new BaiduNative.BaiduNativeNetworkListener() {
                        @Override
                        public void onNativeLoad(List<NativeResponse> list) {
                            // Only the first response is used, so the list must hold at least one
                            // entry.
                            nativeResponse=list.get(0);
                            ObvaDexAdNativeData nativeAdDataRef = new ObvaDexAdNativeData() {

                                @Override
                                public void resume() {

                                }

                                @Override
                                public int getAdFrom() {
                                    // Constant 1 here, against 0 in ShowObvaDexInforMation's
                                    // wrapper, so the two sources can be told apart.
                                    return 1;
                                }

                                @Override
                                public boolean isAPP() {
                                    return nativeResponse.isDownloadApp();
                                }

                                @Override
                                public View bindView(Context context, ViewGroup viewgroup, FrameLayout adContainer, List<View> clickViews, NativeAdListener listener) {
                                    // No view is built and the listener is ignored, so impressions
                                    // and clicks are reported only when the caller invokes
                                    // onADExposed and onADClicked itself.
                                    return null;
                                }

                                @Override
                                public void onADClicked(View view) {
                                    // The SDK handles the click first. The first click tracker is
                                    // dispatched only if the list is non-empty and that URL is not
                                    // blank, and the BI click event is sent in every case.
                                    nativeResponse.handleClick(view);
                                    DNLogUtil.e("ShowBaiDuInforMation", "onAdCreativeClick: 百度点击完成");
                                    if (dataBean.getClick_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {
                                        ObvaDexLogUtil.e("ShowBaiDuInforMation", "BaiDuInforMationClick上报开始!");
                                        DNLogUtil.writeUpLoadLog("BaiDuInforMationClick", dataBean.toString());
                                        ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(0));
                                    }
                                    UpLoadBI(view.getContext(), "ckads", obvaDexAD, dataBean, "", "");
                                }

                                @Override
                                public void onADExposed(View view) {
                                    // Same order as the click path: the SDK records the
                                    // impression, then the optional tracker is dispatched and the
                                    // BI event is sent, here with the payload's context instead of
                                    // the view's.
                                    nativeResponse.recordImpression(view);
                                    DNLogUtil.e("ShowBaiDuInforMation", "onExposured: 曝光成功");
                                    if (dataBean.getImp_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getImp_trackers().get(0))) {
                                        DNLogUtil.d("BaiDuInforMationPresent上报开始!");
                                        DNLogUtil.writeUpLoadLog("BaiDuInforMationPresent", dataBean.toString());
                                        ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getImp_trackers().get(0));
                                    }
                                    UpLoadBI(context, "exads", obvaDexAD, dataBean, "", "");
                                }

                                @Override
                                public String getTitle() {
                                    return nativeResponse.getTitle();
                                }

                                @Override
                                public String getDese() {
                                    return nativeResponse.getDesc();
                                }

                                @Override
                                public String getImgUrl() {
                                    return nativeResponse.getImageUrl();
                                }

                                @Override
                                public String getIconUrl() {
                                    return nativeResponse.getIconUrl();
                                }

                                @Override
                                public List<String> getImgList() {
                                    return nativeResponse.getMultiPicUrls();
                                }
                            };
                            // The wrapper reaches the caller before the load BI event is sent.
                            donewAdTransferInferface.onScuccess(nativeAdDataRef);
                            UpLoadBI(context, "rads", obvaDexAD, dataBean, "", "");
                        }

                        @Override
                        public void onNativeFail(NativeErrorCode nativeErrorCode) {
                            // On an SDK failure only the error name is passed on and no BI event
                            // is sent, unlike the catch below.
                            donewAdTransferInferface.onError("ad  is null:"+nativeErrorCode.name());
                        }
                    });
                    // The request sets only the download-confirm policy, with value 1.
                    requestParameters = new RequestParameters.Builder()
                            .downloadAppConfirmPolicy(1)
                            .build();
                    baiduNative.makeRequest(requestParameters);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The nested try stops a failure in the error callback or the BI upload from
                    // escaping the Runnable. If casting failed before objs[3] was read, the
                    // interface may be null or left over from an earlier call.
                    try {
                        if(donewAdTransferInferface!= null){
                            donewAdTransferInferface.onError("baidu ad is null");
                            UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }



    /**
     * Defers to the base class with no handling of its own.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
    }
}
