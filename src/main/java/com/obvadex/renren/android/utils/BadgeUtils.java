/*
 * Builds one broadcast per call carrying the count, the package name and the class of its launch
 * activity, and sends it from the given context; a null context sends nothing.
 */
package com.obvadex.renren.android.utils;

import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the launcher icon, through the launchers' badge broadcast.
 */
public class BadgeUtils {

    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setBadge(Context context, int count) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        // A negative count is clamped, so -3 is sent as 0.
        intent.putExtra("badge_count", Math.max(0, count));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // With no launch intent for the package, the class name is sent empty.
        String launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()) == null
                ? "" : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .getComponent().getClassName();
        intent.putExtra("badge_count_class_name", launcher);
        context.sendBroadcast(intent);
    }
}
