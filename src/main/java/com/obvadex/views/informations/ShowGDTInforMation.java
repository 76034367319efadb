/*
 * Loads one native ad through the NativeUnifiedAD SDK for the configuration picked by excute's
 * index, wraps it in an ObvaDexAdNativeData and hands it to the transfer callback. excute runs on
 * the handler: it unpacks the argument array into fields, checks the position id, reports radac,
 * then creates the SDK object and starts the request. The load listener and the exposure and click
 * listeners read the shared fields when they fire, so they report against whatever the latest
 * excute call stored. An empty position id, or an exception before the request returns, ends in
 * onError on the callback; a load with no ad ends in onError with the SDK message.
 */
package com.obvadex.views.informations;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 广点通信息流
 */

public class ShowGDTInforMation extends ActivityLifeServer {
    private static final String TAG = "ShowGDTInforMation";
    /**
     * Replaced on each excute call, so only the latest request's SDK object is held.
     */
    private NativeUnifiedAD mAdManager;
    /**
     * Set by onADLoaded to the first loaded ad. Every getter and resume of the wrapper reads this
     * field, not a copy, so a later load changes what an earlier wrapper returns.
     */
    private NativeUnifiedADData mAdData;
    private Context context;
    private ObvaDexAD obvaDexAD;
    private List<NewAdInfo.DataBean> dataBeans;
    private DonewAdTransferInferface donewAdTransferInferface;
    /**
     * Index into dataBeans taken from objs[4]; it selects the configuration this request uses.
     */
    private int currentAd;
    /**
     * Raw argument array, kept as given by the caller.
     */
    private Object[] objs;
    private NewAdInfo.DataBean dataBean;
    private String codeId;

    @Override
    public void excute(String eventType, final Object vo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "excute: 这是一个广点通的广告");
                    //0:上下文 1:信息流对象 2:广告配置列表 3:回调 4:当前索引
                    objs = (Object[]) vo;
                    context = (Context) objs[0];
                    obvaDexAD = (ObvaDexAD) objs[1];
                    dataBeans = (List<NewAdInfo.DataBean>) objs[2];
                    donewAdTransferInferface = (DonewAdTransferInferface) objs[3];
                    // The cast unboxes an Integer; any other element type throws
                    // ClassCastException, which the catch below handles.
                    currentAd = (int) objs[4];
                    // An index past the end of the list throws IndexOutOfBoundsException and ends
                    // in the error callback.
                    dataBean = dataBeans.get(currentAd);

