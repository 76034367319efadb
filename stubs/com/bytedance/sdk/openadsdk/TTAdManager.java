// Stand-in for the Pangle (TouTiao / ByteDance) ad SDK, which the registry does not serve: the called members only.
// There is no ad network here, so every load reports an error ("no ad", code 20001) on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {

    TTAdManager setAppId(String appId);

    TTAdManager setName(String name);

    TTAdManager setDirectDownloadNetworkType(int... types);

    TTAdNative createAdNative(Context context);

    void requestPermissionIfNecessary(Context context);
}
