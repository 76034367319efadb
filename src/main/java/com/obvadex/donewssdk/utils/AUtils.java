/*
 * Sends analytics events to a remote report server and keeps them locally when they cannot be
 * sent. dogetUrl fetches the token and report URLs into the static URL_TOKEN and URL_SERVER.
 * dogetToken turns a server reply into Contants.token and its timestamp, and each upload method
 * checks those before posting. Payloads are built per event type from getCommonParam plus an
 * event-specific params object. Unsent or rejected data goes to FileUtils, a code-0 reply clears
 * the matching tab flag in SPUtils, and a token refresh started by checkToken reloads and resends
 * the stored data for that action.
 */
package com.obvadex.donewssdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.donewssdk.agent.ObvadexAgent;
import com.obvadex.donewssdk.agent.net.HttpResultCallback;
import com.obvadex.donewssdk.agent.net.HttpUtils;
import com.obvadex.donewssdk.entity.EventBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static members, so the mutable URL fields below are shared by every caller in the
 * process.
 */
public class AUtils {

	/**
	 * Built once at class initialization from the base passed through URLUtils.statsUrl; getIp
	 * queries it without needing a token.
	 */
	public final static String URL_GETIP = URLUtils.statsUrl("http://log2.stats.example") + "/mininfo/v1/ip";// 获取ip地址的接口
	/**
	 * Empty until dogetUrl gets a code-0 reply; dogetToken returns at once while it is empty.
	 */
	public static String URL_TOKEN = "";// token接口
	/**
	 * Also filled by dogetUrl; while it is empty each upload method stores its data instead of
	 * posting it.
	 */
	public static String URL_SERVER = "";// 上传数据接口
	/**
	 * The secret is read once, when the class initializes, so a later change to
	 * ObvadexAgent.appSecret does not reach this URL.
	 */
	public static String URL = URLUtils.statsUrl("http://biapi.stats.example") + "/openapi/appkey/"
			+ ObvadexAgent.appSecret;
	// 10分钟的毫秒数
	public final static long tokenTime = 1000 * 60 * 10;

	/**
	 * 变长字符串转json字段，值为空的项跳过
	 * 
	 * @param map
	 * 
	 *            key, value
	 * @return json字符串
	 */
	public static String map2json(Map<String, String> map) {
		// Builds a flat JSON object by hand and skips null or empty values, with keys in the map's
		// iteration order. For {"a":"1","b":""} the loop writes {"a":"1", and the trailing comma
		// then becomes the closing brace, giving {"a":"1"}.
		StringBuilder json = new StringBuilder();
		json.append("{");
		if (map != null && map.size() > 0) {
			for (Object object : map.keySet()) {
				String v = map.get(object);
				if (TextUtils.isEmpty(v)) {
					continue;
				}
				json.append("\"" + object + "\"");
				json.append(":");
				json.append("\"" + map.get(object) + "\"");
				json.append(",");
			}
			// A length of 1 means only the opening brace was written because every value was
			// empty, so a brace is appended to give {} instead of overwriting the opening one.
			if (json.length() > 1) {
				json.setCharAt(json.length() - 1, '}');
			} else {
				json.append("}");
			}
		} else {
			json.append("}");
		}
		return json.toString();
	}

	/**
	 * 变长字符串转json字段
	 * 
	 * @param map
	 * 
	 *            key, value data 单独处理 去掉括号
	 * @return json字符串
	 */
	public static String map2json3(Map<String, String> map) {
		// Unlike map2json, empty values are kept; a null value is concatenated as the text null
		// inside quotes.
		StringBuilder json = new StringBuilder();
		json.append("{");
		if (map != null && map.size() > 0) {
			for (Object object : map.keySet()) {
				// A "data" key short-circuits the loop: everything built so far is dropped and
				// only that value is returned. For "[{x}, {y}]" the replace gives "[{x}\n{y}]",
				// and the substring strips the brackets, leaving "{x}\n{y}". This is the shape
				// ArrayList.toString gives the lists built by the *Para methods.
				if (object.equals("data")) {
					String str = map.get(object);
					str = str.replace("}, {", "}\n{");
					return str.substring(1, str.length() - 1);

				}
				json.append("\"" + object + "\"");
				json.append(":");
				// These two values are written without quotes, so they must already be valid JSON
				// literals such as a number or an object.
				if (object.equals("register_days") || object.equals("tracker")) {
					json.append(map.get(object));
				} else {
					json.append("\"" + map.get(object) + "\"");
				}
				json.append(",");
			}
			// The map is non-empty and no data key was reached, so at least one entry and its
			// trailing comma were written; that comma becomes the closing brace.
			json.setCharAt(json.length() - 1, '}');
		} else {
			json.append("}");
		}
		return json.toString();
	}

