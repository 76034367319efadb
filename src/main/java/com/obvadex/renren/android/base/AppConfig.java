/*
 * Holds process-wide configuration in static fields that init fills once from three sources.
 * fromId and revision come from the JSON asset "appcfg". fromId is then replaced by the extra data
 * embedded in the installed APK when that data is present. Version name and code come from the
 * package manager. Each step swallows its own failure, so a field keeps its earlier value and
 * getters return null, 0 or "" before init or after a failed step.
 */
package com.obvadex.renren.android.base;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meltavex.android.lib.ext.apkextra.base.ApkExtraUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class AppConfig {
    /** Shared-preferences key: the app was opened before (not the first start). */
    public static final String ALREADY_OPEN_APP = "already_open_app";
    private static final String revisionKey = "rev";
    private static final String fromIdKey = "fromId";
    private static String revison = "";
    private static int fromId;
    private static String versionName = "";
    private static int versionCode;
    private static JSONObject innerConfig;
    private static JSONObject extraConfig;
    private static Application appContext;
    @Deprecated
    private static String version;

    public static String getVersionName() {
        return versionName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    /**
     * @Deprecated 建议直接使用getVersionName 和getVersionCode
     */
    @Deprecated
    public static String getVersion() {
        // Computed once and cached, so a call before init caches "0.0.0". The lowest two digits
        // are dropped and the next three pairs give micro, minor and major: 6050100 / 100 = 60501,
        // micro 1, then 605, minor 5, then 6, major 6, giving "6.5.1".
        if (version == null) {
            int code = versionCode / 100;
            int mirco = code % 100;
            code /= 100;
            int minor = code % 100;
            code /= 100;
            int major = code % 100;
            version = String.format("%d.%d.%d", major, minor, mirco);
        }
        return version;
    }

    public static Boolean isDebug() {
        return false;
    }

    public static int getFromId() {
        return fromId;
    }

    public static String getRevison() {
        return revison;
    }

    public static JSONObject getInnerConfig() {
        return innerConfig;
    }

    public static JSONObject getExtraConfig() {
        return extraConfig;
    }

    /**
     * Must run before loadAsset or any other method that uses appContext.
     */
    static void init(Application context) {
        appContext = context;
        initConfigData();
    }

    private static void initConfigData() {
        try {
            // If reading or parsing fails, innerConfig may stay null; if only a key is missing,
            // innerConfig is set but fromId or revison keep their previous values.
            innerConfig = new JSONObject(loadAsset("appcfg"));
            fromId = innerConfig.getInt(fromIdKey);
            revison = innerConfig.getString(revisionKey);
        } catch (Exception e) {
        }
        try {
            extraConfig = ApkExtraUtils.getApkExtraData(appContext.getPackageResourcePath());
            // The APK's embedded fromId takes precedence over the asset's value.
            if (extraConfig != null) {
                fromId = extraConfig.getInt("fromId");
            }
        } catch (Exception e) {
        }
        try {
            PackageInfo packInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            versionName = packInfo.versionName;
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Reads the whole asset in 1 KB chunks until read returns -1 and decodes it as UTF-8; the
     * stream is closed even when a read throws, while a failed open throws before the try.
     */
    public static String loadAsset(String name) throws IOException {
        byte[] buf = new byte[1024];
        int len;
        InputStream in = appContext.getAssets().open(name);
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
            while ((len = in.read(buf)) >= 0) {
                stream.write(buf, 0, len);
            }
            return new String(stream.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
