/*
 * Runs a network detection at most once per 24 hours (86,400,000 ms) per process, keeping the last
 * run time in a static field and in shared preferences so the limit survives restarts. The time is
 * checked once without the lock as a fast exit and again under it, and the detection itself runs
 * on a new background thread.
 */
package com.meltavex.networkdetection;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.meltavex.networkdetection.Utils.NetworkDetectUtil;
import com.meltavex.networkdetection.Utils.NetworkUtil;
import com.meltavex.networkdetection.detectlog.DetectEntryceLog;
import com.meltavex.networkdetection.service.INetWorkDetect;

public class NetworkDetect implements INetWorkDetect{

	private final static long ONEDAY = 24 * 60 * 60 * 1000;
	private static long lastDetectTime;
	private final static String bindingNoticeObj = "a";

	private static long timeSpace;
	private static SharedPreferences setting;
	@Override
	public void startNetworkDetect(final Context mContext, final DetectEntryceLog mDetectEntryceLog) {
		Log.i("-->net.detect", "lastDetectTime = " + lastDetectTime);
		if ((System.currentTimeMillis() - lastDetectTime) < ONEDAY || mContext == null) {// 1、每24小时只探测一次
			return;
		}
		synchronized (bindingNoticeObj) {// 2、多线程问题 
			//3、第一次调用现获取探测时间；不是第一次直接拿当前时间跟上次探测时间做对比
			if (lastDetectTime == 0) {
				setting = mContext.getSharedPreferences("lastNetworkDetectTime", Context.MODE_PRIVATE);
				lastDetectTime = setting.getLong("networkDetectTime", 0);
			}
			timeSpace = System.currentTimeMillis() - lastDetectTime;
			if (timeSpace >= ONEDAY) {
				if (NetworkUtil.isNetworkConnected(mContext)) {//4、网络是否可用 
					if (setting == null) {
						setting = mContext.getSharedPreferences("lastNetworkDetectTime", Context.MODE_PRIVATE);
					}													//5、记录当前探测时间
					// The time is saved before the thread starts, so a failed detection is not
					// retried for a day; with no connection nothing is saved and the next call
					// tries again.
					setting.edit().putLong("networkDetectTime", System.currentTimeMillis()).commit();
					lastDetectTime = setting.getLong("networkDetectTime", 0);
					//6、收集网络信息
					new Thread(new Runnable() {
						@Override
						public void run() {
							Log.i("-->net.detect", "6、收集网络信息");
							NetworkDetectUtil.startNetWorkDetect4Server(mContext, mDetectEntryceLog);
						}
					}).start();
				}
			}
		}
	}
}
