// Stand-in for the Xiaomi push SDK's background service (XMPushService); it does no work here.
package com.xiaomi.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XMPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
