/*
 * Turns HttpRequestWrapper objects into Apache HttpClient requests and runs them as
 * AsyncHttpRequest tasks on an executor. sendRequest builds the task with createTask, submits it,
 * gives the Future back to the wrapper and records a weak reference to it under the request's
 * Context. cancelRequests and stopAllRequest walk that map to cancel futures that are still
 * reachable. All tasks share one DefaultHttpClient that uses a thread-safe connection manager.
 */
package com.meltavex.newnet.http;

import android.content.Context;

import com.meltavex.newnet.HttpRequestWrapper;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;

/**
 * 用 Apache HttpClient 在线程池里执行请求
 */
public class AsyncHttpClient {

    /**
     * Used for both the connect timeout and the socket read timeout, 30 seconds each.
     */
    private static final int TIME_OUT_MS = 30000;

    private final DefaultHttpClient httpClient;
    private ExecutorService threadPool;
    /**
     * WeakHashMap keys let a Context be collected once nothing else holds it, and weak Future
     * references let finished tasks be collected. Every access synchronizes on the map itself.
     */
    private final Map<Context, List<WeakReference<Future<?>>>> requestMap =
            new WeakHashMap<Context, List<WeakReference<Future<?>>>>();

    public AsyncHttpClient() {
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIME_OUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIME_OUT_MS);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // The thread-safe connection manager is needed because tasks on different pool threads
        // share this single client.
        httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
        // A cached pool creates threads on demand, so concurrent requests do not wait for one
        // another unless setThreadPool replaces the pool.
        threadPool = Executors.newCachedThreadPool();
    }

    /**
     * Only later sendRequest calls use the new executor; tasks already submitted keep running on
     * the old one.
     */
    public void setThreadPool(ExecutorService threadPool) {
        this.threadPool = threadPool;
    }

    /**
     * 按请求的类型、地址、头、参数组装并在线程池中执行
     */
    public void sendRequest(HttpRequestWrapper request) {
        // A null request yields no task, so nothing is submitted or recorded.
        AsyncHttpRequest task = createTask(request);
        if (task == null) {
            return;
        }
        Future<?> future = threadPool.submit(task);
        request.setRequestFuture(future);
        Context context = request.getContext();
        // A request without a Context still runs but cannot be reached by cancelRequests or
        // stopAllRequest.
        if (context != null) {
            synchronized (requestMap) {
                List<WeakReference<Future<?>>> list = requestMap.get(context);
                if (list == null) {
                    list = new LinkedList<WeakReference<Future<?>>>();
                    requestMap.put(context, list);
                }
                list.add(new WeakReference<Future<?>>(future));
            }
        }
    }

    /**
     * Package-private so that SyncHttpClient can build the same task and run it inline. Post and
     * Put send params in the body; Delete and every other type put them in the query string.
     */
    AsyncHttpRequest createTask(HttpRequestWrapper request) {
        if (request == null) {
            return null;
        }
        RequestParams params = request.getRequestParams();
        HttpUriRequest uriRequest;
        String url = request.getUrl();
        switch (request.getType()) {
            case Post:
                uriRequest = withBody(new HttpPost(url), request, params);
                break;
            case Put:
                uriRequest = withBody(new HttpPut(url), request, params);
                break;
            case Delete:
                uriRequest = new HttpDelete(withQuery(url, params));
                break;
            default:
                uriRequest = new HttpGet(withQuery(url, params));
                break;
        }
        Header[] headers = request.getHeaders();
        if (headers != null) {
            uriRequest.setHeaders(headers);
        }
        // Set after the header array, so setHeader overrides a matching Content-Type header from
        // the array instead of adding a second one.
        if (request.getContentType() != null) {
            uriRequest.setHeader("Content-Type", request.getContentType());
        }
        // Each task gets a fresh BasicHttpContext, so execution attributes are not shared between
        // concurrent requests.
        return new AsyncHttpRequest(httpClient, new BasicHttpContext(), uriRequest,
                request.getResponseHandler(), request.getRequestHost());
    }

    /**
     * Joins with & when the url already has a query and with ? otherwise. Example: url a?x=1 with
     * params y=2 gives a?x=1&y=2, while no params or empty params leave the url unchanged.
     */
    private static String withQuery(String url, RequestParams params) {
        if (params == null) {
            return url;
        }
        String query = params.getParamString();
        if (query.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /**
     * A body already set on the wrapper takes precedence over params; if encoding the params
     * fails, the request goes out with no body.
     */
    private static HttpUriRequest withBody(HttpEntityEnclosingRequestBase base,
                                           HttpRequestWrapper request, RequestParams params) {
        HttpEntity entity = request.getHttpEntity();
        if (entity == null && params != null) {
            try {
                entity = params.getEntity();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (entity != null) {
            base.setEntity(entity);
        }
        return base;
    }

    /**
     * Removes the context's entry, so its futures are forgotten once cancelled; references already
     * collected are skipped. Passing true also interrupts tasks that are running.
     */
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        synchronized (requestMap) {
            List<WeakReference<Future<?>>> list = requestMap.remove(context);
            if (list != null) {
                for (WeakReference<Future<?>> ref : list) {
                    Future<?> future = ref.get();
                    if (future != null) {
                        future.cancel(mayInterruptIfRunning);
                    }
                }
            }
        }
    }

    public void stopAllRequest(boolean mayInterruptIfRunning) {
        synchronized (requestMap) {
            for (List<WeakReference<Future<?>>> list : requestMap.values()) {
                for (WeakReference<Future<?>> ref : list) {
                    Future<?> future = ref.get();
                    if (future != null) {
                        future.cancel(mayInterruptIfRunning);
                    }
                }
            }
            // Clearing drops every record, including references to futures that had already
            // finished.
            requestMap.clear();
        }
    }
}
