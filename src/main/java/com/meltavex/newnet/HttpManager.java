/*
 * Builds HTTP request wrappers for get, post, download and upload, and sends execution,
 * cancellation and shutdown to one of two backends. Factory methods only configure a new
 * HttpRequestWrapper; nothing is sent until the caller runs execute on it, which calls back into
 * this singleton. The backend is chosen by urlConnectionEnable and read at each call, so every
 * call follows the flag's current value.
 */
package com.meltavex.newnet;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.meltavex.newnet.HttpRequestWrapper.HttpPriority;
import com.meltavex.newnet.HttpRequestWrapper.HttpType;
import com.meltavex.newnet.http.HttpClientUtils;
import com.meltavex.newnet.http.HttpUrlConnectionUtils;
import com.meltavex.newnet.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class HttpManager {
	private static final String TAG = "HttpManager";
	
	/**
	 * Selects the HttpUrlConnectionUtils backend when true and HttpClientUtils when false. It is
	 * public, so callers can change it after construction, and later dispatch calls will follow
	 * the new value.
	 */
	public boolean urlConnectionEnable = true;

	/**
	 * Holder-class idiom: the instance is created on the first getInstance call, and class
	 * initialization makes that creation thread-safe.
	 */
	private static class SingletonCreator {
		private static final HttpManager instance = new HttpManager();
	}
	
	private Context context;

	private HttpManager() {
		// Enables the URLConnection backend on API level 9 (Gingerbread) and above, otherwise the
		// HttpClient one.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
	        urlConnectionEnable = true;
	    }else{
	        urlConnectionEnable = false;
	    }
	}
	
	/**
	 * Stores the context on the singleton. getContext returns null until this has been called.
	 */
	public void initContext(Context ctx) {
		context = ctx;
	}
	
	public static Context getContext() {
		return getInstance().context;
	}

	public static HttpManager getInstance() {
		return SingletonCreator.instance;
	}

	/**
	 * These shorter overloads fill a null context and Normal priority, then call the full form.
	 */
	public static HttpRequestWrapper get(String url
				, HttpResponseHandler<?> responseHandler) {
		return get(null, url, responseHandler);
	}

	public static HttpRequestWrapper get(Context ctx
				, String url, HttpResponseHandler<?> responseHandler) {
		return get(ctx, url, responseHandler, HttpPriority.Normal);
	}

	public static HttpRequestWrapper get(String url
				, HttpResponseHandler<?> responseHandler, HttpPriority priority) {
		return get(null, url, responseHandler, priority);
	}

	public static HttpRequestWrapper get(Context ctx, String url
				, HttpResponseHandler<?> responseHandler, HttpPriority priority) {
		return get(ctx, url, responseHandler, priority, null, null, null);
	}

	/**
	 * Returns the wrapper without sending it. setRequestParams and setResponseHandler also link
	 * those objects back to the wrapper.
	 */
	public static HttpRequestWrapper get(Context ctx, String url
				, HttpResponseHandler<?> responseHandler, HttpPriority priority
				, RequestParams params
				, List<Header> headerList, IRequestHost host) {
		Log.v(TAG, "get(), url: " + url);
		HttpRequestWrapper httpRequest = new HttpRequestWrapper(HttpType.Get, url);
		httpRequest.setContext(ctx)
				.setResponseHandler(responseHandler)
				.setRequestParams(params)
				.setHeaders(headerList)
				.setRequestHost(host)
				.setPriority(priority);
		return httpRequest;
	}

	public static HttpRequestWrapper post(String url
				, HttpResponseHandler<?> responseHandler) {
		return post(null, url, responseHandler);
	}

	public static HttpRequestWrapper post(Context ctx, String url
				, HttpResponseHandler<?> responseHandler) {
		return post(ctx, url, responseHandler, HttpPriority.Normal);
	}

	public static HttpRequestWrapper post(String url
				, HttpResponseHandler<?> responseHandler, HttpPriority priority) {
		return post(null, url, responseHandler, priority);
	}

	public static HttpRequestWrapper post(Context ctx, String url
				, HttpResponseHandler<?> responseHandler, HttpPriority priority) {
		// The RequestParams cast selects the params overload, because a bare null would also match
		// the HttpEntity overload and the call would not compile.
		return post(ctx, url, responseHandler
					, priority, null, (RequestParams) null, null, null);
	}

	public static HttpRequestWrapper post(Context ctx, String url
				, HttpResponseHandler<?> responseHandler, HttpPriority priority
				, List<Header> headerList, RequestParams params
				, String contentType, IRequestHost host) {
		Log.v(TAG, "post(), url: " + url);
		HttpRequestWrapper httpRequest = new HttpRequestWrapper(HttpType.Post, url);
		httpRequest.setContext(ctx)
				.setResponseHandler(responseHandler)
				.setRequestParams(params)
				.setHeaders(headerList)
				.setRequestHost(host)
				.setPriority(priority)
				.setContentType(contentType);
		return httpRequest;
	}
	
	/**
	 * Sends a prepared HttpEntity as the body. No RequestParams are set, so the body comes only
	 * from the entity.
	 */
	public static HttpRequestWrapper post(Context ctx, String url
			, HttpResponseHandler<?> responseHandler, HttpPriority priority
			, List<Header> headerList, HttpEntity entity
			, String contentType, IRequestHost host) {
	Log.v(TAG, "post(), url: " + url);
	HttpRequestWrapper httpRequest = new HttpRequestWrapper(HttpType.Post, url);
	httpRequest.setContext(ctx)
			.setResponseHandler(responseHandler)
			.setHeaders(headerList)
			.setHttpEntity(entity)
			.setContentType(contentType)
			.setRequestHost(host)
			.setPriority(priority);
		return httpRequest;
	}

	public static HttpRequestWrapper download(String url, String saveFilePath
				, HttpResponseHandler<?> responseHandler) {
		return download(null, url, saveFilePath, responseHandler);
	}

	public static HttpRequestWrapper download(Context ctx, String url
				, String saveFilePath, HttpResponseHandler<?> responseHandler) {
		return download(ctx, url, saveFilePath
				, responseHandler, HttpPriority.Normal, null);
	}

	public static HttpRequestWrapper download(Context ctx, String url
				, String saveFilePath
				, HttpResponseHandler<?> responseHandler
				, HttpPriority priority
				, IRequestHost host) {
		Log.v(TAG, "download(), url: " + url 
					+ ", saveFilePath: " + saveFilePath);
		// A download is a GET. downloadFile creates RequestParams if none exist and records the
		// save path, which FileHttpResponseHandler later reads.
		HttpRequestWrapper httpRequest = new HttpRequestWrapper(HttpType.Get, url);
		httpRequest.setContext(ctx)
				.setResponseHandler(responseHandler)
				.setRequestHost(host)
				.setPriority(priority)
				.downloadFile(saveFilePath);
		return httpRequest;
	}

	public static HttpRequestWrapper upload(String url, String uploadFilePath
				, HttpResponseHandler<?> responseHandler) {
		return upload(null, url, uploadFilePath, responseHandler);
	}

	public static HttpRequestWrapper upload(Context ctx, String url
				, String uploadFilePath
				, HttpResponseHandler<?> responseHandler) {
		return upload(ctx, url, uploadFilePath
				, responseHandler, HttpPriority.Normal, null);
	}

	public static HttpRequestWrapper upload(Context ctx, String url
				, String uploadFilePath
				, HttpResponseHandler<?> responseHandler
				, HttpPriority priority, IRequestHost host) {
		Log.v(TAG, "upload(), url: " + url
					+ ", uploadFilePath: " + uploadFilePath);
		// An upload is a POST whose file path goes into lazily created RequestParams.
		HttpRequestWrapper httpRequest = new HttpRequestWrapper(HttpType.Post, url);
		httpRequest.setContext(ctx)
					.setResponseHandler(responseHandler)
					.setRequestHost(host)
					.setPriority(priority)
					.uploadFile(uploadFilePath);
		return httpRequest;
	}

	/**
	 * Cancels the requests tied to the given context on whichever backend the flag selects at the
	 * time of this call.
	 */
	public static void cancelRequests(Context ctx, boolean mayInterruptIfRunning) {
		if(HttpManager.getInstance().urlConnectionEnable){
			HttpUrlConnectionUtils.cancelRequests(ctx, mayInterruptIfRunning);
		}else{
			HttpClientUtils.getInstance().cancelRequests(ctx, mayInterruptIfRunning);
		}
	}

	public static void stopAll(boolean mayInterruptIfRunning) {
		if(HttpManager.getInstance().urlConnectionEnable){
			HttpUrlConnectionUtils.stopAll(mayInterruptIfRunning);
		}else{
			HttpClientUtils.getInstance().stopAll(mayInterruptIfRunning);
		}
	}

	/**
	 * A null request is ignored. Otherwise the request goes to the backend selected by the flag's
	 * current value, and the call does not wait for it.
	 */
	protected void execute(HttpRequestWrapper request) {
		if (request != null) {
			if(HttpManager.getInstance().urlConnectionEnable){
				HttpUrlConnectionUtils.execute(request);
			}else{
				HttpClientUtils.getInstance().execute(request);
			}
		}
	}

	/**
	 * Same dispatch as execute, but calls the backend's synchronous path.
	 */
	protected void executeSync(HttpRequestWrapper request) {
		if (request != null) {
			if(HttpManager.getInstance().urlConnectionEnable){
				HttpUrlConnectionUtils.executeSync(request);
			}else{
				HttpClientUtils.getInstance().executeSync(request);
			}
		}
	}
}
