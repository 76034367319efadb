package com.obvadex.renren.android.pay.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obvadex.renren.android.pay.IAppData;
import com.obvadex.renren.android.pay.IPayConfig;

/**
 * Keeps what PayManager hands an executor in init() (activity, app data, configuration) and runs
 * listener calls on the UI thread.
 */
public abstract class BasePayExecutor {

    protected Activity activity;
    protected IAppData appData;
    protected IPayConfig config;

    public boolean init(Activity context, IAppData appData, IPayConfig config) {
        this.activity = context;
        this.appData = appData;
        this.config = config;
        return context != null && appData != null && config != null;
    }

    /** Throws IllegalStateException unless init() has been given an activity, app data and config. */
    public void confirmInited() {
        if (activity == null || appData == null || config == null) {
            throw new IllegalStateException("支付执行器未初始化");
        }
    }

    protected void runOnUiTread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
