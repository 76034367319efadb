/*
 * Shows a Baidu mobads splash ad inside a caller-supplied container and passes the SDK's callbacks
 * on to the caller's SplashListener. excute unpacks the request, sets the app sid and creates the
 * SplashAd with this object as its listener. After that, every reaction happens in the
 * SplashAdListener callbacks, which notify the listener and upload report events through UpLoadBI;
 * some also dispatch one of the ad's URLs to DoNewUpLoadStatus_Server. excute fills the context,
 * adFromInfo and splashListener fields and the callbacks read them, so excute must run first.
 */
package com.obvadex.views.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.SplashListener;
import com.obvadex.core.adapter.ViewCommand;
import com.obvadex.infos.AdFromInfo;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.server.DoNewUpLoadStatus_Server;

/**
 * 百度开屏广告
 */
public class ShowBaiDuSplash extends ViewCommand implements SplashAdListener {
    private static final String TAG = "ShowBaiDuSplash";
    Context context;
    AdFromInfo adFromInfo;
    SplashListener splashListener;

    @Override
    public void excute(String eventType, Object vo) {
        try {
            // vo must be an Object[] whose slot 0 is the request array and whose slot 1 is the
            // AdFromInfo. In the request array, slot 0 is read as the Context, slot 2 as the
            // container ViewGroup and slot 4 as the SplashListener.
            Object[] objs = (Object[]) (Object[]) ((Object[]) (Object[]) vo)[0];
            adFromInfo = (AdFromInfo) ((Object[]) (Object[]) vo)[1];
            context = (Context) objs[0];
            splashListener = (SplashListener) objs[4];

            //初始化播放
            AdView.setAppSid(context, ObvaDexGlobal.getInstance().baiduInfo.getAppId());
            ObvaDexLogUtil.e(TAG, "excute: baidopenId:" + ObvaDexGlobal.getInstance().baiduInfo.getOpenId());
            // The SplashAd is held only in a local variable, so its results reach this class only
            // through the listener callbacks, passed here as this.
            SplashAd splashAd = new SplashAd(context, (ViewGroup) objs[2], this, ObvaDexGlobal.getInstance().baiduInfo.getOpenId(), true);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed cast or SDK error lands here, and splashListener is still null if the
            // failure came before slot 4 was read, hence the check.
            if (splashListener != null) {
                splashListener.onNoAD(e.toString());
            }
        }
    }


    @Override
    public void onSuccess(int AdType) {
    }

    @Override
    public void onClick(View view) {
        ObvaDexLogUtil.e(TAG, "onClick: 广告被点击");
        splashListener.onClicked();
        UpLoadBI(context, "ckads", ObvaDexGlobal.getInstance().codeid,adFromInfo, "",  "", ObvaDexGlobal.getInstance().baiduInfo.getOpenId());
    }


    @Override
    public void onAdPresent() {
        ObvaDexLogUtil.e(TAG, "onAdPresent: 广告被展示");
        splashListener.onPresent();
        UpLoadBI(context, "dadms", ObvaDexGlobal.getInstance().codeid,adFromInfo, "",  "", ObvaDexGlobal.getInstance().baiduInfo.getOpenId());
        UpLoadBI(context, "rads", ObvaDexGlobal.getInstance().codeid,adFromInfo, "",  "", ObvaDexGlobal.getInstance().baiduInfo.getOpenId());
    }

    @Override
    public void onAdDismissed() {
        ObvaDexLogUtil.e(TAG, "onAdDismissed: 广告展示完成");
        splashListener.onADDismissed();
        // On dismissal the ad's wn_url is dispatched to DoNewUpLoadStatus_Server before the
        // "exads" event is uploaded.
        ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class,adFromInfo.getWn_url());
        UpLoadBI(context, "exads", ObvaDexGlobal.getInstance().codeid,adFromInfo, "",  "", ObvaDexGlobal.getInstance().baiduInfo.getOpenId());
    }

    @Override
    public void onAdFailed(String reason) {
        ObvaDexLogUtil.e(TAG, "onAdFailed: 广告展示失败");
        splashListener.onNoAD(reason);
        // Of these callbacks, only this one passes a non-empty sixth argument to UpLoadBI: the
        // failure reason.
        UpLoadBI(context, "rade", ObvaDexGlobal.getInstance().codeid,adFromInfo, "",  reason, ObvaDexGlobal.getInstance().baiduInfo.getOpenId());
    }

    @Override
    public void onAdClick() {
        ObvaDexLogUtil.e(TAG, "onAdClick: 广告被点击");
        splashListener.onClicked();
        // onAdClick also dispatches the ad's click_url, which onClick does not; both upload
        // "ckads".
        ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class,adFromInfo.getClick_url());
        UpLoadBI(context, "ckads", ObvaDexGlobal.getInstance().codeid,adFromInfo, "",  "", ObvaDexGlobal.getInstance().baiduInfo.getOpenId());
    }
}
