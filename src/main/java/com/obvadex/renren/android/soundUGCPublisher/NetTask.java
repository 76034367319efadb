/*
 * Runs one request on the timer thread and turns the outcome into a Http_ResponseData for the
 * NetMessageUpdata callback. MyRun checks connectivity and the URL, sends the multipart form
 * through HttpManager, and then maps the status and body to a response code. Every callback goes
 * through createResponseData, which stays silent once the task is cancelled. A successful body is
 * delivered either fully read as bytes or as the entity stream, which is kept so MyCancel can
 * close it. ParentTimer calls Destroy after each run, and Destroy closes the HttpManager.
 */
package com.obvadex.renren.android.soundUGCPublisher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvadex.renren.android.utils.Methods;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class NetTask extends MyTask {
	private static final String TAG = "SoundTask";

	private NetMessageUpdata updata;
	private Http_RequestData requst;
	private Context context;
	private HttpManager httmanager;

	public NetTask(NetMessageUpdata _updata, Http_RequestData _request,
			Context context) {
		updata = _updata;
		requst = _request;
		this.context = context;
	}

	public Http_RequestData Get_Http_RequstData() {
		return requst;
	}

	@Override
	public void MyRun() {
		// Connectivity is checked before the request itself, so with no network even a request
		// without a URL reports RESPONSE_NO_NET.
		if (!isNetConnected()) {
			createResponseData(Http_ResponseData.RESPONSE_NO_NET, null);
			return;
		}

		Methods.logInfo(TAG, "开始执行" + System.currentTimeMillis());
		if (requst == null || requst.url == null) {
			createResponseData(Http_ResponseData.RESPONSE_URL_NULL, null);
			return;
		}

		// Kept in a field so that MyCancel, on another thread, and Destroy can reach the manager
		// used by this run.
		httmanager = HttpManager.GetInstance(context);
		HttpResponse response = null;
		if (requst.netType == Http_RequestData.NET_MULTIPART) {
			Multipart_Form data = (Multipart_Form) requst.data;
			response = httmanager.HTTP_MULTIPART(requst.url, data);
		}

		// The response is also null when netType is not NET_MULTIPART, because no other type is
		// sent. The 500 ms sleep holds the timer thread before it takes the next queued task.
		if (response == null) {
			createResponseData(Http_ResponseData.RESPONSE_ERROR, null);
			Destroy();
			// 等500毫秒等下一次请求
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
			return;
		}
		Methods.logInfo(TAG, "开始取响应码:" + System.currentTimeMillis());
		int responseCode = response.getStatusLine().getStatusCode();
		Methods.logInfo(TAG, "开始响应码获取 完:" + System.currentTimeMillis());
		Methods.logInfo(TAG, "网络请求url:" + requst.url);
		Methods.logInfo(TAG, " responseCode:" + responseCode);
		// A cancel that arrives during the send ends the run here with no callback.
		if (isCancel)
			return;
		// Every status other than 200, including redirects, is reported as RESPONSE_ERROR.
		if (responseCode != 200) {
			createResponseData(Http_ResponseData.RESPONSE_ERROR, null);
			return;
		}

		// A resoutType other than the two constants ends the run without any callback.
		switch (requst.resoutType) {
		case Http_RequestData.RESOUT_BYTES:
			byte[] d = null;
			// A read failure or OutOfMemoryError leaves d null, which becomes RESPONSE_ERROR_NULL
			// instead of propagating to the timer thread.
			try {
				d = EntityUtils.toByteArray(response.getEntity());
			} catch (Exception e) {

			} catch (OutOfMemoryError e) {

			}
			if (isCancel)
				return;
			if (d == null) {
				createResponseData(Http_ResponseData.RESPONSE_ERROR_NULL, null);
				return;
			}
			createResponseData(Http_ResponseData.RESPONSE_OK, d);
			return;
		case Http_RequestData.RESOUT_STREAM:
			InputStream stream = readStream(response);
			if (stream == null) {
				createResponseData(Http_ResponseData.RESPONSE_ERROR_NULL, null);
				return;
			}
			createResponseData(Http_ResponseData.RESPONSE_OK, stream);
			return;
		}

	}

	private InputStream currstream;

	private InputStream readStream(HttpResponse response) {
		if (isCancel)
			return null;
		HttpEntity entity = response.getEntity();
		if (entity == null)
			return null;
		InputStream inputStream = null;
		try {
			inputStream = entity.getContent();
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
		currstream = inputStream;
		return inputStream;
	}

	/**
	 * Closes the stream first so a reader blocked on it is released, then sets the flag and
	 * interrupts the running thread through MyTask, then cancels the HttpManager.
	 */
	public void MyCancel() {
		if (isCancel)
			return;
		if (currstream != null)
			try {
				currstream.close();
			} catch (Exception e) {
			}
		currstream = null;
		super.MyCancel();
		HttpManager manager = httmanager;
		if (manager != null)
			manager.Cancel();
		createResponseData(Http_ResponseData.RESPONSE_CANCEL, null);
	}

	/**
	 * Stamps the request id and passes the request's targ as the callback's tag.
	 */
	private void createResponseData(int code, Object data) {
		if (isCancel)
			return;
		Http_ResponseData rData = new Http_ResponseData();
		rData.responseCode = code;
		rData.ResponseData = data;
		rData.requestId = requst.getRequestId();
		updata.updataMessage(rData, this, requst.targ);
	}

	/**
	 * Returns false when there is no active network or when it is not available.
	 */
	private boolean isNetConnected() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		if (net == null)
			return false;
		return cm.getActiveNetworkInfo().isAvailable();
	}

	public void Exception() {

	}

	public void Destroy() {
		if (httmanager != null) {
			httmanager.close();
			httmanager = null;
		}
	}

}
