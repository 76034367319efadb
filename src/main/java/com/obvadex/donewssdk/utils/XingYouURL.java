/*
 * Requests a list of integer times from a remote API and hands them to a callback. getAwakenTime
 * picks one of two paths by type, signs the URL with getUrl, builds the body with getParams and
 * posts both through the HttpUtils singleton. The response handler parses the JSON and calls
 * setTimeList only when the request succeeds with result 1 and a non-empty array. The two path
 * constants are the only shared state.
 */
package com.obvadex.donewssdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.donewssdk.agent.net.HttpResultCallback;
import com.obvadex.donewssdk.agent.net.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XingYouURL {

	public static String GET_YINLI_AWAKEN_TIME = "nra/awakenTime";
	private static String GET_XINGYOU_AWAKEN_TIME = "xingyou/app/awakenTime";

	/**
	 * Zero numbers and empty strings are left out of imp, so callers pass 0 and "" to omit a
	 * field; promotion_channel is always added.
	 */
	private static Map<String, String> getParams(Activity context, int ad_type, int w, int h, String channel, String position, String app_name) {
		Map<String, String> params = new HashMap<>();

		Map<String, String> imp = new HashMap<>();
		if (ad_type != 0) {
			imp.put("ad_type", ad_type + "");
		}
		if (w != 0) {

			imp.put("w", w + "");
		}
		if (h != 0) {
			imp.put("h", h + "");
		}
		if (!TextUtils.isEmpty(channel)) {
			imp.put("channel", channel);
		}
		if (!TextUtils.isEmpty(position)) {
			imp.put("position", position);
		}
		if (!TextUtils.isEmpty(app_name)) {
			imp.put("app_name", app_name);
		}
		imp.put("promotion_channel", PhoneInfoUtils.getVersionChannel(context));

		// Each nested map is turned into a JSON string, so params stays a flat String map whose
		// values are JSON text; geo is nested the same way inside device.
		params.put("imp", URLUtils.map2json2(imp));


		Map<String, String> device = new HashMap<>();
		device.put("os", "2");
		device.put("imei", PhoneInfoUtils.getIMEI(context));
		device.put("dpid", PhoneInfoUtils.getAndroidID(context));
		device.put("mac", PhoneInfoUtils.getMacAddress(context));
		device.put("ua", PhoneInfoUtils.getUserAgent(context));
		Map<String, String> geo = new HashMap<>();
		// Latitude, longitude, region and city are always sent as empty strings.
		geo.put("lat", "");
		geo.put("lon", "");
		geo.put("type", PhoneInfoUtils.getProvider(context));
		geo.put("country", PhoneInfoUtils.getCountryId(context));
		geo.put("region", "");
		geo.put("city", "");
		geo.put("zip", PhoneInfoUtils.getPostalCode(context));
		device.put("geo", URLUtils.map2json2(geo));
		device.put("ip", PhoneInfoUtils.getLocalIpAddress(context));
		device.put("devicetype", PhoneInfoUtils.getIsTabletDevice(context));
		device.put("model", PhoneInfoUtils.getPhoneModel(context));
		device.put("osv", PhoneInfoUtils.getRelease());
		// Numeric values are converted with + "" because every map value must be a String.
		device.put("connectiontype", NetUtils.getNetType2(context) + "");
		device.put("carrier", PhoneInfoUtils.getProvidersName(context));
		device.put("language", PhoneInfoUtils.getLang());
		device.put("w", PhoneInfoUtils.getScreenWidth(context) + "");
		device.put("h", PhoneInfoUtils.getScreenHeight(context) + "");
		device.put("ppi", PhoneInfoUtils.getPPI(context));
		device.put("pxratio", PhoneInfoUtils.getDensity(context) + "");
		device.put("orientation", String.valueOf(PhoneInfoUtils.getOriatation(context)));
		device.put("appName", PhoneInfoUtils.toUtf8(PhoneInfoUtils.getAppName(context)));
		device.put("suuid", PhoneInfoUtils.getMyUUID(context));
		device.put("appv", PhoneInfoUtils.getAppVersion(context));
		device.put("appv2", PhoneInfoUtils.getVersionCode(context));

		params.put("device", URLUtils.map2json2(device));

		return params;
	}

	/**
	 * Builds the signed URL: token is the MD5 of the signTime string followed by the secret, so at
	 * 1700000000 seconds it hashes "1700000000" + secret.
	 */
	private static String getUrl(String path, Context context) {

		// Dividing by 1000 gives whole seconds, and the same string is both sent as signTime and
		// hashed.
		long currnettiemr = System.currentTimeMillis() / 1000;
		String authKey = Contants.getObvadexKey(context);
		String signTime = currnettiemr + "";
		String signStr = signTime + Contants.getObvadexSecret(context);
		String sign = MD5.getMD5(signStr.getBytes());
		return URLUtils.BaseApiUrl() + path + "?authKey=" + authKey + "&signTime=" + signTime + "&token=" + sign;
	}

	public static void getAwakenTime(final Activity context, String type, final AwakenTimeCallBack timeCallBack) {
		String path = GET_XINGYOU_AWAKEN_TIME;
		// isEmpty guards against a null type before equals; any other label keeps the default
		// path.
		if (!TextUtils.isEmpty(type) && type.equals("引力资讯")) {
			path = GET_YINLI_AWAKEN_TIME;
		}
		// With zeros and empty strings, imp carries only app_name (the type) and
		// promotion_channel.
		HttpUtils.getInstance().startHttpPost(context, getUrl(path, context), getParams(context, 0, 0, 0, "", "", type), new HttpResultCallback() {
			@Override
			public void result(String url, boolean isOK, String msg) {
				Log.i("getawakentime", msg);
				// On failure, an empty body or unparsable JSON the callback is never called, so
				// the caller gets no notice.
				if (!isOK || TextUtils.isEmpty(msg)) return;
				JSONObject jsonObject = JSONParser.getJSONObject(msg);
				if (jsonObject == null) return;
				// optInt returns 0 when "result" is missing, which counts as failure.
				int result = jsonObject.optInt("result");
				if (result == 1) {
					JSONArray jsonArray = jsonObject.optJSONArray("msg");
					if (jsonArray != null && jsonArray.length() > 0) {
						List<Integer> timeList = new ArrayList<>();
						for (int i = 0; i < jsonArray.length(); i++) {
							// optInt turns a non-numeric element into 0, so it still appears in
							// the list.
							int time = jsonArray.optInt(i);
							Log.i("getawakentime", i + "=" + time);
							timeList.add(time);
						}
						timeCallBack.setTimeList(timeList);

					}
				}


			}
		});
	}

	/**
	 * Only setTimeList is called by getAwakenTime; setType is not invoked here.
	 */
	public interface AwakenTimeCallBack {
		void setTimeList(List<Integer> timeList);

		void setType(String type);

	}

}
