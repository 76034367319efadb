/*
 * Ties live-room refreshing to this service's lifecycle: creation and every start command call
 * LiveInfoHelper.startUpdateLiveInfo, and destruction calls its destroy. Binding is not supported.
 */
package com.obvadex.renren.android.live.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 直播业务
 * 启动和销毁直播间信息的更新
 */

public class LiveInfoUpdateService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();

        LiveInfoHelper.Instance.startUpdateLiveInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveInfoHelper.Instance.destroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LiveInfoHelper.Instance.startUpdateLiveInfo();
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