                    // Both a null and an empty position id take the else branch; a null
                    // getUnionInfo would throw into the catch instead.
                    if (dataBean.getUnionInfo().getPositionId() != null && !dataBean.getUnionInfo().getPositionId().equals("")) {
                        codeId = dataBean.getUnionInfo().getPositionId();
                        ObvaDexLogUtil.e(TAG, "excute: 得到codeID:" + codeId);
                        DNLogUtil.e(TAG, "excute: codeId:" + codeId);
                        DNLogUtil.e(TAG, "excute: adFromInfo:" + dataBean.getUnionInfo().toString());
                        DNLogUtil.e(TAG, "excute: information:" + dataBean.getUnionInfo().getPositionId());
                        // The radac report goes out before the SDK object is created, so it is
                        // sent even when construction or loadData then throws.
                        UpLoadBI(context, "radac", obvaDexAD, dataBean, "", "");

                        // The listener reads dataBean, obvaDexAD and context from the fields when
                        // it fires, not when the request was made. A later excute call on this
                        // instance changes what these callbacks report.
                        mAdManager = new NativeUnifiedAD(context, dataBean.getUnionInfo().getAppId(), codeId, new NativeADUnifiedListener() {
                            @Override
                            public void onADLoaded(List<NativeUnifiedADData> list) {
                                // Only the first ad is used, even though loadData asks for
                                // obvaDexAD.getCount() ads. This runs outside the try above, so an
                                // empty list throws here uncaught.
                                mAdData = list.get(0);
                                // The wrapper fixes getAdFrom at 5 and forwards title,
                                // description, image, icon, image list, app flag and resume to
                                // mAdData.
                                ObvaDexAdNativeData adNativeData = new ObvaDexAdNativeData() {
                                    @Override
                                    public void resume() {
                                        mAdData.resume();
                                    }

                                    @Override
                                    public int getAdFrom() {
                                        return 5;
                                    }

                                    @Override
                                    public boolean isAPP() {
                                        return mAdData.isAppAd();
                                    }

                                    @Override
                                    public View bindView(Context context, ViewGroup container, FrameLayout rootView, List<View> clickableViews, NativeAdListener nativeAdListener) {
                                        // Final locals let the anonymous event listener capture
                                        // these parameters; exposure and click reports use this
                                        // context, not the outer context field.
                                        final NativeAdListener nativeAdListener1 = nativeAdListener;
                                        final Context context1 = context;
                                        // 用广点通容器替换原视图的位置，原视图放入容器中
                                        NativeAdContainer containerView = new NativeAdContainer(context);
                                        // container must already have a parent, or parent is null
                                        // and indexOfChild throws. The copied layout params let
                                        // the new wrapper take the old view's size settings.
                                        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(layoutParams);
                                        ViewGroup parent = (ViewGroup) container.getParent();
                                        int index = parent.indexOfChild(container);
                                        // Removal must come before
                                        // containerView.addView(container), because Android
                                        // refuses to add a view that still has a parent.
                                        parent.removeView(container);
                                        // Inserting at the same index keeps sibling order: if
                                        // container was child 2 of 4, the wrapper becomes child 2
                                        // and container moves inside it.
                                        parent.addView(containerView, index, lp);
                                        containerView.addView(container);
                                        DNLogUtil.e(TAG, "child" + parent.getChildAt(0));
                                        // The ad is bound to the wrapper, with clickableViews
                                        // passed as the views the SDK watches for clicks; the
                                        // event listener is set right after.
                                        mAdData.bindAdToView(context, containerView, null, clickableViews);
                                        mAdData.setNativeAdEventListener(new NativeADEventListener() {
                                            @Override
                                            public void onADExposed() {
                                                // The caller's listener is told first, then the
                                                // tracker and radac-style BI reports follow.
                                                nativeAdListener1.onADExposed();
                                                ObvaDexLogUtil.e(TAG, "onADExposed成功!");
                                                // Only the first impression tracker is dispatched,
                                                // and only when it is non-empty; later entries are
                                                // ignored.
                                                if (dataBean.getImp_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getImp_trackers().get(0))) {
                                                    DNLogUtil.e(TAG, "GDTInforMationPresent上报开始!");
                                                    DNLogUtil.writeUpLoadLog("GDTInforMationPresent", dataBean.toString());
                                                    //广告曝光上报
                                                    ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getImp_trackers().get(0));
                                                }
                                                //广点通广告曝光
                                                UpLoadBI(context1, "exads", obvaDexAD, dataBean, "", "");
                                            }

                                            @Override
                                            public void onADClicked() {
                                                nativeAdListener1.onADClicked();
                                                ObvaDexLogUtil.e("onADClicked成功!");
                                                // Same rule as exposure: only the first click
                                                // tracker, and only when it is non-empty.
                                                if (dataBean.getClick_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {
                                                    DNLogUtil.e(TAG, "GDTInforMationClick上报开始!");
                                                    DNLogUtil.writeUpLoadLog("GDTInforMationClick", dataBean.toString());
                                                    //广告点击上报
                                                    ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(0));
                                                }
                                                //广点通广告点击
                                                UpLoadBI(context1, "ckads", obvaDexAD, dataBean, "", "");
                                            }

                                            @Override
                                            public void onADError(AdError adError) {
                                                // Errors after binding are only logged; the caller's
                                                // listener is not told.
                                                DNLogUtil.d("adError:" + adError.getErrorMsg() + "  addCode:" + adError.getErrorCode());
                                            }

                                            @Override
                                            public void onADStatusChanged() {

                                            }
                                        });
                                        // The caller gets null; the ad lives in the wrapper
                                        // container now placed in the parent.
                                        return null;
                                    }

                                    // The view-taking click and exposure hooks do nothing; those
                                    // events arrive through the SDK listener set in bindView.
                                    @Override
                                    public void onADClicked(View nextView) {

                                    }

                                    @Override
                                    public void onADExposed(View nextView) {

                                    }

                                    @Override
                                    public String getTitle() {
                                        return mAdData.getTitle();
                                    }

                                    @Override
                                    public String getDese() {
                                        return mAdData.getDesc();
                                    }

                                    @Override
                                    public String getImgUrl() {
                                        return mAdData.getImgUrl();
                                    }

                                    @Override
                                    public String getIconUrl() {
                                        return mAdData.getIconUrl();
                                    }

                                    @Override
                                    public List<String> getImgList() {
                                        return mAdData.getImgList();
                                    }
                                };
                                // The callback receives the wrapper before the rads report is
                                // sent.
                                donewAdTransferInferface.onScuccess(adNativeData);
                                //广点通信息流请求成功
                                UpLoadBI(context, "rads", obvaDexAD, dataBean, "", "");
                                DNLogUtil.e(TAG, "onADLoaded： success");
                            }

                            @Override
                            public void onNoAD(AdError adError) {
                                DNLogUtil.e(TAG, "onNoAD： code:"+adError.getErrorCode()+"msg:"+adError.getErrorMsg());
                                // Only the caller is told, with the SDK's message; no BI report is
                                // sent on this path.
                                donewAdTransferInferface.onError("" + adError.getErrorMsg());
                            }
                        });
                        // Asks for obvaDexAD.getCount() ads. Exceptions from this call are caught
                        // below, but the listener callbacks later run outside this try.
                        mAdManager.loadData(obvaDexAD.getCount());
                    } else {
                        donewAdTransferInferface.onError("lianmengid is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The field can still hold a callback from an earlier excute call if this call
                    // failed before reassigning it; if none was ever set, neither the callback nor
                    // rade runs.
                    if (donewAdTransferInferface != null) {
                        donewAdTransferInferface.onError("ad is try");
                        UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");
                    }
                }
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        // Only logs after delegating to the superclass.
        DNLogUtil.e(TAG, ">>onActivityStarted");
    }
}
