/*
 * Shows a splash ad described by an ExternalApiInfo through SplashKdXFView, turning that view's
 * callbacks into SplashListener calls, upload events and tracking-URL pings. excute unpacks the
 * arguments and wires this object as both the view's click listener and its completion callback.
 * After that, onPresent, onClick and onSuccess(String, String) run as the view reports them. When
 * ad_from is 7, the external info's own monitor URL lists are pinged as well as the AdFromInfo
 * URLs.
 */
package com.obvadex.views.splash;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexWebViewActivity;
import com.obvadex.b.main.SplashListener;
import com.obvadex.core.adapter.ObvaDexBack;
import com.obvadex.core.adapter.ViewCommand;
import com.obvadex.infos.AdFromInfo;
import com.obvadex.infos.ExternalApiInfo;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.server.DoNewUpLoadStatus_Server;

public class ShowKdXfAdSplash extends ViewCommand implements ObvaDexBack {

    Context context;
    Object[] objs;
    SplashListener splashListener;
    AdFromInfo adFromInfo;
    ExternalApiInfo externalApiInfo;

    @Override
    public void excute(String eventType, Object vo) {
        try {
            // vo[0] is the inner array (context at 0, container at 2, an optional TextView at 3,
            // listener at 4). vo[1] is the AdFromInfo and vo[2] the ExternalApiInfo.
            objs = (Object[]) ((Object[]) vo)[0];
            context = (Context) objs[0];
            adFromInfo = (AdFromInfo) ((Object[]) vo)[1];
            externalApiInfo = (ExternalApiInfo) ((Object[]) vo)[2];
            splashListener = (SplashListener) objs[4];
            ViewGroup viewGroup = (ViewGroup) objs[2];
            TextView adTextView = (TextView) objs[3];

            SplashKdXFView splashKdXFView;
            if (adTextView == null) {
                splashKdXFView = new SplashKdXFView(context, externalApiInfo, viewGroup, null);
            } else {
                splashKdXFView = new SplashKdXFView(context, externalApiInfo, viewGroup, adTextView);
            }
            // This object is both the click listener and the completion callback, so every later
            // event returns through the methods below.
            splashKdXFView.setLstener(this);
            splashKdXFView.setOnSuccess(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int AdType) {

    }

    @Override
    public void onClick(View v) {
        splashListener.onClicked();
        UpLoadBI(context, "ckads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", "");//点击上报
        ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getClick_url());
        if (adFromInfo.getAd_from() == 7) {
            // Each click monitor URL is dispatched in list order, and an empty list pings none.
            for (int j = 0; j < externalApiInfo.getClk_monitors().size(); j++) {
                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, externalApiInfo.getClk_monitors().get(j));
            }
        }
        Intent intent = new Intent(v.getContext(), ObvaDexWebViewActivity.class);
        intent.putExtra("obvaDexUrl", externalApiInfo.getAd_url());
        intent.putExtra("obvadex_ad_form", adFromInfo.getAd_from() + "");
        // NEW_TASK allows starting from a context that is not an activity. SINGLE_TOP reuses the
        // web view activity if it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        v.getContext().startActivity(intent);
        // Reported only after the web view activity has been started.
        UpLoadBI(context, "ckadgo", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", "");//跳转上报
    }

    @Override
    public void onSuccess(String type, String id) {
        // Completion is treated as dismissal. It uploads dadms and exads and pings wn_url, plus
        // each wn_monitors entry for ad_from 7.
        splashListener.onADDismissed();
        UpLoadBI(context, "dadms", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", "");
        UpLoadBI(context, "exads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", "");
        ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getWn_url());
        if (adFromInfo.getAd_from() == 7) {
            for (int j = 0; j < externalApiInfo.getWn_monitors().size(); j++) {
                ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, externalApiInfo.getWn_monitors().get(j));
            }
        }
    }

    @Override
    public void onPresent() {
        splashListener.onPresent();
        UpLoadBI(context, "dadmac", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", "");//曝光上报
    }
}
