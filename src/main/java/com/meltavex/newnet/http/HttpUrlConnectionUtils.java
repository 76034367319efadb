/*
 * Sends requests over HttpURLConnection and turns each result into an Apache HttpResponse for the
 * request's HttpResponseHandler. execute wraps the request in a UrlRequest and submits it to the
 * HttpClientFactory pool for its priority. It stores the Future on the request and weakly, per
 * Context, in requestMap, so cancelRequests and stopAll can cancel it; executeSync runs the same
 * UrlRequest on the calling thread. UrlRequest.run handles attempts and retries, and doRequest
 * checks the request host and sends the handler messages. The static execute chain opens the
 * connection, sets the method, headers and body, and builds the response.
 */
package com.meltavex.newnet.http;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meltavex.newnet.HttpRequestWrapper;
import com.meltavex.newnet.HttpRequestWrapper.HttpType;
import com.meltavex.newnet.HttpResponseHandler;
import com.meltavex.newnet.IRequestHost;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class HttpUrlConnectionUtils {
	private static final int DEFAULT_MAX_RETRIES = 2;
	private static final int TIME_OUT_MS = 30000;
	private static final String HEADER_CONTENT_TYPE = "Content-Type";
	/**
	 * Weak keys let an otherwise unreachable Context drop out along with its list; every access
	 * holds the map's own lock.
	 */
	private final static Map<Context, List<WeakReference<Future<?>>>> requestMap = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();

	public static void execute(HttpRequestWrapper request) {
		if (request == null) {
			return;
		}
		ExecutorService executor = HttpClientFactory
				.getThreadPoolExecutor(request.getPriority());
		// submit returns a Future whose cancel(true) interrupts the worker thread, and doRequest
		// checks for that interrupt after the response arrives.
		Future<?> future = executor.submit(new UrlRequest(request));

		Context context = request.getContext();
		// Set even when there is no context; only requests with a context are also tracked for
		// cancelRequests.
		request.setRequestFuture(future);
		if (context != null && future != null) {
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

	public static void executeSync(HttpRequestWrapper request) {
		if (request == null) {
			return;
		}
		// Uses the same retries and messages as the pooled path, but creates no Future, so
		// cancelRequests and stopAll cannot reach it.
		new UrlRequest(request).run();
	}

	public static void cancelRequests(Context context,
			boolean mayInterruptIfRunning) {
		synchronized (requestMap) {
			List<WeakReference<Future<?>>> list = requestMap.get(context);
			if (list != null) {
				for (WeakReference<Future<?>> requestRef : list) {
					Future<?> request = requestRef.get();
					if (request != null) {
						request.cancel(mayInterruptIfRunning);
					}
				}
			}
			requestMap.remove(context);
		}
	}

	public static void stopAll(boolean mayInterruptIfRunning) {
		synchronized (requestMap) {
			Collection<List<WeakReference<Future<?>>>> values = requestMap
					.values();
			if (values != null) {
				for (List<WeakReference<Future<?>>> list : values) {
					for (WeakReference<Future<?>> requestRef : list) {
						Future<?> request = requestRef.get();
						if (request != null) {
							request.cancel(mayInterruptIfRunning);
						}
					}
				}
			}
			requestMap.clear();
		}
	}

	static HttpResponse execute(String url, HttpType method) throws IOException {
		return execute(url, method, null);
	}

	static HttpResponse execute(String url, HttpType method,
			Map<String, String> additionalHeaders) throws IOException {
		return execute(url, method, additionalHeaders, null);
	}

	static HttpResponse execute(String url, HttpType method,
			Map<String, String> additionalHeaders, HttpRequestWrapper request)
			throws IOException {
		// A malformed URL throws MalformedURLException, an IOException, so it reaches the
		// IOException branch in UrlRequest.run.
		URL parsedUrl = new URL(url);
		HttpURLConnection connection = openConnection(parsedUrl);
		boolean succeeded = false;
		try {

		if (additionalHeaders != null) {
			for (String headerName : additionalHeaders.keySet()) {
				connection.addRequestProperty(headerName,
						additionalHeaders.get(headerName));
			}
		}
		setConnectionParametersForRequest(connection, method, request);

		// Initialize HttpResponse with data from the HttpURLConnection.
		ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
		// getResponseCode sends the request and reads the status, so headers and body must already
		// be set by this point.
		int responseCode = connection.getResponseCode();
		if (responseCode == -1) {
			// -1 is returned by getResponseCode() if the response code could
			// not be retrieved.
			// Signal to the caller that something was wrong with the
			// connection.
			throw new IOException(
					"Could not retrieve response code from HttpUrlConnection.");
		}
		// The protocol version is always HTTP/1.1, whatever the server sent.
		StatusLine responseStatus = new BasicStatusLine(protocolVersion,
				connection.getResponseCode(), connection.getResponseMessage());
		BasicHttpResponse response = new BasicHttpResponse(responseStatus);
		response.setEntity(entityFromConnection(connection));
		// HttpURLConnection reports the status line under a null key, which is skipped; for a
		// repeated header only the first value is copied, so two Set-Cookie headers yield one.
		for (Entry<String, List<String>> header : connection.getHeaderFields()
				.entrySet()) {
			if (header.getKey() != null) {
				Header h = new BasicHeader(header.getKey(), header.getValue()
						.get(0));
				response.addHeader(h);
			}
		}
		succeeded = true;
		return response;
		} finally {
			// On success the connection stays open because the returned entity still streams from
			// it.
			if (!succeeded) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Opens an {@link HttpURLConnection} with timeouts, no caching and
	 * identity encoding.
	 * 
	 * @return an open connection
	 */
	private static HttpURLConnection openConnection(URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(TIME_OUT_MS);
		connection.setReadTimeout(TIME_OUT_MS);
		connection.setUseCaches(false);
		connection.setDoInput(true);

		connection.setRequestProperty("Accept-Encoding", "identity");
		return connection;
	}

	/**
	 * Create an {@link HttpEntity} from the given {@link HttpURLConnection}.
	 * 
	 * @param connection
	 * @return an HttpEntity populated with data from <code>connection</code>.
	 */
	private static HttpEntity entityFromConnection(HttpURLConnection connection) {
		BasicHttpEntity entity = new BasicHttpEntity();
		InputStream inputStream;
		try {
			// getInputStream throws for error statuses such as 404, so the body comes from the
			// error stream, which may be null when there is no body.
			inputStream = connection.getInputStream();
		} catch (IOException ioe) {
			inputStream = connection.getErrorStream();
		}
		entity.setContent(inputStream);
		// An unknown length arrives as -1.
		entity.setContentLength(connection.getContentLength());
		entity.setContentEncoding(connection.getContentEncoding());
		entity.setContentType(connection.getContentType());
		return entity;
	}

	private static void setConnectionParametersForRequest(
			HttpURLConnection connection, HttpType method) throws IOException {
		// With a null request, Post and Put set the method but send no body.
		setConnectionParametersForRequest(connection, method, null);
	}

	/**
	 * Sets the request method of the connection and, for POST and PUT,
	 * writes the request body.
	 */
	private static void setConnectionParametersForRequest(
			HttpURLConnection connection, HttpType method,
			HttpRequestWrapper request) throws IOException {
		switch (method) {
		case Get:
			connection.setRequestMethod("GET");
			break;
		case Delete:
			connection.setRequestMethod("DELETE");
			break;
		case Post:
			connection.setRequestMethod("POST");
			addBodyIfExists(connection, request);
			break;
		case Put:
			connection.setRequestMethod("PUT");
			addBodyIfExists(connection, request);
			break;
		default:
			// IllegalStateException is not an IOException, so UrlRequest.run reports it at once
			// without retrying.
			throw new IllegalStateException("Unknown method type.");
		}
	}

	private static void addBodyIfExists(HttpURLConnection connection,
			HttpRequestWrapper requestWrapper) throws IOException {
		if (requestWrapper == null || requestWrapper.getHttpEntity() == null) {
			return;
		}
		// Output must be enabled and Content-Type added before getOutputStream, which connects and
		// fixes the request headers; body holds the content type, and an empty one adds no header.
		connection.setDoOutput(true);
		String body = requestWrapper.getContentType();
		if (!TextUtils.isEmpty(body)) {
			connection.addRequestProperty(HEADER_CONTENT_TYPE, body);
		}
		DataOutputStream dataOutput = new DataOutputStream(
				connection.getOutputStream());
		try {
			requestWrapper.getHttpEntity().writeTo(dataOutput);
		} finally {
			dataOutput.close();
		}
	}

	static class UrlRequest implements Runnable {
		int retryCount = 0;
		HttpRequestWrapper request;

		UrlRequest(HttpRequestWrapper request) {
			this.request = request;
		}

		public void run() {
			boolean retry = true;
			HttpResponseHandler responseHandler = request.getResponseHandler();
			try {
				do {
					try {
						// The count rises before each attempt: the first try makes it 1, so with
						// DEFAULT_MAX_RETRIES 2 one retry is allowed, and a second IOException
						// goes to the handler, making at most two attempts.
						retryCount++;
						doRequest();
						return;
					} catch (IOException e) {
						e.printStackTrace();
						retry = retry(e);

						if (!retry) {
							if (responseHandler != null) {
								responseHandler.sendFailureMessage(e, null);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						// Any other exception, including a runtime one thrown from the handler
						// inside doRequest, ends the loop with a failure message.
						retry = false;
						if (responseHandler != null) {
							responseHandler.sendFailureMessage(e, null);
						}
					}
				} while (retry);
			} finally {
				// the finish message is sent once, after all attempts
				if (responseHandler != null) {
					responseHandler.sendFinishMessage();
				}
			}
		}

		private void doRequest() throws IOException {
			IRequestHost requestHost = request.getRequestHost();
			HttpResponseHandler responseHandler = request.getResponseHandler();
			// An inactive host gets a cancel message and no start message, and run still sends
			// finish afterwards.
			if (requestHost != null && !requestHost.isActive()) {
				if (responseHandler != null) {
					responseHandler.sendCancelMessage();
				}
				return;
			}

			if (responseHandler != null) {
				responseHandler.sendStartMessage();
			}
			HttpResponse response = execute(request.getUrl(),
					request.getType(), request.getHeadersMap(), request);

			// is the request still active?
			if (Thread.currentThread().isInterrupted()) {
				// The thread was interrupted by cancel(true), so the response is released and only
				// run's finish message is sent.
				releaseQuietly(response);
				return;
			}
			if (requestHost != null && !requestHost.isActive()) {
				releaseQuietly(response);
				if (responseHandler != null) {
					responseHandler.sendCancelMessage();
				}
				return;
			}
			if (responseHandler != null) {
				responseHandler.sendResponseMessage(response);
			}

		}

		private static void releaseQuietly(HttpResponse response) {
			try {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					// Consuming the content releases the entity's stream; a failure here is only
					// printed.
					entity.consumeContent();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		private boolean retry(IOException exception) {
			boolean retry = false;
			// Retries only while attempts remain and HttpExceptionRetry does not answer
			// DONOT_RETRY; each retry first waits 1.5 seconds and holds the pool thread while it
			// waits.
			if (retryCount < DEFAULT_MAX_RETRIES) {
				HttpExceptionRetry.RETRY retryDescriptor = HttpExceptionRetry
						.retryRequest(exception);
				if (retryDescriptor != HttpExceptionRetry.RETRY.DONOT_RETRY) {
					retry = true;
				}
			}
			if (retry) {
				SystemClock.sleep(1500L);
			}
			return retry;
		}
	}
}
