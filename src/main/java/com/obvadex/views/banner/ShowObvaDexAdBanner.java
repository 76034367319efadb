/*
 * Shows a banner built from the entry's own image instead of an SDK, for one entry of a configured
 * list. On the handler, excute unpacks the argument array, builds the banner layout, adds it to
 * the host container, loads the entry's first image and a fixed logo image, and routes close and
 * content clicks to onClick. When setup is done it calls the listener, dispatches the first
 * impression tracker, and uploads "radac", "rads" and "exads" back to back, since no load step
 * comes before display. Any exception during setup ends in onAdError with a fixed message.
 */
package com.obvadex.views.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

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

public class ShowObvaDexAdBanner extends ActivityLifeServer {

    private static  final String TAG = "ShowObvaDexAdBanner";
    private List<NewAdInfo.DataBean> dataBeans = new ArrayList();
    private Object[] objs;
    private Activity context;
    private ObvaDexAD obvaDexAD;
    private ObvaDexAdNative.ObvaDexBannerADListener bannerADListener;
    /**
     * Index of the shown entry within dataBeans.
     */
    private int currentAd;
    private NewAdInfo.DataBean dataBean;
    private DonewAdTransferInferface donewAdTransferInferface;

    @Override
    public void excute(String eventType, Object vo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    objs = (Object[]) vo;
                    context = (Activity) objs[0];
                    obvaDexAD = (ObvaDexAD) objs[1];
                    dataBeans = (List<NewAdInfo.DataBean>) objs[2];
                    bannerADListener= (ObvaDexAdNative.ObvaDexBannerADListener) objs[3];
                    currentAd = (Integer) objs[4];
                    donewAdTransferInferface= (DonewAdTransferInferface) objs[5];
                    // An index outside the list throws here and ends in the catch.
                    dataBean = dataBeans.get(currentAd);
                    // Runs before the following lines, which use rl_donewsbanner, iv_content1,
                    // iv_ad_logo_1 and adclose.
                    showObvaDexBannerView(context);
                    if (obvaDexAD.getView() != null) {
                        obvaDexAD.getView().addView(rl_donewsbanner);
                    }
                    Log.d(TAG, "run: url:" + dataBean.getImage_urls().get(0));

                    // Only the first image URL of the entry is used.
                    showImage(dataBean.getImage_urls().get(0), iv_content1);
                    showImage("http://assets.example/static/appupgrade/ka_ad_logo.png", iv_ad_logo_1);
                    // Both clicks go to this object, so onClick tells them apart by view id.
                    adclose.setOnClickListener(ShowObvaDexAdBanner.this);
                    iv_content1.setOnClickListener(ShowObvaDexAdBanner.this);


                    // The listener is told the banner is shown as soon as setup finishes, before
                    // the impression tracker is dispatched.
                    bannerADListener.showAd(rl_donewsbanner);
                    if (dataBean.getImp_trackers().size() > 0) {
                        if (!TextUtils.isEmpty(dataBean.getImp_trackers().get(0))) {
                            DNLogUtil.writeUpLoadLog("ZKBannerPresent", dataBean.toString());
                            ObvaDexLogUtil.d("ZKBanner广告曝光事件上报开始!");
                            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getImp_trackers().get(0));
                        }
                    }
                    // The three uploads fire one after another in this order during the same run.
                    UpLoadBI(context, "radac", obvaDexAD, dataBean, "", "");


                    UpLoadBI(context, "rads", obvaDexAD, dataBean, "", "");

                    UpLoadBI(context, "exads", obvaDexAD, dataBean, "", "");
                }catch (Exception e){
                    e.printStackTrace();
                    // The listener may still be null if the exception came before it was assigned,
                    // so it is checked first.
                    if (bannerADListener!=null) {
                        bannerADListener.onAdError("ad is try");
                    }
                }
            }
        });
    }

    @Override
    public void onSuccess(int adType) {

    }

    @Override
    public void onClick(View v) {
        // Close hides the layout with GONE rather than removing it, then notifies the listener.
        if (v.getId() ==  adclose.getId() ){
            rl_donewsbanner.setVisibility(View.GONE);
            bannerADListener.onADClosed();
        }else if (v.getId() == iv_content1.getId()){
            // The click action runs first, then the first non-empty click tracker is dispatched,
            // then "ckads" is uploaded.
            actionClick(v.getContext(), dataBean);
            if (dataBean.getClick_trackers().size()>0) {
                if (!TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {
                    DNLogUtil.writeUpLoadLog("ZKBannerClick", dataBean.toString());
                    ObvaDexLogUtil.d("ZKBanner广告点击事件上报开始!");
                    ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(0) );
                }
            }
            UpLoadBI(context, "ckads", obvaDexAD, dataBean, "", "");

        }
    }


}
