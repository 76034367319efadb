/*
 * Decides, for the logged-in user, whether feed ads run and which implementation draws them, then
 * forwards the NewsAd calls to that implementation. showNewsAd resets status and reads the cached
 * whitelist and tail-digit settings from SettingManager. It lets setStatus map the last digit of
 * the user id to a status and a delegate. It then refreshes both settings over the network for
 * later calls. getExtra and getNum are static helpers that the ad event and TanxAd use for
 * statistics text and numeric JSON fields.
 */
package com.obvadex.renren.android.newsfeed.newsad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonNum;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 
 * @ClassName: NewsAdManager 
 * @Description: 新鲜事广告管理类 
 */
public class NewsAdManager implements NewsAd {

	/**
	 * These status codes are returned by showNewsAd and getStatus. OTHER is initialised from
	 * DEFAULT, so both are 0 and a caller cannot tell them apart.
	 */
	public static int DEFAULT = 0;

	public static int HUZHONG = 1;
	public static int TANX = 2;
	public static int OTHER = DEFAULT;

	/**
	 * The instance is created eagerly when the class loads, so every caller of getInstance shares
	 * its status and ad.
	 */
	private static NewsAdManager adManager = new NewsAdManager();

	private int status = DEFAULT;

	public static NewsAdManager getInstance() {
		return adManager;
	}

	/**
	 * The delegate stays null until setStatus sees "c". While it is null, showOpenScreenAd and
	 * showNewsBannerAd do nothing and showInsertNewsAd returns null.
	 */
	private NewsAd ad;

	@Override
	public void showOpenScreenAd(Activity activity, View view) {
		if (ad != null) {
			ad.showOpenScreenAd(activity, view);
		}
	}

	@Override
	public void showNewsBannerAd(Activity activity, ScrollOverListView mListView) {
		if (ad != null) {
			ad.showNewsBannerAd(activity, mListView);
		}
	}

	@Override
	public View showInsertNewsAd(NewsfeedEvent event, View convertView, int position) {
		if (ad != null) {
			return ad.showInsertNewsAd(event, convertView, position);
		}
		return null;
	}

	public NewsfeedItem getInsertNewsItem(int position) {
		// A placeholder row is made only when status is HUZHONG, at positions 3, 7, 11 and so on
		// (7 % 4 == 3). Its id is the current time plus the offset. Its type is the same number
		// that parseFeedAd assigns first.
		if (status == HUZHONG && position % 4 == 3) {
			NewsfeedItem item = new NewsfeedItem();
			item.setId(System.currentTimeMillis() + 55500000);
			item.setType(55500000);
			return item;
		} else {
			return null;
		}
	}

	/**
	 * 获取广告服务器返回的数据
	 */
	public int showNewsAd() {
		// Resetting first means an early return or a missing setting leaves DEFAULT, not a value
		// from an earlier call. When the user id is not positive, the method returns -1 and skips
		// the settings refresh.
		status = DEFAULT;
		// 如果此时还没成功登录，那么不显示广告
		if (Variables.user_id <= 0) {
			return -1;
		}
		String addWhite = SettingManager.getInstance().getNewsAdWhiteList();
		String numberLimit = SettingManager.getInstance().getNewsAdNumberLimit();
		// Both cached strings must be non-empty before any other status can be chosen. The
		// whitelist check is a plain substring test on the decimal text of the id, and a
		// whitelisted user keeps DEFAULT.
		if (!TextUtils.isEmpty(addWhite) && !TextUtils.isEmpty(numberLimit)) {
			// 如果在白名上，那么显示广告，如果不在，继续判断其他条件
			if (!addWhite.contains(Long.toString(Variables.user_id))) {
				// 获取用户ID和设置的尾号条件比较确定是否显示
				JsonObject obj = (JsonObject) JsonParser.parse(numberLimit);
				setStatus(obj);
			}
		}

		// 获取网络数据
		getAdData();
		// The callbacks started by getAdData only write to SettingManager, so the value returned
		// here comes from the settings cached before this call.
		return status;
	}

