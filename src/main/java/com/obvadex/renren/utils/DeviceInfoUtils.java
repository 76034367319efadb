/*
 * Gathers device identifiers and combines them into a single hashed ID. getUUID joins the serial
 * number, IMEI and Wi-Fi MAC address with underscores and passes the result to SecureKit.getMD5.
 * getIMEI and getMACAddress substitute a fixed placeholder when their source is empty, so those
 * two segments always have content. The MAC and IMSI lookups use the application context from
 * RenrenApplication. getIMSI asks PermissionUtil about READ_PHONE_STATE before touching
 * TelephonyManager, and getUUID does not use the IMSI.
 */
package com.obvadex.renren.utils;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.newsfeed.monitor.utils.SecureKit;
import com.obvadex.renren.android.utils.Variables;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceInfoUtils {
    // 获取系统的最大任务数量
    public static final int MAX_TASK_NUM = 20;
    private static final int NETWORK_TYPE_HSDPA = 8;
    private static final int NETWORK_TYPE_HSUPA = 9;
    private static final int NETWORK_TYPE_HSPA = 10;

    public static String getUUID() {
        String sn = getSerialNumber();
        String imei = getIMEI();
        String mac = getMACAddress();
        // Example: serial "abc", MAC "AA:BB:CC:DD:EE:FF" gives "abc_<imei>_AA:BB:CC:DD:EE:FF"
        // before hashing; a failed serial lookup leaves the first segment empty, so the string
        // starts with "_".
        String uuuid = sn + "_" + imei + "_" + mac;
        return SecureKit.getMD5(uuuid);
    }

    public static String getSerialNumber() {
        String serialnum = "";
        try {
            // Reads the ro.serialno system property by reflection on android.os.SystemProperties;
            // any reflection failure is only printed, and the empty string set above is returned.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serialnum = (String) (get.invoke(c, "ro.serialno"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return serialnum;
    }

    public static String getIMEI() {
        String imei = Variables.IMEI;
        if (TextUtils.isEmpty(imei)) {
            imei = "000000000000000";
        }
        return imei;
    }

    public static String getMACAddress() {
        String mac = "";
        WifiManager wifi = (WifiManager) RenrenApplication.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info != null) {
            mac = info.getMacAddress();
        }
        if (TextUtils.isEmpty(mac)) {
            mac = "00:00:00:00:00:00";
        } else {
            // Upper-casing gives one fixed spelling of the address, so the same MAC always
            // contributes the same text to getUUID's hash.
            mac = mac.toUpperCase();
        }
        return mac;
    }

    public static String getIMSI() {
        String imsi = "000000000000000";
        // Below API 23 hasPermission returns true, so the lookup runs without a runtime check; the
        // placeholder stays when permission is missing or the service is null.
        if (PermissionUtil.hasPermission(RenrenApplication.getContext(), Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) RenrenApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imsi = tm.getSubscriberId();
            }
        }
        return imsi;
    }


}
