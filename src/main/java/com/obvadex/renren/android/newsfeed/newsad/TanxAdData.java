/*
 * Requests a feed ad and decodes the reply. setData assembles a loosely formatted JSON description
 * of the ad slot, the device and the app. loadInsertFeedAd encrypts it with SecureKit and
 * ENCRYPT_KEY, Base64- and URL-encodes it into the query string, and queues the request. dealWith
 * unwraps, decodes and decrypts the reply's data field and hands the parsed object to the caller's
 * NewsFeedAdListener.
 */
package com.obvadex.renren.android.newsfeed.newsad;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.newsfeed.monitor.utils.SecureKit;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.http.HttpProviderWrapper;
import com.obvadex.renren.net.http.HttpRequestWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/** 
 * @ClassName: TanxAdData 
 * @Description: 处理tanx广告数据
 */
public class TanxAdData {

	/**
	 * success receives the decrypted ad object. error is called when the reply is null or has no
	 * data field.
	 */
	public interface NewsFeedAdListener {
		public void success(JsonObject data);

		public void error();
	}

	public static void loadAdData(final NewsFeedAdListener listener) {
		// 请求tanx
		loadInsertFeedAd("feed", new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue response) {
				Log.d("lei.wang", "服务返回数据 = " + String.valueOf(response));
				if (response != null) {
					dealWith(((JsonObject) response).toString(), listener);
				} else {
					listener.error();
				}
			}
		});

	}

	private static void dealWith(String response, NewsFeedAdListener listener) {
		// The first six characters and the last one of the reply's text are dropped before
		// parsing, so text shorter than seven characters throws StringIndexOutOfBoundsException.
		// For 20 characters, indexes 6 to 18 are parsed.
		JsonObject object = (JsonObject) JsonParser.parse(response.substring(6, response.length() - 1));
		if (object != null && object.containsKey("data")) {
			// data is Base64-decoded, decrypted with the ENCRYPT_KEY bytes, and read as text in
			// the platform default charset before parsing.
			byte[] decode = SecureKit.base64Decode(object.getString("data"));
			JsonObject newData = (JsonObject) JsonParser
					.parse(new String(SecureKit.desDecrypt(decode, NewsfeedInsertUtil.ENCRYPT_KEY.getBytes())));
			Log.d("lei.wang", "处理服务返回的数据 = " + newData.toString());
			listener.success(newData);
		} else {
			listener.error();
		}
	}

	/**
	 * The value already carries its double quotes, so imp inserts it as a JSON string value.
	 */
	private static final String pid = "\"YOUR_TANX_PID\"";

	private static void loadInsertFeedAd(String type, INetResponse response) {
		JsonObject bundle = ServiceProvider.m_buildRequestBundle(false);
		String data = setData();
		// If encoding throws, the stack trace is printed and data stays the plain payload, sent
		// without URL encoding.
		try {
			data = URLEncoder.encode(SecureKit.base64Encode(SecureKit.desDataEncrypt(data.getBytes(),
					NewsfeedInsertUtil.ENCRYPT_KEY.getBytes())));
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringBuilder url = new StringBuilder("");
		// The host comes from the renren.setting.TANX_AD_URL system property when it is set. type,
		// sid and the encoded data are appended as query parameters.
		url.append(System.getProperty("renren.setting.TANX_AD_URL", "http://mob.ads.example")).append("/feed/newGet?");
		url.append("type=");
		url.append(type);
		url.append("&sid=");
		url.append(NewsfeedInsertUtil.SID);
		url.append("&data=");
		url.append(data);
		Log.d("lei.wang", "向服务发请求url = " + url.toString());
		m_sendRequest(url.toString(), bundle, 4, response);
	}

	private static String setData() {
		// The keys are unquoted, as in {version: 1,imp:[{id: 0,pid: ...}],device:{...},app:{...}},
		// so the payload is not strict JSON.
		String data = new StringBuilder("").append("{").append("version: ").append(1).append(",").append(imp())
				.append(",").append(device()).append(",").append(app()).append("}").toString();
		return data;
	}

	private static String imp() {
		String imp = new StringBuilder("").append("imp:[").append("{").append("id: ").append(0).append(",")
				.append("pid: ").append(pid).append("}").append("]").toString();
		return imp;
	}

	/**
	 * TargetApi covers WebSettings.getDefaultUserAgent, which needs API 17. Values are joined
	 * without escaping, and a null from getDeviceId appears as the text null. device_type,
	 * network, operator and timezone_offset are fixed numbers, not read from the device.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private static String device() {

		Context context = RenrenApplication.getContext();
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String IMEI = telephonyManager.getDeviceId();

		String device = "device:{" + "ip: \"" + GetHostIp() + "\"," + "user_agent: \""
				+ WebSettings.getDefaultUserAgent(context) + "\"," + "imei: \"" + IMEI + "\"," + "device_type: 0,"
				+ "brand: \"" + Build.MANUFACTURER + "\"," + "model: \"" + Build.MODEL + "\"," + "os: \"Android\","
				+ "osv: \"" + Build.VERSION.RELEASE + "\"," + "network: 1," + "operator: 1," + "timezone_offset: 480,"
				+ "width: " + String.valueOf(Variables.screenWidthForPortrait) + "," + "height: "
				+ String.valueOf(Variables.screenHeightForPortrait) + "," + "pixel_ratio: "
				+ String.valueOf(Variables.density) + "}";

		return device;
	}

	private static String app() {
		// Package name and category are fixed text; only the app name is read from resources.
		String app = "app:{"

				+ "package_name: \"com.obvadex.renren.android.ui\"," + "app_name: \""
				+ RenrenApplication.getContext().getResources().getString(R.string.app_name) + "\"," + "category: "
				+ "\"101701\"}";

		return app;
	}

	/**
	 * Type 4 and the bundle from m_buildRequestBundle are passed through unchanged, and
	 * setResponse attaches the callback for the reply before the request is queued.
	 */
	private static void m_sendRequest(String url, JsonObject data, int type, INetResponse response) {
		INetRequest request = new HttpRequestWrapper();
		request.setUrl(url);
		request.setData(data);
		request.setResponse(response);
		request.setType(type);
		request.setSecretKey(ServiceProvider.m_secretKey);
		HttpProviderWrapper.getInstance().addRequest(request);
	}

	/**
	 * Returns the first non-loopback IPv4 address found, trimmed, in the order the interfaces and
	 * their addresses are listed. With no such address, or on SocketException, it returns an empty
	 * string.
	 */
	private static String GetHostIp() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface nif = en.nextElement();// 得到每一个网络接口绑定的所有ip
				for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements();) {
					InetAddress ip = inet.nextElement();
					if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())
							&& !ip.getHostAddress().toString().equals("null") && ip.getHostAddress() != null) {
						return ip.getHostAddress().toString().trim();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}

		return "";
	}

}
