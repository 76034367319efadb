package com.obvadex.renren.android.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;

/**
 * Group notices shown over a group chat (10001 upload a group photo, 10002 invite friends, 10003
 * few members). A notice is broadcast on the group-activity action with its group id until it is
 * completed for that group and user; a broadcast without a notice cancels the one shown.
 */
public class NotificationEvent {

    public static final String ACTION = "com.obvadex.renren.lbsgroup.activity";
    private static final String EXTRA_NOTIFY_ACTION = "group_notify_action";
    private static final String EXTRA_GROUP_ID = "groupid";
    private static final String EXTRA_USER_ID = "group_notify_userid";
    private static final String PREFS = "group_notification_event";

    public static void log(String msg) {
        Methods.log(null, "NotificationEvent", msg);
    }

    /** True when the intent carries a group notice. */
    public static boolean isValid(Intent intent) {
        return intent != null && intent.getIntExtra(EXTRA_NOTIFY_ACTION, 0) != 0;
    }

    public static int getAction(Intent intent) {
        return intent == null ? 0 : intent.getIntExtra(EXTRA_NOTIFY_ACTION, 0);
    }

    /** Broadcasts the notice for the group, unless it was completed for this group and user. */
    public static void sendBroadCast(int action, String groupId, int userId) {
        if (isCompleted(groupId, userId, action)) {
            return;
        }
        Intent intent = new Intent(ACTION);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_NOTIFY_ACTION, action);
        RenrenApplication.getContext().sendBroadcast(intent);
    }

    /** Marks the notice done for the group and user, so it is not broadcast again. */
    public static void complete(String groupId, int userId, int action) {
        prefs().edit().putBoolean(key(groupId, userId, action), true).apply();
    }

    /** Tells the chat screen to take the shown notice away. */
    public static void sendCancleBroadCast() {
        RenrenApplication.getContext().sendBroadcast(new Intent(ACTION));
    }

    private static boolean isCompleted(String groupId, int userId, int action) {
        return prefs().getBoolean(key(groupId, userId, action), false);
    }

    private static String key(String groupId, int userId, int action) {
        return groupId + "_" + userId + "_" + action;
    }

    private static SharedPreferences prefs() {
        return RenrenApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
