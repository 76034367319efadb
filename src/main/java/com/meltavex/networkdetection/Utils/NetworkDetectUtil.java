/*
 * Builds one network diagnostic record for the device and sends it to a log server, or keeps it
 * locally when it cannot be sent. startNetWorkDetect4Server stores the network type and operator
 * code in static fields. getCollectionDetectLog then fills a DetectLog with local facts and calls
 * startServerDataCollection. That method runs two passes of an IP probe, a session-tagged request
 * and a DNS check, and uses the static step counter to send each result to the pass-1 or pass-2
 * fields. startCollection and three listeners run the same two-pass flow through HttpConnectUtil
 * callbacks, sharing the same static state. Uploads post only on Wi-Fi and otherwise fall back to
 * DetectLogUtil storage.
 */
package com.meltavex.networkdetection.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.meltavex.networkdetection.detectlog.DetectEntryceLog;
import com.meltavex.networkdetection.detectlog.DetectLog;
import com.meltavex.networkdetection.detectlog.HttpResponseData;

import org.json.JSONObject;

public class NetworkDetectUtil {
	private static String TELECOM_URL = "helct.netcheck.example";
	private static String MOBILE_URL = "helpcm.netcheck.example";
	private static String UNICOM_URL = "help.netcheck.example";
	private static String CHINATEL_URL = "helpcer.netcheck.example";

	/**
	 * IP probe endpoints, one per host above. startServerDataCollection picks one by operator code
	 * when the device is on mobile data.
	 */
	private static String IP_MOBILE_URL = "http://" + MOBILE_URL + "/ip_json.php";
	private static String IP_TELECOM_URL = "http://" + TELECOM_URL + "/ip_json.php";
	private static String IP_UNICOM_URL = "http://" + UNICOM_URL +"/ip_json.php";
	private static String IP_CHINATEL_URL = "http://" + CHINATEL_URL +"/ip_json.php";

	// http_server_url
    private static String updateNetWorkDetectLog = "http://logs.netcheck.example/netcheck_log.php";
	// http_dns_url
	private static String getExternalDnsUrl = "http://help.netcheck.example/client_check_dns_json.php";
	/**
	 * DNS-check endpoints picked by operator code 1, 2 or 3 on mobile data. getExternalDnsUrl is
	 * used on Wi-Fi and for any other operator code.
	 */
	private static String getExternalChinaMobile = "http://" + MOBILE_URL + "/client_check_dns_json.php";
	private static String getExternalChinaTel = "http://helpct.netcheck.example/client_check_dns_json.php";
	private static String getExternalChinaUnicom = "http://" + UNICOM_URL + "/client_check_dns_json.php";
	private static String getExternalChinaEdu = "http://" + CHINATEL_URL + "/client_check_dns_json.php";

	/**
	 * Current IP probe URL. startServerDataCollection overwrites it for operator codes 1, 2 and 3
	 * on mobile data and does not restore it, so later runs and startCollection use whichever
	 * value was set last.
	 */
	private static String strExternalIPCollectionUrl = "http://help.netcheck.example/ip_json.php";

	private static String dnsQuraryUrl = "http://timestamp.userID-IP-SESSIONID.help.netcheck.example";

	private static String USERAGENT = "android";
	private static String userAgent = "";
	private static String userId = "";
	/**
	 * Session ids returned by the pass-1 and pass-2 IP probes. Each is sent again with that pass's
	 * later requests.
	 */
	private static String sessionId1;
	private static String sessionId2;
	private static String externalIP1 = "";
	private static String externalDns1 = "";
	private static String externalIP2 = "";
	private static String externalDns2 = "";
	/**
	 * Set from the JSON "recommond" field only when "dns" is non-empty and "diff_isp" equals 1.
	 */
	private static String recommendDnsIp1 = "";
	private static String recommendDnsIp2 = "";
	private static boolean isDnsCorrect1;
	private static boolean isDnsCorrect2;
	/**
	 * Pass counter: set to 1 before collection, 2 after a successful first DNS check, and 0 after
	 * the second. Every check uses step <= 1, so 0 and 1 both write the pass-1 fields. If a pass
	 * stops early, step keeps its value, so the next run's behaviour depends on it.
	 */
	private static int step = 0;
	/**
	 * Operator code from DeviceInfoUtils.getMobileOperator, matched against 1, 2 and 3 when
	 * choosing endpoints.
	 */
	private static int operatorType;
	/**
	 * ConnectivityManager type of the active network, or -1 when there is none; compared with
	 * TYPE_MOBILE to choose endpoints.
	 */
	static int networkType;

