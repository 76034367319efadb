/*
 * Downloads raw bytes from URLs over HTTP and hands them back through callbacks on a separate
 * thread pool. A Task runs twice: first on the three-thread download pool, where it fetches the
 * body and marks itself downloaded, then on the two-thread result pool, where it calls success or
 * fail. A static connectivity receiver updates the shared online flag and WAP proxy that every
 * task reads before a request. All instances share that one receiver, which is registered once
 * under the class lock and counted by usingCount.
 */
package com.obvadex.renren.android.img;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class ImageDownloader {
    public static final String TAG = "IMAGE_DOWNLOADER";

    /**
     * Three fixed threads with an unbounded queue, so surplus tasks wait in the queue instead of
     * being rejected.
     */
    private final ThreadPoolExecutor executor;
    /**
     * Two threads that run only the delivery pass of each task, which keeps user callbacks off the
     * download threads.
     */
    private final ThreadPoolExecutor result;
    /**
     * Number of constructed instances not yet finalized. It is read and written only under the
     * class lock, and when it reaches zero the shared receiver is unregistered.
     */
    static int usingCount = 0;
    static boolean registered = false;
    /**
     * Starts true, so tasks try to download before the first connectivity broadcast has arrived.
     */
    static boolean hasNetwork = true;
    /**
     * Replaced by the receiver on each connected broadcast. Each download reads it once.
     */
    static volatile HttpHost proxy = null;

    public ImageDownloader() {
        executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        result = new ThreadPoolExecutor(2, 2, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // The class lock makes the registration check and the count update atomic, so the static
        // receiver is registered at most once across all instances.
        synchronized (ImageDownloader.class) {
            if (!registered) {
                Context context = RenrenApplication.getContext();
                // With no application context, registered stays false and the next constructor
                // tries again.
                if (context != null) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    context.registerReceiver(recv, filter);
                    registered = true;
                    Log.d(TAG, "register receiver");
                }
            }
            // allowCoreThreadTimeOut exists from API 9. With it, idle core threads exit after the
            // 30 s and 5 s keep-alive times instead of living forever.
            if (Methods.fitApiLevel(9)) {
                executor.allowCoreThreadTimeOut(true);
                result.allowCoreThreadTimeOut(true);
            }
            usingCount++;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // This runs when an instance is garbage collected. Once the last counted instance is gone,
        // the receiver is unregistered so a later constructor can register it again.
        synchronized (ImageDownloader.class) {
            usingCount--;
            if (usingCount == 0 && registered) {
                Context context = RenrenApplication.getContext();
                if (context != null) {
                    context.unregisterReceiver(recv);
                    registered = false;
                    Log.d(TAG, "unregister receiver");
                }
            }
        }
    }

    /**
     * Shared by all instances. On each connectivity change it sets hasNetwork and picks the proxy
     * from the active network's APN name.
     */
    static BroadcastReceiver recv = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = manager.getActiveNetworkInfo();

            // Going offline leaves proxy unchanged. Only a later connected broadcast resets it.
            if (networkInfo == null || !networkInfo.isConnected()) {
                Log.d(TAG, "no network");
                hasNetwork = false;
            } else {
                hasNetwork = true;
                String info = networkInfo.getExtraInfo();
                // Cleared on every connected broadcast, so moving from a WAP APN to a direct
                // network drops the old proxy.
                proxy = null;
                if (info != null) {
                    Log.d(TAG, "apn: " + info);
                    // Matching is case-insensitive. The listed WAP APN names map to fixed HTTP
                    // proxy hosts on port 80, and any other APN connects directly.
                    info = info.toLowerCase();
                    if (info.equals("cmwap") || info.equals("uniwap") || info.equals("3gwap")) {
                        proxy = new HttpHost("10.0.0.172", 80, "http");
                    } else if (info.equals("ctwap")) {
                        proxy = new HttpHost("10.0.0.200", 80, "http");
                    }
                }
                Log.d(TAG, "proxy: " + proxy);
            }
        }
    };

    /**
     * Inner class, so it uses its enclosing downloader's two pools. Subclasses supply success and
     * fail, which are called from the second run, the one download's first run queues on the
     * result pool.
     */
    public abstract class Task implements Runnable {
        /**
         * Written by the download thread and read by the result thread. The handoff goes through
         * result.execute, which the executor orders.
         */
        boolean downloaded = false;
        byte[] data = null;
        public final String url;

        public Task(String url) {
            this.url = url;
        }

        /**
         * Queues the first, fetching pass. That pass then queues the delivery pass itself.
         */
        public void download() {
            executor.execute(this);
        }

        abstract public void success(byte[] data);

        abstract public void fail();

        @Override
        public void run() {
            if (downloaded) {
                // Delivery pass. Data is null after an offline skip, a thrown exception, a non-2xx
                // status or a missing entity. Any Throwable from the callbacks is caught and
                // dropped, so the result thread keeps running.
                try {
                    if (data == null) {
                        fail();
                    } else {
                        success(data);
                    }
                } catch (Throwable e) {
                }
            } else {
                // Offline, no request is made. Data is set to null so the delivery pass calls
                // fail.
                if (!hasNetwork) {
                    data = null;
                    Log.v(TAG, "cancel download(no network) " + url);
                } else {
                    Log.v(TAG, "start download " + url);
                    HttpClient client = new DefaultHttpClient();
                    try {
                        // Copying the volatile field once means the null check and setParameter
                        // see the same proxy even if the receiver replaces it meanwhile.
                        HttpHost p = proxy;
                        if (p != null) {
                            client.getParams().setParameter(
                                    ConnRoutePNames.DEFAULT_PROXY, p);
                            Log.v(TAG, "use proxy " + p);
                        }
                        // 30 s to connect and 300 s (five minutes) of socket read timeout.
                        client.getParams().setIntParameter(
                                CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
                        client.getParams().setIntParameter(
                                CoreConnectionPNames.SO_TIMEOUT, 300000);
                        long start = System.currentTimeMillis();
                        HttpGet get = new HttpGet(url);
                        Log.d(TAG, "open url " + url);
                        HttpResponse response = client.execute(get);
                        long end = System.currentTimeMillis();
                        HttpEntity entity = response.getEntity();
                        // Integer division keeps only 2xx statuses: 204/100 is 2, but 404/100 is 4
                        // and is skipped. The whole body is buffered in memory.
                        if (entity != null && response.getStatusLine().getStatusCode() / 100 == 2) {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            entity.writeTo(out);
                            data = out.toByteArray();
                        }
                        long end2 = System.currentTimeMillis();
                        // end - start is the time until the response arrived, end2 - end is the
                        // time spent reading the body, and end2 - start is the total.
                        Log.d("IMAGE_DOWNLOADER_PERF", "GET " + data.length + " bytes consuming " + (end2 - start) + "ms," + (end - start) + "," + (end2 - end) + "," + url);
                        Log.d(TAG, "finish url " + url);
                    } catch (Exception e) {
                        // Any exception is logged and leaves data as it was (null on a first
                        // download), so delivery calls fail.
                        Log.d(TAG, "download url " + url, e);
                    } finally {
                        // Each task builds its own client, so its connection manager is shut down
                        // here on every path.
                        client.getConnectionManager().shutdown();
                    }
                }
                // Set before re-queueing so the next run takes the delivery branch instead of
                // downloading again.
                downloaded = true;
                result.execute(this);
            }
        }
    }
}
