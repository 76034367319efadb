/*
 * Loads one native express template ad from the qq.e ads SDK for a single ad slot and hands the
 * result back through a transfer listener. excute unpacks the caller's argument array, picks the
 * slot by index, registers for activity lifecycle callbacks and starts a one-ad load. The SDK
 * listener then renders the first loaded view, and the render outcome decides whether the caller
 * gets onScuccessTemplate or onErrorTemplate. Exposure and click callbacks send the slot's first
 * tracker URL through the dispatcher and upload BI events. getView returns null until a view has
 * loaded, and render needs that view to exist.
 */
package com.obvadex.views.template;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.ObvaDexAdView;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.server.DoNewUpLoadStatus_Server;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class ShowGDTTemplateInforMation extends ActivityLifeServer implements ObvaDexAdView {

    private static final String TAG = "ShowGDTTemplateInforMat";
    /**
     * Index into dataBeans of the slot being served, also passed back in every error callback; it
     * stays 0 if excute fails before objs[4] is read.
     */
    private int currentAd = 0;

    ObvaDexAD obvaDexAD;
    /**
     * 上下文环境
     */
    Context context;

    String information;
    /**
     * 记录当前平台 申请的集合类
     */
    List<NewAdInfo.DataBean> dataBeans;

    /**
     * Raw argument array from the last excute call; only its first six entries are read.
     */
    Object[] objs;
    /**
     * 当前CodeId 广点通广告 Id
     */
    String codeId;

    DonewAdTransferInferface donewAdTransferInferface;

    /**
     * Slot picked from dataBeans by currentAd; its union info supplies the app id and position id,
     * and its tracker lists drive exposure and click reporting.
     */
    NewAdInfo.DataBean dataBean;


    /**
     * Loader built anew on each excute call and kept in this field.
     */
    private NativeExpressAD nativeExpressAD;

    private ObvaDexAdNative.ObvaDexTemplateListener obvaDexTemplateListener;

    /**
     * Returns at once; all work runs later in the posted runnable, so results reach the caller
     * only through the listener callbacks.
     */
    @Override
    public void excute(String eventType, Object vo) {
        // vo must be an Object[] of at least six entries, in this order: Activity context,
        // ObvaDexAD, slot list, transfer listener, Integer index, template listener. A bad cast, a
        // short array or an out-of-range index ends in the catch below.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    objs = (Object[]) vo;
                    context = (Context) objs[0];
                    //请求到的本平台
                    obvaDexAD = (ObvaDexAD) objs[1];
                    //平台下查出集合数据
                    dataBeans = (List<NewAdInfo.DataBean>)objs[2];
                    //返回监听
                    donewAdTransferInferface = (DonewAdTransferInferface) objs[3];
                    //当前返回的结构集
                    currentAd = (int) objs[4];
                    //回调
                    obvaDexTemplateListener = (ObvaDexAdNative.ObvaDexTemplateListener) objs[5];

                    //当前单平台 下 的申请的广告位数据
                    dataBean = dataBeans.get(currentAd);

                    ((Activity) context).getApplication().registerActivityLifecycleCallbacks(ShowGDTTemplateInforMation.this);
                    // The slot's position id serves as the ad code id for the load and appears in
                    // the no-ad log line.
                    codeId = dataBean.getUnionInfo().getPositionId();
                    UpLoadBI(context, "radac", obvaDexAD, dataBean, "", "");
                    // The SDK calls these after loadAD; onADLoaded only stores and renders a view,
                    // and only the render and no-ad callbacks tell the caller how the slot went.
                    final NativeExpressAD.NativeExpressADListener listener = new NativeExpressAD.NativeExpressADListener() {
                        @Override
                        public void onNoAD(AdError adError) {
                            // A failed load reports the SDK message to the caller and both error
                            // code and message in the 'rade' BI upload.
                            ObvaDexLogUtil.e(TAG, "onNoAD: " + codeId + "Code:" + adError.getErrorCode() + "   errMsg:" + adError.getErrorMsg());
                            donewAdTransferInferface.onErrorTemplate(currentAd, "ad  is null" + adError.getErrorMsg());
                            UpLoadBI(context, "rade", obvaDexAD, dataBean, adError.getErrorCode() + "", adError.getErrorMsg() + "");
                        }

                        @Override
                        public void onADLoaded(List<NativeExpressADView> list) {
                            DNLogUtil.e(TAG, "GDT 广告加载返回的list 集合：" + list.size());
                            // Only the first view is kept, matching the count of one passed to
                            // loadAD; it becomes what getView returns.
                            ref = list.get(0);
                            ref.preloadVideo();
                            ref.render();
                        }

                        @Override
                        public void onRenderFail(NativeExpressADView nativeExpressADView) {
                            DNLogUtil.e(TAG, "GDT 广告渲染失败！：");
                            donewAdTransferInferface.onErrorTemplate(currentAd, "AD render is fail");
                            UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");
                        }

                        @Override
                        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                            DNLogUtil.e(TAG, "GDT 广告渲染成功！：");
                            // The caller receives this whole object, so it can then call getView
                            // to fetch the rendered view.
                            donewAdTransferInferface.onScuccessTemplate(ShowGDTTemplateInforMation.this);
                            UpLoadBI(context, "rads", obvaDexAD, dataBean, "", "");

                        }

                        @Override
                        public void onADExposure(NativeExpressADView nativeExpressADView) {
                            DNLogUtil.e(TAG, "GDT 信息流模板 onADExposure" );
                            //展示成功回调
                            if (dataBean.getImp_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getImp_trackers().get(0))) {
                                ObvaDexLogUtil.d("GDTTemplatePresent事件上报开始!");
                                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getImp_trackers().get(0));
                                DNLogUtil.writeUpLoadLog("GDTTemplatePresent", dataBean.toString());
                            }
                            UpLoadBI(context, "exads", obvaDexAD, dataBean, "", "");

                        }

                        @Override
                        public void onADClicked(NativeExpressADView nativeExpressADView) {
                            DNLogUtil.e(TAG, "GDT 信息流模板 Onclick：");
                            //点击上报
                            if (dataBean.getClick_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {
                                ObvaDexLogUtil.d("GDTTemplateClick事件上报开始!");
                                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(0));
                                DNLogUtil.writeUpLoadLog("GDTTemplateClick", dataBean.toString());
                            }
                            UpLoadBI(context, "ckads", obvaDexAD, dataBean, "", "");

                        }

                        @Override
                        public void onADClosed(NativeExpressADView nativeExpressADView) {
                            DNLogUtil.e(TAG, "GDT 信息流模板关闭！：");
                        }

                        @Override
                        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                            DNLogUtil.e(TAG, "GDT 信息流模板 onADCloseOverlay：");

                        }
                    };
                    // Width is the express view width truncated to int, e.g. 360.8 becomes 360;
                    // the height argument -2 is passed to the SDK as is.
                    ADSize adSize = new ADSize((int) obvaDexAD.getExpressViewWidth(), -2);
                    nativeExpressAD = new NativeExpressAD(context, adSize, dataBean.getUnionInfo().getAppId(), codeId, listener);
                    // Requests a single ad; results come back through listener after this call has
                    // returned.
                    nativeExpressAD.loadAD(1);
                    UpLoadBI(context, "radac", obvaDexAD, dataBean, "", "");

                } catch (Exception e) {
                    // Any failure while unpacking or starting the load is reported as an error for
                    // currentAd, but only once the transfer listener has been read from objs[3];
                    // before that nothing reaches the caller.
                    e.printStackTrace();
                    // The nested try keeps an exception thrown by the report itself inside this
                    // runnable.
                    try {
                        if (donewAdTransferInferface != null) {
                            donewAdTransferInferface.onErrorTemplate(currentAd, "ad is try");
                            UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");

                        }
                    } catch (Exception i) {
                        i.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 构造一个view
     */
    private NativeExpressADView ref;

    /**
     * Returns null until onADLoaded has stored a view.
     */
    public View getView() {
        return ref != null ? ref : null;
    }

    /**
     * Needs ref to be set by onADLoaded first; calling it earlier throws NullPointerException.
     */
    public void render() {
        ref.render();
    }
}
