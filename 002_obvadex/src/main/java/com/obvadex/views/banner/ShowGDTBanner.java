/*
 * Shows a banner ad through the com.qq.e BannerView and plugs it into the ViewCommand flow. excute
 * unpacks the caller's nested argument array, builds the banner from the app id and banner
 * template id held in ObvaDexGlobal, and registers this object as the banner's listener. showView
 * hands the banner to the host, and showUplaod then loads it and sends the show reports. excute
 * must run before the other methods, because until it does bv is null and their calls end in
 * caught exceptions.
 */
package com.obvadex.views.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.InforMationInfos;
import com.obvadex.b.main.ObvaDexInformationListener;
import com.obvadex.b.main.RegisterViewCallBack;
import com.obvadex.core.adapter.ViewCommand;
import com.obvadex.infos.AdFromInfo;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.server.DoNewUpLoadStatus_Server;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

public class ShowGDTBanner extends ViewCommand implements BannerADListener , InforMationInfos {
    Context context;
    ViewGroup viewGroup;
    String informationType;
    RegisterViewCallBack registerViewCallBack;
    AdFromInfo adFromInfo;
    int adtype;
    ObvaDexInformationListener obvaDexInformationListener;

    BannerView bv;
    Object[] objs;

    @Override
    public void excute(String eventType, Object vo) {
        try {
            // vo must be a two-element array: index 0 holds the inner argument array and index 1
            // the AdFromInfo. The inner array holds the Activity at 0, the container at 2, the
            // listener at 5, informationType at 6 and an Integer adtype at 7.
            Object[] objpre = (Object[]) (Object[]) vo;
            objs = (Object[]) objpre[0];
            adFromInfo = (AdFromInfo) objpre[1];
            context = (Activity) objs[0];
            viewGroup = (ViewGroup) objs[2];
            informationType = (String) objs[6];
            adtype = (int) objs[7];
            obvaDexInformationListener = (ObvaDexInformationListener) objs[5];


            // The BannerView constructor takes an Activity, so the stored context is cast back to
            // one here.
            bv = new BannerView((Activity) context, ADSize.BANNER, ObvaDexGlobal.getInstance().gdtInfo.getAppId(), ObvaDexGlobal.getInstance().gdtInfo.getA9vgTemplate().getBanner());
            bv.setRefresh(15);
            bv.setADListener(this);

            // Success is reported as soon as the view exists, before any ad is requested; the
            // request itself is only made by loadAD in showUplaod.
            obvaDexInformationListener.Success(this);


        } catch (Exception e) {
            // On any failure here the listener gets neither Success nor OnFailed.
            e.printStackTrace();
        }
    }

    @Override
    public View clickView() {
        return null;
    }

    @Override
    public View showView() {
        try {
            if (bv != null) {
                return bv;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Object obj() {
        return null;
    }

    @Override
    public void showUplaod() {
        try {
            // Loading and reporting happen together: the wn_url status report and the "dadms" BI
            // event are sent right after loadAD, without waiting for onADReceiv.
            bv.loadAD();
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getWn_url());
            UpLoadBI(bv.getContext(), "dadms",
                    ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", adFromInfo.getSlotid());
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
    public void onSuccess(int AdType) {

    }

    @Override
    public void destroy() {
        try {
            // If excute failed before bv was assigned, this throws a NullPointerException, which
            // is caught.
            bv.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onADReceiv() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClosed() {

    }

    @Override
    public void onADClicked() {
        try {
            // Clicks reach the host only if registerView was called first; otherwise the null
            // callback throws and the exception is caught.
            registerViewCallBack.onClick(bv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onADCloseOverlay() {

    }

}
