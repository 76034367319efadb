// Stand-in for the Baidu Mobads ad SDK, which the registry does not serve: the called members only.
// There is no ad network here, so every load reports a failure ("no ad") on the main thread.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    private static String appSid;

    public AdView(Context context, String adPlaceId) {
        super(context);
    }

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }

    public void setListener(final AdViewListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad (stand-in)");
            }
        });
    }

    public void destroy() {
    }
}
