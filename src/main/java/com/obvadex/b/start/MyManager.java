/*
 * Prepares the ad SDK and hands out request objects. init primes SDKCache with the context, stores
 * an "isdebug" flag, then passes context, app name and app id to loadDexClass for "com." +
 * metaName + ".ObvaDexMainSDK".
 */
package com.obvadex.b.start;

import android.content.Context;

import com.obvadex.b.ObvaDexLoadClass;
import com.obvadex.b.SDKCache;
import com.obvadex.b.main.ObvaDexAdNative;

/**
 * Donews广告管理的实现类
 *
 */
public class MyManager extends ObvaDexLoadClass implements ObvaDexAdManager {

    @Override
    public ObvaDexAdManager init(Context context, String appName, String appId, boolean env) {
        SDKCache.getInstance().init(context);
        // The stored digit is the inverse of env: true stores "0" and false stores "1".
        if (env){
            SDKCache.getInstance().setValue("isdebug","0");
        }else {
            SDKCache.getInstance().setValue("isdebug","1");
        }
        Class<?>[] parameterTypes = {Context.class, String.class, String.class};
        Object[] objects = {context,appName, appId};
        loadDexClass(context, "com." + metaName + ".ObvaDexMainSDK", "ObvaDexMainSDK" , parameterTypes, objects);
        // Returning this lets callers chain createObvaDexAdNative after init.
        return this;
    }


    /**
     * A new MyObvaDexAdNative is built on each call; nothing is cached here.
     */
    @Override
    public ObvaDexAdNative createObvaDexAdNative() {
        return new MyObvaDexAdNative();
    }
}
