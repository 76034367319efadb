/*
 * Lazily created singleton whose init sets up the base module first and then starts
 * InitializeService.
 */
package com.obvadex.renren.common.config;

import android.content.Context;
import android.os.Handler;

import com.obvadex.base.config.ObvaDexBaseModuleHelper;
import com.obvadex.renren.common.services.InitializeService;

/**
 * 人人网模块初始化：初始化基础模块并启动初始化服务
 */
public class RenRenWangModuleHelper {

    private static RenRenWangModuleHelper sInstance;

    private RenRenWangModuleHelper() {
    }

    public static RenRenWangModuleHelper getInstance() {
        if (sInstance == null) {
            synchronized (RenRenWangModuleHelper.class) {
                if (sInstance == null) {
                    sInstance = new RenRenWangModuleHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * The base module receives the inverse of IsRelase.isRelase as its second argument, so a test
     * build passes true.
     */
    public void init(Context context, Handler mainHandler) {
        ObvaDexBaseModuleHelper.instance().init(context, !IsRelase.isRelase, mainHandler);
        InitializeService.start(context);
    }
}
