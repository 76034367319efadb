/*
 * Sends one multipart request per instance through Apache HttpClient, GET or POST as the form
 * chooses, and returns the raw HttpResponse or null on cancel or failure. Each request builds a
 * fresh client with 90-second timeouts, and when not on Wi-Fi it routes through the system default
 * proxy if one is set. Cancel only sets a volatile flag, which is checked just before and just
 * after execute; when the flag is seen, close aborts the stored request and shuts down the
 * connection manager, doing that work at most once per instance.
 */
package com.obvadex.renren.android.soundUGCPublisher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class HttpManager
{
	private Context context;

	/**
	 * Volatile so that a Cancel call from another thread is seen by the thread running the
	 * request.
	 */
	private volatile boolean isCancel;

	/**
	 * Makes close do its work only once; later calls return immediately.
	 */
	private boolean isOver;

	private HttpRequestBase httprequst;

	private ClientConnectionManager manager;

	/**
	 * Returns a new instance on every call; a null context is rejected with
	 * IllegalArgumentException.
	 */
	static HttpManager GetInstance(Context context)
	{
		if (context == null){
			throw new IllegalArgumentException("FileTools  Ini()  context==null  ");
		}
		return new HttpManager(context);
	}

	private HttpManager(Context context)
	{
		this.context = context;
	}


	void Cancel()
	{
		this.isCancel = true;
	}

	HttpResponse HTTP_MULTIPART(String url, Multipart_Form multipartForm) {
		HttpResponse resultResponse = null;

		if (multipartForm.isRequestGetMethod()) {
			resultResponse = doGetRequest(url, multipartForm);
		} else {
			resultResponse = doPostRequest(url, multipartForm);
		}
		return resultResponse;
	}

	private HttpResponse doGetRequest(String url,Multipart_Form multipartForm) {
		HttpClient client = getHttpClient();
		this.manager = client.getConnectionManager();
		HttpGet request = new HttpGet(url);
		this.httprequst = request;
		request.addHeader("Connection", "keep-alive");
		request.addHeader("Accept", "*/*");
		request.setHeader("Content-Type", "multipart/form-data; charset=UTF-8;boundary="
				+ multipartForm.Get_Boundary());
		request.removeHeaders("Expect");
		// A cancel seen before sending closes everything without touching the network.
		if (this.isCancel) {
			close();
			return null;
		}

		HttpResponse response = null;
		try {
			response = client.execute(request);
		} catch (Exception e) {
			// Any exception during execute gives null, the same value a cancel returns.
			return null;
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
		// If cancel arrived while execute was running, the response is discarded and the
		// connection shut down.
		if (this.isCancel) {
			close();
			return null;
		}

		return response;

	}


	private HttpResponse doPostRequest(String url, Multipart_Form multipartForm)	 {
		HttpClient client = getHttpClient();
		this.manager = client.getConnectionManager();
		HttpPost request = new HttpPost(url);
		this.httprequst = request;
		request.addHeader("Connection", "keep-alive");
		request.addHeader("Accept", "*/*");
		request.setHeader("Content-Type", "multipart/form-data; charset=UTF-8;boundary="
				+ multipartForm.Get_Boundary());
		// For a POST the form itself is the request entity, sent with the boundary named in
		// Content-Type.
		request.setEntity(multipartForm);
		request.removeHeaders("Expect");
		if (this.isCancel){
			close();
			return null;
		}

		HttpResponse response = null;
		try {
			response = client.execute(request);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}

		if (this.isCancel) {
			close();
			return null;
		}

		return response;

	}

	void close()
	{
		if (this.isOver)
			return;
		if (this.httprequst != null)
			this.httprequst.abort();
		if (this.manager != null)
			this.manager.shutdown();
		this.isOver = true;
	}

	/**
	 * Connect and read timeouts are each 90000 ms (90 s), and the socket buffer is 32768 bytes (32
	 * KB).
	 */
	private HttpClient getHttpClient(){
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(params, 90000);
		HttpConnectionParams.setConnectionTimeout(params, 90000);
		HttpConnectionParams.setSocketBufferSize(params, 32768);

		DefaultHttpClient httpClient = new DefaultHttpClient(params);

		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		// With no active network or on Wi-Fi the client connects directly; on any other network
		// type it uses the system default proxy if a host is set, otherwise it also connects
		// directly.
		if(activeNetInfo == null || activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){
			return httpClient;
		}

		String proxyHost = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();
		if(proxyHost != null){
			HttpHost host = new HttpHost(proxyHost,port);
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
		}
		return httpClient;

	} 
}
