/*
 * Shows a GDT splash ad (com.qq.e SplashAD) in a caller-supplied container and passes its
 * callbacks on to a SplashListener. It also watches activity lifecycles to decide when to report
 * dismissal after a click. excute unpacks the request, registers this object for application-wide
 * activity lifecycle callbacks and creates the SplashAD with 5000 as its last argument. The
 * isClick, isonPause and isOnDessmissd flags are shared between the SDK callbacks and the
 * lifecycle callbacks. Once the ad is clicked and a pause has been seen, onADDismissed stays
 * silent, and onActivityResumed reports dismissal when an activity of the splash's own class
 * resumes.
 */
package com.obvadex.views.splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.SplashListener;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.infos.AdFromInfo;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.server.DoNewUpLoadStatus_Server;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 开屏广告
 */
public class ShowGDTSplash extends ActivityLifeServer implements SplashADListener {
    private static final String TAG = "ShowGDTSplash";
    AdFromInfo adFromInfo;
    TextView adTextView;
    View childView;
    Activity context;
    Object[] objs;
    ViewGroup viewGroup;
    int initTime = 5;
    boolean isClick = false;
    boolean isOnDessmissd = false;
    public String className = "";
    public boolean dismissed = true;
    public boolean isdismissed = false;
    public boolean isonPause = false;

    private SplashListener splashListener;

