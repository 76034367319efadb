/*
 * Collects device and app identifiers once into a lazily created singleton and turns them into the
 * shared query prefix of ad-monitor reports. The constructor reads the ids from DeviceInfoUtils,
 * the OS release from Build and the app's version name from the package manager. getInstance
 * builds the object on its first call under the class lock, so the values stay fixed for the life
 * of the process. getBuildURL URL-encodes each string value and ends with '&' so the caller can
 * append its own parameters.
 */
package com.obvadex.renren.android.newsfeed.monitor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Variables;

import java.net.URLEncoder;

/**
 * What the ad monitor tells the report server about this app and device.
 */
public class AppInfo {

    private static final String SDK_VERSION = "1.0";

    private static AppInfo sInstance;

    private final String uuid1;
    private final String uuid2;
    private final String uuid3;
    private final String osVersion;
    private final String buildId;

    private AppInfo() {
        Context context = RenrenApplication.getContext();
        uuid1 = DeviceInfoUtils.getUUID();
        uuid2 = String.valueOf(DeviceInfoUtils.getIMEI());
        uuid3 = String.valueOf(DeviceInfoUtils.getMACAddress());
        osVersion = Build.VERSION.RELEASE;
        String version = "";
        try {
            // Flag 0 asks for no extra package data; any exception here leaves version as "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception ignored) {
        }
        // versionName may be null, so both a missing name and a failed lookup become "".
        buildId = version == null ? "" : version;
    }

    public static synchronized AppInfo getInstance() {
        if (sInstance == null) {
            sInstance = new AppInfo();
        }
        return sInstance;
    }

    public String getUuid1() {
        return uuid1;
    }

    public String getUuid2() {
        return uuid2;
    }

    public String getUuid3() {
        return uuid3;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getBuildId() {
        return buildId;
    }

    /**
     * Query part common to every report of a location (3001 feed, 3002 app centre), ending in '&'
     * so that the report's own parameters follow.
     */
    public String getBuildURL(int locationType) {
        StringBuilder builder = new StringBuilder();
        builder.append("os=android");
        builder.append("&os_v=").append(encode(osVersion));
        builder.append("&sdk_v=").append(encode(SDK_VERSION));
        builder.append("&build_id=").append(encode(buildId));
        // appid is appended as is, without encoding.
        builder.append("&app_id=").append(Variables.appid);
        builder.append("&uuid=").append(encode(uuid1));
        // With locationType 3001 the result ends in "&location=3001&".
        builder.append("&location=").append(locationType);
        builder.append('&');
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            // Null becomes "", and an encoding failure also yields "", so each key is always
            // present. For example, "8.1.0" stays the same and a space becomes "+".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
