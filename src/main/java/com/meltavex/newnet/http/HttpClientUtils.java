/*
 * Singleton that passes each HttpRequestWrapper to an HTTP client and keeps weak references to the
 * clients used for each Context, so one context's requests can be cancelled together. Asynchronous
 * sends use the shared per-priority client from HttpClientFactory, and synchronous sends build a
 * new SyncHttpClient. The Context keys are also weak, so an entry disappears once its Context is
 * otherwise unreachable; cancelRequests and stopAll also remove entries.
 */
package com.meltavex.newnet.http;

import android.content.Context;

import com.meltavex.newnet.HttpRequestWrapper;
import com.meltavex.newnet.HttpRequestWrapper.HttpPriority;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class HttpClientUtils {
	/**
	 * WeakHashMap is not thread-safe, so every access below synchronizes on the map itself.
	 */
	private Map<Context, List<WeakReference<AsyncHttpClient>>> httpclientMap = new WeakHashMap<Context, List<WeakReference<AsyncHttpClient>>>();
	private static HttpClientUtils instance;

	private HttpClientUtils() {
	}

	public synchronized static HttpClientUtils getInstance() {
		if (instance == null) {
			instance = new HttpClientUtils();
		}
		return instance;
	}

	public void execute(HttpRequestWrapper request) {
		if (request == null) {
			return;
		}
		AsyncHttpClient client = getAsyncHttpClient(request.getContext(),
				request.getPriority());
		client.sendRequest(request);
	}

	public void executeSync(HttpRequestWrapper request) {
		if (request == null) {
			return;
		}
		SyncHttpClient client = getSyncHttpClient(request.getContext());
		client.sendRequest(request);
	}

	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		synchronized (httpclientMap) {
			List<WeakReference<AsyncHttpClient>> list = httpclientMap
					.get(context);
			if (list != null) {
				for (WeakReference<AsyncHttpClient> clientRef : list) {
					AsyncHttpClient client = clientRef.get();
					if (client != null) {
						// Clients are shared across contexts, so the context is passed on for the
						// client to select its own requests; a client used several times appears
						// once per use and is called once per entry.
						client.cancelRequests(context, mayInterruptIfRunning);
					}
				}
			}
			httpclientMap.remove(context);
		}
	}

	public void stopAll(boolean mayInterruptIfRunning) {
		synchronized (httpclientMap) {
			Collection<List<WeakReference<AsyncHttpClient>>> values = httpclientMap
					.values();
			if (values != null) {
				for (List<WeakReference<AsyncHttpClient>> list : values) {
					for (WeakReference<AsyncHttpClient> clientRef : list) {
						AsyncHttpClient client = clientRef.get();
						if (client != null) {
							client.stopAllRequest(mayInterruptIfRunning);
						}
					}
				}
			}
			httpclientMap.clear();
		}
	}

	protected AsyncHttpClient getAsyncHttpClient(Context context,
			HttpPriority priority) {
		// Each call appends another weak reference, even for the same shared client; with a null
		// context nothing is tracked, so cancelRequests cannot reach the request.
		AsyncHttpClient client = HttpClientFactory.createHttpClient(priority);
		if (context != null) {
			synchronized (httpclientMap) {
				List<WeakReference<AsyncHttpClient>> list = httpclientMap
						.get(context);
				if (list == null) {
					list = new LinkedList<WeakReference<AsyncHttpClient>>();
					httpclientMap.put(context, list);
				}
				list.add(new WeakReference<AsyncHttpClient>(client));
			}
		}
		return client;
	}

	protected SyncHttpClient getSyncHttpClient(Context context) {
		SyncHttpClient client = new SyncHttpClient();
		if (context != null) {
			synchronized (httpclientMap) {
				List<WeakReference<AsyncHttpClient>> list = httpclientMap
						.get(context);
				if (list == null) {
					list = new LinkedList<WeakReference<AsyncHttpClient>>();
					httpclientMap.put(context, list);
				}
				// The list holds this client as an AsyncHttpClient, which compiles only because
				// SyncHttpClient is one.
				list.add(new WeakReference<AsyncHttpClient>(client));
			}
		}
		return client;
	}

}