    @Override
    public void excute(String eventType, Object vo) {
        ObvaDexLogUtil.d(">>>>>>>>>>>>>gdt");
        try {
            // vo is an Object[] holding the request array in slot 0 and the AdFromInfo in slot 1.
            // The request array gives the Activity in slot 0, the container in slot 2, an optional
            // TextView in slot 3 and the SplashListener in slot 4.
            objs = (Object[]) (Object[]) ((Object[]) (Object[]) vo)[0];
            context = (Activity) objs[0];
            adFromInfo = (AdFromInfo) ((Object[]) (Object[]) vo)[1];
            // The slot id is overwritten with the configured GDT open id before any report uses
            // adFromInfo.
            adFromInfo.setSlotid(ObvaDexGlobal.getInstance().gdtInfo.getOpenId());
            splashListener = (SplashListener) objs[4];

            viewGroup = (ViewGroup) objs[2];

            // Registering on the Application means lifecycle callbacks arrive for every activity
            // of the app. className records the splash activity's class so later callbacks can
            // pick it out.
            context.getApplication().registerActivityLifecycleCallbacks(this);
            className = context.getClass().getName();
            // The TextView in objs[3] is optional; when it is absent, null goes to the SDK as the
            // third argument.
            if ((TextView) objs[3] == null) {
                new SplashAD((Activity) objs[0], viewGroup, null, ObvaDexGlobal.getInstance().gdtInfo.getAppId(), ObvaDexGlobal.getInstance().gdtInfo.getOpenId(), this, 5000);
            } else {
                adTextView = (TextView) objs[3];
                //广点通
                new SplashAD(context, viewGroup, adTextView, ObvaDexGlobal.getInstance().gdtInfo.getAppId(), ObvaDexGlobal.getInstance().gdtInfo.getOpenId(), this, 5000);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // splashListener stays null if the failure happened before objs[4] was read, so it is
            // checked before use.
            if (splashListener != null) {
                splashListener.onNoAD(e.getMessage());
            }
        }
    }


    @Override
    public void onClick(View view) {
        ObvaDexLogUtil.e(TAG, "onClick: 用户点击的view");
        try {
            // isClick is set first, so a failing dispatch or upload cannot leave it false.
            // onClicked is called after the try, so it runs even when the reporting throws.
            isClick = true;
            ObvaDexLogUtil.d(">>>>>>>>>>>isClick:" + isClick);
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getClick_url());
            UpLoadBI(context, "ckads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", ObvaDexGlobal.getInstance().gdtInfo.getOpenId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        splashListener.onClicked();
    }


    @Override
    public void onSuccess(int AdType) {
        ObvaDexLogUtil.e(TAG, "onSuccess: ");
    }

    /**
     * 广点通独走的回调
     */
    @Override
    public void onADDismissed() {
        ObvaDexLogUtil.e(TAG, "onADDismissed: ");
        ObvaDexLogUtil.d(">>>>>>>>>>>onADDismissed");
        ObvaDexLogUtil.d(">>>>>>>>>>>isClicka:" + isClick);
        // If there was no click, dismissal is reported at once. A click followed by any activity
        // pause leaves the report to onActivityResumed. A click with no pause means no landing
        // page opened, so dismissal is reported here.
        if (!isClick) {
            splashListener.onADDismissed();
        } else {
            if (!isonPause) {
                ObvaDexLogUtil.d(">>>>>>>>>点击 但是没有打开落地页");
                splashListener.onADDismissed();
            }
            ObvaDexLogUtil.d(">>>>>>>>>>>落地页打开不回调");
        }

    }

    @Override
    public void onNoAD(AdError adError) {
        ObvaDexLogUtil.e(TAG, "onNoAD: :" + adError.getErrorCode());
        ObvaDexLogUtil.e(TAG, "onNoAD: :" + adError.getErrorMsg());
        // The SDK's error message goes to the listener, but UpLoadBI gets only the "rade" event,
        // with empty detail fields.
        splashListener.onNoAD(adError.getErrorMsg());
        UpLoadBI(context, "rade", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", ObvaDexGlobal.getInstance().gdtInfo.getOpenId());
    }

    @Override
    public void onADPresent() {
        ObvaDexLogUtil.e(TAG, "onADPresent: ");
        splashListener.onPresent();
        UpLoadBI(context, "rads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", ObvaDexGlobal.getInstance().gdtInfo.getOpenId());
        UpLoadBI(context, "dadms", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", ObvaDexGlobal.getInstance().gdtInfo.getOpenId());
    }


    @Override
    public void onADClicked() {
        ObvaDexLogUtil.e(TAG, "onADClicked: ");
        ObvaDexLogUtil.d(">>>>>>>>>>>isClick:" + isClick);
        isClick = true;
        ObvaDexLogUtil.d(">>>>>>>>>>>isClick:" + isClick);
        splashListener.onClicked();
        UpLoadBI(context, "ckads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", ObvaDexGlobal.getInstance().gdtInfo.getOpenId());
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        ObvaDexLogUtil.e(TAG, "onADTick: " + millisUntilFinished);
        // "exads" is uploaded only when the SDK reports a negative remaining time; ordinary ticks
        // are only logged.
        if (millisUntilFinished < 0) {
            UpLoadBI(context, "exads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", ObvaDexGlobal.getInstance().gdtInfo.getOpenId());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
        if (activity.getClass().getName().contains(className)) {
            dismissed = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // isOnDessmissd makes this path report dismissal at most once, even if the splash activity
        // resumes several times after the click.
        if (isClick) {
            if (activity.getClass().getName().equals(className)) {
                if (!isOnDessmissd) {
                    ObvaDexLogUtil.d(">>>>>>>>>>>>跳转到首页");
                    isOnDessmissd = true;
                    splashListener.onADDismissed();
                } else {
                    ObvaDexLogUtil.d(">>>>>>>>>>>>>>已回调");
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        // Any activity's pause sets this, with no class check, and nothing in this class clears it
        // again.
        isonPause = true;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        super.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
    }

    @Override
    public void onADExposure() {
        try {
            System.out.println(">>>>>>>>广点通曝光成功");
            // The wn_url dispatch and the "exads" upload happen on exposure rather than on
            // presentation. The try keeps a null adFromInfo or a failed upload from propagating
            // back into the SDK.
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getWn_url());
            UpLoadBI(context, "exads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", ObvaDexGlobal.getInstance().gdtInfo.getOpenId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Handler handlerMJ = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 2002) {
                adTextView.setText("剩余" + initTime);
                initTime--;
                handlerMJ.sendEmptyMessageDelayed(100, 1000);
            }
        }
    };


}
