/*
 * Runs one HTTP request on a worker thread and reports its lifecycle to an optional response
 * handler: a cancel message if the host is inactive, otherwise a start message and then the
 * request, and, whenever a handler is set, a finish message at the end. makeRequestWithRetries
 * loops over makeRequest. After generic I/O errors, NullPointerExceptions and gzip failures it
 * asks the client's retry handler whether to try again. Unknown-host, socket and timeout errors
 * are reported as a failure once, with no retry. When retries are refused, the last cause is
 * thrown inside a ConnectException, which run also reports as a failure.
 */
package com.meltavex.newnet.http;

import android.util.Log;

import com.meltavex.newnet.HttpResponseHandler;
import com.meltavex.newnet.IRequestHost;
import com.meltavex.newnet.exception.GzipException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

class AsyncHttpRequest implements Runnable {
    private static final String TAG = "AsyncHttpRequest";
    private final AbstractHttpClient client;
    private final HttpContext context;
    private final HttpUriRequest request;
    private final HttpResponseHandler<?> responseHandler;
    private final IRequestHost requestHost;
    /**
     * Counts the failed attempts so far; it is incremented before each retry check, so the first
     * failure reaches the retry handler as 1.
     */
    private int executionCount;

    public AsyncHttpRequest(AbstractHttpClient client,
                            HttpContext context, HttpUriRequest request, HttpResponseHandler<?> responseHandler,
                            IRequestHost requestHost) {
        this.client = client;
        this.context = context;
        this.request = request;
        this.responseHandler = responseHandler;
        this.requestHost = requestHost;
    }

    @Override
    public void run() {
        try {
            // A host that is no longer active gets a cancel message and no request; the finally
            // block still sends finish.
            if (requestHost != null && !requestHost.isActive()) {
                if (responseHandler != null) {
                    responseHandler.sendCancelMessage();
                }
            } else {
                if (responseHandler != null) {
                    responseHandler.sendStartMessage();
                }
                makeRequestWithRetries();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (this.responseHandler != null) {
                responseHandler.sendFailureMessage(e, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.responseHandler != null) {
                responseHandler.sendFailureMessage(e, null);
            }
        } finally {
            if (this.responseHandler != null) {
                responseHandler.sendFinishMessage();
            }
        }
    }

    private void makeRequest() throws IOException {
        // An interrupted thread means the result is unwanted: no request is sent, a response is
        // dropped, and an I/O error is swallowed, so the caller returns as if the attempt
        // succeeded.
        if (!Thread.currentThread().isInterrupted()) {
            try {
                HttpResponse response = client.execute(request, context);
                if (!Thread.currentThread().isInterrupted()) {
                    if (responseHandler != null) {
                        responseHandler.sendResponseMessage(response);
                    }
                }
            } catch (IOException e) {
                if (!Thread.currentThread().isInterrupted()) {
                    throw e;
                }
            }
        }
    }

    private void makeRequestWithRetries() throws ConnectException {
        boolean retry = true;
        IOException cause = null;
        HttpRequestRetryHandler retryHandler = client.getHttpRequestRetryHandler();
        while (retry) {
            try {
                makeRequest();
                return;
            } catch (UnknownHostException e) {
                Log.e(AsyncHttpRequest.TAG, "can't resolve host");
                if (responseHandler != null) {
                    responseHandler.sendFailureMessage(e, null);
                }
                return;
            } catch (SocketException e) {
                Log.e(AsyncHttpRequest.TAG, "can't resolve host");
                if (responseHandler != null) {
                    responseHandler.sendFailureMessage(e, null);
                }
                return;
            } catch (SocketTimeoutException e) {
                Log.e(AsyncHttpRequest.TAG, "socket time out");
                if (responseHandler != null) {
                    responseHandler.sendFailureMessage(e, null);
                }
                return;
            } catch (IOException e) {
                cause = e;
                retry = retryHandler.retryRequest(cause, ++executionCount,
                        context);
            } catch (NullPointerException e) {
                // an NPE from HttpClient is treated as an I/O failure and may be retried
                e.printStackTrace();
                cause = new IOException("NPE in HttpClient" + e.getMessage());
                retry = retryHandler.retryRequest(cause, ++executionCount, context);
            } catch (GzipException e) {
                // The wrapped IOException goes to the retry handler; if another try is allowed,
                // gzip is switched off on the request wrapper so the next response is not
                // inflated.
                retry = retryHandler.retryRequest(e.getException(), ++executionCount, context);
                //gzip exception, retry with gzip disabled
                if (retry) {
                    responseHandler.getRequestWrapper().setGzipEnable(false);
                }
            }
        }

        // Reached only after the retry handler refuses; the last I/O or NPE cause recorded above
        // becomes the ConnectException's cause.
        ConnectException ex = new ConnectException();
        ex.initCause(cause);
        throw ex;
    }
}
