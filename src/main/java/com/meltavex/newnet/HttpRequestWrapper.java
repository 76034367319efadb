/*
 * Mutable, chainable description of one HTTP request: method, URL, priority, parameters, headers,
 * body entity, response handler and extra data. Setters return this so calls can be chained.
 * setRequestParams and setResponseHandler also link the parameters or handler back to this
 * wrapper, which lets a handler reach the request's parameters, such as the download path. execute
 * passes the wrapper to the HttpManager singleton, and a Future stored through setRequestFuture
 * lets cancel stop an asynchronous run.
 */
package com.meltavex.newnet;

import android.content.Context;

import com.meltavex.newnet.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class HttpRequestWrapper {
	public enum HttpType {
		Get,
		Post,
		Put,
		Delete
	};

	public enum HttpPriority {
		Foreground,
		Normal,
		Background
	};
	
	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	private static final String ENCODING_GZIP = "gzip";
	
	private HttpType type = HttpType.Get;
	private HttpPriority priority = HttpPriority.Normal;
	private String url;
	private String contentType;
	private RequestParams params;
	private List<Header> headerList;
	private HttpResponseHandler<?> responseHandler;
	private Context context;
	private IRequestHost requestHost = null;
	/**
	 * Filled through setRequestFuture. cancel uses it and then clears it.
	 */
	private Future<?> request = null;
	private HttpEntity entity = null;
	private Object data = null;
	private boolean gzipEnable = false;

	public HttpRequestWrapper(HttpType type, String url) {
		this.type = type;
		this.url = url;
	}

	/**
	 * Creates the parameters on demand, so it can be called before setRequestParams. A later
	 * setRequestParams call replaces those parameters.
	 */
	public HttpRequestWrapper downloadFile(String downloadFilePath) {
		_getRequestParams().downloadFile(downloadFilePath);
		return this;
	}
	
	public HttpRequestWrapper uploadFile(String UploadFilePath) {
		_getRequestParams().uploadFile(UploadFilePath);
		return this;
	}

	public HttpRequestWrapper setContext(Context context) {
		this.context = context;
		return this;
	}

	public Context getContext() {
		return context;
	}

	public HttpRequestWrapper setType(HttpType type) {
		this.type = type;
		return this;
	}

	public HttpType getType() {
		return type;
	}

	public HttpRequestWrapper setPriority(HttpPriority priority) {
		this.priority = priority;
		return this;
	}

	public HttpPriority getPriority() {
		return priority;
	}

	public HttpRequestWrapper setUrl(String url) {
		this.url = url;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public HttpRequestWrapper setContentType(String contentType) {
		this.contentType = contentType;
		return this;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * A null argument clears the parameters without linking anything.
	 */
	public HttpRequestWrapper setRequestParams(RequestParams params) {
		this.params = params;
		if(this.params != null){
			this.params.setRequestWrapper(this);
		}
		return this;
	}

	public HttpRequestWrapper addRequestParams(String key, String value) {
		_getRequestParams().put(key, value);
		return this;
	}

	public RequestParams getRequestParams() {
		return params;
	}

	public HttpRequestWrapper setResponseHandler(HttpResponseHandler<?> responseHandler) {
		this.responseHandler = responseHandler;
		if(this.responseHandler != null){
			this.responseHandler.setHttpRequestWrapper(this);
		}
		return this;
	}

	public HttpResponseHandler<?> getResponseHandler() {
		return responseHandler;
	}

	public HttpRequestWrapper setRequestHost(IRequestHost host) {
		this.requestHost = host;
		return this;
	}

	public IRequestHost getRequestHost() {
		return requestHost;
	}

	/**
	 * Stores the caller's list by reference, so a later addHeader appends to that same list.
	 */
	public HttpRequestWrapper setHeaders(List<Header> headers) {
		this.headerList = headers;
		return this;
	}

	public HttpRequestWrapper addHeader(String name, String value) {
		if(headerList == null){
			headerList = new ArrayList<Header>();
		}
		headerList.add(new BasicHeader(name, value));
		return this;
	}

	/**
	 * Returns null when no header list exists, and an empty array when the list is empty.
	 */
	public Header[] getHeaders() {
		if(headerList != null){
			Header[] headers = new Header[headerList.size()];
			headerList.toArray(headers);
			return headers;
		}
		return null;
	}
	
	/**
	 * Header names become map keys, so when a name repeats, the last value wins.
	 */
	public Map<String, String> getHeadersMap() {
		if(headerList != null){
			Map<String, String> headerMaps = new HashMap<String, String>();
			for (Header header : headerList) {
				headerMaps.put(header.getName(), header.getValue());
			}
			return headerMaps;
		}
		return null;
	}

	public HttpRequestWrapper setRequestFuture(Future<?> future) {
		request = future;
		return this;
	}
	
	public HttpRequestWrapper setHttpEntity(HttpEntity entity){
		this.entity = entity;
		return this;
	}
	
	public HttpEntity getHttpEntity(){
		return this.entity;
	}
	
	public HttpRequestWrapper setData(Object data){
		this.data = data;
		return this;
	}
	
	public Object getData(){
		return data;
	}
	
	public HttpRequestWrapper setGzipEnable(boolean enable) {
		gzipEnable = enable;
		return this;
	}

	public boolean getGzipEnable() {
		return gzipEnable;
	}

	public HttpRequestWrapper execute() {
		return execute(false);
	}

	/**
	 * With isSync false, the request goes to HttpManager.execute and this wrapper returns
	 * immediately.
	 */
	public HttpRequestWrapper execute(boolean isSync) {
		if (isSync) {
			return executeSync();
		} else {
			HttpManager.getInstance().execute(this);
			return this;
		}
	}

	public HttpRequestWrapper executeSync() {
		HttpManager.getInstance().executeSync(this);
		return this;
	}

	/**
	 * Synchronized and clears the Future afterwards, so a repeated or concurrent cancel does
	 * nothing once the first has run.
	 */
	public synchronized void cancel(boolean mayInterruptIfRunning) {
		if (request != null) {
			request.cancel(mayInterruptIfRunning);
			request = null;
		}
	}

	/**
	 * Creates the parameters lazily and links them to this wrapper, as setRequestParams does.
	 */
	private RequestParams _getRequestParams() {
		if (params == null) {
			params = new RequestParams();
			params.setRequestWrapper(this);
		}
		return params;
	}
}
