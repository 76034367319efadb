/*
 * Runs a splash ad: fetches the daily ad list, caches it as JSON in SharedPreferences, prefetches
 * the images, and shows today's ad with a countdown. update leads to requestData, whose reply is
 * parsed into ads, saved and prefetched. show picks today's entry whose image is already on disk,
 * clamps its show_time, and startADThread displays it while a background thread counts down and
 * reports to WelcomeADListener. breakShow stops a running countdown through the volatile isBreak
 * and breakCount. A change of the request URL wipes the stored list.
 */
package com.obvadex.renren.android.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.img.ImageLoaderManager;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.newsfeed.newsad.NewsAdManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ConstantUrls;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public final class WelcomeAD {
	/**
	 * Display time is clamped in milliseconds to between 200 and 300000. For example, a show_time
	 * of 100 becomes 200 and 400000 becomes 300000.
	 */
	private static final long MAX_SHOW_DURATION = 300000;
	private static final long MIN_SHOW_DURATION = 200;
	/**
	 * Read by the countdown thread and written by show and breakShow, hence volatile.
	 */
	private volatile boolean isBreak = false;
	/**
	 * Incremented by breakShow so a countdown started before the break stays ended after show
	 * resets isBreak.
	 */
	private volatile int breakCount = 0;
	/**
	 * Cached ad list. getTodayAD and startDownload load it lazily from preferences when null, and
	 * a successful response replaces it.
	 */
	private WelcomeADData[] ads = null;

	/**
	 * The loop sees the flag on its next check, within about 50 ms, and onADFinish is then not
	 * called.
	 */
	public void breakShow() {
		isBreak = true;
		breakCount++;
	}

	/**
	 * Returns the display duration in ms, or -1 when nothing is shown: the URL changed, there is
	 * no network, today's ad is missing or not downloaded, or an exception occurs before clamping.
	 */
	public long show(final Context context, final ImageView iv,
			WelcomeADListener listener) {
		// Reset so that an earlier breakShow does not stop this new show; threads started earlier
		// are still held off by breakCount.
		isBreak = false;
		// When the URL has changed, the stored list has just been cleared and this launch shows
		// nothing.
		if(isUrlChange()){
			return -1;
		}
		long duration = -1;
		try {
			if (!Methods.checkNet(context, false)) {
				return duration;
			}
			// 获取今天要显示的广告信息
			WelcomeADData toDayAD = getTodayAD();
			if (toDayAD == null || TextUtils.isEmpty(toDayAD.pic_url)
					|| toDayAD.show_time <= 0) {
				return duration;
			}
			duration = toDayAD.show_time;
			duration = Math.max(MIN_SHOW_DURATION,
					Math.min(MAX_SHOW_DURATION, duration));
			startADThread(context, iv, toDayAD.pic_url, duration, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return duration;
	}
	public void startADThread(final Context ctx, final ImageView iv,
			final String pic_url, final long duration, final WelcomeADListener listener) {
		// Snapshot of breakCount; any later breakShow makes breakId differ, so this thread stops
		// even after isBreak is reset.
		final int breakId = breakCount;
		new Thread(new Runnable() {
			public void run() {
					// Display work is posted to the application handler while the countdown runs
					// on this thread. With an empty pic_url, ctx must be an Activity and the
					// view's parent a RelativeLayout; show always passes a non-empty URL.
					RenrenApplication.getApplicationHandler().post(new Runnable() {
						public void run() {
							if (!TextUtils.isEmpty(pic_url)) {
								showAD(ctx, iv, pic_url);
							} else {
								NewsAdManager.getInstance().showOpenScreenAd((Activity)ctx, (RelativeLayout)iv.getParent());
							}
						}
					});
				
				long dur = duration;
				// Ticks every 50 ms: a duration of 3000 gives 60 ticks reporting 2950, 2900, down
				// to 0. An interrupted sleep skips the decrement, so that tick is repeated.
				while (!isBreak && breakId == breakCount && 0 < dur) {
					try {
						Thread.sleep(50);
						dur -= 50;
						if (listener != null) {
							listener.onADProgress(dur, dur);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// onADFinish fires only when no break happened during the countdown.
				if (!isBreak && breakId == breakCount && listener != null) {
					listener.onADFinish();
				}
			}
		}).start();
	}

	/**
	 * AutoAttachRecyclingImageView loads the URL itself. Any other ImageView gets a Bitmap from
	 * ImageLoaderManager.get(2, context), set later through a posted runnable.
	 */
	private void showAD(final Context context, final ImageView iv,
			final String pic_url) {
		if (iv instanceof AutoAttachRecyclingImageView) {
			RenrenApplication.getApplicationHandler().post(new Runnable() {
				public void run() {
					((AutoAttachRecyclingImageView) iv).loadImage(pic_url,
							null, new BaseImageLoadingListener() {
								@Override
								public void onLoadingFailed(String imageUri,
										RecyclingImageView view,
										LoadOptions options, FailReason failReason) {}
							});
				}
			});
		} else {
			ImageLoader.HttpImageRequest request = new ImageLoader.HttpImageRequest(
					pic_url, false);
			ImageLoader.TagResponse<String> response = new ImageLoader.TagResponse<String>(pic_url) {
				@Override
				protected void success(final Bitmap obj, String tag) {
					// A null bitmap leaves the view unchanged.
					if (obj == null) {
						return;
					}
					RenrenApplication.getApplicationHandler().post(new Runnable() {
						@Override
						public void run() {
							iv.setImageBitmap(obj);
						}
					});
				}

				@Override
				public void failed() {
				}
			};
			ImageLoader loader = ImageLoaderManager.get(2,
					context);
			loader.get(request, response);
		}
	}

	/**
	 * With delay -1, any non-negative elapsed time exceeds -1 and a negative one hits the first
	 * test, so this call always sends a request.
	 */
	public void update() {
		update(-1);
	}

	/**
	 * Requests when the time since last_check_time exceeds delay or is negative. A missing key
	 * reads as -1, giving a huge elapsed time.
	 */
	private void update(long delay) {
		boolean needUpdate = false;
		Context context = RenrenApplication.getContext();
		SharedPreferences preference = context.getSharedPreferences(WelcomeAD.class.getSimpleName(), Context.MODE_PRIVATE);
		// 获取最近一次请求数据的时间
		long lastCheckTime = preference.getLong("last_check_time", -1);
		// 判断与当前时间的时间差
		long duration = System.currentTimeMillis() - lastCheckTime;
		if (duration < 0 || duration > delay) {
			needUpdate = true;
		}
		if (needUpdate) {
			requestData(context);
		}
	}

	/**
	 * Returns null when nothing is saved, the saved string is empty (as after clearADData), or
	 * daily_list is absent or empty.
	 */
	private WelcomeADData[] loadData() {
		Methods.log("loadData");
		SharedPreferences preference = RenrenApplication.getContext()
				.getSharedPreferences(WelcomeAD.class.getSimpleName(),
						Context.MODE_PRIVATE);
		String savedAD = preference.getString(WelcomeAD.class.getSimpleName(),
				null);
		WelcomeADData[] ads = null;
		if (!TextUtils.isEmpty(savedAD)) {
			JsonObject object = (JsonObject) JsonParser.parse(savedAD);
			if (object != null) {
				ads = parseAdData(object);
			}
		}
		return ads;
	}

	private void clearADData() {
		SharedPreferences.Editor editor = RenrenApplication.getContext()
				.getSharedPreferences(WelcomeAD.class.getSimpleName(),
						Context.MODE_PRIVATE).edit();
		// An empty string is written rather than the key removed; loadData treats empty as no
		// data.
		editor.putString(WelcomeAD.class.getSimpleName(), "");
		editor.commit();
	}

	/**
	 * Writes the fields parseAdData reads back, under the key named after the class. "count" is
	 * written but not read by parseAdData. A null or empty list leaves the previous saved data
	 * untouched.
	 */
	public void saveADData() {
		Methods.log("saveADData");
		if (ads == null || ads.length <= 0) {
			return;
		}
		Context ctx = RenrenApplication.getContext();
		JsonObject object = new JsonObject();
		object.put("count", ads.length);
		JsonArray array = new JsonArray();
		JsonObject itemObj = null;
		for (int i = 0; i < ads.length; i++) {
			itemObj = new JsonObject();
			itemObj.put("adgroup_id", ads[i].adgroup_id);
			itemObj.put("creative_id", ads[i].creative_id);
			itemObj.put("pic_url", ads[i].pic_url);
			itemObj.put("ext1", ads[i].ext1);
			itemObj.put("ext2", ads[i].ext2);
			itemObj.put("show_time", ads[i].show_time);
			itemObj.put("datetime", ads[i].datetime);
			array.add(itemObj);
		}
		object.put("daily_list", array);
		SharedPreferences.Editor editor = ctx.getSharedPreferences(
				WelcomeAD.class.getSimpleName(), Context.MODE_PRIVATE).edit();
		editor.putString(WelcomeAD.class.getSimpleName(), object.toJsonString());
		editor.commit();
	}

	/**
	 * last_check_time is stamped right after sending, before any reply, so a request that later
	 * fails still counts toward throttling.
	 */
	private void requestData(final Context context) {
		INetResponse response = new INetResponse() {
			// A null, error or empty-list reply returns early and keeps the previous ads.
			// Otherwise ads is replaced, persisted and its images prefetched.
			public void response(INetRequest req, JsonValue jsonValue) {
				if (req == null || jsonValue == null) {
					return;
				}
				JsonObject obj = (JsonObject) jsonValue;
				if (!Methods.noError(req, obj)) {
					return;
				}
				WelcomeADData[] ads = parseAdData(obj);
				if (ads == null) {
					return;
				}
				WelcomeAD.this.ads = ads;
				saveADData();
				startDownload(context);
			}
		};
		JsonObject param = ServiceProvider.m_buildRequestBundle(false);
		param.put("v", "1.0");
		param.put("access_type", Methods.getNetworkType(context));
		param.put("mobile_operator", Methods.getNetworkProvider(context));
		// Combines app version, OS release, language-country, device model and, after "##", the
		// WebView user agent.
		String sUA = String.format("Renren %s; Android %s; %s-%s; %s;##%s",
				AppConfig.getVersion(), Build.VERSION.RELEASE, Locale
						.getDefault().getLanguage(), Locale.getDefault()
						.getCountry(), Build.MODEL, getUA(context));
		param.put("ua", sUA);
		String macAddress = Variables.mac;
		// An empty or "000000" MAC is sent as "-1"; any other value is uppercased.
		if (TextUtils.isEmpty(macAddress) || macAddress.equals("000000")) {
			macAddress = "-1";
		}
		param.put("mac_address", macAddress.toUpperCase());
		param.put("adzone_id", "100000000109");
		param.put("screen_width", Variables.screenWidthForPortrait);
		param.put("screen_length", Variables.screenHeightForPortrait);
		param.put("slot_id", 1L);
		param.put("gz", "compression");
		// The signature covers every parameter added so far and is added last, so it is not part
		// of its own input.
		String sig = getSig(param);
		param.put("sig", sig);
		String url = ConstantUrls.m_test_apiUrl+"/ads/getStrategies";
		// Called for its side effect: it records the current URL as last_url and clears the cache
		// if it differed, before the reply is saved.
		isUrlChange();
		INetRequest request = ServiceProvider.m_buildRequest(url, param,
				response);
		ServiceProvider.m_sendRequest(request);
		SharedPreferences.Editor editor = context.getSharedPreferences(
				WelcomeAD.class.getSimpleName(), Context.MODE_PRIVATE).edit();
		editor.putLong("last_check_time", System.currentTimeMillis());
		editor.commit();
	}
	//判断url是否发生变化
	private boolean isUrlChange(){
		// On first run last_url is "", so this returns true, records the URL and clears the stored
		// list.
		String url = ConstantUrls.m_test_apiUrl+"/ads/getStrategies";
		SharedPreferences preference = RenrenApplication.getContext()
				.getSharedPreferences(WelcomeAD.class.getSimpleName(),
						Context.MODE_PRIVATE);
		String lastUrl = preference.getString("last_url", "");
		if(!url.equals(lastUrl)){
			SharedPreferences.Editor editor = RenrenApplication.getContext().getSharedPreferences(WelcomeAD.class.getSimpleName(), Context.MODE_PRIVATE).edit();
			editor.putString("last_url", url);
			editor.commit();
			clearADData();
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Returns null for a missing or empty daily_list; otherwise one entry per element, in order,
	 * with each element cast to JsonObject. show_time is narrowed to int.
	 */
	private WelcomeADData[] parseAdData(JsonObject object) {
		JsonArray array = object.getJsonArray("daily_list");
		WelcomeADData[] ads = null;
		if (array == null || array.size() <= 0) {
			return ads;
		}
		ads = new WelcomeADData[array.size()];
		JsonObject[] jsonObjs = new JsonObject[array.size()];
		array.copyInto(jsonObjs);
		for (int i = 0; i < jsonObjs.length; i++) {
			WelcomeADData ad = new WelcomeADData();
			ad.adgroup_id = (long) jsonObjs[i].getNum("adgroup_id");
			ad.creative_id = (long) jsonObjs[i].getNum("creative_id");
			ad.pic_url = jsonObjs[i].getString("pic_url");
			ad.ext1 = jsonObjs[i].getString("ext1");
			ad.ext2 = jsonObjs[i].getString("ext2");
			ad.show_time = (int) jsonObjs[i].getNum("show_time");
			ad.datetime = (long) jsonObjs[i].getNum("datetime");
			ads[i] = ad;
		}
		return ads;
	}

	/**
	 * Each parameter becomes "key=value" with the value cut to its first 50 characters; a
	 * 60-character value contributes only 50. The strings and the secret key go to
	 * ServiceProvider.getSig.
	 */
	private String getSig(JsonObject object) {
		String[] keys = object.getKeys();
		Vector<String> vect = new Vector<String>();
		for (String key : keys) {
			String value = object.getJsonValue(key).toString();
			if (value.length() > 50) {
				value = value.substring(0, 50);
			}
			vect.add(key + "=" + value);
		}
		String[] params = new String[vect.size()];
		vect.copyInto(params);
		return ServiceProvider.getSig(params, ServiceProvider.m_secretKey);
	}
	/**
	 * Prefetches every non-empty pic_url into the image cache with createMemory off, so no bitmap
	 * is kept in memory.
	 */
	private void startDownload(final Context context) {
		if (ads == null) {
			ads = loadData();
		}
		for (int i = 0; i < ads.length; i++) {
			WelcomeADData item = ads[i];
			if (item == null || TextUtils.isEmpty(item.pic_url)) {
				continue;
			}
			LoadOptions options = new LoadOptions();
			options.highQuality();
			options.createMemory = false;
			RecyclingImageLoader.loadImage(null, item.pic_url, options, null);
		}
	}

	private WelcomeADData getTodayAD() {
		// Locale.US keeps the formatted digits ASCII whatever the device locale, so they compare
		// with the numeric datetime.
		Locale locale = Locale.US;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", locale);
		String day = format.format(new Date(System.currentTimeMillis()));
		if (ads == null) {
			ads = loadData();
		}
		WelcomeADData toDay = null;
		if (ads == null) {
			return null;
		}
		// Only the first entry whose datetime digits equal today's yyyyMMdd is used; entries with
		// datetime 0 are skipped. If its image is not on disk yet, all images are downloaded and
		// null is returned for this launch.
		for (WelcomeADData item : ads) {
			if (item.datetime == 0) {
				continue;
			}
			String strItemDay = "" + item.datetime;
			if (strItemDay.equals(day)) {
				if (RecyclingUtils.isFileDownloaded(item.pic_url)) {
					toDay = item;
				} else {
					startDownload(RenrenApplication.getContext());
				}
				break;
			}
		}
		return toDay;
	}

	/**
	 * Builds a WebSettings through its non-public (Context, WebView) constructor to read the
	 * WebView user agent. If reflection fails, it falls back to the http.agent system property.
	 */
	private String getUA(Context context) {
		String userAgent;
		try {
			Constructor<WebSettings> constructor = WebSettings.class
					.getDeclaredConstructor(new Class[]{Context.class,
							WebView.class});

			constructor.setAccessible(true);
			try {
				userAgent = constructor
						.newInstance(context, null)
						.getUserAgentString();
			} finally {
				constructor.setAccessible(false);
			}
		} catch (Exception e) {
			userAgent = System.getProperty("http.agent");
		}
		return userAgent;
	}
}
