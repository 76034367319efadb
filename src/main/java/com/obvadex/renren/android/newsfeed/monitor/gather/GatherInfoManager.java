package com.obvadex.renren.android.newsfeed.monitor.gather;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Collects the list of installed (non-system) apps and posts it to the route of the monitor
 * configuration, at most once per configured period. The configuration (ConfigItemData fields)
 * is kept in the "monitor_gather" preferences; without it nothing is collected.
 */
public class GatherInfoManager {

    private static final String PREF_NAME = "monitor_gather";
    private static final String KEY_NEXT_TIME = "next_time";
    private static final int TIMEOUT = 15000;

    private static GatherInfoManager sInstance;

    private final Context mContext;

    private GatherInfoManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GatherInfoManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GatherInfoManager(context);
        }
        return sInstance;
    }

    /**
     * Runs on the caller's thread (the monitor runs it on its pool).
     */
    public void start() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        ConfigItemData config = readConfig(sp);
        if (config.isCollectInfo != 1 || TextUtils.isEmpty(config.postUrl)) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now < sp.getLong(KEY_NEXT_TIME, 0)) {
            return;
        }
        if (post(config.postUrl, buildAppList())) {
            sp.edit().putLong(KEY_NEXT_TIME, now + Math.max(config.nextHour, 1) * 3600000L).apply();
        }
    }

    private static ConfigItemData readConfig(SharedPreferences sp) {
        ConfigItemData config = new ConfigItemData();
        config.code = sp.getInt("code", 0);
        config.isCollectInfo = sp.getInt("isCollectInfo", 0);
        config.newKey = sp.getString("newKey", null);
        config.newKeyVersion = sp.getInt("newKeyVersion", 0);
        config.nextHour = sp.getInt("nextHour", 24);
        config.postUrl = sp.getString("postUrl", null);
        return config;
    }

    private JsonObject buildAppList() {
        PackageManager pm = mContext.getPackageManager();
        JsonArray apps = new JsonArray();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo info : packages) {
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            JsonObject app = new JsonObject();
            app.put("package", info.packageName);
            app.put("name", String.valueOf(pm.getApplicationLabel(info.applicationInfo)));
            app.put("version", info.versionName == null ? "" : info.versionName);
            apps.add(app);
        }
        JsonObject body = new JsonObject();
        body.put("uid", Variables.user_id);
        body.put("apps", apps);
        return body;
    }

    private static boolean post(String url, JsonObject body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toJsonString().getBytes("UTF-8"));
            out.close();
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
