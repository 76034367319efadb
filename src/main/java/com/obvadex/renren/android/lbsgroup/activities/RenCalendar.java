/*
 * Schedules local reminder alarms for group activities and records each one in a private
 * preferences file, under a key made from the group id and the activity id. insertEvent sets a
 * wake-up alarm that broadcasts the activity data, and cancelEvent removes only the stored entry.
 */
package com.obvadex.renren.android.lbsgroup.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obvadex.renren.android.base.RenrenApplication;

public class RenCalendar {
    public static final String SHARENAME = "renrenCalendar";
    private static RenCalendar mInstance = null;

    /**
     * Creates the single instance lazily; the synchronized keyword stops two threads from creating
     * two instances.
     */
    public static synchronized RenCalendar getInstace() {
        if (mInstance == null)
            mInstance = new RenCalendar();
        return mInstance;
    }

    public static String genKey(CalendarData data) {
        // Joins the two ids as text; for example, group 12 and activity 345 give "12345".
        return data.groupid + "" + data.activityid;
    }

    public boolean insertEvent(CalendarData data) {
        // A start time at or before now is rejected, so no alarm is set and nothing is stored.
        if (data.starttime <= System.currentTimeMillis())
            return false;
        // set alarm
        Context c = RenrenApplication.getContext();
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.obvadex.renren.android.AlARM");
        intent.putExtra("calendarData", data);
        //PendingIntent.FLAG_CANCEL_CURRENT make pendingintent EXTRA update
        PendingIntent pendingIntent = PendingIntent.getBroadcast(c, genKey(data).hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);

        //RTC_WAKEUP wakes up the device when the alarm goes off
        am.set(AlarmManager.RTC_WAKEUP, data.starttime, pendingIntent);

        // store in shareprefereces
        SharedPreferences sp = c.getSharedPreferences(RenCalendar.SHARENAME, Context.MODE_PRIVATE);
        // commit writes synchronously and holds the toString form of the data under the same key
        // as the alarm.
        sp.edit().putString(genKey(data), data.toString()).commit();
        return true;
    }

    /**
     * Returns true whether or not an entry existed.
     */
    public boolean cancelEvent(CalendarData data) {
        SharedPreferences sp = RenrenApplication.getContext().getSharedPreferences(RenCalendar.SHARENAME, Context.MODE_PRIVATE);
        if (sp.contains(genKey(data))) {
            sp.edit().remove(genKey(data)).commit();
        }
        return true;
    }
}
