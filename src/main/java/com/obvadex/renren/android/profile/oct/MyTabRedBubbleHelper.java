/*
 * Tracks per-user "latest seen" values for friend, visitor and gift-ticket notifications in a
 * private SharedPreferences file. It raises the mine-tab notification flag when a newer value
 * arrives while that tab is not on top. Each set*New method compares the stored value with the
 * incoming one, stores the larger, then checks checkIsMyTab. All three are static synchronized, so
 * compare and store do not interleave across them. disPatchNotifyMessage handles one message type
 * on its own, broadcasting a visitor count update instead of touching the stored values.
 */
package com.obvadex.renren.android.profile.oct;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Variables;

public class MyTabRedBubbleHelper {
	private static final String TAG = "MyTabRedBubbleHelper";
	public static String sfName = "myTabRedBubbleHelper";
	/**
	 * These keys are built once when the class loads. The version getters and setters below build
	 * their keys from the current Variables.user_id on each call instead.
	 */
	public static String FRIEND_NOTIFICATION_VERSION = Variables.user_id
			+ "friend_notification_version";
	public static String VISITOR_NOTIFICATION_VERSION = Variables.user_id
			+ "visitor_notification_version";
	public static String GIFT_TICKET_NOTIFICATION_VERSION = Variables.user_id
			+ "gift_ticket_notification_version";


	/**
	 * Keys join the current user id and a suffix, so each account keeps its own values; a missing
	 * key reads as 0.
	 */
	private static long getFriendNotificationVersion() {
		return RenrenApplication.getContext()
				.getSharedPreferences(sfName, Context.MODE_PRIVATE)
				.getLong(Variables.user_id + "friend_notification_version", 0);
	}

	private static void setFriendNotificationVersion(long value) {

		// commit writes synchronously before returning.
		RenrenApplication
				.getContext()
				.getSharedPreferences(sfName, Context.MODE_PRIVATE).edit()
				.putLong(Variables.user_id + "friend_notification_version", value).commit();
	}

	/**
	 * The visitor value is stored as an int and the others as longs; each key must be read with
	 * the type it was written with.
	 */
	private static int getVisitorNotificationVersion() {
		return RenrenApplication.getContext()
				.getSharedPreferences(sfName, Context.MODE_PRIVATE)
				.getInt(Variables.user_id + "visitor_notification_version", 0);
	}

	private static void setVisitorNotificationVersion(int value) {
		RenrenApplication
				.getContext()
				.getSharedPreferences(sfName, Context.MODE_PRIVATE).edit()
				.putInt(Variables.user_id + "visitor_notification_version", value).commit();
	}

	private static long getGiftTicketNotificationVersion() {
		return RenrenApplication.getContext()
				.getSharedPreferences(sfName, Context.MODE_PRIVATE)
				.getLong(Variables.user_id + "gift_ticket_notification_version", 0);
	}

	private static void setGiftTicketNotificationVersion(long value) {
		RenrenApplication
				.getContext()
				.getSharedPreferences(sfName, Context.MODE_PRIVATE).edit()
				.putLong(Variables.user_id + "gift_ticket_notification_version", value).commit();
	}

	public static synchronized void setFriendNew(long time, Context context) {
		Log.v(TAG, "sf time" + getVisitorNotificationVersion());
		Log.v(TAG, "time " + time);
		// Only a strictly larger time counts. With 100 stored, 100 does nothing, while 150 is
		// stored and raises the flag unless the mine tab is on top.
		if (getFriendNotificationVersion() < time) {
			setFriendNotificationVersion(time);
			if (!checkIsMyTab(context)) {
				SettingManager.getInstance().setShowMineTabNotify(true);
			}

		}
	}

	public static synchronized void setVisitorNew(int time, Context context) {
		Log.v(TAG, "sf value" + getVisitorNotificationVersion());
		Log.v(TAG, "value " + time);
		// Applies the same strictly-larger rule to visitor values.
		if (getVisitorNotificationVersion() < time) {
			setVisitorNotificationVersion(time);
			if (!checkIsMyTab(context)) {
				SettingManager.getInstance().setShowMineTabNotify(true);
			}
		}
	}

	public static synchronized void setGiftTicketNew(long time, Context context) {
		// Applies the same strictly-larger rule to gift-ticket times.
		if (getGiftTicketNotificationVersion() < time) {
			setGiftTicketNotificationVersion(time);
			if (!checkIsMyTab(context)) {
				SettingManager.getInstance().setShowMineTabNotify(true);
			}
		}
	}

	/**
	 * Returns true only when the context is a NewDesktopActivity, the app's task is in front, and
	 * the top container fragment is a UserGroupsFragment2016; a null or other context gives false.
	 */
	public static boolean checkIsMyTab(Context context) {
			if (context != null && isRunningForeground(context)
					&& context instanceof NewDesktopActivity) {
				NewDesktopActivity activity = (NewDesktopActivity) context;
				BaseFragment baseFragment = activity.getContainerManage()
						.topContainer();
				if(baseFragment != null && baseFragment instanceof UserGroupsFragment2016) {
					return true;
				}
			}
		return false;
	}

	/**
	 * Compares the package of the top activity in the most recent running task with this app's
	 * package.
	 */
	private static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(context.getPackageName())) {
			return true;
		}
		return false;
	}

	public static void disPatchNotifyMessage(Message message){
		if(message == null){
			return;
		}
		// Only type "1113" is handled; other message types are ignored.
		if(message.typeNode.getValue().equals("1113")){
		    String visitCount = message.visitCount.getValue();
		    if(TextUtils.isEmpty(visitCount)){
		    	return;
		    }
			int visitCount_int = 0;
			try {
				// An unparseable count is printed and falls back to 0, which is still passed on.
				visitCount_int = Integer.parseInt(visitCount.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Uses the application context, not a caller's.
			processVisitorCount(RenrenApplication.getContext(), visitCount_int);
		}

	}

	private static void processVisitorCount(Context context, int value) {
		// Broadcasts only when the count exceeds VisitorIncSyncUtil's stored number and
		// getIsFirstVisit is false. For example, with 3 stored, an incoming 5 sends update type 6
		// with value 5.
		if (VisitorIncSyncUtil.getVisitorNum() < value) {
			if(!VisitorIncSyncUtil.getIsFirstVisit()) {
				Intent intent = new Intent();
				intent.setAction("com.obvadex.renren.android.update_message_count");
				intent.putExtra("extra_int_update_message_type", 6);
				intent.putExtra("visit_count_value", value);
				context.sendBroadcast(intent);
			}
		}
	}
}
