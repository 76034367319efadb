/*
 * Reads device and app details: subscriber and device identifiers from the telephony service, the
 * Wi-Fi MAC address, the SIM operator code, the screen size as width*height, and a dotted version
 * string decoded from the app's integer version code. The telephony and Wi-Fi getters fall back to
 * an empty string or a fixed default when their system service is unavailable.
 */
package com.obvadex.renren.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obvadex.base.utils.AppUtils;

/**
 * 设备与应用信息工具类
 */

public class RenRenWangAppUtils {

    /**
     * Created on the first getInstance call; the second null check inside the lock keeps two
     * threads that both saw null from each creating one.
     */
    private static RenRenWangAppUtils sInstance = null;

    private RenRenWangAppUtils() {
    }

    public static RenRenWangAppUtils getInstance() {
        if (sInstance == null) {
            synchronized (RenRenWangAppUtils.class) {
                if (sInstance == null) {
                    sInstance = new RenRenWangAppUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设备唯一识别码，固定为imsi
     *
     * @param context
     * @return
     */
    @SuppressLint("HardwareIds")
    public String getImsi(Context context) {
        String imsi = "";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        if (manager != null) {
            // getSubscriberId can return null, so callers may see null as well as the empty
            // default.
            imsi = manager.getSubscriberId();
        }

        return imsi;
    }

    @SuppressLint("HardwareIds")
    public String getImei(Context context) {
        String imei = "";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        if (manager != null) {
            imei = manager.getDeviceId();
        }

        // When the device id is null or empty, the Wi-Fi MAC address is used instead, so this can
        // return the MAC or its fixed default.
        if (TextUtils.isEmpty(imei)) {
            imei = getLocalMacAddress(context);
        }

        return imei;
    }

    /**
     * 手机运营商
     *
     * @param context
     * @return
     */
    @SuppressLint("HardwareIds")
    public String getSimOperator(Context context) {
        String simOperator = "";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        if (manager != null) {
            simOperator = manager.getSimOperator();
        }

        return simOperator;
    }

    @SuppressLint("HardwareIds")
    public String getLocalMacAddress(Context context) {
        // Returned unchanged when there is no Wi-Fi manager or no connection info.
        String mac = "000000";
        // The Wi-Fi service is taken from the application context rather than the passed one.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                mac = info.getMacAddress();
            }
        }
        return mac;
    }

    /**
     * “*”分隔，格式为：宽＊高
     *
     * @param context
     * @return
     */
    public String getScreen(Context context) {
        // Width and height come from AppUtils and are joined with "*", like "1080*1920".
        return AppUtils.instance().getScreenWidth(context) +
                "*" + AppUtils.instance().getScreenHeight(context);
    }

    /**
     * 版本号，以“.”分隔
     *
     * @param context
     * @return
     */
    @SuppressLint("DefaultLocale")
    public String getVersion(Context context) {
        // 最低两位不参与版本号
        int versionCode = AppUtils.instance().getAppVersionCode(context) / 100;
        // Each remaining pair of decimal digits is one component; e.g. code 1020304 becomes 10203,
        // giving patch 3, then minor 2 from 102, then major 1, so "1.2.3".
        int versionPatch = versionCode % 100;
        versionCode = versionCode / 100;
        int versionMinor = versionCode % 100;
        versionCode = versionCode / 100;
        // Only two digits are kept for major, so any higher digits are dropped.
        int versionMajor = versionCode % 100;

        return String.format("%d.%d.%d", versionMajor, versionMinor, versionPatch);
    }

}
