/*
 * Shows the SDK's own splash ad, drawn by SplashObvaDexView, and decides when to tell the caller
 * the splash is dismissed. excute runs on the inherited handler: it unpacks the argument array,
 * registers this object for app-wide activity lifecycle callbacks, records the splash activity's
 * class name and builds the view with this object as click listener and success callback. The view
 * then calls onPresent, onClick and onSuccess. onSuccess and onActivityResumed share isClick,
 * isonPause and isOnDessmissd to choose when a clicked ad is reported dismissed. Download
 * callbacks pass through to the parent.
 */
package com.obvadex.views.splash;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.core.adapter.ObvaDexBack;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.morethreads.db.FileInfoTable;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.server.DoNewUpLoadStatus_Server;

import java.util.List;

/**
 * Adapter for the splash drawn by SplashObvaDexView. It watches the app's activity lifecycle, so
 * after a click the splash is dismissed only once the user is back on the splash activity.
 */
public class ShowObvaDexAdSplash extends ActivityLifeServer implements ObvaDexBack {
    private static final String TAG = "ShowObvaDexAdSplash";
    /**
     * Class name of the Activity given to excute. The lifecycle overrides compare against it to
     * recognise the splash activity.
     */
    public String className = "";
    Activity context;
    int currentAd;
    NewAdInfo.DataBean dataBean;
    List<NewAdInfo.DataBean> listData;
    /**
     * Set in onClick and never reset here. It splits onSuccess into its immediate and deferred
     * paths.
     */
    boolean isClick = false;
    boolean isOnDessmissd = false;
    public boolean dismissed = true;
    Object[] objs;
    ObvaDexAD obvaDexAD;
    private DonewAdTransferInferface donewAdTransferInferface;

    @Override
    public void excute(String event, final Object object) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    objs = (Object[]) object;
                    context = (Activity) objs[0];
                    obvaDexAD = (ObvaDexAD) objs[1];
                    listData = (List<NewAdInfo.DataBean>) objs[2];
                    splashListener = (ObvaDexAdNative.SplashListener) objs[3];
                    currentAd = (int) objs[4];
                    donewAdTransferInferface = (DonewAdTransferInferface) objs[5];
                    dataBean = listData.get(currentAd);
                    // Reading the first image URL for the log throws on an empty image list. That
                    // sends setup to the catch and its 100016 report.
                    Log.d(TAG, "excute: url:" + dataBean.getImage_urls().get(0));
                    // Registered on the Application, so the splash activity's resume after a
                    // landing page is seen in onActivityResumed.
                    context.getApplication().registerActivityLifecycleCallbacks(ShowObvaDexAdSplash.this);
                    className = context.getClass().getName();
                    // The view is not kept in a field. It is wired to this object right after
                    // construction, and its callbacks are the only way results come back.
                    SplashObvaDexView splashObvaDexView = new SplashObvaDexView(context, dataBean, obvaDexAD.getView(), null);
                    splashObvaDexView.setLstener(ShowObvaDexAdSplash.this);
                    splashObvaDexView.setOnSuccess(ShowObvaDexAdSplash.this);
                    // radac is uploaded only after the view is wired, and not at all if setup
                    // threw.
                    UpLoadBI(context, "radac", obvaDexAD, dataBean, "", "");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (donewAdTransferInferface != null) {
                        donewAdTransferInferface.onErrorSplash(currentAd, 100016, String.valueOf(e.getMessage()));
                    }
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Set first, so that a later onSuccess or onActivityResumed can tell a clicked ad from an
        // unclicked one.
        isClick = true;
        splashListener.onClicked();
        if (dataBean.getClick_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {
            ObvaDexLogUtil.d("多牛闪屏广告点击事件上报开始!");
            DNLogUtil.writeUpLoadLog("DuoNiuSplashClick", dataBean.toString());
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(0));
        }
        UpLoadBI(context, "ckads", obvaDexAD, dataBean, "", "");
        // actionClick, from the parent, gets the entry last, after the caller, the tracker and the
        // BI event have been handled.
        actionClick(context, dataBean);
    }

    @Override
    public void onSuccess(String message, String adClickGoChannel) {

        // An unclicked ad is dismissed right away. A clicked ad is dismissed here only if the
        // splash activity has not paused and no dialog is up; otherwise onActivityResumed does it
        // when the user returns.
        if (!isClick) {
            splashListener.onADDismissed();
        } else {
            if (!isonPause) {
                System.out.println(">>>>>>>>>点击 但是没有打开落地页");
                if (!isShowDialog) {
                    isOnDessmissd = true;
                    splashListener.onADDismissed();
                }
            }
            System.out.println(">>>>>>>>>>>落地页打开不回调");

        }

    }

    @Override
    public void onSuccess(int statusCode) {

    }

    @Override
    public void onPresent() {
        try {

            DNLogUtil.d("多牛闪屏广告曝光成功!");
            splashListener.onPresent();
            // Only the first impression tracker is sent, and only if present and non-empty. The
            // exads and rads events go up either way, and exceptions are printed, not passed on.
            if (dataBean.getImp_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getImp_trackers().get(0))) {
                DNLogUtil.writeUpLoadLog("DuoNiuSplashPresent", dataBean.toString());
                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getImp_trackers().get(0));
            }
            UpLoadBI(context, "exads", obvaDexAD, dataBean, "", "");
            UpLoadBI(context, "rads", obvaDexAD, dataBean, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        super.onActivityCreated(activity, bundle);
        // This uses contains, not equals. With className com.x.Splash, a created
        // com.x.SplashDetail also clears dismissed.
        if (activity.getClass().getName().contains(className)) {
            dismissed = false;
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // Trace: the ad is clicked and a landing page pauses the splash activity, so onSuccess
        // holds back. When the user returns and that activity resumes, this branch reports the
        // dismissal and sets isOnDessmissd so a later resume does not repeat it.
        if (isClick && activity.getClass().getName().equals(className)) {
            if (!isOnDessmissd) {
                System.out.println(">>>>>>>>>>>>跳转到首页");
                isOnDessmissd = true;
                splashListener.onADDismissed();
            } else {
                System.out.println(">>>>>>>>>>>>>>已回调");

            }
        }
    }

    public boolean isonPause = false;

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        // Set on a pause of the splash activity, and never reset here.
        if (activity.getClass().getName().equals(className)) {
            isonPause = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
    }

    /**
     * The download callbacks only pass through to the parent.
     */
    @Override
    public void downComplete(FileInfoTable fileInfoTable) {
        super.downComplete(fileInfoTable);
    }

    @Override
    public void downCancel(FileInfoTable fileInfoTable) {
        super.downCancel(fileInfoTable);
    }

    @Override
    public void downError(FileInfoTable fileInfoTable) {
        super.downError(fileInfoTable);
    }

    @Override
    public void downPause(FileInfoTable fileInfoTable) {
        super.downPause(fileInfoTable);
    }

    @Override
    public void downProcess(FileInfoTable fileInfoTable) {
        super.downProcess(fileInfoTable);
    }

    @Override
    public void downStart(FileInfoTable fileInfoTable) {
        super.downStart(fileInfoTable);
    }
}
