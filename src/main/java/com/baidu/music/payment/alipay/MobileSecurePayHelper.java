package com.baidu.music.payment.alipay;

import android.content.Context;

import com.alipay.sdk.app.PayTask;

/**
 * Checks that Alipay's secure payment can run here.
 */
public class MobileSecurePayHelper {

    private final Context mContext;

    public MobileSecurePayHelper(Context context) {
        mContext = context;
    }

    /** True when the Alipay payment SDK is present in the app (it pays in-app; no separate service is needed). */
    public boolean detectMobile_sp() {
        try {
            Class.forName(PayTask.class.getName(), false, mContext.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
