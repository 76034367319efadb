/*
 * Runs HTTP GET and POST requests on one shared static thread pool. Each outcome goes to
 * HttpResultCallback with the URL, a success flag, and either the response body or the exception
 * message. The queue is unbounded, so ThreadPoolExecutor never grows past its 5 core threads and
 * extra tasks wait in line. GET results are delivered on the pool thread, while POST results are
 * posted to the main thread.
 */
package com.obvadex.donewssdk.agent.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvadex.donewssdk.utils.AUtils;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 执行网络异步请求的线程池
 * 
 *
 */
public class DataService
{

    /**
     * 异步调度任务线程池
     */
    private static ThreadPoolExecutor executorService = new ThreadPoolExecutor(5, 10, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Bound to the main looper; only post uses it, to run callbacks on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The lock covers only submitting the task. The request runs on a pool thread, and the
     * callback is called on that pool thread, not on the main thread.
     */
    public static synchronized void get(final Context context, final String url, final HttpResultCallback callback)
    {
        executorService.execute(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    String result;
                    // 这两个地址走普通请求，其余走 HTTPS
                    if (url.equals(AUtils.URL) || url.equals(AUtils.URL_GETIP))
                    {
                        // Which of the two HttpService calls is used depends only on an exact
                        // match with one of the two AUtils URLs.
                        result = HttpService.sendGet(url);
                    } else
                    {
                        result = HttpService.sendHTTPSGet(context, url);
                    }
                    if (callback != null)
                    {
                        // If the success callback itself throws, the catch below calls it again
                        // with false.
                        callback.result(url, true, result);
                    }
                } catch (Exception e)
                {
                    if (callback != null)
                    {
                        // The message passed on can be null, because getMessage may return null.
                        callback.result(url, false, e.getMessage());
                    }
                }

            }
        });

    }

    /**
     * Unlike get, not synchronized; it always goes through HTTPS and passes params through
     * unchanged.
     */
    public static void post(final Context context, final String url, final Map<String, String> params,
                            final HttpResultCallback callback)
    {
        executorService.execute(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    final String result = HttpService.sendHTTPSPost(context, url, params);
                    if (callback != null)
                    {
                        // The result is handed to the main thread, so the callback can touch views
                        // directly.
                        mHandler.post(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                callback.result(url, true, result);

                            }
                        });
                    }
                } catch (Exception e)
                {
                    if (callback != null)
                    {
                        mHandler.post(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                // The anonymous class can capture e because the catch parameter is
                                // effectively final.
                                callback.result(url, false, e.getMessage());

                            }
                        });
                    }
                }

            }
        });

    }

}