	private void setStatus(JsonObject obj) {
		// The key is the last decimal digit of the user id: 1234567 % 10 = 7 gives "7". The
		// earlier check keeps the id positive, so the digit is always 0 to 9.
		String key = (int) (Variables.user_id % 10) + "";
		// Only "c" creates a delegate. "a" gives DEFAULT, "c" gives TANX with a new TanxAd, and
		// "d" or any other value gives OTHER, which equals DEFAULT.
		String result = obj.getString(key);
		// 此时只需要显示的广告厂商或者其他厂商
		if ("a".equals(result)) {
			status = DEFAULT;
		} else if ("c".equals(result)) {
			status = TANX;
			ad = new TanxAd();
		} else if ("d".equals(result)) {
			status = OTHER;
		} else {
			// 其他返回值按OTHER处理
			status = OTHER;
		}
	}

	public int getStatus() {
		return status;
	}

	private void getAdData() {
		// Each callback stores the content field only when Methods.noError accepts the response.
		// Otherwise the previously cached setting stays in place.
		INetResponse response1 = new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue response) {
				JsonObject result = (JsonObject) response;
				if (Methods.noError(request, result, false)) {
					Log.d("c", "白名单 = " + result.toString());
					String content = result.getString("content");
					SettingManager.getInstance().setNewsAdWhiteList(content);
				}
			}
		};
		INetResponse response2 = new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue response) {
				JsonObject result = (JsonObject) response;
				if (Methods.noError(request, result, false)) {
					Log.d("lei.wang", "广告_尾号 = " + result.toString());
					String content = result.getString("content");
					SettingManager.getInstance().setNewsAdNumberLimit(content);
				}
			}
		};
		// 请求广告尾号接口和白名单
		INetRequest req1 = ServiceProvider.getAdClientConfig(true, response1, "whitelist");
		INetRequest req2 = ServiceProvider.getAdClientConfig(true, response2, "ad_numberlimited_910");
		INetRequest[] array = new INetRequest[] { req1, req2 };
		ServiceProvider.m_batchRun(array);
	}

	/**
	 *  埋点统计数据 extra信息
	 * @param id 当前新鲜事的id
	 * @param isClick 当前埋点是否为点击所埋
	 * @param position 当前广告在列表中位置
	 * @param url 当前广告点击拼串地址
	 * @return String
	 */
	public static String getExtra(int id, boolean isClick, int position, String url) {
		// The JSON text is built by hand with no escaping, so url goes in exactly as given. A
		// click writes ClickTime, ClickUrl, Id, AdPosId and AdType, and leaves out position. An
		// impression writes Id, ImpressionTime, ImpressionUrl, AdPosId and AdType, plus pos unless
		// position is -1; position 3 ends the text with ,"pos":3}.
		StringBuilder extrainfo = new StringBuilder();
		String formatStr;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss");
		formatStr = formatter.format(new Date());
		extrainfo.append("{");
		if (isClick) {
			extrainfo.append("\"ClickTime\":\"" + formatStr + "\",");
			extrainfo.append("\"ClickUrl\":\"" + url + "\",");
			extrainfo.append("\"Id\":" + id + ",");
			extrainfo.append("\"AdPosId\":\"null\",");
			extrainfo.append("\"AdType\":0");
		} else {
			extrainfo.append("\"Id\":" + id + ",");
			extrainfo.append("\"ImpressionTime\":\"" + formatStr + "\",");
			extrainfo.append("\"ImpressionUrl\":\"null\",");
			extrainfo.append("\"AdPosId\": \"null\",");
			extrainfo.append("\"AdType\":0");
			if (position != -1) {
				extrainfo.append(",\"pos\":" + position);
			}
		}
		extrainfo.append("}");
		Log.i("leiwang", "===extra===" + extrainfo.toString());
		return extrainfo.toString();
	}

	/**
	 * Returns defaultValue when the key is absent, and also when the value is not a JsonNum, after
	 * printing to standard error. Spaces are removed before Long.valueOf, so "1 024" gives 1024.
	 * Text such as "1.5" throws NumberFormatException.
	 */
	public static long getNum(JsonObject json, String key, long defaultValue) {
		JsonValue value = json.getJsonValue(key);
		if (value != null) {
			if (value instanceof JsonNum) {
				String tmp = ((JsonNum) value).getValue();
				tmp = tmp.replaceAll(" ", "");
				return Long.valueOf(tmp);
			} else
				System.err.println("The value is not a JsonNum! " + key + ":" + value);
		}
		return defaultValue;
	}
}
