// Stand-in for the Pangle (TouTiao / ByteDance) ad SDK, which the registry does not serve: the called members only.
// There is no ad network here, so every load reports an error ("no ad", code 20001) on the main thread.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {

    public static final int HORIZONTAL = 2;
    public static final int VERTICAL = 1;
    public static final int NETWORK_STATE_MOBILE = 1;
    public static final int NETWORK_STATE_2G = 2;
    public static final int NETWORK_STATE_3G = 3;
    public static final int NETWORK_STATE_WIFI = 4;
    public static final int NETWORK_STATE_4G = 5;

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
