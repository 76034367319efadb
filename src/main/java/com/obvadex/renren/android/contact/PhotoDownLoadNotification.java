/*
 * Tracks one batch of contact photo downloads and shows its progress in two status-bar
 * notifications: an ongoing progress notification and a completion notification that is dismissed
 * when tapped. Callers register work with addTotalDownload and then report each finished URL with
 * increaseSuccessCount or increaseFailCount. Every counter change posts a refresh to a handler on
 * the main looper. When successes plus failures reach the total, the refresh swaps the progress
 * notification for the completion one and resets the counters and the pending-URL map.
 * cancelDeadNotification clears everything and sets isExitFlag, so later refreshes do nothing
 * until getInstance clears the flag again.
 */
package com.obvadex.renren.android.contact;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.core.app.NotificationCompat;
import android.widget.RemoteViews;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoDownLoadNotification{
	/**
	 * Created on the first getInstance call, which also fixes the Context it keeps; later calls
	 * reuse it and ignore their argument.
	 */
	private static PhotoDownLoadNotification instance;

	private Notification downloadingNotification;
	private RemoteViews downloadingRemoteViews;
	private Notification completeNotification;
	private RemoteViews completeRemoteViews;
	private int totalCount;
	private int successCount;
	/**
	 * Static rather than per instance. cancelDeadNotification sets it, each getInstance call
	 * clears it, and each progress refresh returns early while it is set.
	 */
	static boolean isExitFlag;
	private int failCount;
	private Context context;
	private NotificationManager notificationManager;
	/**
	 * Keys are the photo URLs still pending, and the value is always 1. A non-empty map is what
	 * isDownloading reports as active.
	 */
	private HashMap<String, Integer> downloadingMap = new HashMap<String, Integer>();
	/**
	 * Bound to the main looper, so refreshes and cancels run one at a time on that thread in the
	 * order they were posted.
	 */
	private Handler handler;
	private PhotoDownLoadNotification(Context context) {
		this.context = context;
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		handler = new Handler(context.getMainLooper());
		downloadingNotification = new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.v5_0_1_download_downloading_notification)
		.setWhen(System.currentTimeMillis()).getNotification();
		downloadingRemoteViews = new RemoteViews(context.getPackageName(),
				R.layout.v5_0_1_download_photo_notification);
		downloadingNotification.contentIntent = PendingIntent.getBroadcast(
				context, 0, new Intent(), 0);
		downloadingNotification.contentView = downloadingRemoteViews;
		// An ongoing notification cannot be swiped away while downloads run. The completion
		// notification below uses FLAG_AUTO_CANCEL instead, so a tap dismisses it.
		downloadingNotification.flags = Notification.FLAG_ONGOING_EVENT;

		completeNotification = new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.v5_0_1_download_done_notification)
		.setWhen(System.currentTimeMillis()).getNotification();
		completeRemoteViews = new RemoteViews(context.getPackageName(),
				R.layout.v5_0_1_download_success_notification);
		completeNotification.contentIntent = PendingIntent.getBroadcast(
				context, 0, new Intent(), 0);
		completeNotification.contentView = completeRemoteViews;
		completeNotification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	public static PhotoDownLoadNotification getInstance(Context context) {
		if (instance == null) {
			instance = new PhotoDownLoadNotification(context);
		}
		isExitFlag = false;
		return instance;
	}
	public void updateNotification(){
		// The layout resource id doubles as the notification id, so each call replaces the
		// previous progress notification, and cancel uses the same id.
		notificationManager.notify(R.layout.v5_0_1_download_photo_notification,downloadingNotification);
	}
	private void showCompleteNotification(int successNum) {
		
		notificationManager.notify(
				R.layout.v5_0_1_download_success_notification, completeNotification);

	}
	/**
	 * The runnable reads the counters when it runs, not when it is posted, so several quick
	 * updates may all draw the latest values.
	 */
	private void updateNotificationProgress(){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (isExitFlag) {
					return;
				}
				// With a total of 5, 3 successes and 2 failures, 5 == 5 and the batch completes.
				// With 3 and 1 the bar shows 4 of 5 and the text "4/5". An empty batch (total 0,
				// no results) also completes on its first refresh.
				int downloadingNum = successCount + failCount;
				if(downloadingNum == totalCount){
					//将downloadingNotification清除
					notificationManager.cancel(R.layout.v5_0_1_download_photo_notification);
					//显示complete notification
					showCompleteNotification(successCount);
					// Resetting here lets the next addTotalDownload start a new batch from zero.
					totalCount = 0 ;
					successCount = 0;
					failCount = 0;
					downloadingMap.clear();
				}else{
					Runtime rt = Runtime.getRuntime();
				     rt.totalMemory();
				     Methods.logInfo("","--notification memery total==" + rt.totalMemory() + "free==" + rt.freeMemory());
					downloadingRemoteViews.setProgressBar(R.id.c_progress_dialog_progressbar,
							totalCount,
							successCount + failCount,
							false);
					downloadingRemoteViews.setTextViewText(R.id.download_photo_text,
							context.getResources().getString(R.string.synccontact_update_photo,downloadingNum + "/" + totalCount));
					updateNotification();
				}
			}
		});
	
	}
	
	/**
	 * Runs on the handler after any refreshes already queued, and removes both the progress and
	 * the completion notifications.
	 */
	public void cancelDeadNotification() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				totalCount = 0;
				isExitFlag = true;
				successCount = 0;
				failCount = 0;
				
				downloadingMap.clear();
				notificationManager.cancel(
						R.layout.v5_0_1_download_photo_notification);
				notificationManager
						.cancel(R.layout.v5_0_1_download_success_notification);
			}
		});
		
	}
	/**
	 * Reflects pending URLs, not the counters, so duplicate URLs or null reports can make it
	 * differ from successCount + failCount versus totalCount.
	 */
	public boolean isDownloading() {
		if(downloadingMap.size() > 0){
			return true;
		}
		return false;
	}
	private void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
		updateNotificationProgress();
	}
	/**
	 * A null list is ignored. isMain picks mainUrl or headUrl as the key. Duplicate URLs collapse
	 * into one map entry while totalCount still counts every contact.
	 */
	public void addTotalDownload(ArrayList<Contact> localContacts, boolean isMain) {
		if (localContacts != null) {
			setTotalCount(totalCount + localContacts.size());
			for (Contact contact : localContacts) {
				if (isMain) {
					downloadingMap.put(contact.mainUrl, 1);
				} else {
					downloadingMap.put(contact.headUrl, 1);
				}
			}
		}
		
	}
	/**
	 * Returns the field itself, so callers see and can change the live pending set.
	 */
	public HashMap<String, Integer> getDownloadingMap() {
		return downloadingMap;
	}
	/**
	 * A null URL still counts as a success. Removing a URL that is not in the map has no effect.
	 */
	public void increaseSuccessCount(String headurl) {
		if(headurl != null){
			downloadingMap.remove(headurl);
		}
		setSuccessCount(successCount + 1);
		
	}

	private void setSuccessCount(int successCount) {
		this.successCount = successCount;
		updateNotificationProgress();
	}
	public void increaseFailCount(String headurl) {
		if(headurl != null){
			downloadingMap.remove(headurl);
		}
		setFailCount(failCount + 1);
	}

	private void setFailCount(int failCount) {
		this.failCount = failCount;
		updateNotificationProgress();
	}
	
	
	
}