	/**
	 * Runs a full detection only when the device is connected. Collection uses the return values
	 * of HttpConnectUtil.executeHttpGet directly, so the record is complete before the upload step
	 * is reached.
	 */
	public static void startNetWorkDetect4Server(Context context,
			DetectEntryceLog log) {
		userId = log.userId;
		networkType = NetworkUtil.getNetworkType(context);
		operatorType = DeviceInfoUtils.getMobileOperator(context);
		// Reset to 1 so the first pass writes externalIP1/externalDns1, even if an earlier run
		// stopped at step 2.
		step = 1;
		if (NetworkUtil.isNetworkConnected(context)) {
			String logStr = getCollectionDetectLog(context, log);
			Log.i("ann.lee-网络检测日志数据", logStr);
			// An empty record string is skipped, so nothing is uploaded or stored for it.
			if (!"".equals(logStr)) {
				uploadDetectLog2Server(context, logStr);
			}
		}
	}

	/**
	 * Combines the caller's entry (url, code, timings, length, failures) with local address, DNS,
	 * connection and access-point data from NetworkUtil. The external IP and DNS fields come from
	 * the two server passes, and the whole record is serialised with DetectLog.toString.
	 */
	private static String getCollectionDetectLog(Context context,
			DetectEntryceLog detectEntryce) {
		DetectLog detectLog = new DetectLog();
		detectLog.uid = detectEntryce.userId;
		detectLog.iip = NetworkUtil.getIpAddressByNetworkType(context);
		detectLog.idns = NetworkUtil.getDnsAddressByNetworkType(context);
		detectLog.networkEnvironment = NetworkUtil.getConnnectInfo(context);
		detectLog.isp = NetworkUtil.getMobileOperatorEnvironment(context);
		detectLog.accesspoint = NetworkUtil.getDetailAccessPoint(context);
		detectLog.agent = USERAGENT;
		detectLog.version = detectEntryce.versionName;
		detectLog.url = detectEntryce.url;
		detectLog.code = detectEntryce.responseCode;
		detectLog.time = detectEntryce.responseTime;
		detectLog.clength = detectEntryce.fileLength;
		detectLog.failtime = detectEntryce.failTime;
		// This call must run before the eip and edns fields are copied, because it is what fills
		// them. If a request fails, those fields keep the empty values set here.
		externalIP1 = externalDns1 = externalIP2 = externalDns2 = "";
		startServerDataCollection();
		detectLog.eip1 = externalIP1;
		detectLog.edns1 = externalDns1;
		detectLog.eip2 = externalIP2;
		detectLog.edns2 = externalDns2;
		return detectLog.toString();
	}

