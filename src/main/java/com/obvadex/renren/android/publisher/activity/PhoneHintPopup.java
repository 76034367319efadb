/*
 * Full-screen popup asking the user to bind a phone number before publishing. Bind logs an event
 * and opens the bind-phone web page, choosing the test page only in a debug build whose test API
 * address contains the test host. Cancel logs an event, dismisses, then runs
 * SendStatusActivity.onClick with its send button, so the popup must be built with a
 * SendStatusActivity.
 */
package com.obvadex.renren.android.publisher.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvadex.renren.android.BuildConfig;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.webview.CustomWebActivity;

public class PhoneHintPopup extends PopupWindow {

    private TextView txBind, txCancel;
    Activity activity;

    public PhoneHintPopup(Activity activity) {
        this.activity = activity;
        View view = View.inflate(activity, R.layout.popup_phone_hint, null);
        setContentView(view);
        initView(view);
        // Sized to the full screen so it covers the whole activity.
        setHeight(ScreenUtils.getScreenHeight(activity));
        setWidth(ScreenUtils.getScreenWidth(activity));
        // The background drawable lets the popup handle outside touches and the back key on older
        // platform versions.
        setBackgroundDrawable(new BitmapDrawable());
    }

    private void initView(View view) {
        txBind = view.findViewById(R.id.txBind);
        txCancel = view.findViewById(R.id.txCancel);
        txBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.onEvent(activity, "rr_app_publish_binding");
                String bindUrl;
                String m_test_apiUrl = ServiceProvider.getM_test_apiUrl();
                // All three conditions are needed, so a release build always gets the production
                // page.
                if (BuildConfig.DEBUG && !TextUtils.isEmpty(m_test_apiUrl) && m_test_apiUrl.contains("test.social.example")) {
                    bindUrl = "http://activity.social.example/app/recall/#/bindPhone";
                } else {
                    bindUrl = "https://social.example/app/recall/#/bindPhone";
                }
                CustomWebActivity.showRequest(activity, bindUrl, true);
                dismiss();
            }
        });
        txCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.onEvent(activity, "rr_app_publish_nobinding");
                // After dismissing, the send button's click handler runs as if tapped, so
                // publishing goes on without binding; the cast fails for any other activity type.
                dismiss();
                ((SendStatusActivity) activity).onClick(activity.findViewById(R.id.txSend));
            }
        });
    }


}
