package com.obvadex.renren.android.newsfeed.insert;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.downloadWithNotify.DownloadBaseInfo;
import com.obvadex.renren.android.newsfeed.insert.model.AppDownloadInfo;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helpers of the ads inserted into the feed: tracking reports to the URLs the ad server hands
 * out, app downloads (started at once on Wi-Fi, otherwise kept until Wi-Fi is back), and the
 * protocol constants of the feed ad server.
 */
public class NewsfeedInsertUtil {

    /** DES key of the feed ad server's encrypted request and response data. */
    public static final String ENCRYPT_KEY = "nfinsert";
    /** Slot id this client asks the feed ad server for. */
    public static final String SID = "newsfeed";

    /** Set when an app download failed or waits for Wi-Fi; cleared on logout and once resumed. */
    public static boolean has3GFailedDownloadTask = false;

    private static final int TIMEOUT = 15000;
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);
    private static final List<AppDownloadInfo> sWaitingWifi = new ArrayList<AppDownloadInfo>();
    private static final Set<String> sDownloadingUrls = new HashSet<String>();

    public static void sendReport(String reportUrl, String adId, int type) {
        sendReport(reportUrl, adId, "", type);
    }

    public static void sendReport(String reportUrl, String adId, String id, int type) {
        if (TextUtils.isEmpty(reportUrl)) {
            return;
        }
        StringBuilder url = new StringBuilder(reportUrl);
        url.append(reportUrl.contains("?") ? '&' : '?');
        url.append("ad_id=").append(encode(adId));
        url.append("&id=").append(encode(id));
        url.append("&type=").append(type);
        url.append("&uid=").append(Variables.user_id);
        url.append("&ts=").append(System.currentTimeMillis());
        sendRequestUrl(url.toString());
    }

    public static void sendReport(String reportUrl, String adId, int subType, int status, int type) {
        sendReport(reportUrl, adId, "", subType, status, type);
    }

    /**
     * subType tells which part of the card was acted on (or the click kind), status whether the
     * action counted.
     */
    public static void sendReport(String reportUrl, String adId, String id, int subType, int status, int type) {
        if (TextUtils.isEmpty(reportUrl)) {
            return;
        }
        StringBuilder url = new StringBuilder(reportUrl);
        url.append(reportUrl.contains("?") ? '&' : '?');
        url.append("ad_id=").append(encode(adId));
        url.append("&id=").append(encode(id));
        url.append("&sub_type=").append(subType);
        url.append("&status=").append(status);
        url.append("&type=").append(type);
        url.append("&uid=").append(Variables.user_id);
        url.append("&ts=").append(System.currentTimeMillis());
        sendRequestUrl(url.toString());
    }

    public static void sendRequestUrl(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
                separator = '&';
            }
        }
        sendRequestUrl(builder.toString());
    }

    /**
     * GETs the URL in the background; the answer is not used.
     */
    public static void sendRequestUrl(final String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    int code = connection.getResponseCode();
                    Methods.logInfo("newsfeedInsert", "report " + code + " " + url);
                } catch (Exception e) {
                    Methods.logInfo("newsfeedInsert", "report failed " + url + " " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    public static void startDownload(String appName, String url, String adId, int cardPosition, String adAppId) {
        startDownload(appName, url, adId, cardPosition, adAppId, "", false);
    }

    /**
     * Downloads at once on Wi-Fi. On a mobile network the download waits until Wi-Fi is back
     * (checkNetworkState).
     */
    public static void startDownload(String appName, String url, String adId, int cardPosition, String adAppId,
                                     String reportUrl, boolean isNewApp) {
        Context context = RenrenApplication.getContext();
        if (Methods.getNetworkType(context) == 1) {
            startDownloadNoJudge(appName, url, adId, cardPosition, adAppId, reportUrl, isNewApp);
            return;
        }
        synchronized (sWaitingWifi) {
            sWaitingWifi.add(buildInfo(appName, url, adId, cardPosition, adAppId, reportUrl, isNewApp));
        }
        has3GFailedDownloadTask = true;
        Methods.showToast(context.getString(R.string.newsfeed_insert_app_download_waiting_wifi), false);
    }

    public static void startDownloadNoJudge(String appName, String url, String adId, int cardPosition, String adAppId,
                                            String reportUrl, boolean isNewApp) {
        download(buildInfo(appName, url, adId, cardPosition, adAppId, reportUrl, isNewApp));
    }

    /**
     * Called on every connectivity change: on Wi-Fi the waiting downloads start.
     */
    public static void checkNetworkState() {
        Context context = RenrenApplication.getContext();
        if (context == null || Methods.getNetworkType(context) != 1) {
            return;
        }
        List<AppDownloadInfo> waiting;
        synchronized (sWaitingWifi) {
            waiting = new ArrayList<AppDownloadInfo>(sWaitingWifi);
            sWaitingWifi.clear();
        }
        if (!waiting.isEmpty() || has3GFailedDownloadTask) {
            has3GFailedDownloadTask = false;
        }
        for (AppDownloadInfo info : waiting) {
            download(info);
        }
    }

    /**
     * Deletes the downloaded package files of an app once it is installed.
     */
    public static void deleteInstalledPackage(String packageName) {
        Context context = RenrenApplication.getContext();
        File dir = getDownloadDir(context);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        for (File file : files) {
            if (!file.getName().endsWith(".apk")) {
                continue;
            }
            PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
            if (info != null && packageName.equals(info.packageName)) {
                file.delete();
            }
        }
    }

    /**
     * Debug builds show how many ads and feeds the last refresh brought and how long it took.
     */
    public static void showInsertToastBean(JsonArray adArray, JsonArray feedArray, Set<Long> feedIds,
                                           long insertFeedTime, long pureFeedTime, int waitingTime) {
        if (!Methods.logMode) {
            return;
        }
        String text = "ads " + (adArray == null ? 0 : adArray.size())
                + ", feeds " + (feedArray == null ? 0 : feedArray.size())
                + ", ids " + (feedIds == null ? 0 : feedIds.size())
                + ", ad " + insertFeedTime + "ms, feed " + pureFeedTime + "ms, wait " + waitingTime + "ms";
        Toast.makeText(RenrenApplication.getContext(), text, Toast.LENGTH_LONG).show();
    }

    private static AppDownloadInfo buildInfo(String appName, String url, String adId, int cardPosition,
                                             String adAppId, String reportUrl, boolean isNewApp) {
        AppDownloadInfo info = new AppDownloadInfo();
        info.name = appName == null ? "" : appName.trim();
        info.downloadUrl = url;
        info.adId = adId;
        info.adAppId = adAppId;
        info.cardPosition = cardPosition;
        info.reportUrl = reportUrl == null ? "" : reportUrl;
        info.isNewApp = isNewApp;
        return info;
    }

    private static void download(final AppDownloadInfo info) {
        if (info == null || TextUtils.isEmpty(info.downloadUrl)) {
            return;
        }
        synchronized (sDownloadingUrls) {
            if (!sDownloadingUrls.add(info.downloadUrl)) {
                return;
            }
        }
        final Context context = RenrenApplication.getContext();
        final AppDownloadListener listener = new AppDownloadListener(context, info.downloadUrl.hashCode());
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = null;
                boolean ok = false;
                HttpURLConnection connection = null;
                try {
                    onUi(listener, info, 0, 0, null, 0);
                    File dir = getDownloadDir(context);
                    dir.mkdirs();
                    file = new File(dir, "ad_" + Math.abs(info.downloadUrl.hashCode()) + ".tmp");
                    connection = (HttpURLConnection) new URL(info.downloadUrl).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    int total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int count = 0;
                        int read;
                        int lastPercent = -1;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            count += read;
                            int percent = total > 0 ? (int) (count * 100L / total) : 0;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                onUi(listener, info, 1, percent, null, count);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    ok = true;
                } catch (Exception e) {
                    Methods.logInfo("newsfeedInsert", "download failed " + info.downloadUrl + " " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    synchronized (sDownloadingUrls) {
                        sDownloadingUrls.remove(info.downloadUrl);
                    }
                }
                if (ok) {
                    onUi(listener, info, 2, 100, file.getAbsolutePath(), 0);
                } else {
                    if (file != null) {
                        file.delete();
                    }
                    onUi(listener, info, 3, 0, null, 0);
                }
            }
        });
    }

    private static void onUi(final AppDownloadListener listener, final DownloadBaseInfo info, final int what,
                             final int percent, final String path, final int bytes) {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                switch (what) {
                    case 0:
                        listener.onStart(info);
                        break;
                    case 1:
                        listener.onProgress(info, percent, bytes);
                        break;
                    case 2:
                        listener.onSuccess(info, path);
                        break;
                    default:
                        listener.onFailed(info);
                        break;
                }
            }
        });
    }

    private static File getDownloadDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, "newsfeed_app");
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
