/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which the registry does not serve: the
 * SDK's start call, which records the application context and does nothing else.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
