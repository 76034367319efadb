/*
 * Static getters that collect device, network, screen and app details for ad requests and reports.
 * The telephony, Wi-Fi, network and package lookups catch failures and fall back to an empty
 * string, 0 or a default code, so callers can put the result straight into a request; the display,
 * locale and Build getters have no such guard. getNetType2 classifies the connection and
 * getSubtype maps its code to a name, while getMyUUID keeps its generated id in its own
 * preferences file.
 */
package com.obvadex.sdkutils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * 广告请求与上报用的设备、网络和应用信息。取不到的值返回空串（或 0），不抛异常。
 */
public class PhoneInfoUtils_a {

    /** 插件（广告 SDK）版本 */
    public static final String DEX_SDK_VERSION = "2.4";

    /**
     * checkCallingOrSelfPermission passes when either the calling process or this app holds the
     * permission; IMEI and IMSI are read only after it passes, and otherwise the empty string is
     * returned without touching TelephonyManager.
     */
    private static boolean granted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getIMEI(Context context) {
        try {
            if (granted(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Any exception from getDeviceId, including a SecurityException, is caught and
                // ends in the empty string below.
                String id = tm.getDeviceId();
                return id == null ? "" : id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getIMSI(Context context) {
        try {
            if (granted(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String id = tm.getSubscriberId();
                return id == null ? "" : id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAndroidID(Context context) {
        // A null from Settings.Secure maps to the empty string like the other getters.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The application context is used for the Wi-Fi service; a missing service or
            // connection info falls through to the empty string.
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getUserAgent(Context context) {
        // http.agent is the VM's default HTTP user agent property; null becomes an empty string.
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Only 4-byte (IPv4) addresses count, and the first non-loopback one found
                    // across interfaces is returned; a device with only IPv6 or loopback addresses
                    // gives the empty string.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 设备类型（OpenRTB）：平板 "5"，手机 "4"。
     */
    public static String getIsTabletDevice(Context context) {
        // Masking keeps only the size bits of screenLayout; LARGE and XLARGE both pass the >= test
        // and report "5", while SMALL, NORMAL and UNDEFINED report "4".
        int layout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return layout >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "5" : "4";
    }

    public static String getPhoneModel(Context context) {
        return Build.MODEL;
    }

    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns null when the service is missing or throws, so callers treat null as no
            // active network.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 连接类型（OpenRTB connectiontype）：0 未知，2 WiFi，3 移动未知，4 2G，5 3G，6 4G。
     */
    public static int getNetType2(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A null or not-yet-connected network is 0, and any type other than Wi-Fi or mobile, for
        // example Ethernet, is also 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // Mobile subtypes are grouped by generation; an unlisted subtype falls to 3 rather than 0,
        // so it still counts as a mobile connection.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 4;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 5;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 6;
            default:
                return 3;
        }
    }

    /**
     * 网络名称：wifi、2g、3g、4g 或 unknown。
     */
    public static String getSubtype(Context context) {
        // Codes 0 and 3 both become "unknown", so the name cannot tell no connection from an
        // unclassified mobile network.
        switch (getNetType2(context)) {
            case 2:
                return "wifi";
            case 4:
                return "2g";
            case 5:
                return "3g";
            case 6:
                return "4g";
            default:
                return "unknown";
        }
    }

    /**
     * 运营商代码：1 移动，2 联通，3 电信，0 未知。
     */
    public static String getProvidersName(Context context) {
        // Matching is by prefix of the SIM operator string; an empty string from operator, with no
        // SIM or on error, matches none and gives "0".
        String op = operator(context);
        if (op.startsWith("46000") || op.startsWith("46002") || op.startsWith("46007")) {
            return "1";
        } else if (op.startsWith("46001") || op.startsWith("46006")) {
            return "2";
        } else if (op.startsWith("46003") || op.startsWith("46005") || op.startsWith("46011")) {
            return "3";
        }
        return "0";
    }

    /**
     * 运营商名称。
     */
    public static String getProvidersNameA(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Unlike getProvidersName this reads the network operator's display name, not the SIM
            // operator code.
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    private static String operator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getSimOperator();
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLang() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountryId(Context context) {
        return Locale.getDefault().getCountry();
    }

    public static String getPostalCode(Context context) {
        // No postal code is looked up; the result is always empty.
        return "";
    }

    /**
     * 定位来源：有网络连接时为 "network"，否则空串。
     */
    public static String getProvider(Context context) {
        // Checks only that an active network object exists, not that it is connected as
        // getNetType2 does.
        return activeNetwork(context) != null ? "network" : "";
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getPPI(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // densityDpi is an int returned as text, e.g. 480 becomes "480".
        return String.valueOf(dm.densityDpi);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 屏幕方向：竖屏 1，横屏 2。
     */
    public static int getOriatation(Context context) {
        // Anything not reported as landscape, including square or undefined, counts as portrait 1.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = pm.getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackage(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 fetch only basic package data; a lookup failure returns null, which
            // getVersion and getVersionCode turn into the empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context) {
        return getVersion(context);
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // versionCode is an int, e.g. 12 becomes "12".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /**
     * 渠道：应用 meta-data 中的 CHANNEL，没有时为空串。
     */
    public static String getChannelFromApk(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData.get returns whatever type the manifest value was parsed to; String.valueOf
            // turns a numeric channel such as 1001 into "1001".
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionChannel(Context context) {
        return getChannelFromApk(context);
    }

    public static String getdexSDK() {
        return DEX_SDK_VERSION;
    }

    /**
     * 本应用安装内不变的唯一标识（首次生成后保存）。
     */
    public static synchronized String getMyUUID(Context context) {
        // Kept in its own preferences file, separate from the one SharedHelper uses.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("obvadex_uuid", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", "");
        // synchronized keeps two threads in this process from each generating and returning a
        // different id on first use; apply writes in the background, but the new id is returned at
        // once.
        if (uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
