/*
 * Shows the SDK's own splash ad through SplashObvaDexView and turns its callbacks into
 * SplashListener events, report uploads and the click action. excute unpacks the request,
 * registers this object for activity lifecycle callbacks, builds the view and hands this object to
 * it through setLstener and setOnSuccess. A click opens the ad URL in ObvaDexWebViewActivity when
 * jump_type is 1 and otherwise queues an APK download. The isClick, isonPause and isOnDessmissd
 * flags decide whether dismissal is reported from onSuccess(String, String) or later from
 * onActivityResumed.
 */
package com.obvadex.views.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexWebViewActivity;
import com.obvadex.b.main.SplashListener;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.core.adapter.ObvaDexBack;
import com.obvadex.infos.AdFromInfo;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.morethreads.db.FileInfoTable;
import com.obvadex.morethreads.tool.MD5Util;
import com.obvadex.server.DoNewUpLoadStatus_Server;

public class ShowObvaDexAdSplash extends ActivityLifeServer implements ObvaDexBack {

    AdFromInfo adFromInfo;
    Activity context;
    Object[] objs;
    SplashListener splashListener;

    public String className = "";

    boolean isClick = false;
    boolean isOnDessmissd = false;
    public boolean dismissed = true;
    public boolean isdismissed = false;
    public boolean isonPause = false;


    @Override
    public void excute(String eventType, Object vo) {
        try {
            // vo carries the request array in slot 0 and the AdFromInfo in slot 1. The request
            // array gives the Activity in slot 0, the container in slot 2, an optional TextView in
            // slot 3 and the SplashListener in slot 4.
            objs = (Object[]) (Object[]) ((Object[]) (Object[]) vo)[0];
            context = (Activity) objs[0];

            adFromInfo = (AdFromInfo) ((Object[]) (Object[]) vo)[1];
            splashListener = (SplashListener) objs[4];
            ViewGroup viewGroup = (ViewGroup) objs[2];
            context.getApplication().registerActivityLifecycleCallbacks(this);
            className = context.getClass().getName();


            SplashObvaDexView splashObvaDexView;
            TextView adTextView = (TextView) objs[3];
            // The TextView from objs[3] is optional, and null is passed on to the view when it is
            // absent.
            if (adTextView == null) {
                splashObvaDexView = new SplashObvaDexView(context, adFromInfo, viewGroup, null);
            } else {
                adTextView = (TextView) objs[3];
                splashObvaDexView = new SplashObvaDexView(context, adFromInfo, viewGroup, adTextView);
            }
            splashObvaDexView.setLstener(this);
            splashObvaDexView.setOnSuccess(this);
        } catch (Exception e) {
            // Failures are only printed, so the listener gets no event from this path.
            e.printStackTrace();

        }
    }

    @Override
    public void onSuccess(int AdType) {
    }

    @Override
    public void onClick(View view) {
        isClick = true;

        splashListener.onClicked();
        UpLoadBI(context, "ckads", ObvaDexGlobal.getInstance().codeid,adFromInfo, "",  "", "");
        ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getClick_url());

        // jump_type 1 opens adFromInfo.getUrl() in the web view activity. FLAG_ACTIVITY_NEW_TASK
        // is needed because view.getContext() need not be an Activity. Any other value builds a
        // FileInfoTable named from the URL's MD5 plus ".apk" and queues it with addDownloadTask.
        if (adFromInfo.getJump_type() == 1) {
            Intent intent = new Intent(view.getContext(), ObvaDexWebViewActivity.class);
            intent.putExtra("obvaDexUrl", adFromInfo.getUrl());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            view.getContext().startActivity(intent);
        } else {
            FileInfoTable fileInfoTable = new FileInfoTable(adFromInfo.getUrl(), MD5Util.MD5(adFromInfo.getUrl()) + ".apk");
            addDownloadTask(context, fileInfoTable);
        }
        // "ckadgo" is uploaded after the jump or download has been started, in addition to the
        // "ckads" sent before it.
        UpLoadBI(context, "ckadgo", ObvaDexGlobal.getInstance().codeid,adFromInfo, "",  "", "");
    }

    @Override
    public void onSuccess(String type, String id) {
        // If there was no click, dismissal is reported at once. If there was a click and the
        // splash activity has not paused, no landing page opened, so dismissal is reported here
        // and isOnDessmissd is set so a later resume does not report again.
        if (!isClick) {
            splashListener.onADDismissed();
        } else {
            if (!isonPause) {
                System.out.println(">>>>>>>>>点击 但是没有打开落地页");
                isOnDessmissd = true;
                splashListener.onADDismissed();
            }
            System.out.println(">>>>>>>>>>>落地页打开不回调");
        }


        // These uploads and the wn_url dispatch run on every onSuccess call, whichever branch
        // above was taken.
        UpLoadBI(context, "dadms", ObvaDexGlobal.getInstance().codeid,adFromInfo, "",  "", "");
        UpLoadBI(context, "exads", ObvaDexGlobal.getInstance().codeid,adFromInfo, "",  "", "");
        ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class,adFromInfo.getWn_url());
    }

    @Override
    public void onPresent() {
        splashListener.onPresent();
        UpLoadBI(context, "dadmac", ObvaDexGlobal.getInstance().codeid,adFromInfo, "",  "", "");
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
        // After a click, the first resume of the splash activity's own class reports dismissal,
        // and isOnDessmissd blocks any repeat.
        if (isClick) {
            if (activity.getClass().getName().equals(className)) {
                if (!isOnDessmissd) {
                    System.out.println(">>>>>>>>>>>>跳转到首页");
                    isOnDessmissd = true;
                    splashListener.onADDismissed();
                } else {
                    System.out.println(">>>>>>>>>>>>>>已回调");
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        // Only a pause of the splash activity's own class counts, so pauses of other activities do
        // not silence onSuccess.
        if (activity.getClass().getName().equals(className)) {
            isonPause = true;
        }
    }
}
