/*
 * Broadcast receiver that, on each broadcast, asks ConnectivityManager for the active network and
 * records in currentType whether it is Wi-Fi, mobile or none. While Wi-Fi is active it turns Wi-Fi
 * on and holds a single Wi-Fi lock; any other state releases the lock and drops it. Moving to
 * mobile from another state shows a toast once. currentType starts as Wi-Fi, so a first broadcast
 * that reports mobile shows the toast.
 */
package com.obvadex.renren.android.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;

/**
 * 网络变化感知
 * 
 * 回调
 */
public class NetworkMonitor extends BroadcastReceiver {
	private static final int TYPE_NO = 0;

	private static final int TYPE_MOBILE = 1;

	private static final int TYPE_WIFI = 2;
	// 连接管理者
	private ConnectivityManager manager = null;

	private Context context = null;

	// 防止wifi休眠的锁
	private WifiManager.WifiLock wifiLock;

	private int currentType = 2;

	public NetworkMonitor(Context context) {
		this.context = context;
		manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		// 获取连接的网络信息
		NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
		// 网络连接是否可用
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			switch (activeNetworkInfo.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				// Created and acquired when Wi-Fi connects. Later Wi-Fi events keep the
				// same lock.
				if (wifiLock == null) {
					WifiManager wifiManager = (WifiManager) paramContext
							.getSystemService(Context.WIFI_SERVICE);
					wifiManager.setWifiEnabled(true);
					// 获取并持有wifi锁
					wifiLock = wifiManager.createWifiLock("renren_video");
					wifiLock.acquire();
				}
				if (currentType != TYPE_WIFI) {
					currentType = TYPE_WIFI;
				}
				break;
			case ConnectivityManager.TYPE_MOBILE:
				releaseWifiLock();
				// The toast appears once per switch into mobile; further mobile broadcasts do not
				// repeat it.
				if (currentType != TYPE_MOBILE) {
					currentType = TYPE_MOBILE;
					Methods.showToast(RenrenApplication.getContext().getResources()
							.getString(R.string.NetworkMonitor_java_1), true);
				}
				break;
			default:
				releaseWifiLock();
				if (currentType != TYPE_NO) {
					currentType = TYPE_NO;
				}
				break;
			}
		} else {
			releaseWifiLock();
			if (currentType != TYPE_NO) {
				currentType = TYPE_NO;
			}
		}
	}

	/**
	 * Does nothing when no lock exists; otherwise it releases the lock if held and clears the
	 * field, so the next Wi-Fi broadcast creates and acquires a new one.
	 */
	private void releaseWifiLock() {
		if (wifiLock != null) {
			if (wifiLock.isHeld()) {
				wifiLock.release();
			}
			wifiLock = null;
		}
	}
}
