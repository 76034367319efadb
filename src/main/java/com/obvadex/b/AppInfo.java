package com.obvadex.b;

import android.content.Context;

import com.obvadex.sdkutils.PhoneInfoUtils_a;

/**
 * 上报用的应用与设备信息。
 */
public class AppInfo {

    private static AppInfo instance;

    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    /**
     * 接入方的应用 key（SDK 缓存里的 "appkey"）。
     */
    public String getAppKey() {
        return SDKCache.getInstance().getValue("appkey");
    }

    public String getSdkVer(Context context) {
        return PhoneInfoUtils_a.getdexSDK();
    }

    public String getOsVer(Context context) {
        return PhoneInfoUtils_a.getRelease();
    }

    public String getMyUUID(Context context) {
        return PhoneInfoUtils_a.getMyUUID(context);
    }

    public String getMac(Context context) {
        return PhoneInfoUtils_a.getMac(context);
    }

    public String getLocalIpAddress(Context context) {
        return PhoneInfoUtils_a.getLocalIpAddress(context);
    }

    /**
     * 设备号：有 IMEI 用 IMEI，否则用 ANDROID_ID。
     */
    public String getDevice(Context context) {
        String imei = PhoneInfoUtils_a.getIMEI(context);
        return imei.equals("") ? PhoneInfoUtils_a.getAndroidID(context) : imei;
    }

    public String getSubtype(Context context) {
        return PhoneInfoUtils_a.getSubtype(context);
    }

    public String getProvidersName(Context context) {
        return PhoneInfoUtils_a.getProvidersName(context);
    }

    /**
     * 分辨率，宽*高。
     */
    public String getPower(Context context) {
        return PhoneInfoUtils_a.getScreenWidth(context) + "*" + PhoneInfoUtils_a.getScreenHeight(context);
    }
}