	// 公共参数
	private static Map<String, String> getCommonParam(Context context,
			EventBean event) {

		// event must not be null, since every field below is read from it. Location, battery, app
		// version and token are taken from the device and Contants at call time, not when the
		// event was recorded, so events replayed from storage carry the current values.
		if (context == null) {
			return null;
		}
		Map<String, String> values = new HashMap<String, String>();

		values.put("timestamp", event.getTimestamp());
		values.put("suuid", event.getSuuid());
		values.put("device_id", event.getDevice_id());
		values.put("device_type", event.getDeviceType());
		values.put("os_ver", event.getOsversion());
		values.put("platform", "android");
		values.put("display", event.getDisplay());
		values.put("nettype", event.getNettype());
		values.put("network", event.getNetwork());
		values.put("mac", event.getMac());
		values.put("lat", PhoneInfoUtils.getLocLat(context));
		values.put("lng", PhoneInfoUtils.getLocLong(context));
		values.put("power", PhoneInfoUtils.getBatteryCapacity(context));
		values.put("token", Contants.token);
		values.put("appkey", event.getAppkey());
		values.put("app_ver", PhoneInfoUtils.getAppVersion(context));
		values.put("channel", event.getChannel());
		// Concatenation with "" turns the value into text, so 3 becomes "3".
		values.put("register_days", event.getRegister_days() + "");
		values.put("account", event.getAccount());
		values.put("user_id", event.getUserId());
		values.put("gender", event.getGender());
		values.put("age", event.getAge());
		values.put("ip", event.getIp());
		return values;
	}

	/**
	 * event app_upgrade 1.检测token是否过期，过期重新获取token
	 * 2.上传多条数据，成功后将保存的tab改为false，失败则保存到本地文件 3.没有token
	 * 不会上传，保存到本地文件
	 * 
	 * @param act
	 * @param events
	 */
	public static void doAppUpdate(final Context act,
			final List<EventBean> events, String oldVersion, final String newVersion) {
		// Clears the stored app-upgrade file first; each early return below saves the passed list
		// again through FileUtils.saveAppUpgrade, so it can be read back later.
		FileUtils.delFile("appupgrade.dn");
		// A null context or list, or no report URL yet, means nothing can be sent.
		if (act == null || events == null || TextUtils.isEmpty(URL_SERVER)) {
			FileUtils.saveAppUpgrade(act, events);
			return;
		}
		// A context that is not an Activity, such as an application context, skips this liveness
		// check.
		if (act instanceof Activity) {
			if (!PhoneInfoUtils.isLiving((Activity) act)) {
				FileUtils.saveAppUpgrade(act, events);
				return;
			}
		}
		String action = "app_upgrade";
		// token为空或过期时不上传，先保存
		if (!checkToken(act, action)) {
			// When the token was only stale, checkToken has already started dogetToken with
			// "app_upgrade", whose callback reloads the saved app-upgrade data and calls this
			// method again.
			FileUtils.saveAppUpgrade(act, events);
			return;
		}
		// 上传失败：保存到本地 成功：更新标识
		HttpUtils.getInstance().startHttpPost(act, URL_SERVER,
				getAppUpdatePara(act, oldVersion, events),
				new HttpResultCallback() {
					@Override
					public void result(String url, boolean isSuccess,
							String result) {
						// Only a reply with isSuccess, a non-empty body and code 0 counts as
						// delivered. In that case tab_appupgrade is cleared and newVersion becomes
						// the recorded app_version, which serves as the old version for the next
						// upgrade event. A failed request, an empty body or any other code saves
						// the events again.
						if (isSuccess) {
							if (!TextUtils.isEmpty(result)) {
								// 成功
								try {
									JSONObject jsonObject = JSONParser
											.getJSONObject(result);
									int code = JSONParser.getInt(jsonObject,
											"code");
									if (code == 0) {
										SPUtils.put(act,
												"tab_appupgrade", false);
										SPUtils.put(act, "app_version",
												newVersion);
									} else {
										FileUtils
												.saveAppUpgrade(act, events);
									}
								} catch (Exception e) {
								}

							} else {
								FileUtils.saveAppUpgrade(act,
										events);
							}
						} else {
							FileUtils.saveAppUpgrade(act, events);
						}
					}
				});
	}

