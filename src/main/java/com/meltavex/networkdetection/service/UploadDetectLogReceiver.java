/*
 * Listens for Wi‑Fi state-change broadcasts. When the connection is CONNECTED, it uploads the
 * locally stored detection logs on a background thread at most once an hour. Static fields, shared
 * by every receiver instance, hold the last successful upload time and whether an upload is in
 * progress.
 */
package com.meltavex.networkdetection.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.meltavex.networkdetection.Utils.NetworkDetectUtil;

/**
 * 侦测联网成功  上传wifi下本地检测日志
 * */

public class UploadDetectLogReceiver extends BroadcastReceiver {

	private final long ONE_HOUR = 1000 * 60 * 60;
	/**
	 * Set only after a successful upload, so a failed upload is tried again on the next connect.
	 * It starts at 0, so the first connect always qualifies.
	 */
	private static volatile long lastUploadTime = 0;
	private static volatile boolean uploading = false;
	private static long timeSpan = 0;
	@Override
	public void onReceive(final Context context, Intent intent) {
		timeSpan = System.currentTimeMillis() - lastUploadTime;
		if (intent.getAction().equals(
				"android.net.wifi.STATE_CHANGE")) {
			NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
				// The upload starts only when at least an hour has passed since the last success
				// and no upload is running. For example, a success 30 minutes ago gives timeSpan
				// 1,800,000, below 3,600,000, so the upload is skipped.
				if (timeSpan >= ONE_HOUR && !uploading) {
					uploading = true;
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								boolean uploadSuccess = NetworkDetectUtil.uploadLocalDetectLogWithWifi(context);
								if (uploadSuccess) {
									lastUploadTime = System.currentTimeMillis();
								}
							} finally {
								// Cleared in finally so an exception during the upload cannot
								// leave later broadcasts blocked.
								uploading = false;
							}
						}
					}).start();
					Log.i("dev.user-网络检测", "连接到网络" + wifiInfo.getSSID());
				}
			}
		}
	}
	
}