	private static void startServerDataCollection() {
		// Wi-Fi and unmatched operator codes keep this default host suffix for the session-tagged
		// request.
		String subDomain = UNICOM_URL;
		if (networkType == ConnectivityManager.TYPE_MOBILE) {
			if (operatorType == 1) {
				strExternalIPCollectionUrl = IP_MOBILE_URL;
				subDomain = MOBILE_URL;
			} else if (operatorType == 3) {
				strExternalIPCollectionUrl = IP_TELECOM_URL;
				subDomain = TELECOM_URL;
			} else if (operatorType == 2) {
				strExternalIPCollectionUrl = IP_UNICOM_URL;
				subDomain = UNICOM_URL;
			}
		}

		HttpResponseData responseData = HttpConnectUtil.executeHttpGet(
				strExternalIPCollectionUrl, "");

		if (responseData != null) {
			String dnsUrlString = "";
			if (step <= 1) {
				externalIP1 = responseData.mContentValue;
				sessionId1 = responseData.mSessionId;
				dnsUrlString = "http://" + System.currentTimeMillis() + "."
						+ userId + "-" + externalIP1 + "-" + sessionId1 + "."
						+ subDomain;
			} else {
				externalIP2 = responseData.mContentValue;
				sessionId2 = responseData.mSessionId;
				dnsUrlString = "http://" + System.currentTimeMillis() + "."
						+ userId + "-" + externalIP2 + "-" + sessionId2 + "."
						+ subDomain;
			}

			// The response is discarded. The millisecond timestamp makes the host name differ on
			// every call.
			HttpConnectUtil.executeHttpGet(dnsUrlString,
					responseData.mSessionId);
			
			String dnsUrl = getExternalDnsUrl;
			if (networkType == ConnectivityManager.TYPE_MOBILE) {
				if (operatorType == 1) {
					dnsUrl = getExternalChinaMobile;
				} else if (operatorType == 3) {
					dnsUrl = getExternalChinaTel;
				} else if (operatorType == 2) {
					dnsUrl = getExternalChinaUnicom;
				}
			}
			// Sends the same session id as this pass's probe, chosen by step.
			HttpResponseData dnsResponseData = HttpConnectUtil.executeHttpGet(
					dnsUrl, step <= 1 ? sessionId1 : sessionId2);
			if (TextUtils.isEmpty(dnsUrl) || dnsResponseData == null
					|| TextUtils.isEmpty(dnsResponseData.mContentValue)) {
				// Returning here leaves step unchanged and skips the second pass.
				return;
			}

			try {
				String jsonstrString = dnsResponseData.mContentValue;
				JSONObject obj = new JSONObject(jsonstrString);
				if (obj == null) {
					return;
				}

				// getString throws if "ip" is missing, which the catch below absorbs. A mismatch
				// with the probed IP is only logged and does not stop the pass.
				String retIp02 = obj.getString("ip");
				if (step <= 1) {
					if (retIp02 == null || !retIp02.endsWith(externalIP1)) {
						Log.i("annlee", "retIp is not equal to detectLog.eip1");
					}

					externalDns1 = obj.getString("dns");
					if (!TextUtils.isEmpty(externalDns1)) {
						// "diff_isp" is read only when "dns" is non-empty. A missing key throws
						// before step is advanced, which ends the chain.
						int iCode = obj.getInt("diff_isp");
						if (iCode == 1) {
							recommendDnsIp1 = obj.getString("recommond");
						}
					}
					// Must be set before recursing so the nested call writes the pass-2 fields
					// instead of overwriting pass 1.
					step = 2;
					startServerDataCollection();
				} else {
					if (retIp02 == null || !retIp02.endsWith(externalIP2)) {
						Log.i("annlee",
								"retIp is not equal to  detectLog.eip2");
					}

					externalDns2 = obj.getString("dns");
					Log.i("annlee", " detectLog.edns2= " + externalDns2);
					if (!TextUtils.isEmpty(externalDns2)) {
						int iCode = obj.getInt("diff_isp");
						if (iCode == 1) {
							recommendDnsIp2 = obj.getString("recommond");
						}
					}
					// Marks both passes done. No further call is made from here.
					step = 0;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On Wi-Fi, builds the payload with DetectLogUtil.getDetectLog and posts it. HTTP 200 clears
	 * the local store; any other code saves the raw record locally. Off Wi-Fi the record is only
	 * saved. An empty payload leads to neither posting nor saving.
	 */
	public static void uploadDetectLog2Server(Context context, String strLog) {
		String config = NetworkUtil.getConnnectInfo(context);
		if (NetworkUtil.CONNECT_NETWORK_WIFI.equals(config)) {
			String detectLog = DetectLogUtil.getDetectLog(context, strLog);
			Log.e("ann.lee:detectLog","Server:" + detectLog);
			if (!TextUtils.isEmpty(detectLog)) {
				int i = HttpConnectUtil.executeHttpPost4ResponseCode(
						updateNetWorkDetectLog, detectLog);
				if (i != 200) {
					DetectLogUtil.saveDetectLog2Local(context, strLog);
					Log.i("ann.lee-上传网络检测日志出现异常", detectLog);
				} else {
					DetectLogUtil.cleanDetectLog(context);
				}
			}
		} else {
			DetectLogUtil.saveDetectLog2Local(context, strLog);
		}
	}

	/***********
	 * 网络环境为wifi时上报本地保存的检测日志
	 ***************/
	public static boolean uploadLocalDetectLogWithWifi(Context context) {
		// Returns true only when the device is on Wi-Fi, a stored log exists, and the post returns
		// 200. The store is cleared only in that case.
		boolean isReport = false;
		String config = NetworkUtil.getConnnectInfo(context);
		if (NetworkUtil.CONNECT_NETWORK_WIFI.equals(config)) {
			String retContent = DetectLogUtil.getLocalDetectLog(context);
			Log.e("ann.lee:detectLog","Local:" + retContent);
			if (!TextUtils.isEmpty(retContent)) {
				int i = HttpConnectUtil.executeHttpPost4ResponseCode(
						updateNetWorkDetectLog, retContent);
				if (i != 200) {
					isReport = false;
				} else {
					DetectLogUtil.cleanDetectLog(context);
					isReport = true;
				}
			}
		}

		return isReport;
	}

	/**
	 * Starts the callback-driven chain with whatever probe URL startServerDataCollection last set.
	 */
	private static void startCollection() {
		HttpConnectUtil.executeHttpGet(strExternalIPCollectionUrl, "",
				getExternalIpListener);
	}

	/**
	 * Same pass logic as the synchronous probe step, but the host suffix is fixed instead of
	 * chosen per operator. A null response ends the chain without further requests.
	 */
	static HttpConnectUtil.HttpResponseListener getExternalIpListener = new HttpConnectUtil.HttpResponseListener() {
		@Override
		public void onResponse(String requestUrl, HttpResponseData responseData) {
			String dnsUrlString = "";
			if (responseData != null) {
				if (step <= 1) {
					externalIP1 = responseData.mContentValue;
					sessionId1 = responseData.mSessionId;
					dnsUrlString = "http://" + System.currentTimeMillis()
							+ "." + userId + "-" + externalIP1 + "-"
							+ sessionId1 + ".help.netcheck.example";
				} else {
					externalIP2 = responseData.mContentValue;
					sessionId2 = responseData.mSessionId;
					dnsUrlString = "http://" + System.currentTimeMillis()
							+ "." + userId + "-" + externalIP2 + "-"
							+ sessionId2 + ".help.netcheck.example";
				}
			}

			logResponse(responseData);
			if (responseData == null) {
				return;
			}
			HttpConnectUtil.executeHttpGet(dnsUrlString,
					responseData.mSessionId, getDnsListener);
		}
	};

	/**
	 * Logs every field of a response. A null response is ignored.
	 */
	private static void logResponse(HttpResponseData responseData) {
		if (responseData == null) {
			return;
		}
		Log.i("bobwu", "mReqestUrl= " + responseData.mReqestUrl);
		Log.i("bobwu", "mRequstTimeMilles= "
				+ responseData.mRequstTimeMilles);
		Log.i("bobwu",
				"mResponseTimeMilles= " + responseData.mResponseTimeMilles);
		Log.i("bobwu", "mSessionId= " + responseData.mSessionId);
		Log.i("bobwu", "mResponseCode= " + responseData.mResponseCode);
		Log.i("bobwu", "mResponseMessage= " + responseData.mResponseMessage);
		Log.i("bobwu", "mConnectionTimeout= "
				+ responseData.mConnectionTimeout);
		Log.i("bobwu", "mEncodingType= " + responseData.mEncodingType);
		Log.i("bobwu", "mContentType= " + responseData.mContentType);
		Log.i("bobwu", "mContentValue= " + responseData.mContentValue);
		Log.i("bobwu", "mContentLength= " + responseData.mContentLength);
	}

	/**
	 * Ignores its own response and only moves the chain on. It picks the DNS-check URL and session
	 * id the same way startServerDataCollection does.
	 */
	static HttpConnectUtil.HttpResponseListener getDnsListener = new HttpConnectUtil.HttpResponseListener() {
		@Override
		public void onResponse(String requestUrl, HttpResponseData responseData) {
			String dnsUrl = getExternalDnsUrl;
			if (networkType == ConnectivityManager.TYPE_MOBILE) {
				if (operatorType == 1) {
					dnsUrl = getExternalChinaMobile;
				} else if (operatorType == 3) {
					dnsUrl = getExternalChinaTel;
				} else if (operatorType == 2) {
					dnsUrl = getExternalChinaUnicom;
				}
			}

			HttpConnectUtil.executeHttpGet(dnsUrl, step <= 1 ? sessionId1
					: sessionId2, getExternalDnsListener);
		}
	};

	/**
	 * Handles the DNS-check JSON like startServerDataCollection. After pass 1 it calls
	 * startCollection instead of recursing, so pass 2 runs through the callbacks again. A null or
	 * empty response or an empty URL stops the chain silently.
	 */
	static HttpConnectUtil.HttpResponseListener getExternalDnsListener = new HttpConnectUtil.HttpResponseListener() {
		@Override
		public void onResponse(String requestUrl, HttpResponseData responseData) {
			if (!TextUtils.isEmpty(requestUrl) && responseData != null
					&& !TextUtils.isEmpty(responseData.mContentValue)) {
				logResponse(responseData);
				try {
					String jsonstrString = responseData.mContentValue;
					JSONObject obj = new JSONObject(jsonstrString);
					if (obj == null) {
						return;
					}

					String retIp02 = obj.getString("ip");
					if (step <= 1) {
						if (retIp02 == null || !retIp02.endsWith(externalIP1)) {
							Log.i("bobwu",
									"retIp is not equal to detectLog.eip1");
						}

						externalDns1 = obj.getString("dns");
						Log.i("bobwu", " detectLog.edns1= " + externalDns1);
						if (!TextUtils.isEmpty(externalDns1)) {
							int iCode = obj.getInt("diff_isp");
							if (iCode == 1) {
								recommendDnsIp1 = obj.getString("recommond");
							}
						}
						step = 2;
						startCollection();
					} else {
						if (retIp02 == null || !retIp02.endsWith(externalIP2)) {
							Log.i("bobwu",
									"retIp is not equal to  detectLog.eip2");
						}

						externalDns2 = obj.getString("dns");
						Log.i("bobwu", " detectLog.edns2= " + externalDns2);
						if (!TextUtils.isEmpty(externalDns2)) {
							int iCode = obj.getInt("diff_isp");
							if (iCode == 1) {
								recommendDnsIp2 = obj.getString("recommond");
							}
						}
						step = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