	/**
	 * 获得参数
	 * 
	 * @param act
	 * @param oldVersion 上次记录的应用版本
	 * @param value 要上传的事件
	 * @return 上传参数
	 */
	private static Map<String, String> getAppUpdatePara(Context act,
			String oldVersion, List<EventBean> value) {
		// Builds one JSON string per event: the common fields, the event name app_upgrade, and a
		// nested params object holding dms1 = oldVersion. ArrayList.toString joins them into the
		// single "data" value, so two events give "[e1, e2]" and an empty list gives "[]".
		if (act == null) {
			return null;
		}
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < value.size(); i++) {
			EventBean eventBean = value.get(i);
			Map<String, String> common = getCommonParam(act, eventBean);
			common.put("event", "app_upgrade");
			Map<String, String> params = new HashMap<String, String>();
			params.put("dms1", oldVersion);
			common.put("params", URLUtils.map2json2(params));
			data.add(URLUtils.map2json2(common));
		}
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("data", data.toString());
		return temp;
	}

	/**
	 * event os_upgrade 1.检测token是否过期，过期重新获取token
	 * 2.上传多条数据，成功后将保存的tab改为false，失败则保存到本地文件 3.没有token
	 * 不会上传，保存到本地文件
	 * 
	 * @param act
	 * @param eventBean
	 */
	public static void doOsUpdate(final Context act,
			final List<EventBean> eventBean, String oldVersion, final String newVersion) {
		// Same store-or-send flow as doAppUpdate, using the os-upgrade file, tab_osupgrade and
		// os_version.
		FileUtils.delFile("osupgrade.dn");
		// 数据为空，或者 没有上报地址，先保存在文件中
		if (act == null || eventBean == null || TextUtils.isEmpty(URL_SERVER)) {
			FileUtils.saveOsUpgrade(act, eventBean);
			return;
		}
		if (act instanceof Activity) {
			if (!PhoneInfoUtils.isLiving((Activity) act)) {
				FileUtils.saveOsUpgrade(act, eventBean);
				return;
			}
		}
		String action = "os_upgrade";
		// token为空或过期时不上传，先保存
		if (!checkToken(act, action)) {
			FileUtils.saveOsUpgrade(act, eventBean);
			return;
		}
		// 上传失败：保存到本地 成功：更新标识
		HttpUtils.getInstance().startHttpPost(act, URL_SERVER,
				getOsUpdatePara(act, oldVersion, eventBean),
				new HttpResultCallback() {
					@Override
					public void result(String url, boolean isSuccess,
							String result) {
						if (isSuccess) {
							if (!TextUtils.isEmpty(result)) {
								// 成功
								try {
									JSONObject jsonObject = JSONParser
											.getJSONObject(result);
									int code = JSONParser.getInt(jsonObject,
											"code");
									// On code 0, newVersion is recorded as os_version; dogetToken
									// reads it back as the old version when it resends stored OS
									// upgrades.
									if (code == 0) {
										SPUtils.put(act,
												"tab_osupgrade", false);
										SPUtils.put(act, "os_version",
												newVersion);
									} else {
										FileUtils.saveOsUpgrade(act, eventBean);
									}
								} catch (Exception e) {
								}

							} else {
								FileUtils.saveOsUpgrade(act, eventBean);
							}
						} else {
							FileUtils.saveOsUpgrade(act, eventBean);
						}
					}
				});
	}

	private static Map<String, String> getOsUpdatePara(Context act,
			String oldVersion, List<EventBean> value) {
		// Same layout as getAppUpdatePara with event os_upgrade; dms1 carries the previous OS
		// version.
		if (act == null) {
			return null;
		}
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < value.size(); i++) {
			EventBean eventBean = value.get(i);
			Map<String, String> common = getCommonParam(act, eventBean);
			common.put("event", "os_upgrade");
			Map<String, String> params = new HashMap<String, String>();
			params.put("dms1", oldVersion);
			common.put("params", URLUtils.map2json2(params));
			data.add(URLUtils.map2json2(common));
		}
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("data", data.toString());
		return temp;
	}

	/**
	 * event error 1.检测token是否过期，过期重新获取token
	 * 2.上传多条数据，成功后将保存的tab改为false，失败则保存到本地文件 3.没有token
	 * 不会上传，保存到本地文件
	 * 
	 * @param act
	 * @param err
	 */
	public static void doError2Server(final Context act,
			final List<EventBean> err) {
		// Same store-or-send flow as doAppUpdate for error events; a code-0 reply only clears
		// tab_error, because there is no version to record.
		FileUtils.delFile("error.dn");
		if (act == null || err == null || TextUtils.isEmpty(URL_SERVER)) {
			FileUtils.saveError(act, err);
			return;
		}
		if (act instanceof Activity) {
			if (!PhoneInfoUtils.isLiving((Activity) act)) {
				FileUtils.saveError(act, err);
				return;
			}
		}
		String action = "error";
		if (!checkToken(act, action)) {
			FileUtils.saveError(act, err);
			return;
		}
		HttpUtils.getInstance().startHttpPost(act, URL_SERVER,
				getErrorPara(act, err), new HttpResultCallback() {
					@Override
					public void result(String url, boolean isSuccess,
							String result) {
						if (isSuccess) {
							if (!TextUtils.isEmpty(result)) {
								// 成功
								try {
									JSONObject jsonObject = JSONParser
											.getJSONObject(result);
									int code = JSONParser.getInt(jsonObject,
											"code");
									if (code == 0) {
										SPUtils.put(act, "tab_error",
												false);
									} else {
										FileUtils.saveError(act, err);
									}
								} catch (Exception e) {
								}

							} else {
								FileUtils.saveError(act, err);
							}
						} else {
							FileUtils.saveError(act, err);
						}
					}
				});
	}

	private static Map<String, String> getErrorPara(Context act,
			List<EventBean> value) {
		// The four error details go into params as dms1 to dms4: type, file, method and the value
		// from getError_num.
		if (act == null) {
			return null;
		}
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < value.size(); i++) {
			EventBean eventBean = value.get(i);
			Map<String, String> common = getCommonParam(act, eventBean);
			common.put("event", "error");
			Map<String, String> params = new HashMap<String, String>();
			params.put("dms1", eventBean.getError_type());
			params.put("dms2", eventBean.getError_file());
			params.put("dms3", eventBean.getError_method());
			params.put("dms4", eventBean.getError_num());
			common.put("params", URLUtils.map2json2(params));
			data.add(URLUtils.map2json2(common));
		}
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("data", data.toString());
		return temp;
	}

	/**
	 * event shutdown 1.检测token是否过期，过期重新获取token
	 * 2.上传多条数据，成功后将保存的tab改为false，失败则保存到本地文件 3.没有token
	 * 不会上传，保存到本地文件
	 * 
	 * @param act
	 * @param appLaunchs
	 */
	public static void doShutDown2Server(final Context act,
			final List<EventBean> appLaunchs) {
		// Same flow for shutdown events, stored through saveShutdownFile and tracked by
		// tab_shutdown.
		FileUtils.delFile("shutdown.dn");
		if (act == null || appLaunchs == null || TextUtils.isEmpty(URL_SERVER)) {

			FileUtils.saveShutdownFile(act, appLaunchs);
			return;
		}
		if (act instanceof Activity) {
			if (!PhoneInfoUtils.isLiving((Activity) act)) {
				FileUtils.saveShutdownFile(act, appLaunchs);
				return;
			}
		}
		String action = "shutdown";
		// token为空或过期时不上传，先保存
		if (!checkToken(act, action)) {
			FileUtils.saveShutdownFile(act, appLaunchs);
			return;
		}
		// 上传失败：保存到本地 成功：更新标识
		HttpUtils.getInstance().startHttpPost(act, URL_SERVER,
				getShundownPara(act, appLaunchs), new HttpResultCallback() {
					@Override
					public void result(String url, boolean isSuccess,
							String result) {
						if (isSuccess) {
							if (!TextUtils.isEmpty(result)) {
								// 成功
								try {
									JSONObject jsonObject = JSONParser
											.getJSONObject(result);
									int code = JSONParser.getInt(jsonObject,
											"code");
									if (code == 0) {
										SPUtils.put(act,
												"tab_shutdown", false);
									} else {
										FileUtils.saveShutdownFile(act,
												appLaunchs);
									}
								} catch (Exception e) {
								}

							} else {
								FileUtils
										.saveShutdownFile(act, appLaunchs);
							}
						} else {
							FileUtils.saveShutdownFile(act, appLaunchs);
						}
					}
				});
	}

	/**
	 * Each shutdown event carries its use duration in dmn1, turned into text by concatenation.
	 */
	private static Map<String, String> getShundownPara(Context act,
			List<EventBean> value) {
		if (act == null) {
			return null;
		}
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < value.size(); i++) {
			EventBean eventBean = value.get(i);
			Map<String, String> common = getCommonParam(act, eventBean);
			common.put("event", "shutdown");
			Map<String, String> params = new HashMap<String, String>();
			params.put("dmn1", eventBean.getUse_duration() + "");
			common.put("params", URLUtils.map2json2(params));
			data.add(URLUtils.map2json2(common));
		}
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("data", data.toString());
		return temp;
	}

	/**
	 * event startup 1.检测token是否过期，过期重新获取token
	 * 2.上传多条数据，成功后将保存的tab改为false，失败则保存到本地文件 3.没有token
	 * 不会上传，保存到本地文件
	 * 
	 * @param act
	 * @param appLaunchs
	 */
	public static void doLaunch2Server(final Context act,
			final List<EventBean> appLaunchs) {
		// Same flow for startup events, stored through saveAppRunFile and tracked by tab_apprun.
		// The action passed to checkToken is startup, which is the branch name dogetToken uses to
		// reload them.
		FileUtils.delFile("apprun.dn");
		if (act == null || appLaunchs == null || TextUtils.isEmpty(URL_SERVER)) {
			FileUtils.saveAppRunFile(act, appLaunchs);
			return;
		}
		if (act instanceof Activity) {
			if (!PhoneInfoUtils.isLiving((Activity) act)) {
				FileUtils.saveAppRunFile(act, appLaunchs);
				return;
			}
		}
		String action = "startup";
		// token为空或过期时不上传，先保存
		if (!checkToken(act, action)) {
			FileUtils.saveAppRunFile(act, appLaunchs);
			return;
		}
		// 上传失败：保存到本地 成功：更新标识
		HttpUtils.getInstance().startHttpPost(act, URL_SERVER,
				getLaunchPara(act, appLaunchs), new HttpResultCallback() {
					@Override
					public void result(String url, boolean isSuccess,
							String result) {
						if (isSuccess) {
							if (!TextUtils.isEmpty(result)) {
								// 成功
								try {
									JSONObject jsonObject = JSONParser
											.getJSONObject(result);
									int code = JSONParser.getInt(jsonObject,
											"code");
									if (code == 0) {
										SPUtils.put(act, "tab_apprun",
												false);
									} else {
										FileUtils.saveAppRunFile(act,
												appLaunchs);
									}
								} catch (Exception e) {
								}

							} else {
								FileUtils.saveAppRunFile(act, appLaunchs);
							}
						} else {
							FileUtils.saveAppRunFile(act, appLaunchs);
						}
					}
				});

	}

	/**
	 * 获得上传的参数
	 * 
	 * @param act
	 * @param value 要上传的启动事件
	 * @return 上传参数
	 */
	private static Map<String, String> getLaunchPara(Context act,
			List<EventBean> value) {
		// Each startup event carries its use interval in dmn1 and its event name in dms1.
		if (act == null) {
			return null;
		}
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < value.size(); i++) {
			EventBean eventBean = value.get(i);
			Map<String, String> common = getCommonParam(act, eventBean);
			common.put("event", "startup");
			Map<String, String> params = new HashMap<String, String>();
			params.put("dmn1", eventBean.getUse_interval() + "");
			params.put("dms1", eventBean.getEvent_name());
			common.put("params", URLUtils.map2json2(params));
			data.add(URLUtils.map2json2(common));
		}
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("data", data.toString());
		return temp;
	}

	/**
	 * event event 1.检测token是否过期，过期重新获取token
	 * 2.上传数据，成功后将保存的tab改为false，失败则保存到本地文件 3.没有token
	 * 不会上传，保存到本地文件
	 * 
	 * @param act
	 * @param requestStr
	 */
	public static void doEventServer(final Context act, final String requestStr) {
		// Unlike the list-based methods, the payload is one prebuilt string sent as the single
		// requestEvent parameter. An empty string is treated like missing input and handed to
		// saveEvent.
		FileUtils.delFile("event.dn");
		if (act == null || TextUtils.isEmpty(requestStr)
				|| TextUtils.isEmpty(URL_SERVER)) {
			FileUtils.saveEvent(act, requestStr);
			return;
		}
		if (act instanceof Activity) {
			if (!PhoneInfoUtils.isLiving((Activity) act)) {
				FileUtils.saveEvent(act, requestStr);
				return;
			}
		}
		String action = "event";
		// token为空或过期时不上传，先保存
		if (!checkToken(act, action)) {
			FileUtils.saveEvent(act, requestStr);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("requestEvent", requestStr);
		// 上传失败：保存到本地 成功：更新标识
		HttpUtils.getInstance().startHttpPost(act, URL_SERVER, params,
				new HttpResultCallback() {
					@Override
					public void result(String url, boolean isSuccess,
							String result) {
						if (isSuccess) {
							if (!TextUtils.isEmpty(result)) {
								// 成功
								try {
									JSONObject jsonObject = JSONParser
											.getJSONObject(result);
									int code = JSONParser.getInt(jsonObject,
											"code");
									// A code-0 reply clears tab_events, so dogetToken's event
									// branch does not resend the stored text.
									if (code == 0) {
										SPUtils.put(act, "tab_events",
												false);
									} else {
										FileUtils.saveEvent(act, requestStr);
									}
								} catch (Exception e) {
								}
							} else {
								FileUtils.saveEvent(act, requestStr);
							}
						} else {
							FileUtils.saveEvent(act, requestStr);
						}
					}
				});
	}

	/**
	 * 没有token：返回false。token过期：再次获取token并返回false
	 * 
	 * @return true：token可用。
	 */
	private static boolean checkToken(Context act, String action) {
		// An empty token returns false without fetching one. Within this class, a token is
		// requested only from dogetUrl or from the stale case below.
		if (TextUtils.isEmpty(Contants.token)) {

			Log.e("token", "token是空");
			return false;
		}
		long curTime = System.currentTimeMillis();
		// Example: a token recorded at t = 1000 ms and checked at t = 601001 gives 600001 >
		// 600000, so a refresh starts for this action and the caller saves its data. At exactly
		// 600000 ms the token is still accepted.
		if (curTime - Contants.getTokenTime > tokenTime) {
			dogetToken(act, action);
			return false;
		}

		return true;
	}

	/**
	 * 获取ip。获取到ip后缓存在本地，给每次事件赋值
	 * 
	 * @param act
	 * @param netName
	 */
	public static void getIp(final Context act, final String netName) {

		// Needs no token or report URL. Unlike the other callbacks, it does not test isSuccess:
		// any non-empty body with code 0 supplies msg as the IP, which is saved as cur_ip.
		if (act == null) {
			return;
		}
		if (act instanceof Activity) {
			if (!PhoneInfoUtils.isLiving((Activity) act)) {

				return;
			}
		}
		HttpUtils.getInstance().startHttpGet(act, URL_GETIP,
				new HttpResultCallback() {

					@Override
					public void result(String url, boolean isSuccess,
							String result) {
						if (TextUtils.isEmpty(result)) {
							return;
						}
						JSONObject json = JSONParser.getJSONObject(result);
						int code = JSONParser.getInt(json, "code");
						if (code == 0) {
							String ip = JSONParser.getString(json, "msg");
							// 保存ip，更新ip。
							SPUtils.put(act, "cur_ip", ip);
							// net_name is written only alongside a successful IP lookup and only
							// when non-empty; otherwise it keeps its previous value.
							if (!TextUtils.isEmpty(netName)) {
								SPUtils.put(act, "net_name", netName);
							}
						}
					}
				});
	}

	/**
	 * 获取token，成功后重新上传event对应的本地保存数据
	 * 
	 * @param act
	 * @param event 触发获取token的事件
	 */
	public static void dogetToken(final Context act, final String event) {

		// Needs URL_TOKEN from dogetUrl. Without it, or with an Activity that is not living, no
		// request is made and no resend happens.
		if (act == null || TextUtils.isEmpty(URL_TOKEN)) {
			return;
		}
		if (act instanceof Activity) {
			if (!PhoneInfoUtils.isLiving((Activity) act)) {
				return;
			}
		}
		HttpUtils.getInstance().startHttpGet(act, URL_TOKEN,
				new HttpResultCallback() {

					@Override
					public void result(String url, boolean isSuccess,
							String result) {
						if (!isSuccess) {
							return;
						}
						if (TextUtils.isEmpty(result)) {
							return;
						}
						JSONObject json = JSONParser.getJSONObject(result);
						int code = JSONParser.getInt(json, "code");
						if (code == 0) {
							try {
								String str = JSONParser
										.getString(json, "msg");
								// The timestamp below is set even when msg is empty, and in that
								// case Contants.token keeps its old value.
								if (!TextUtils.isEmpty(str)) {
									// msg is not used as the token directly: its bytes go through
									// JniUtils.getSubToken, and the returned bytes become
									// Contants.token.
									JniUtils jni = new JniUtils();
									byte[] temp = jni.getSubToken(act,
											str.getBytes());
									Contants.token = new String(temp);
								}
								// 记录获取token的时间，有token和上报地址时上报应用和系统版本更新。
								Contants.getTokenTime = System.currentTimeMillis();

								if (!TextUtils.isEmpty(Contants.token)
										&& !TextUtils.isEmpty(URL_SERVER)) {
									ObvadexAgent.onAppUpdate(act);
									ObvadexAgent.onOsUpdate(act);
								}

								// 根据触发获取token的事件，重新上传本地保存的对应数据
								if ("error".equals(event)) {

									// Each branch matches the action name that checkToken passed
									// in; the empty name sent by dogetUrl matches none and resends
									// nothing. Stored data is read only when its tab flag is true,
									// and a non-empty result goes back through the matching upload
									// method, which checks the token again.
									List<EventBean> synchevent = new ArrayList<EventBean>();
									boolean tabEvent = (Boolean) SPUtils.get(act,
											"tab_error", false);
									if (tabEvent) {
										// 从本地文件读取保存的数据。
										synchevent = FileUtils.readError(act);
									}
									// 有数据
									if (synchevent != null
											&& synchevent.size() > 0) {
										AUtils.doError2Server(act, synchevent);
									}
								} else if ("app_upgrade".equals(event)) {
									List<EventBean> synchevent = new ArrayList<EventBean>();
									boolean tabEvent = (Boolean) SPUtils.get(act,
											"tab_appupgrade", false);
									if (tabEvent) {
										// 从本地文件读取保存的数据。
										synchevent = FileUtils
												.readgetAppUpgrade(act);
									}
									// 有数据
									if (synchevent != null
											&& synchevent.size() > 0) {
										// The current app version becomes the new version and the
										// recorded app_version the old one, matching what
										// doAppUpdate stores on success.
										String appver = PhoneInfoUtils
												.getAppVersion(act);
										String oldver = (String) SPUtils.get(act,
												"app_version", "");
										AUtils.doAppUpdate(act, synchevent, oldver,
												appver);
									}
								} else if ("os_upgrade".equals(event)) {
									List<EventBean> synchevent = new ArrayList<EventBean>();
									boolean tabEvent = (Boolean) SPUtils.get(act,
											"tab_osupgrade", false);
									if (tabEvent) {
										// 从本地文件读取保存的数据。
										synchevent = FileUtils
												.readgetOsUpgrade(act);
									}
									// 有数据
									if (synchevent != null
											&& synchevent.size() > 0) {
										// Same pairing for the OS: the current release is the new
										// version and the recorded os_version the old one.
										String osver = PhoneInfoUtils.getRelease();
										String oldver = (String) SPUtils.get(act,
												"os_version", "");
										AUtils.doOsUpdate(act, synchevent, oldver,
												osver);
									}
								} else if ("shutdown".equals(event)) {
									List<EventBean> synchevent = new ArrayList<EventBean>();
									boolean tabEvent = (Boolean) SPUtils.get(act,
											"tab_shutdown", false);
									if (tabEvent) {
										// 从本地文件读取保存的数据。
										synchevent = FileUtils
												.readShutdownFile(act);
									}
									// 有数据
									if (synchevent != null
											&& synchevent.size() > 0) {
										AUtils.doShutDown2Server(act, synchevent);
									}
								} else if ("startup".equals(event)) {
									List<EventBean> synchevent = new ArrayList<EventBean>();
									boolean tabEvent = (Boolean) SPUtils.get(act,
											"tab_apprun", false);
									if (tabEvent) {
										// 从本地文件读取保存的数据。
										synchevent = FileUtils
												.readAppRunFile(act);
									}
									// 有数据
									if (synchevent != null
											&& synchevent.size() > 0) {
										AUtils.doLaunch2Server(act, synchevent);
									}
								} else if ("event".equals(event)) {
									// 需要处理的是json字段。
									String synchevent = "";
									// This branch works on stored text rather than a list, so
									// emptiness is tested on the string.
									boolean tabEvent = (Boolean) SPUtils.get(act,
											"tab_events", false);
									if (tabEvent) {
										// 从本地文件读取保存的数据。
										synchevent = FileUtils.readEvent(act);
									}
									// 有数据
									if (!TextUtils.isEmpty(synchevent)) {
										AUtils.doEventServer(act, synchevent);
									}
								}
							} catch (Exception e) {
							}
						}
					}
				});
	}

	/**
	 * 获取token地址和上报地址
	 * 
	 * @param act
	 */
	public static void dogetUrl(final Context act) {
		// Starts the chain. A code-0 reply sets URL_TOKEN from data.token_url and URL_SERVER from
		// data.report_domain, then requests a token with an empty action. A missing data object or
		// key makes org.json throw, which stops the rest of this callback.
		if (act == null) {
			return;
		}
		if (act instanceof Activity) {
			if (!PhoneInfoUtils.isLiving((Activity) act)) {
				return;
			}
		}
		HttpUtils.getInstance().startHttpGet(act, URL,
				new HttpResultCallback() {

					@Override
					public void result(String url, boolean isSuccess,
							String result) {
						if (!isSuccess) {
							return;
						}
						try {
							JSONObject json = JSONParser
									.getJSONObject(result);
							int code = JSONParser.getInt(json, "code");
							// 获取成功
							if (code == 0) {
								json = json.getJSONObject("data");
								URL_TOKEN = json.getString("token_url");
								URL_SERVER = json.getString("report_domain");
								Log.e("doeventresult", "出参：--"
										+ " URL_TOKEN--" + URL_TOKEN);
								Log.e("doeventresult", "出参：--"
										+ " URL_SERVER--" + URL_SERVER);
								if (!TextUtils.isEmpty(URL_TOKEN)) {
									dogetToken(act, "");
								}
								// 有token和上报地址时上报应用和系统版本更新。
								if (!TextUtils.isEmpty(Contants.token)
										&& !TextUtils.isEmpty(URL_SERVER)) {
									ObvadexAgent.onAppUpdate(act);
									ObvadexAgent.onOsUpdate(act);
								}
							}
						} catch (Exception e) {
						}
					}
				});
	}

}
