/*
 * Reads values for the common fields of a statistics record from the system, the package manager,
 * SPUtils and ObvadexAgent. Most getters turn a missing system value into "" rather than null.
 * getMyUUID is the only one that writes state, through SPUtils. getPhoneModel, getAppKey,
 * getVersionChannel and the two location getters ignore their Context.
 */
package com.obvadex.donewssdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.obvadex.donewssdk.agent.ObvadexAgent;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备与应用信息
 */
public class PhoneInfoUtils {

    /**
     * Activity 还没有结束
     */
    public static boolean isLiving(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 本机安装时生成并保存的唯一 id
     */
    public static String getMyUUID(Context context) {
        // The "" default makes SPUtils call getString, and the cast relies on suuid only ever
        // holding a String. An empty stored value counts as missing, and a new random UUID
        // replaces it.
        String uuid = (String) SPUtils.get(context, "suuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            SPUtils.put(context, "suuid", uuid);
        }
        return uuid;
    }

    /**
     * 设备 id（Android ID）
     */
    public static String getMeid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getPhoneModel(Context context) {
        return Build.MODEL;
    }

    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 屏幕分辨率，如 1080*1920
     */
    public static String getDisplay(Context context) {
        // This reads the current resources, so the two numbers swap with orientation: 1080*1920 in
        // portrait is 1920*1080 in landscape.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * 网络类型：wifi / mobile / none
     */
    public static String getNetType(Context context) {
        switch (NetUtils.netstate(context)) {
            case 1:
                return "wifi";
            case 2:
                return "mobile";
            default:
                return "none";
        }
    }

    /**
     * 运营商名称
     */
    public static String getNetWork(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name is returned even while the active network is WIFI. Without a
        // TelephonyManager the result is "".
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // A wlan0 without a hardware address ends the search at once, and no other
                // interface is tried. If no wlan0 exists, the loop ends and "" is returned below.
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02X prints a negative byte as its unsigned two-digit value, and the
                    // trailing colon is removed below, so six bytes give 17 characters.
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 应用 key（ObvadexAgent.init 传入）
     */
    public static String getAppKey(Context context) {
        // The key is read from ObvadexAgent.appSecret at each call, so it is "" until that field
        // is set.
        return ObvadexAgent.appSecret == null ? "" : ObvadexAgent.appSecret;
    }

    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 渠道（ObvadexAgent.init 传入）
     */
    public static String getVersionChannel(Context context) {
        return ObvadexAgent.channelName == null ? "" : ObvadexAgent.channelName;
    }

    /**
     * SDK 不取定位，纬度为空
     */
    public static String getLocLat(Context context) {
        return "";
    }

    /**
     * SDK 不取定位，经度为空
     */
    public static String getLocLong(Context context) {
        return "";
    }

    /**
     * 电量百分比
     */
    public static String getBatteryCapacity(Context context) {
        // Registering a null receiver only returns the last sticky battery broadcast, so nothing
        // stays registered.
        Intent battery = context.getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A missing extra gives -1 and a zero scale would divide by zero, so both give "".
        // Example: level 45 of scale 50 gives 45*100/50 = 90; integer division drops any fraction.
        if (level < 0 || scale <= 0) {
            return "";
        }
        return level * 100 / scale + "";
    }
}
