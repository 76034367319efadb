/*
 * Gives static access to the application object and a main-thread Handler, both read from the
 * ObvaDexBaseModuleHelper singleton. When that helper has no handler, a lazily made main-looper
 * Handler is returned instead.
 */
package com.obvadex.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvadex.base.config.ObvaDexBaseModuleHelper;

/**
 * 基础模块的全局入口：应用上下文与主线程 Handler（由 ObvaDexBaseModuleHelper.init 注册）
 */
public class ObvaDexApplication {

    private static Handler sMainHandler;

    public static Application getInstance() {
        Context context = ObvaDexBaseModuleHelper.instance().getContext();
        // Null until the helper has a context; otherwise the application context is cast to
        // Application.
        return context == null ? null : (Application) context.getApplicationContext();
    }

    public static Handler getMainHandler() {
        Handler handler = ObvaDexBaseModuleHelper.instance().getMainHandler();
        if (handler != null) {
            return handler;
        }
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
