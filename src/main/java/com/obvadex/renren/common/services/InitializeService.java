/*
 * Runs app setup off the main thread: start sends an intent carrying a private action, and
 * onHandleIntent, which IntentService runs on its worker thread, performs the setup only for that
 * action. The setup creates the app's file folder, stores the base URL in SPUtil, configures the
 * module helper's main and spare addresses, and sets the size scale to 0.8.
 */
package com.obvadex.renren.common.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.obvadex.base.config.ObvaDexBaseModuleHelper;
import com.obvadex.base.config.ObvadexBaseConstant;
import com.obvadex.base.utils.FileUtils;
import com.obvadex.base.utils.SPUtil;

/**
 * 初始化App相关
 */
public class InitializeService extends IntentService {

    private static final String ACTION_INIT_WHEN_APP_CREATE = "common.services.action.INIT";

    public InitializeService() {
        super("InitializeService");
    }

    /**
     * 启动服务执行初始化操作
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InitializeService.class);
        intent.setAction(ACTION_INIT_WHEN_APP_CREATE);
        context.startService(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action does nothing.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_INIT_WHEN_APP_CREATE.equals(action)) {
                performInit();
            }
        }
    }

    /**
     * 初始化操作
     */
    private void performInit() {
        //初始化文件夹目录
        FileUtils.instance().initFileDir(".renrenwang");

        //设置网络环境
        SPUtil.putString(ObvadexBaseConstant.BASE_URL, "https://app-server.example");
        ObvaDexBaseModuleHelper.instance().setIpConfig(SPUtil.getString(ObvadexBaseConstant.BASE_URL, ""));
        ObvaDexBaseModuleHelper.instance().setSpareipConfig("https://app-server.example");
        //设置尺寸变量
        ObvaDexBaseModuleHelper.instance().setScale((float) 0.8);
    }

}
