// Stand-in for the Xiaomi push SDK (MiPush) client: there is no Xiaomi push service here, so
// registering yields no registration id and there are no push notifications to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void clearNotification(Context context) {
    }
}
