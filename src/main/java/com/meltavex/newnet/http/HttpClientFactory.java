/*
 * Holds three fixed-size thread pools, one per HttpPriority, and hands out one shared
 * AsyncHttpClient per priority, each tied to its matching pool. The foreground and normal pools
 * queue waiting tasks in a LIFOLinkedBlockingDeque and log rejected tasks; the background pool
 * uses the queue of a standard fixed pool. Callers take either a pool through
 * getThreadPoolExecutor or a client through createHttpClient, and both paths use the same
 * executors, so their work competes for the same threads.
 */
package com.meltavex.newnet.http;

import android.util.Log;

import com.meltavex.newnet.HttpRequestWrapper.HttpPriority;
import com.meltavex.newnet.deque.LIFOLinkedBlockingDeque;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpClientFactory {
	private static final String TAG = "HttpClientFactory";
	private final static int FOREGROUND_THREADPOOL_COUNT = 3;
	private final static int NORMAL_THREADPOOL_COUNT = 3;
	private final static int BACKGROUND_THREADPOOL_COUNT = 2;

	private static AsyncHttpClient httpClientForForeground;
	/**
	 * Core and maximum size are both three, so the pool stays at three threads and the zero
	 * keep-alive has no effect.
	 */
	private static ExecutorService foregroundExecutor = new ThreadPoolExecutor(
			FOREGROUND_THREADPOOL_COUNT, FOREGROUND_THREADPOOL_COUNT, 0L,
			TimeUnit.MILLISECONDS, new LIFOLinkedBlockingDeque<Runnable>(),
			new ThreadFactory() {
				public Thread newThread(Runnable runnable) {
					Thread thread = new Thread(runnable);
					// Priority 4 is one below Thread.NORM_PRIORITY (5), so these workers run
					// slightly below threads created with the default priority.
					thread.setPriority(4);
					return thread;
				}
			}, new ThreadPoolExecutor.DiscardOldestPolicy() {
				public void rejectedExecution(final Runnable runnable,
						final ThreadPoolExecutor e) {
					// Unless the pool is shut down, DiscardOldestPolicy drops the task at the head
					// of the queue and retries this one; the log line is written in either case.
					super.rejectedExecution(runnable, e);
					Log.e(TAG,
							"AsyncHttpClient.executor rejectedExecution(), e:"
									+ e);
				}
			});
	private static AsyncHttpClient httpClientForNormal;
	private static ExecutorService normalExecutor = new ThreadPoolExecutor(
			NORMAL_THREADPOOL_COUNT, NORMAL_THREADPOOL_COUNT, 0L,
			TimeUnit.MILLISECONDS, new LIFOLinkedBlockingDeque<Runnable>(),
			new ThreadFactory() {
				public Thread newThread(Runnable runnable) {
					Thread thread = new Thread(runnable);
					thread.setPriority(4);
					return thread;
				}
			}, new ThreadPoolExecutor.DiscardOldestPolicy() {
				public void rejectedExecution(final Runnable runnable,
						final ThreadPoolExecutor e) {
					super.rejectedExecution(runnable, e);
					Log.e(TAG,
							"AsyncHttpClient.executor rejectedExecution(), e:"
									+ e);
				}
			});
	private static AsyncHttpClient httpClientForBackground;
	private static ExecutorService backgroundExecutor = Executors
			.newFixedThreadPool(BACKGROUND_THREADPOOL_COUNT,
					new ThreadFactory() {
						public Thread newThread(Runnable runnable) {
							Thread thread = new Thread(runnable);
							thread.setPriority(4);
							return thread;
						}
					});

	/**
	 * Returns null for any priority other than these three, and a null priority throws
	 * NullPointerException from the switch.
	 */
	public static ExecutorService getThreadPoolExecutor(HttpPriority priority) {
		switch (priority) {
		case Normal:
			return normalExecutor;
		case Foreground:
			return foregroundExecutor;
		case Background:
			return backgroundExecutor;
		default:
			return null;
		}
	}

	public static AsyncHttpClient createHttpClient(HttpPriority priority) {
		return createSingleHttpClient(priority);
	}

	private static AsyncHttpClient createNormlHttpClient(HttpPriority priority) {
		AsyncHttpClient client = new AsyncHttpClient();
		switch (priority) {
		case Normal:
			client.setThreadPool(normalExecutor);
			break;
		case Foreground:
			client.setThreadPool(foregroundExecutor);
			break;
		case Background:
			client.setThreadPool(backgroundExecutor);
			break;
		default:
			break;
		}
		return client;
	}

	/**
	 * Synchronized on the class so two threads asking for the same priority cannot each create a
	 * client; later calls return the same instance, and any other priority yields null.
	 */
	private static synchronized AsyncHttpClient createSingleHttpClient(HttpPriority priority) {
		AsyncHttpClient client = null;
		switch (priority) {
		case Normal:
			if (httpClientForNormal == null) {
				httpClientForNormal = new AsyncHttpClient();
				httpClientForNormal.setThreadPool(normalExecutor);
			}
			client = httpClientForNormal;
			break;
		case Foreground:
			if (httpClientForForeground == null) {
				httpClientForForeground = new AsyncHttpClient();
				httpClientForForeground.setThreadPool(foregroundExecutor);
			}
			client = httpClientForForeground;
			break;
		case Background:
			if (httpClientForBackground == null) {
				httpClientForBackground = new AsyncHttpClient();
				httpClientForBackground.setThreadPool(backgroundExecutor);
			}
			client = httpClientForBackground;
			break;
		default:
			break;
		}
		return client;
	}
}
