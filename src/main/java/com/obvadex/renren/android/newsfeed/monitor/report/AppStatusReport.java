/*
 * Tracks ad-driven app downloads through download, install and activation, and reports each step
 * as an HTTP GET request, along with newsfeed clicks and exposures. Most report methods build a
 * URL, record it in the ReportList table as pending and put it on a static blocking queue. One
 * endless pool task drains that queue through send(): it marks the row on success, deletes it on a
 * nonzero response and requeues the report on an exception. Per-app rows in three status tables,
 * keyed by package name, let later install and activation reports rebuild their parameters, while
 * an in-memory list and location maps decide which running packages still await activation.
 * Database work runs as tasks on a shared cached thread pool, so callers return before the writes
 * finish, and a separate table holds downloads waiting for Wi-Fi.
 */
package com.obvadex.renren.android.newsfeed.monitor.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.newsfeed.monitor.dao.AppStatusDaoHelper;
import com.obvadex.renren.android.newsfeed.monitor.gather.GatherInfoManager;
import com.obvadex.renren.android.newsfeed.monitor.utils.AppInfo;
import com.obvadex.renren.android.newsfeed.monitor.utils.DataProcessUtils;
import com.obvadex.renren.android.newsfeed.monitor.utils.DeviceInfoUtils;
import com.obvadex.renren.android.newsfeed.monitor.utils.HttpUtils;
import com.obvadex.renren.android.newsfeed.monitor.utils.MCUtils;
import com.obvadex.renren.android.newsfeed.monitor.utils.SecureKit;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class AppStatusReport {
	/**
	 * Upper bound on requeues after exceptions in send(). A report whose counter passes this value
	 * is dropped from the queue, but its ReportList row keeps the pending mark.
	 */
	public static final int MAX_REPEAT_REPORT_TIMES = 30;

	private static final String TAG = "AppStatusReport";

	/**
	 * This constant and the seven after it hold Base64-encoded endpoints. buildReportUrl picks one
	 * by location and report type and decodes it before appending the query.
	 */
	private static final String DOWNLOAD_REPORT = "aHR0cDovL3dhbGwuYWRiYy5yZW5yZW4uY29tL2F3L3JlcG9ydC9kb3dubG9hZA==";

	private static final String INSTALL_REPORT = "aHR0cDovL3dhbGwuYWRiYy5yZW5yZW4uY29tL2F3L3JlcG9ydC9zZXR1cA==";

	private static final String ACTIVITE_REPORT = "aHR0cDovL3dhbGwuYWRiYy5yZW5yZW4uY29tL2F3L3JlcG9ydC9hY3RpdmF0ZQ==";

	private static final String NEWSFEED_DOWNLOAD_REPORT = "aHR0cDovL21vYi5qZWJlLnJlbnJlbi5jb20vZmVlZGFkL2Rvd25sb2Fk";

	private static final String NEWSFEED_INSTALLED_REPORT = "aHR0cDovL21vYi5qZWJlLnJlbnJlbi5jb20vZmVlZGFkL3NldHVw";

	private static final String NEWSFEED_ACTIVITIED_REPORT = "aHR0cDovL21vYi5qZWJlLnJlbnJlbi5jb20vZmVlZGFkL2FjdGl2YXRl";

	private static final String NEWSFEED_CLICK_REPORT = "aHR0cDovL21vYi5qZWJlLnJlbnJlbi5jb20vZmVlZGFkL2NsaWNrZWQ=";

	private static final String NEWSFEED_EXPOSE_REPORT = "aHR0cDovL21vYi5qZWJlLnJlbnJlbi5jb20vZmVlZGFkL2V4cG9zZWQ=";

	/**
	 * One pending HTTP report. reportType picks the success handling in send(), and pacakgeName is
	 * empty for click and exposure reports. reportTimes counts failed attempts and starts at 0 for
	 * both fresh and reloaded reports.
	 */
	private class SendQueueInfo {
		public String pacakgeName;
		public int reportType;
		public String reportUrl;
		public int reportTimes;
	}

	/**
	 * In-memory copy of one AppDownloadWaitWifiList row. get2DownloadList fills it and
	 * add2DownloadList consumes it.
	 */
	private class AppWaitWifi {
		public String userId;
		public String adId;
		public String adAppId;
		public String appName;
		public String downloadUrl;
		public int cardPosition;
		public boolean isNewApp;
		public String reportUrl;
	}

	/**
	 * Context from the first getInstance call. The contexts passed to later calls are ignored.
	 */
	private Context mContext;

	/**
	 * Opens the database that holds the status tables, ReportList and AppDownloadWaitWifiList.
	 * Each pool task asks it for its own database handle.
	 */
	private AppStatusDaoHelper statusDaoHelper = null;

	private static AppStatusReport instance;
	/**
	 * Static FIFO shared by every producer method and drained only by send(). It is created
	 * without a capacity, so put() blocks only if Integer.MAX_VALUE items are waiting.
	 */
	private static BlockingQueue<SendQueueInfo> queue;

	/**
	 * Cached pool: each submitted task runs at once on an idle or new thread, so tasks may overlap
	 * and finish in any order. The endless send loop holds one thread for good.
	 */
	private static ExecutorService service;

	/**
	 * Packages whose activation is still to be reported; getActiveAppList intersects it with the
	 * running tasks. It is a synchronized list because pool tasks and callers' threads both add
	 * and remove entries.
	 */
	private List<String> needActivityAppList;
	private HashMap<String, Integer> appDownloadLocation;		// package name -> location the app was downloaded from

	/**
	 * Marks packages of the NewsfeedAfterAppStatus flow with 3003. It is filled at startup and by
	 * reportInsertAppInstalled, and entries are removed in reportAppAfterActivity.
	 */
	private HashMap<String, Integer> bigAppDownloadLocation;

	/**
	 * Double-checked lazy creation under the class lock. The constructor's side effects (the send
	 * loop, the reload of pending reports and the list loads) therefore start once per process.
	 */
	public static AppStatusReport getInstance(Context context) {
		if (instance == null) {
			synchronized (AppStatusReport.class) {
				if (instance == null) {
					instance = new AppStatusReport(context);
				}
			}
		}
		return instance;
	}

	private AppStatusReport(Context context) {
		this.mContext = context;

		// queue and service are static, so the null checks keep an existing queue or pool instead
		// of replacing it.
		if (queue == null)
			queue = new LinkedBlockingQueue<SendQueueInfo>();

		if (service == null)
			service = Executors.newCachedThreadPool();

		// Starts the consumer before any report is queued. reportSendRunnable is a field
		// initializer, so it is already set when the constructor body runs.
		service.submit(reportSendRunnable);

		// Must be assigned before the next three calls, because their pool tasks read
		// statusDaoHelper.
		statusDaoHelper = new AppStatusDaoHelper(mContext, "report_info");

		// Reloads the ReportList rows still marked pending, so reports left over from an earlier
		// run are sent again.
		sendLastFailedReport();

		initNeedActivityAppList();

		initWifiDownloadAppList();
	}

	private void initNeedActivityAppList() {
		Methods.logInfo("quinn", " initNeedActivityAppList called...");

		// Fresh containers are created on every call. The query task below fills them
		// asynchronously, so getActiveAppList may see them only partly filled right after
		// construction.
		needActivityAppList = Collections.synchronizedList(new ArrayList<String>());
		appDownloadLocation = new HashMap<String, Integer>();

		bigAppDownloadLocation = new HashMap<String, Integer>();

		Runnable initListRunnable = new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = statusDaoHelper.getReadableDatabase();
				Cursor cursor = null;

				try {
					// Rows with appstatus 1002 are the ones updateAppStatus marked after an
					// install report. They are reloaded as awaiting activation, with location 3002
					// for this table.
					cursor = db.query("AppCenterStatus",
							new String[] { "packagename" },
							"appstatus=?",
							new String[] { String.valueOf(1002) },
							null, null, null);

					Methods.logInfo("quinn", " ~ APP_CENTER count: " + cursor.getCount());

					while (cursor.moveToNext()) {
						String pName = cursor.getString(cursor.getColumnIndex("packagename"));
						synchronized (appDownloadLocation) {
							appDownloadLocation.put(pName, 3002);
						}
						needActivityAppList.add(pName);
					}
					cursor.close();

					// Same reload for the newsfeed table, mapped to location 3001. A package
					// present in both tables ends up with 3001 because this put runs later.
					cursor = db.query("NewsfeedAppStatus",
							new String[] { "packagename" },
							"appstatus=?",
							new String[] { String.valueOf(1002) },
							null, null, null);

					Methods.logInfo("quinn", " ~ NEWSFEED count: " + cursor.getCount());

					while (cursor.moveToNext()) {
						String pName = cursor.getString(cursor.getColumnIndex("packagename"));
						synchronized (appDownloadLocation) {
							appDownloadLocation.put(pName, 3001);
						}
						needActivityAppList.add(pName);
					}
					cursor.close();

					// Rows of this table go into bigAppDownloadLocation instead.
					// getDownloadAppInfo therefore finds no location for them, and only
					// reportAppAfterActivity reports them.
					cursor = db.query("NewsfeedAfterAppStatus",
							new String[] { "packagename" },
							"appstatus=?",
							new String[] { String.valueOf(1002) },
							null, null, null);

					Methods.logInfo("quinn", " ~ NEWSFEED_AFTER count: " + cursor.getCount());

					while (cursor.moveToNext()) {
						String pName = cursor.getString(cursor.getColumnIndex("packagename"));
						bigAppDownloadLocation.put(pName, 3003);
						needActivityAppList.add(pName);
					}
				} catch (Exception e) {
					Methods.logInfo("quinn", "initNeedActivityAppList Cursor Exception... " + e.toString());
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
		};
		service.submit(initListRunnable);
	}

	/**
	 * Queues an app-center download report and stores the ad fields so that later install and
	 * activation reports for the package can be rebuilt. The parameter map is built on the
	 * caller's thread, and the row insert runs on the pool.
	 */
	public void reportDownload(final String adId, final String appId, final String devMode, final String sessionId, final String pacakgeName) {
		Log.i(TAG, "app center report download " + pacakgeName);
		HashMap<String, String> hashMap = buildAppCenterMap(adId, appId, devMode, sessionId);
		// Conflicts are ignored, so if the table's constraints reject the row, the insert is
		// skipped without an error.
		storeAppCenterInfo(adId, appId, devMode, sessionId, pacakgeName);
		String requestURL = buildReportUrl(3002, 4001,
				paramsMap2String(hashMap));
		// buildReportUrl returns null only for a report type that its location does not list.
		if (requestURL == null) return;
		SendQueueInfo sendQueueInfo = new SendQueueInfo();
		sendQueueInfo.reportType = 4001;
		sendQueueInfo.reportUrl = requestURL;
		sendQueueInfo.pacakgeName = pacakgeName;
		sendQueueInfo.reportTimes = 0;
		try {
			// The ReportList row is submitted before the put. If put() is interrupted, the row is
			// still written, and sendLastFailedReport picks it up on the next start.
			storeQueue(sendQueueInfo, 4001);
			queue.put(sendQueueInfo);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One timestamp in seconds feeds sdk_ts, mid and mc, so all three agree. For example,
	 * 1500000000500 ms becomes sdk_ts 1500000000. mid is SecureKit.desEncrypt over the ad id, app
	 * id, device IMEI, session id and that timestamp. Every value except dev_mode is URL-encoded
	 * here, because paramsMap2String joins values as given.
	 */
	private HashMap<String, String> buildAppCenterMap(final String adId, final String appId, final String devMode, final String sessionId) {
		HashMap<String, String> map = new HashMap<String, String>();
		long sdkTS = System.currentTimeMillis() / 1000;
		final String mid = SecureKit.desEncrypt(adId, appId, DeviceInfoUtils.getIMEI(), sessionId, sdkTS);
		final String mc = MCUtils.generateMC(sdkTS);
		map.put("ad_id", URLEncoder.encode(adId));
		map.put("app_id", URLEncoder.encode(appId));
		map.put("sdk_ts", URLEncoder.encode(String.valueOf(sdkTS)));
		map.put("mc", URLEncoder.encode(mc));
		map.put("ssn_id", URLEncoder.encode(sessionId));
		map.put("dev_mode", devMode);
		map.put("mid", URLEncoder.encode(mid));

		return map;
	}

	/**
	 * Records the app-center ad fields with appstatus 1001 for the package. getAppCenterAppInfo
	 * reads them back by package name when install or activation is reported.
	 */
	private void storeAppCenterInfo(final String adId, final String appId, final String devMode, final String sessionId, final String packageName) {

		Runnable storeAppCenterInfoRunnable = new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				SQLiteDatabase db = statusDaoHelper.getWritableDatabase();
				values.put("ad_id", adId);
				values.put("app_id", appId);
				values.put("ssn_id", sessionId);
				values.put("dev_mode", devMode);
				values.put("appstatus", 1001);
				values.put("packagename", packageName);
				db.insertWithOnConflict("AppCenterStatus", null, values,
						SQLiteDatabase.CONFLICT_IGNORE);
			}
		};
		service.submit(storeAppCenterInfoRunnable);
	}

	/// for newsfeed
	public void reportDownload(final String adId, final String adAppId, final int cardPos, final String pacakgeName) {
		Log.i(TAG, "newsfeed download report " + pacakgeName);
		// The newsfeed variant identifies the report by Variables.user_id and the card position
		// instead of a session id.
		HashMap<String, String> hashMap = buildNewsfeedAppMap(adId, adAppId, cardPos, String.valueOf(Variables.user_id));
		storeNewsfeedAppInfo(adId, adAppId, cardPos, pacakgeName);
		String requestUrl = buildReportUrl(3001, 4001,
				paramsMap2String(hashMap));
		if (requestUrl == null) return;
		SendQueueInfo sendQueueInfo = new SendQueueInfo();
		sendQueueInfo.reportType = 4001;
		sendQueueInfo.reportUrl = requestUrl;
		sendQueueInfo.pacakgeName = pacakgeName;
		sendQueueInfo.reportTimes = 0;
		try {
			storeQueue(sendQueueInfo, 4001);
			queue.put(sendQueueInfo);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike buildAppCenterMap, this map has no mid. card_pos and sdk_ts are plain digits, so they
	 * are not encoded. app_id comes from Variables.appid, not from the ad.
	 */
	private HashMap<String, String> buildNewsfeedAppMap(final String adId, final String adAppId, final int cardPos, final String uid) {
		HashMap<String, String> map = new HashMap<String, String>();
		long sdkTS = System.currentTimeMillis() / 1000;
		final String mc = MCUtils.generateMC(sdkTS);
		map.put("ad_id", URLEncoder.encode(adId));
		map.put("adappid", URLEncoder.encode(adAppId));
		map.put("app_id", URLEncoder.encode(String.valueOf(Variables.appid)));
		map.put("card_pos", String.valueOf(cardPos));
		map.put("uid", URLEncoder.encode(uid));
		map.put("sdk_ts", String.valueOf(String.valueOf(sdkTS)));
		map.put("mc", URLEncoder.encode(mc));
		return map;
	}

	/**
	 * Stores the newsfeed ad fields under appstatus 1001. getNewsfeedDownloadAppInfo rebuilds the
	 * install and activation parameters from them.
	 */
	private void storeNewsfeedAppInfo(final String adId, final String adAppId, final int cardPos, final String packageName) {
		Runnable storeNewsfeed = new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				SQLiteDatabase db = statusDaoHelper.getWritableDatabase();
				values.put("ad_id", adId);
				values.put("ad_app_id", adAppId);
				values.put("card_pos", cardPos);
				values.put("appstatus", 1001);
				values.put("packagename", packageName);
				db.insertWithOnConflict("NewsfeedAppStatus", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			}
		};
		service.submit(storeNewsfeed);
	}

	/**
	 * Sends the newsfeed parameters plus click_pos to the location 3001 click endpoint. No package
	 * is tied to the report, so a success removes nothing from the tracking lists.
	 */
	public void reportClickEvent(final String adId, final String adAppId, final int cardPos, final int clickPos) {
		HashMap<String, String> hashMap = buildNewsfeedAppMap(adId, adAppId, cardPos, String.valueOf(Variables.user_id));
		hashMap.put("click_pos", String.valueOf(clickPos));
		String requestUrl = buildReportUrl(3001, 4004,
				paramsMap2String(hashMap));
		if (requestUrl == null)
			return;
		Log.d("report click", requestUrl);
		SendQueueInfo queueInfo = new SendQueueInfo();
		queueInfo.reportType = 4004;
		queueInfo.reportUrl = requestUrl;
		queueInfo.pacakgeName = "";
		queueInfo.reportTimes = 0;
		try {
			storeQueue(queueInfo, 4004);
			queue.put(queueInfo);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built like the click report but without click_pos. Nothing is written to the status tables,
	 * only to ReportList.
	 */
	public void reportExposeEvent(final String adId, String adAppId, final int cardPos) {
		HashMap<String, String> hashMap = buildNewsfeedAppMap(adId, adAppId, cardPos, String.valueOf(Variables.user_id));
		String requestUrl = buildReportUrl(3001, 4005,
				paramsMap2String(hashMap));
		if (requestUrl == null) return;
		SendQueueInfo queueInfo = new SendQueueInfo();
		queueInfo.reportType = 4005;
		queueInfo.reportUrl = requestUrl;
		queueInfo.pacakgeName = "";
		queueInfo.reportTimes = 0;
		try {
			storeQueue(queueInfo, 4005);
			queue.put(queueInfo);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Persists a queued report in ReportList with isreport 2002, the pending mark that
	 * sendLastFailedReport reloads. updateReportStatus and deleteReport later find the row by its
	 * URL. At every call site, type equals info.reportType.
	 */
	private void storeQueue(final SendQueueInfo info, final int type) {
		Runnable storeInfoRunnable = new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "store queue");
				SQLiteDatabase db = statusDaoHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("packagename", info.pacakgeName);
				values.put("reporturl", info.reportUrl);
				values.put("reporttype", type);
				values.put("isreport", 2002);
				db.insert("ReportList", null, values);
				Log.d(TAG, "store queue end");
			}
		};
		service.submit(storeInfoRunnable);
	}

	/**
	 * Marks the package as awaiting activation under the given location and starts the after-flow
	 * install report. Then, on the pool, it builds one install report per stored row. For example,
	 * locationType 3001 with two NewsfeedAppStatus rows for the package queues two URLs. Location
	 * 3003, or a package with no rows, yields no queued report here.
	 */
	public void reportInstalled(final int locationType, final String packageName) {
		Methods.logInfo("quinn", "AppStatusReport Report Installed... " + packageName);
		// Runs on the caller's thread, so getActiveAppList sees the package even before the pool
		// task runs.
		needActivityAppList.add(packageName);
		synchronized (appDownloadLocation) {
			appDownloadLocation.put(packageName, locationType);
		}
		reportInsertAppInstalled(packageName);		// for NEWSFEED_AFTER

		Runnable reportInstalledRunnable = new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "report install");
				ArrayList<String> list = getDownloadAppInfo(packageName);
				if (list == null)
					return;
				for (String param : list) {
					String requestURL = buildReportUrl(locationType, 4002, param);
					if (requestURL == null) return;
					SendQueueInfo info = new SendQueueInfo();
					info.reportType = 4002;
					info.pacakgeName = packageName;
					info.reportUrl = requestURL;
					info.reportTimes = 0;
					// update status
					updateAppStatus(locationType, 4002, packageName);
					try {
						AppStatusReport.queue.put(info);
						storeQueue(info, 4002);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		service.submit(reportInstalledRunnable);
	}

	/**
	 * A package with no entry in appDownloadLocation, location 3003 or any other value returns
	 * null.
	 */
	private ArrayList<String> getDownloadAppInfo(String pacakgeName) {
		Integer location = getDownloadLocation(pacakgeName);
		if (location == null) {
			return null;
		} else if (location == 3002) {
			return getAppCenterAppInfo(pacakgeName);
		} else if (location == 3001) {
			return getNewsfeedDownloadAppInfo(pacakgeName);
		} else {
			return null;
		}
	}

	/**
	 * Reads under the map's own monitor, the same lock that every writer of appDownloadLocation
	 * takes.
	 */
	private Integer getDownloadLocation(String packageName) {
		synchronized (appDownloadLocation) {
			return appDownloadLocation.get(packageName);
		}
	}

	/**
	 * Rebuilds app-center parameters from every AppCenterStatus row of the package, with a fresh
	 * timestamp, mid and mc per row. The report therefore carries the current time rather than the
	 * download time. Returns null when there are no rows, which callers treat as nothing to send.
	 */
	private ArrayList<String> getAppCenterAppInfo(String packageName) {
		ArrayList<String> appInfos = new ArrayList<String>();
		SQLiteDatabase db = statusDaoHelper.getReadableDatabase();
		if (db == null) return null;
		Cursor cursor = db.query("AppCenterStatus", new String[] {
						"ad_id", "app_id", "ssn_id", "dev_mode" },
				"packagename=?", new String[] { packageName},
				null, null, null);
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			String ad_id = cursor.getString(cursor.getColumnIndex("ad_id"));
			String app_id = cursor.getString(cursor.getColumnIndex("app_id"));
			String ssn_id = cursor.getString(cursor.getColumnIndex("ssn_id"));
			String dev_mode = cursor.getString(cursor.getColumnIndex("dev_mode"));

			long sdkTS = System.currentTimeMillis() / 1000;
			final String mid = SecureKit.desEncrypt(ad_id, app_id, DeviceInfoUtils.getIMEI(), ssn_id, sdkTS);
			final String mc = MCUtils.generateMC(sdkTS);
			map.put("ad_id", URLEncoder.encode(ad_id));
			map.put("app_id", URLEncoder.encode(app_id));
			map.put("ssn_id", URLEncoder.encode(ssn_id));
			map.put("sdk_ts", URLEncoder.encode(String.valueOf(sdkTS)));
			map.put("mid", URLEncoder.encode(mid));
			map.put("mc", URLEncoder.encode(mc));
			map.put("dev_mode", dev_mode);
			appInfos.add(paramsMap2String(map));
		}
		cursor.close();
		return appInfos;
	}

	/**
	 * Same rebuild for newsfeed rows. uid and app_id come from the current Variables values rather
	 * than the stored row, and card_pos is read back as a string.
	 */
	private ArrayList<String> getNewsfeedDownloadAppInfo(String packageName) {
		Log.i(TAG, "get newsfeed Download app info");
		ArrayList<String> appInfos = new ArrayList<String>();
		SQLiteDatabase db = statusDaoHelper.getReadableDatabase();
		if (db == null) return null;
		Cursor cursor = db.query("NewsfeedAppStatus", new String[] {
						"ad_id", "ad_app_id", "card_pos" },
				"packagename=?", new String[] { packageName },
				null, null, null);
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			String ad_id = cursor.getString(cursor.getColumnIndex("ad_id"));
			String adapp_id = cursor.getString(cursor.getColumnIndex("ad_app_id"));

			String card_pos = cursor.getString(cursor.getColumnIndex("card_pos"));

			long sdkTS = System.currentTimeMillis() / 1000;
			final String mc = MCUtils.generateMC(sdkTS);
			map.put("ad_id", URLEncoder.encode(ad_id));
			map.put("adappid", URLEncoder.encode(adapp_id));
			map.put("app_id", URLEncoder.encode(String.valueOf(Variables.appid)));
			map.put("card_pos", URLEncoder.encode(card_pos));
			map.put("uid", URLEncoder.encode(String.valueOf(Variables.user_id)));
			map.put("sdk_ts", URLEncoder.encode(String.valueOf(sdkTS)));
			map.put("mc", URLEncoder.encode(mc));
			appInfos.add(paramsMap2String(map));
		}
		cursor.close();
		return appInfos;
	}

	/**
	 * Returns the running tasks from DeviceInfoUtils that are also in needActivityAppList;
	 * retainAll edits the list that DeviceInfoUtils returned. For example, running [a, b, c] and
	 * awaiting [b, d] gives [b].
	 */
	public List<String> getActiveAppList() {
		Methods.logInfo("quinn", "--- needActivityAppList ---\n");
		if (Methods.logMode) {
			for (int i = 0; i < needActivityAppList.size(); i++) {
				Methods.logInfo("quinn", " ->" + needActivityAppList.get(i));
			}
		}

		List<String> runningTaskList = DeviceInfoUtils.getRunningTaskList(mContext);
		runningTaskList.retainAll(needActivityAppList);
		return runningTaskList;
	}

	/**
	 * Reports activation for running, tracked packages. The after-flow task and the task below are
	 * submitted separately and may run at the same time. locationType 3000 accepts every stored
	 * location; any other value matches only packages stored under it.
	 */
	public void reportAppActivity(final int locationType) {
		reportAppAfterActivity();

		Runnable reportActivityRunnable = new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "reportAppActivity");
				List<String> packageNameList = getActiveAppList();
				if (packageNameList.size() == 0)
					return;
				for (String pacakgeName: packageNameList) {
					ArrayList<String> appInfos = getDownloadAppInfo(pacakgeName);
					// Packages without a location here, or without stored rows, are skipped.
					Integer rightLocationType = getDownloadLocation(pacakgeName);
					if (appInfos == null || rightLocationType == null)
						continue;
					// Example: with locationType 3001, a package mapped to 3002 is skipped, while
					// 3000 lets both through.
					if(locationType != 3000 && rightLocationType != locationType)
						continue;
					for (String param: appInfos) {
						String requestURL = buildReportUrl(rightLocationType, 4003,
								param);
						if (requestURL == null) return;
						SendQueueInfo info = new SendQueueInfo();
						info.reportType = 4003;
						info.reportUrl = requestURL;
						info.pacakgeName = pacakgeName;
						info.reportTimes = 0;
						// update status
						updateAppStatus(rightLocationType, 4003, pacakgeName);
						try {
							AppStatusReport.queue.put(info);
							storeQueue(info, 4003);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		service.submit(reportActivityRunnable);
	}

	/**
	 * Joins entries as key=value pairs separated by '&' in the map's iteration order, then cuts
	 * the trailing '&'. For example, {a=1, b=2} builds "a=1&b=2&" and returns "a=1&b=2". An empty
	 * map would make the end index -1 and throw StringIndexOutOfBoundsException; every caller
	 * passes several entries.
	 */
	private String paramsMap2String(Map<String, String> map) {
		StringBuilder builder = new StringBuilder();
		Set<Entry<String, String>> entries = map.entrySet();
		for (Entry<String, String> entry: entries) {
			builder.append(String.format("%s=%s&", entry.getKey(), entry.getValue()));
		}
		return builder.toString().substring(0, builder.length() - 1);
	}

	// locationType: AppCenter (3002) or Newsfeed (3001); reportType selects the report endpoint
	private String buildReportUrl(int locationType, int reportType, String param) {
		String urlEncode = "";
		if (locationType == 3002) {
			switch (reportType) {
				case 4001:
					urlEncode = DOWNLOAD_REPORT;
					break;
				case 4002:
					urlEncode = INSTALL_REPORT;
					break;
				case 4003:
					urlEncode = ACTIVITE_REPORT;
					break;
				default:
					return null;
			}
		} else if (locationType == 3001) {
			switch (reportType) {
				case 4001:
					urlEncode = NEWSFEED_DOWNLOAD_REPORT;
					break;
				case 4002:
					urlEncode = NEWSFEED_INSTALLED_REPORT;
					break;
				case 4003:
					urlEncode = NEWSFEED_ACTIVITIED_REPORT;
					break;
				case 4004:
					urlEncode = NEWSFEED_CLICK_REPORT;
					break;
				case 4005:
					urlEncode = NEWSFEED_EXPOSE_REPORT;
					break;
				default:
					return null;
			}
		}

		// The result is the decoded endpoint, then '?', then AppInfo's build parameters for the
		// location, then the caller's parameter string, with nothing inserted between the last
		// two.
		byte[] bytes = SecureKit.base64Decode(urlEncode);
		return new String(bytes) + "?" + AppInfo.getInstance().getBuildURL(locationType) + param;
	}

	/**
	 * Empties the in-memory queue on the caller's thread. On the pool, it then reloads every
	 * ReportList row still marked 2002 with a fresh retry counter. Reports dropped from memory by
	 * the clear come back only through their stored rows.
	 */
	public void sendLastFailedReport() {
		queue.clear();
		Runnable getLastStatusRunnable = new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = statusDaoHelper.getReadableDatabase();
				Cursor cursor = db.query("ReportList", new String[] { "packagename",
								"reporturl", "reporttype" },
						"isreport=?",
						new String[] { String.valueOf(2002) },
						null, null, null);
				while (cursor.moveToNext()) {
					SendQueueInfo queueInfo = new SendQueueInfo();
					queueInfo.pacakgeName = cursor.getString(cursor.getColumnIndex("packagename"));
					queueInfo.reportUrl = cursor.getString(cursor.getColumnIndex("reporturl"));
					queueInfo.reportTimes = 0;
					queueInfo.reportType = cursor.getInt(cursor.getColumnIndex("reporttype"));
					try {
						AppStatusReport.queue.put(queueInfo);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				cursor.close();
			}
		};
		service.submit(getLastStatusRunnable);
	}

	/**
	 * Runs for the life of the process on one pool thread. Each loop takes one report, sends it
	 * and sleeps one second, so at most one report goes out per second. An interruption is logged
	 * and the loop continues.
	 */
	private Runnable reportSendRunnable = new Runnable() {
		@Override
		public void run() {
			while (true) {
				try {
					AppStatusReport.this.send();
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Blocks in take() until a report is queued. A response code of 0 marks the row 2001, and for
	 * activation reports also stops tracking the package; any other code deletes the row so the
	 * report is not retried. An exception increments reportTimes and requeues while it is at most
	 * 30: the 30th failure gives 30 and is requeued, the 31st gives 31 and is dropped, 31 attempts
	 * in all.
	 */
	public void send() throws InterruptedException {
		Log.d(TAG, "send");
		SendQueueInfo sendQueueInfo = queue.take();
		try {
			InputStream inputStream = HttpUtils.Get(sendQueueInfo.reportUrl);
			// A null stream matches neither branch. The row keeps its pending mark, and the report
			// is not requeued during this run.
			if (inputStream != null) {
				int responseCode = DataProcessUtils.xmlParseResponseCode(inputStream);
				Log.d(TAG, String.format("%s response code:%d", sendQueueInfo.reportUrl, responseCode));
				if (responseCode == 0) {
					updateReportStatus(sendQueueInfo.reportUrl);
					switch (sendQueueInfo.reportType) {
						case 4004:
							Log.d(TAG, "点击汇报成功");
							break;
						case 4001:
							Log.d(TAG, "下载汇报成功");
							break;
						case 4003:
							Log.d(TAG, "激活汇报成功");
							// After a successful activation report, the package leaves
							// needActivityAppList and appDownloadLocation, so getActiveAppList
							// stops returning it. List.remove drops one matching entry.
							needActivityAppList.remove(sendQueueInfo.pacakgeName);
							synchronized (appDownloadLocation) {
								appDownloadLocation.remove(sendQueueInfo.pacakgeName);
							}
							break;
						case 4005:
							Log.d(TAG, "曝光汇报成功");
							break;
						case 4002:
							Log.d(TAG, "安装汇报成功");
							break;
						default:
							break;
					}
				} else {
					deleteReport(sendQueueInfo.reportUrl);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "发送失败");
			sendQueueInfo.reportTimes++;
			if (sendQueueInfo.reportTimes <= AppStatusReport.MAX_REPEAT_REPORT_TIMES) {
				// A requeued report goes to the tail, behind any reports queued in the meantime.
				queue.put(sendQueueInfo);
			}
			e.printStackTrace();
		}
	}

	/**
	 * Sets isreport 2001 on every ReportList row with this URL, so those rows no longer match the
	 * 2002 filter in sendLastFailedReport. The table name and status are formatted into the SQL,
	 * while the URL is bound as a parameter.
	 */
	private void updateReportStatus(final String url) {
		Runnable updateStatusRunnable = new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "updateReportstatus1");
				SQLiteDatabase db = statusDaoHelper.getWritableDatabase();
				try {
					db.execSQL(String.format("update %s set isreport=%d where "
									+ "reporturl" + "=?", "ReportList",
							2001), new Object[] { url });
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i(TAG, "updateReportstatus2");
			}
		};
		service.submit(updateStatusRunnable);
	}

	/**
	 * Removes every ReportList row with this URL, so a report the server answered with a nonzero
	 * code is not reloaded on the next start.
	 */
	private void deleteReport(final String url) {
		Runnable updateStatusRunnable = new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "delete Report1");
				SQLiteDatabase db = statusDaoHelper.getWritableDatabase();
				db.execSQL(String.format("delete from %s where " + "reporturl" + "=?"
						, "ReportList"), new Object[] { url });
				Log.i(TAG, "delete Report2");
			}
		};
		service.submit(updateStatusRunnable);
	}

	/**
	 * Picks the table by location (3001, 3002 or 3003) and the statement by action: 4002 sets
	 * appstatus to 1002, and 4003 deletes the package's rows. For any other action no SQL is
	 * built, and the task returns without touching the database.
	 */
	private void updateAppStatus(final int locationType, final int actionType, final String packageName) {
		Runnable udpateAppStatusRunnable = new Runnable() {
			@Override
			public void run() {
				Log.d("quinn", "updateAppStatus()--> locationType:" + locationType + " reportType:" + actionType + " packageName:" + packageName);
				SQLiteDatabase db = statusDaoHelper.getWritableDatabase();
				String tableName = "";
				if (locationType == 3001) {
					tableName = "NewsfeedAppStatus";
				} else if (locationType == 3002) {
					tableName = "AppCenterStatus";
				} else if (locationType == 3003) {
					tableName = "NewsfeedAfterAppStatus";
				}
				String sql = "";
				if (actionType == 4002) {
					sql = String.format("update %s set appstatus=%d where packagename=?"
							, tableName, 1002);
				} else if (actionType == 4003) {
					sql = String.format("delete from %s where packagename=?",
							tableName);
				}
				if (TextUtils.isEmpty(sql))
					return;
				db.execSQL(sql, new Object[] { packageName });
			}
		};
		service.submit(udpateAppStatusRunnable);
	}

	/**
	 * Starts the GatherInfoManager singleton on a pool thread, so the caller does not wait for it.
	 */
	public void reportDeviceAppList() {
		Runnable reportAppListRunnable = new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "getAppList");
				GatherInfoManager gatherInfoManager = GatherInfoManager.getInstance(mContext);
				gatherInfoManager.start();
			}
		};
		service.submit(reportAppListRunnable);
	}

	/**
	 * Download report for the after flow. It is sent immediately through NewsfeedInsertUtil with
	 * code 4 instead of going through the queue. The ad fields and the given report URL are then
	 * stored for the later code 5 and code 6 reports.
	 */
	public void reportDownload(String report2TTUrl, String adId, String adAppId, final String packageName) {
		Methods.logInfo("quinn", "---AppStatusReport reportDownload After--- " + packageName);
		NewsfeedInsertUtil.sendReport(report2TTUrl, adId, adAppId, 4);
		storeNewsfeedAfterAppInfo(report2TTUrl, adId, adAppId, packageName);
	}

	/**
	 * The row gets appstatus 1001 and no card position. The insert id, which is -1 when the row is
	 * ignored, is only logged.
	 */
	private void storeNewsfeedAfterAppInfo(final String report2TTUrl, final String adId, final String adAppId, final String packageName) {
		Runnable storeNewsfeedAfter = new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				SQLiteDatabase db = statusDaoHelper.getWritableDatabase();
				values.put("ad_id", adId);
				values.put("ad_app_id", adAppId);
				values.put("reporturl", report2TTUrl);
				values.put("appstatus", 1001);
				values.put("packagename", packageName);

				long id = db.insertWithOnConflict("NewsfeedAfterAppStatus", null, values, SQLiteDatabase.CONFLICT_IGNORE);
				Methods.logInfo("quinn", "---AppStatusReport storeAppInfo After| result---" + id);
			}
		};
		service.submit(storeNewsfeedAfter);
	}

	/**
	 * Returns one map per NewsfeedAfterAppStatus row of the package, holding the stored report URL
	 * unencoded next to the encoded ids, or null when there are no rows. A query error is logged,
	 * and the maps built so far are returned.
	 */
	private ArrayList<HashMap<String, String>> getNewsfeedAfterDownloadAppInfo(String packageName) {
		Methods.logInfo("quinn", "-----get download APP Info After----- " + packageName);

		ArrayList<HashMap<String, String>> appInfos = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = statusDaoHelper.getReadableDatabase();
		if (db == null) return null;

		Cursor cursor = null;
		try {
			cursor = db.query("NewsfeedAfterAppStatus",
					new String[] { "ad_id", "ad_app_id", "appstatus", "reporturl" },
					"packagename=?", new String[] { packageName }, null, null, null);

			Methods.logInfo("quinn", "Cursor count: " + cursor.getCount());

			if (cursor.getCount() == 0) {
				cursor.close();
				return null;
			}

			while (cursor != null && cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ad_id", URLEncoder.encode(cursor.getString(cursor.getColumnIndex("ad_id"))));
				map.put("adappid", URLEncoder.encode(cursor.getString(cursor.getColumnIndex("ad_app_id"))));
				map.put("app_id", URLEncoder.encode(String.valueOf(Variables.appid)));
				map.put("uid", URLEncoder.encode(String.valueOf(Variables.user_id)));
				map.put("reporturl", cursor.getString(cursor.getColumnIndex("reporturl")));

				appInfos.add(map);
			}
			Methods.logInfo("quinn", "return appInfos size: " + appInfos.size());
		} catch (Exception e) {
			Methods.logInfo("quinn", "getNewsfeedAfterDownloadAppInfo Cursor Exception... " + e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return appInfos;
	}

	/**
	 * Called on every reportInstalled, whatever the location, and sets the 3003 mark before any
	 * check. A package with no after-flow rows returns early. Otherwise each row gets a code 5
	 * report, then the rows are marked 1002 and NewsfeedInsertUtil.deleteInstalledPackage is
	 * called once.
	 */
	private void reportInsertAppInstalled(final String packageName) {
		Methods.logInfo("quinn", "InsertApp Report Installed After... " + packageName);
		bigAppDownloadLocation.put(packageName, 3003);

		Runnable reportInstalledRunnable = new Runnable() {
			@Override
			public void run() {
				ArrayList<HashMap<String, String>> list = getNewsfeedAfterDownloadAppInfo(packageName);
				if (list == null || list.size() == 0)
					return;

				for (HashMap<String, String> map : list) {
					Methods.logInfo("quinn", "---Report Installed ad_id: " + map.get("ad_id"));
					NewsfeedInsertUtil.sendReport(map.get("reporturl"), map.get("ad_id"), map.get("adappid"), 5);
				}
				updateAppStatus(3003, 4002, packageName);
				NewsfeedInsertUtil.deleteInstalledPackage(packageName);
			}
		};
		service.submit(reportInstalledRunnable);
	}

	/**
	 * For each running, tracked package, sends a code 6 report per after-flow row and removes the
	 * package from both tracking containers. It then deletes the package's after-flow rows. The
	 * delete is also submitted for packages without such rows, where it removes nothing.
	 */
	private void reportAppAfterActivity() {
		Runnable reportActivityRunnable = new Runnable() {
			@Override
			public void run() {
				Methods.logInfo("quinn", " XXX reportAppAfterActivity After called...");
				List<String> packageNameList = getActiveAppList();
				Methods.logInfo("quinn", " XXX packageNameList size: " + packageNameList.size());

				if (packageNameList.size() == 0)
					return;

				for (String packageName : packageNameList) {
					ArrayList<HashMap<String, String>> list = getNewsfeedAfterDownloadAppInfo(packageName);
					if (list != null) {
						for (HashMap<String, String> map : list) {
							NewsfeedInsertUtil.sendReport(map.get("reporturl"), map.get("ad_id"), map.get("adappid"), 6);
							needActivityAppList.remove(packageName);
							bigAppDownloadLocation.remove(packageName);
						}
					}
					updateAppStatus(3003, 4003, packageName);
				}
			}
		};
		service.submit(reportActivityRunnable);
	}

	/**
	 * Saves one download that is waiting for Wi-Fi under the given user id. A conflicting row is
	 * ignored, and the result is only logged. get2DownloadList later reads the rows for the
	 * current Variables.user_id.
	 */
	public void storeAppWaitWifi2Download(final String userId, final String adId, final String adAppId, final String appName, final String downloadUrl,
	                                      final String reportUrl, final int cardPosition, final boolean isNewApp) {
		Runnable storeRunnable = new Runnable() {
			@Override
			public void run() {
				Methods.logInfo("quinn", "--- storeAppWaitWifi2Download ---> " + appName);

				ContentValues values = new ContentValues();
				SQLiteDatabase db = statusDaoHelper.getWritableDatabase();

				values.put("user_id", userId);
				values.put("ad_id", adId);
				values.put("ad_app_id", adAppId);
				values.put("appname", appName);
				values.put("appdownloadurl", downloadUrl);
				values.put("isnewapp", isNewApp ? 1 : 0);
				values.put("cardposition", cardPosition);
				values.put("reporturl", reportUrl);

				long result = db.insertWithOnConflict("AppDownloadWaitWifiList", null, values, SQLiteDatabase.CONFLICT_IGNORE);
				Methods.logInfo("quinn", "---store result--- " + result);
			}
		};
		service.submit(storeRunnable);
	}

	/**
	 * Maps the trimmed app name to a package name through DeviceInfoUtils, then asks
	 * Methods.appExist whether that package exists.
	 */
	private boolean checkInstalled(String appName) {
		return Methods.appExist(Methods.getApplicationContext(), DeviceInfoUtils.getAppInstallPackageName(appName.trim()));
	}

	/**
	 * Deletes every waiting row with this app name, for any user.
	 */
	public void deleteDownloadedData(final String appName) {
		Runnable deleteRunnable = new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = statusDaoHelper.getWritableDatabase();
				db.execSQL(String.format("delete from %s where " + "appname"
								+ "=?", "AppDownloadWaitWifiList"), new Object[] { appName });
			}
		};
		service.submit(deleteRunnable);
	}

	/**
	 * Reads all columns of the current user's waiting rows into AppWaitWifi objects. isnewapp is
	 * stored as 1 or 0, and any positive value reads back as true. Returns null when there are no
	 * rows, and after a query error returns the objects built so far.
	 */
	private ArrayList<AppWaitWifi> get2DownloadList() {
		ArrayList<AppWaitWifi> appInfos = new ArrayList<AppWaitWifi>();
		SQLiteDatabase db = statusDaoHelper.getReadableDatabase();
		if (db == null) return null;

		Cursor cursor = null;
		try {
			cursor = db.query("AppDownloadWaitWifiList", null, "user_id=?",
					new String[] { String.valueOf(Variables.user_id) }, null, null, null);

			Methods.logInfo("quinn", "-----get download cursor count ----- " + cursor.getCount());

			if (cursor.getCount() == 0) {
				cursor.close();
				return null;
			}

			while (cursor != null && cursor.moveToNext()) {
				AppWaitWifi app = new AppWaitWifi();

				String userId = cursor.getString(cursor.getColumnIndex("user_id"));
				String adId = cursor.getString(cursor.getColumnIndex("ad_id"));
				String adAppId = cursor.getString(cursor.getColumnIndex("ad_app_id"));
				String appName = cursor.getString(cursor.getColumnIndex("appname"));
				String downloadUrl = cursor.getString(cursor.getColumnIndex("appdownloadurl"));
				int cardPosition = cursor.getInt(cursor.getColumnIndex("cardposition"));
				int isNewApp = cursor.getInt(cursor.getColumnIndex("isnewapp"));
				String report2TTUrl = cursor.getString(cursor.getColumnIndex("reporturl"));

				app.userId = userId;
				app.adId = adId;
				app.adAppId = adAppId;
				app.appName = appName;
				app.downloadUrl = downloadUrl;
				app.cardPosition = cardPosition;
				app.isNewApp = isNewApp > 0;
				app.reportUrl  = report2TTUrl;
				appInfos.add(app);
			}

			cursor.close();
		} catch (Exception e) {
			Methods.logInfo("quinn", "get2DownloadList Cursor Exception... " + e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return appInfos;
	}

	/**
	 * An app that is already installed has its waiting rows deleted and is skipped. Every other
	 * app starts downloading through startDownloadNoJudge, and this method does not remove its
	 * row.
	 */
	private void add2DownloadList(ArrayList<AppWaitWifi> list) {
		if (list == null || list.size() <= 0)
			return;

		Methods.logInfo("quinn", "---------------------->add2DownloadList size: " + list.size());

		for(AppWaitWifi app : list) {
			boolean isInstalled = checkInstalled(app.appName);
			if (isInstalled) {
				deleteDownloadedData(app.appName);
				continue;
			}

			NewsfeedInsertUtil.startDownloadNoJudge(app.appName, app.downloadUrl, app.adId, app.cardPosition, app.adAppId, app.reportUrl, app.isNewApp);
		}
	}

	/**
	 * Resumes the current user's waiting downloads only if the device is on Wi-Fi at call time;
	 * otherwise nothing is submitted. The constructor also calls it.
	 */
	public void initWifiDownloadAppList() {
		Methods.logInfo("quinn", "initWifiDownloadAppList() called...");

		if (!Methods.checkIsWifi(RenrenApplication.getContext())) {
			return;
		}

		Runnable initWifiList = new Runnable() {
			@Override
			public void run() {
			  add2DownloadList(get2DownloadList());
			}
		};
		service.submit(initWifiList);
	}

	/**
	 * Same resume, with no network check.
	 */
	public void initAllDownloadAppList() {
		Methods.logInfo("quinn", "initAllDownloadAppList() called...");

		Runnable initAllList = new Runnable() {
			@Override
			public void run() {
			  add2DownloadList(get2DownloadList());
			}
		};
		service.submit(initAllList);
	}

}
