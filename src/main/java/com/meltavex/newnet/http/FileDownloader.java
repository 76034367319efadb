/*
 * Downloads a URL to a file, optionally resuming from the bytes already on disk, or reads it fully
 * into memory through a BinaryHttpResponseHandler. download uses HttpUrlConnectionUtils from
 * Gingerbread on and a freshly built HttpClient before that. Both paths build an optional Range
 * header from the existing file and pass the response to dealDownloadResponse. That method writes
 * the body through a RandomAccessFile, reporting progress and checking for cancellation after each
 * read. File downloads run on the calling thread, mostly invoke the handler's callbacks directly
 * and end with onFinish, while downloadAsyn moves the same work onto an AsyncTask without
 * resuming.
 */
package com.meltavex.newnet.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.meltavex.newnet.BinaryHttpResponseHandler;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.HttpManager;
import com.meltavex.newnet.HttpRequestWrapper;
import com.meltavex.newnet.IRequestHost;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class FileDownloader {


    /**
     * Runs the four-argument download on a background AsyncTask, so resuming is off and callbacks
     * come from that worker thread.
     */
    public static void downloadAsyn(String url, String saveFilePath, FileHttpResponseHandler responseHandler, IRequestHost iRequestHost) {
        new DownloadTask(url, saveFilePath, responseHandler, iRequestHost).execute();
    }

    public static void download(String url, String savegFilePath, FileHttpResponseHandler responseHandler) {
        // With a null host, cancellation depends only on the handler's isCancelled check during
        // the read loop.
        download(url, savegFilePath, responseHandler, null);
    }


    public static void download(String url, String savegFilePath, FileHttpResponseHandler responseHandler, IRequestHost iRequestHost) {
        download(url, savegFilePath, responseHandler, iRequestHost, false);
    }

    /**
     * 文件下载
     *
     * @param url             文件 url
     * @param savegFilePath   保存到本地的文件路径
     * @param responseHandler 下载回调
     * @param iRequestHost    请求 IRequestHost, {@link IRequestHost}
     * @param useContiuation  是否开启断点续传
     */
    public static void download(String url, String savegFilePath, FileHttpResponseHandler responseHandler, IRequestHost iRequestHost, boolean useContiuation) {
        // Gingerbread and later use the URL-connection path; older releases fall back to Apache
        // HttpClient.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            downloadWithUrlConnection(url, savegFilePath, responseHandler, iRequestHost, useContiuation);
        } else {
            downloadWithHttpClient(url, savegFilePath, responseHandler, iRequestHost, useContiuation);
        }

    }

    /**
     * Unlike the URL-connection path, no start message is sent here; onFinish runs from finally
     * even after a cancel or a failure.
     */
    private static void downloadWithHttpClient(String url, String saveFile, FileHttpResponseHandler responseHandler, IRequestHost iRequestHost, boolean useContiuation) {
        Log.v("IMAGE_LOADER", "FileDownloader(), url:" + url);
        try {
            File lf = new File(saveFile);
            HttpClient loHttpClient = getDownloadHttpclient();
            if (iRequestHost != null && !iRequestHost.isActive()) {
                responseHandler.onCancel();
            } else {
                HttpGet loGetMethod = new HttpGet(url);

                long downloadedSize = 0;
                // An existing file is deleted for a fresh download. When resuming, its length
                // becomes the Range start: 4096 bytes on disk give "bytes=4096-".
                if (lf.exists()) {
                    if (!useContiuation) {
                        lf.delete();
                    } else {

                        downloadedSize = lf.length();
                        loGetMethod.addHeader("RANGE", "bytes=" + downloadedSize + "-");
                    }

                }

                // Each call builds its own client with the timeouts and proxy set in
                // getDownloadHttpclient.
                HttpResponse loHttpResponse = loHttpClient.execute(loGetMethod);
                dealDownloadResponse(loHttpResponse, saveFile, responseHandler, iRequestHost);
            }
        } catch (Exception loException) {
            loException.printStackTrace();
            responseHandler.onFailure(loException, null);
        } finally {
            responseHandler.onFinish();
        }

    }

    private static void downloadWithUrlConnection(String url, String saveFile, FileHttpResponseHandler responseHandler, IRequestHost iRequestHost, boolean useContiuation) {
        Log.v("IMAGE_LOADER", "FileDownloader(), url:" + url);
        try {
            // Start goes through the handler's message path, while the cancel, failure and finish
            // calls below invoke the handler directly.
            responseHandler.sendStartMessage();
            File lf = new File(saveFile);

            if (iRequestHost != null && !iRequestHost.isActive()) {
                responseHandler.onCancel();
            } else {

                Map<String, String> header = null;
                if (lf.exists()) {
                    if (!useContiuation) {
                        lf.delete();
                    } else {
                        long downloadedSize = lf.length();
                        header = new HashMap<String, String>();
                        header.put("RANGE", "bytes=" + downloadedSize + "-");
                    }
                }
                // header stays null unless a resume is requested for a file that already exists.
                HttpResponse loHttpResponse = HttpUrlConnectionUtils.execute(url, HttpRequestWrapper.HttpType.Get, header);
                dealDownloadResponse(loHttpResponse, saveFile, responseHandler, iRequestHost);
            }
        } catch (Exception loException) {
            loException.printStackTrace();
            responseHandler.onFailure(loException, null);
        } finally {
            responseHandler.onFinish();
        }
    }


    /**
     * Shared by both file paths: it checks acceptance and status, then writes the entity into the
     * file from the position implied by the status code.
     */
    private static void dealDownloadResponse(HttpResponse response, String saveFile, FileHttpResponseHandler responseHandler, IRequestHost iRequestHost) {
        StatusLine status = response.getStatusLine();
        int statusCode = status.getStatusCode();
        HttpEntity entity = response.getEntity();
        // A missing entity reports length 0 to onAccept.
        long contentLength = entity == null ? 0 : entity.getContentLength();

        // A declined response gets onCancel and nothing is written; the body is not consumed here.
        if (!responseHandler.onAccept(statusCode, contentLength)) {
            responseHandler.onCancel();
            return;
        }

        // Status 300 and above fails through the send path with the target File as the result, and
        // nothing is written.
        if (responseHandler != null && statusCode >= 300) {
            responseHandler.sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), new File(saveFile));
        } else {

            File lf = new File(saveFile);

            // The bytes already on disk are captured before any truncation; they feed the percent
            // formula unless the status resets them to 0.
            long downloadedSize = 0;
            if (lf.exists()) {
                downloadedSize = lf.length();
            }

            // With no entity, nothing is written and neither success nor failure is reported here.
            if (entity != null) {

                InputStream loInputStream = null;
                RandomAccessFile loRandomFile = null;
                try {

                    if (!lf.exists()) {

                        lf.createNewFile();
                    }

                    // Mode "rw" opens the file for writing at any offset without truncating it,
                    // which resuming depends on.
                    loRandomFile = new RandomAccessFile(saveFile, "rw");
                    loInputStream = entity.getContent();

                    long totalSize = 0;
                    int ilReadCount = 0;
                    // A zero length becomes 1 so the percent divisor is not 0 when nothing is on
                    // disk; an unknown length of -1 is kept and reported as 0 percent.
                    if ((totalSize = entity.getContentLength()) == 0)
                        totalSize = 1;

                    // A reply other than partial content carries the whole body, so existing
                    // bytes are dropped and writing starts at offset 0.
                    if (statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
                        downloadedSize = 0;
                        loRandomFile.setLength(0);
                    }

                    // Writes append after existing bytes. This is offset 0 when the file was
                    // deleted or truncated above.
                    loRandomFile.seek(lf.length());

                    byte loBuffer[] = new byte[1024];
                    int ilTotalCount = 0;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((ilReadCount = loInputStream.read(loBuffer, 0, loBuffer.length)) > 0) {
                        // Cancellation is checked after each read and before writing. Returning
                        // skips onSuccess, closes both streams in finally, and leaves the partial
                        // file on disk for a later resume.
                        if (iRequestHost != null && !iRequestHost.isActive()) {
                            responseHandler.onCancel();
                            return;
                        } else if (responseHandler.isCancelled()) {
                            responseHandler.onCancel();
                            return;
                        } else {
                            loRandomFile.write(loBuffer, 0, ilReadCount);
                            ilTotalCount += ilReadCount;
                            // Percent covers old plus new bytes. With 4096 on disk, 6144 remaining
                            // and 1024 read: (1024+4096)*100/(6144+4096) = 50. An unknown
                            // length reports 0.
                            int percent = totalSize < 0 ? 0 : (int) ((ilTotalCount + downloadedSize) *
                                    100.0f / (totalSize + downloadedSize));
                            // The first argument is the percent; the second counts only the bytes
                            // received in this response, excluding those already on disk.
                            responseHandler.onProgress(percent, ilTotalCount);
                        }
                    }
                    // Closing before onSuccess means the file is complete when the callback reads
                    // it; the repeat close in finally has no further effect.
                    loRandomFile.close();
                    responseHandler.onSuccess(statusCode, new File(saveFile));

                } catch (Exception loException) {
                    loException.printStackTrace();
                    responseHandler.onFailure(loException, null);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    responseHandler.onFailure(e, null);
                } finally {
                    if (loInputStream != null) {
                        try {
                            loInputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (loRandomFile != null) {
                        try {
                            loRandomFile.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
    }

    /**
     * url 下载到 memory
     *
     * @param url             文件 url
     * @param responseHandler 回调
     */
    public static void downloadToMemoryOld(String url, BinaryHttpResponseHandler responseHandler) {
        // check the url to make sure it's valid
        if (TextUtils.isEmpty(url) || responseHandler == null) {
            // An empty URL or a missing handler returns at once with no callback, not even finish.
            return;
        }
        try {
            responseHandler.sendStartMessage();
            // The response goes through sendResponseMessage, so the base handler's onAccept,
            // parseResponse and status check apply; nothing here sets the request wrapper, so gzip
            // inflation depends on the handler.
            HttpResponse response = getDownloadHttpclient().execute(new HttpGet(url));
            // An interrupted thread drops the response. The finish message from finally then
            // reaches a handler with no outcome, which the base handler's finish logic reports as
            // a failure with a null throwable.
            if (!Thread.currentThread().isInterrupted()) {
                responseHandler.sendResponseMessage(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseHandler.sendFailureMessage(e, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            responseHandler.sendFailureMessage(e, null);
        } finally {
            responseHandler.sendFinishMessage();
        }
    }


    /**
     * url 下载到 memory
     *
     * @param url             文件 url
     * @param responseHandler 回调
     */
    public static void downloadToMemory(String url, BinaryHttpResponseHandler responseHandler) {
        // check the url to make sure it's valid
        if (TextUtils.isEmpty(url) || responseHandler == null) {
            return;
        }
        try {
            responseHandler.sendStartMessage();
            // Same flow as downloadToMemoryOld, but executed through HttpUrlConnectionUtils
            // instead of HttpClient.
            HttpResponse response = HttpUrlConnectionUtils.execute(url, HttpRequestWrapper.HttpType.Get);
            if (!Thread.currentThread().isInterrupted()) {
                responseHandler.sendResponseMessage(response);
            }
        } catch (Exception e) {

            e.printStackTrace();
            responseHandler.sendFailureMessage(e, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            responseHandler.sendFailureMessage(e, null);
        } finally {
            responseHandler.sendFinishMessage();
        }
    }


    /**
     * Builds a new client per call with 30 seconds to get a pooled connection, to connect and to
     * wait for data, an 8192-byte socket buffer, and at most 10 connections in total and per
     * route.
     */
    private static HttpClient getDownloadHttpclient() {
        final int REQUEST_TIMEOUT = 30 * 1000;
        final int SO_TIMEOUT = 30 * 1000;
        final int SOCKET_BUFFER_SIZE = 8192;

        BasicHttpParams haParams = new BasicHttpParams();
        ConnManagerParams.setTimeout(haParams, REQUEST_TIMEOUT);
        ConnManagerParams.setMaxConnectionsPerRoute(haParams, new ConnPerRouteBean(10));
        ConnManagerParams.setMaxTotalConnections(haParams, 10);
        HttpConnectionParams.setSoTimeout(haParams, SO_TIMEOUT);
        HttpConnectionParams.setConnectionTimeout(haParams, REQUEST_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(haParams, SOCKET_BUFFER_SIZE);

        HttpProtocolParams.setVersion(haParams, HttpVersion.HTTP_1_1);
        DefaultHttpClient loHttpClient = new DefaultHttpClient(haParams);

        // Proxy setup needs a context from HttpManager; without one the client connects directly.
        Context context = HttpManager.getContext();
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // On networks other than Wi-Fi, the system's default proxy is used when a host and a
            // positive port are configured.
            if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                // use the system proxy when not on wifi
                String proxyHost = Proxy.getDefaultHost();
                int port = Proxy.getDefaultPort();
                if (!TextUtils.isEmpty(proxyHost) && port > 0) {

                    HttpHost host = new HttpHost(proxyHost, port);
                    loHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
                }
            }
        }

        return loHttpClient;
    }


    /**
     * Raw AsyncTask that runs the blocking download on its worker thread and returns null, with no
     * result handling afterwards.
     */
    private static class DownloadTask extends AsyncTask {

        private String savePath;
        private String url;
        private FileHttpResponseHandler responseHandler;
        private IRequestHost requestHost;

        public DownloadTask(String url, String savePath, FileHttpResponseHandler responseHandler, IRequestHost requestHost) {
            this.url = url;
            this.savePath = savePath;
            this.responseHandler = responseHandler;
            this.requestHost = requestHost;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            FileDownloader.download(url, savePath, responseHandler, requestHost);
            return null;
        }


    }
}
