/*
 * Builds an SDK banner view for one entry of a configured list and places it into the container
 * supplied by ObvaDexAD. excute runs super.excute, then on the handler unpacks the argument array,
 * sets the SDK app id from the entry, and creates the AdView with the entry's position id. It
 * attaches a listener whose callbacks upload events and dispatch the entry's first impression or
 * click tracker. A failure goes to onErrorBanner with the fixed code 1000 and destroys the view.
 * All callbacks read the fields set in excute.
 */
package com.obvadex.views.banner;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.server.DoNewUpLoadStatus_Server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShowBaiDuBanner extends ActivityLifeServer {
    private static final String TAG = "ShowBaiDuBanner";
    private List<NewAdInfo.DataBean> dataBeans = new ArrayList();

    /**
     * Replaced on each excute. onAdFailed destroys whatever this field holds when the failure
     * arrives.
     */
    private AdView adView;
    private DonewAdTransferInferface donewAdTransferInferface;
    private ObvaDexAD obvaDexAD;
    private Activity context;
    private Object[] objs;
    /**
     * Index of the entry in use; onErrorBanner sends it back to the caller.
     */
    private int currentAd;
    private NewAdInfo.DataBean dataBean;
    private ObvaDexAdNative.ObvaDexBannerADListener bannerADListener;

    @Override
    public void excute(String eventType, Object vo) {
        // Runs synchronously, before the posted work below.
        super.excute(eventType, vo);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // vo must hold six entries in this order: Activity, ObvaDexAD, entry list,
                // listener, Integer index, transfer interface. currentAd must index dataBeans. No
                // catch surrounds this block.
                objs = (Object[]) vo;
                context = (Activity) objs[0];
                obvaDexAD = (ObvaDexAD) objs[1];
                dataBeans = (List<NewAdInfo.DataBean>) objs[2];
                bannerADListener = (ObvaDexAdNative.ObvaDexBannerADListener) objs[3];
                currentAd = (Integer) objs[4];
                donewAdTransferInferface = (DonewAdTransferInferface) objs[5];
                dataBean = dataBeans.get(currentAd);
                DNLogUtil.e(TAG, "run: appid:" + dataBean.getUnionInfo().getAppId());
                DNLogUtil.e(TAG, "run: positionid:" + dataBean.getUnionInfo().getPositionId());



                // 设置APPID
                AdView.setAppSid(context, dataBean.getUnionInfo().getAppId());
                // 代码创建广告View

                adView = new AdView(context, dataBean.getUnionInfo().getPositionId());

                // The listener is attached before the view is added to the container.
                adView.setListener(new AdViewListener() {
                    public void onAdReady(AdView adView) {
                        DNLogUtil.e(TAG, "onAdReady: ");
                        // A ready ad only uploads "rads"; the impression upload waits for
                        // onAdShow.
                        UpLoadBI(context, "rads", obvaDexAD, dataBean, "", "");

                    }

                    @Override
                    public void onAdShow(JSONObject jsonObject) {
                        DNLogUtil.e(TAG, "onAdShow: "+jsonObject.toString() );
                        // Only the first impression tracker is dispatched, and only when it is
                        // non-empty. "exads" is uploaded either way.
                        if (dataBean.getImp_trackers().size()>0) {
                            if (!TextUtils.isEmpty(dataBean.getImp_trackers().get(0))) {
                                DNLogUtil.writeUpLoadLog("BaiDdBannerPresent", dataBean.toString());
                                ObvaDexLogUtil.d("BaiDdBanner广告曝光事件上报开始!");
                                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getImp_trackers().get(0));
                            }
                        }
                        UpLoadBI(context, "exads", obvaDexAD, dataBean, "", "");

                    }


                    @Override
                    public void onAdClick(JSONObject jsonObject) {
                        DNLogUtil.e(TAG, "onAdClick: "+jsonObject.toString() );
                        // Same rule as impressions: only the first click tracker, and only if
                        // non-empty, then "ckads" unconditionally.
                        if (dataBean.getClick_trackers().size()>0) {
                            if (!TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {
                                DNLogUtil.writeUpLoadLog("BaiDdBannerClick", dataBean.toString());
                                ObvaDexLogUtil.d("BaiDdBanner广告点击事件上报开始!");
                                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(0));
                            }
                        }
                        UpLoadBI(context, "ckads", obvaDexAD, dataBean, "", "");


                    }

                    public void onAdFailed(String reason) {
                        DNLogUtil.e(TAG, "onAdFailed: " + reason);
                        // The code is always 1000, whatever the reason, and the SDK's reason text
                        // is forwarded.
                        donewAdTransferInferface.onErrorBanner(currentAd, 1000, reason);
                        // The failed view is destroyed after the error is reported and before
                        // "rade" is uploaded.
                        if (adView!=null) {
                            adView.destroy();
                        }
                        UpLoadBI(context, "rade", obvaDexAD, dataBean, "", "");

                    }

                    // Switching banners triggers no report.
                    public void onAdSwitch() {
                    }

                    @Override
                    public void onAdClose(JSONObject jsonObject) {
                        // Close is only logged, with no upload and no listener call.
                        DNLogUtil.d(TAG, "onAdClose: "+jsonObject );

                    }
                });
                //5.2 、请求广告
                if (obvaDexAD.getView() != null) {
                    // Without a container the view is created and its listener set but it is never
                    // attached, and "radac" is still uploaded.
                    obvaDexAD.getView().addView(adView);
                }


                // Uploaded after the view is attached, so it follows listener setup rather than
                // preceding it.
                UpLoadBI(context, "radac", obvaDexAD, dataBean, "", "");
            }

        });


    }


}
