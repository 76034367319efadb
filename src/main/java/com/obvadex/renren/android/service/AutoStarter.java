/*
 * Runs the same checks on every broadcast it receives to keep background work going. It loads
 * shared variables and user data when missing, starts services in three other packages, and starts
 * the logged-out news service when no user is logged in. A connection_failure action only
 * schedules a news-loading alarm. Otherwise, with a connected network it may start the push
 * service, load news, send a once-a-day heartbeat and re-upload contacts, and without one it
 * cancels a stale download notification. Last, while connected, it reports client activation once
 * per app version.
 */
package com.obvadex.renren.android.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.contact.ContactObserveService;
import com.obvadex.renren.android.contact.PhotoDownLoadNotification;
import com.obvadex.renren.android.news.GetNewsListHelper;
import com.obvadex.renren.android.news.NewsPushService;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.PullUnloginNewsService;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.NetworkType;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class AutoStarter extends BroadcastReceiver {
	private static final String TAG = "AutoStarterLog";
	private static final String ACTIVITY_PREF_KEY = "auto_start_activity_version";
	/**
	 * Loaded on first receive and reused by this instance, including inside the activation
	 * callback.
	 */
	SharedPreferences prefs;

	@Override
	public void onReceive(final Context context, Intent intent) {
		Log.d("NewsPushService", "AutoStarter"+(intent != null ? intent.getAction() : ""));
		NetworkType.update();
		// Shared state is loaded lazily: variables when version or IMEI is empty, user data when
		// user_id is 0.
		if (TextUtils.isEmpty(AppConfig.getVersion()) || TextUtils.isEmpty(Variables.IMEI))
			Variables.init(context);

		if (Variables.user_id == 0)
			Methods.loadUserData(context);
		this.startBrotherService(context);
		if (prefs == null)
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Started only when no user is logged in and that service's isStarted flag is false.
		if (!SettingManager.getInstance().isLogin() && !PullUnloginNewsService.isStarted) {
			Log.d(TAG, "@onReceive PullUnloginNewsService is start");
			Intent UnintentService = new Intent(context, PullUnloginNewsService.class);
			context.startService(UnintentService);
		}
		// A connection failure returns here, skipping the network checks and the activation
		// report.
		if ("connection_failure".equals(intent.getAction())) {
			Methods.logInfo(TAG, "@onReceive------------talk server disconnected");
			GetNewsListHelper.getInstance().startLoadNewsAlarm();
			return;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		NetworkInfo[] netInfos = connectivityManager.getAllNetworkInfo();
		boolean connected = false;
		// Counts as connected when the active network is available and at least one network, not
		// necessarily the active one, reports CONNECTED.
		if (null != activeNetInfo && activeNetInfo.isAvailable()) {
			for (NetworkInfo netWorkInfo : netInfos) {
				if (null != netWorkInfo && netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
					connected = true;
					break;
				}
			}
		}
		if (connected) {
			Methods.logInfo(TAG, "@onReceive-------------NetWork 连接成功, uid:" + Variables.user_id);
			// The push service needs a user id above zero and is started only when its isStart
			// flag is false.
			if (!NewsPushService.isStart && Variables.user_id > 0) {
				Log.d(TAG, "@onReceive NewsPushService will start");
				Intent talkintentService = new Intent(context, NewsPushService.class);
				context.startService(talkintentService);
			}
			
			// News is loaded at once only on connectivity-change broadcasts over Wi-Fi while the
			// push service runs.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())&&Methods.checkIsWifi(context)&&NewsPushService.isStart&& Variables.user_id > 0) {
				GetNewsListHelper.getInstance().loadNews();
			}
			
			// The heartbeat is skipped when the stored resident time falls on the same day as now,
			// or when there is no user id or session key.
			if (Methods.needResidentStatistics() && !Methods.sameDay(System.currentTimeMillis(), SettingManager.getInstance().getResidentTime()) && Variables.user_id > 0 && !TextUtils.isEmpty(ServiceProvider.m_sessionKey)) {
				Intent intentDaau = new Intent();
				intentDaau.setAction("com.meltavex.android.RESIDENT_HEART");
				context.sendBroadcast(intentDaau);
			}
			
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				Methods.logInfo("jdoe","ActiveNetworkInfo -> mobile:0 wifi:1 :"+activeNetInfo.getType());
				
				NewsfeedInsertUtil. checkNetworkState();
			}
			
			// Contact re-upload runs on a new thread so it does not block onReceive.
			new Thread() {
				public void run() {
					ContactObserveService.reUploadIncContacts();
				}
			}.start();
		}else{
			PhotoDownLoadNotification photoDownL = PhotoDownLoadNotification.getInstance(context);
			// Without a connection, a notification still marked as downloading is cancelled.
			if(photoDownL.isDownloading()){
				photoDownL.cancelDeadNotification();
			}
		}

		final String curVersionName = AppConfig.getVersion();
		String prevVersionName = prefs.getString(ACTIVITY_PREF_KEY, null);
		// Activation is sent only when a version exists, differs from the stored one, and the
		// network is connected; a stored version equal to the current one skips it.
		if (TextUtils.isEmpty(curVersionName) || curVersionName.equals(prevVersionName) || !connected)
			return;
		ServiceProvider.activeClient(Variables.IMEI, 2, new INetResponse() {

			public void response(INetRequest request, JsonValue response) {
				if (!(response instanceof JsonObject))
					return;
				JsonObject result = (JsonObject) response;
				// The version is stored only on result 1, so any other result or a non-object
				// response leaves it to be sent again on a later broadcast.
				if (result.getNum("result") == 1)
					prefs.edit().putString(ACTIVITY_PREF_KEY, curVersionName).commit();
			}
		});
	}

	/**
	 * On each broadcast, starts a push service in each of three other packages by explicit
	 * component name.
	 */
	private void startBrotherService(Context context) {
		ComponentName rrComponentName = new ComponentName("com.meltavex.rrquiz", "com.meltavex.rrquiz.services.NewsPushService");
		Intent rrquizIntent = new Intent();
		rrquizIntent.setComponent(rrComponentName);
		context.startService(rrquizIntent);

		ComponentName mimiComponentName = new ComponentName("com.meltavex.mimi.android", "com.meltavex.mimi.android.service.NewsPushService");
		Intent mimiIntent = new Intent();
		mimiIntent.setComponent(mimiComponentName);
		context.startService(mimiIntent);

		ComponentName meetComponentName = new ComponentName("com.meet.right", "com.meet.right.news.NewsPushService");
		Intent meetIntent = new Intent();
		meetIntent.setComponent(meetComponentName);
		context.startService(meetIntent);
	}
}
