/*
 * Collects crash logs when the device is on Wi-Fi, reading the external log cache directory first
 * and then the internal one. Each log file becomes one StringBuffer: a header with the app,
 * version, time and device fields, followed by every line of the file. Each file is deleted once
 * it has been read. uploadFileCount is shared by both getErrorMsg calls, so the limit of five
 * files covers the two directories together. On Android O and later, start() uses
 * startForegroundService, and both onCreate and onStartCommand call startForeground with
 * notification id 1.
 */
package com.meltavex.mobile.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UploadCrashLogService extends IntentService{
	private static final String TAG = "UploadCrashLogService";
	private static final int MAX_UPLOAD_LOGFILE_COUNT = 5;
	
	/**
	 * Instance state that counts files read in the current run; uploadLog resets it and both
	 * directory scans advance it.
	 */
	private int uploadFileCount = 0;

	public UploadCrashLogService() {
		super("UploadCrashLogService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Log.v(TAG, "onHandleIntent()");

			// Off Wi-Fi nothing is read or deleted, so the logs stay on disk for a later intent.
			if (!Methods.checkIsWifi(this)) {
				return;
			}

			uploadLog();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void uploadLog() {
		// The reset is needed because one service instance can handle several intents in turn, and
		// a stale count would skip every directory.
		uploadFileCount = 0; // reset count
		List<StringBuffer> logInfoList = new ArrayList<StringBuffer>();
		File logCacheDir = Methods.getLogExternalCacheDir(this);
		logInfoList.addAll(getErrorMsg(logCacheDir));

		// The external directory is scanned first, so it has priority under the cap: with 4
		// external files, only 1 internal file is taken.
		logCacheDir = Methods.getLogInnerCacheDir(this);
		logInfoList.addAll(getErrorMsg(logCacheDir));
		// TODO upload

		return;
	}

	/**
	 * 每个logfile 读取完整个文件内容， 全部添加到一个StringBuffer 中
	 */
	private List<StringBuffer> getErrorMsg(File cacheDir) {
		List<StringBuffer> logInfoList = new ArrayList<StringBuffer>();

		// A null directory or an already reached cap yields an empty list rather than an error.
		if (cacheDir == null || uploadFileCount >= MAX_UPLOAD_LOGFILE_COUNT) {
			return logInfoList;
		}

			try {
				File[] files = cacheDir.listFiles();

				if (files != null) {
					for (File logfile : files) {// 读取File，把File包装用BufferedReader进行读取
						Log.v(TAG, "logfile: "+logfile.getName());
						// The reader is opened before the try, so finally closes it only once it
						// exists.
						BufferedReader br = new BufferedReader(new FileReader(logfile));
						try {
						StringBuffer sb = new StringBuffer();
						// 取日志文件的时间
						String uid = Methods.getUidFromCrashlogName(logfile.getName());
						String time = Methods.getTimeFromCrashlogName(logfile.getName());
						Log.v(TAG, "uid:"+uid+", time:"+time);
						// The fields and lines are appended with no separators, and readLine drops
						// line endings, so the text runs together; a null version appends
						// "versionnull".
						sb.append("app:android");
						// 取版本号
						sb.append("version"+getVersionCode());
						sb.append("time:"+time);

						// 取手机平台信息，机型和系统版本号
						sb.append("手机制造商:"+Build.MANUFACTURER);
						sb.append("android版本号："+Build.VERSION.RELEASE);
						sb.append("手机型号：" + Build.MODEL); 
				
						// 解析整个文件内容
						String data = "";
						while ((data = br.readLine()) != null) {
							sb.append(data);
							Log.v(TAG, data);
						}
						logInfoList.add(sb);
						// Deletion happens only after the whole file has been read; the boolean
						// result is ignored.
						logfile.delete();// 删除失败不影响log提交

						uploadFileCount++;
						if (uploadFileCount >= MAX_UPLOAD_LOGFILE_COUNT) {
							// Breaking inside the try still runs finally, so the last reader is
							// closed.
							break;
						}
						} finally {
							br.close();
						}
					}
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		return logInfoList;
	}

	/**
	 * Returns the package versionName, not the version code, and returns null if the lookup
	 * throws.
	 */
	public static String getVersionCode() {
		try {
			String packageName = RenrenApplication.getContext().getPackageName();
			return RenrenApplication.getContext().getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
		}
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			//8.0或以上的版本调用startForeground
			startForeground(1,new Notification());
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			//8.0或以上的版本调用startForeground
			startForeground(1,new Notification());
		}
	}
	
	/**
	 * Any exception while starting the service is swallowed, so callers get no failure signal.
	 */
	public static void start(Context mContext){
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				//8.0或以上的版本调用startForegroundService
				mContext.startForegroundService(new Intent(mContext,UploadCrashLogService.class));
			}else {
				mContext.startService(new Intent(mContext,UploadCrashLogService.class));
			}
		}catch (Exception e){}
	}
}
