/*
 * Shows the live-trailer dialog and formats trailer start timestamps for display. getDetailTime
 * builds on getMonthAndDay and isToday. getDetailDate, isToday and isTomorrow each compare days by
 * formatting both instants as "MM月dd日" in the default time zone, so the year plays no part in the
 * match.
 */
package com.obvadex.renren.android.live.trailer.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.trailer.LiveTrailerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LiveTrailerUtils {

    /**
     * Touching outside never dismisses the dialog. With needCancel false, the back key is also
     * consumed, so only the dialog's own code can close it, while other keys pass through.
     */
    public static void showLiveTrailerDialog(Activity activity, Bundle bundle, boolean needCancel, DialogInterface.OnDismissListener onDismissListener) {
        LiveTrailerDialog trailerDialog = LiveTrailerDialog.create(activity, R.style.RenrenConceptDialog, bundle);
        trailerDialog.setCanceledOnTouchOutside(false);
        if (onDismissListener != null) {
            trailerDialog.setOnDismissListener(onDismissListener);
        }
        if (!needCancel) {
            trailerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean isBack = false;
                    // 点击Back键时，不执行任何操作
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        isBack = true;
                    }
                    return isBack;
                }
            });
        }
        trailerDialog.show();
    }

    public static String[] getMonthAndDay(long time) {
        Date date = new Date(time);
        // Locale.US makes the a field print AM or PM. The $ is a separator that is split off
        // later, and hh is a 12-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("MM 月 dd 日$hh:mm a", Locale.US);
        String data = sdf.format(date);
        String dataTmp = data;
        String tmp = String.valueOf(data.charAt(0));
        // Only a leading zero of the month is removed, so "05 月 ..." becomes "5 月 ...", while the
        // day keeps its zero.
        if ("0".equals(tmp)) {
            dataTmp = data.replaceFirst("0", "");
        }
        // Yields two parts: the month-day text and a time such as "08:30 PM".
        return dataTmp.split("\\$");
    }

    public static String getDetailDate(long time) {
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat myFmt = new SimpleDateFormat("MM月dd日");
        if (myFmt.format(currentTimeMillis).equals(myFmt.format(time))) {
            return "今天";
        }

        return myFmt.format(time);
    }

    /**
     * 获取直播时间
     *
     * @param time 时间戳，今天的显示 "今天"
     * @return
     */
    public static String getDetailTime(long time) {
        //MM月 dd 日$hh:mm a
        boolean today = false;
        // A zero timestamp is never treated as today and is formatted as an ordinary instant.
        if (time != 0) {
            today = isToday(time);
        }
        StringBuilder sb = new StringBuilder();
        String[] strs = getMonthAndDay(time);
        if (strs.length == 2) {
            if (!TextUtils.isEmpty(strs[0])) {
                if (today)
                    sb.append("今天");
                else
                    sb.append(strs[0]);
            }
            if (!TextUtils.isEmpty(strs[1])) {
                // Two spaces separate day and time, giving for example "今天  08:30 PM".
                sb.append("  ").append(strs[1]);
            }
        }
        return sb.toString();

    }

    public static boolean isToday(long time) {
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat myFmt = new SimpleDateFormat("MM月dd日");
        if (myFmt.format(currentTimeMillis).equals(myFmt.format(time))) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean isTomorrow(long time) {
        Calendar c = Calendar.getInstance();
        // Calendar rolls over month and year ends, so the day after the last day of a month is the
        // first of the next month.
        c.add(Calendar.DAY_OF_MONTH, 1);
        long currentTimeMillis = c.getTimeInMillis();
        SimpleDateFormat myFmt = new SimpleDateFormat("MM月dd日");
        if (myFmt.format(currentTimeMillis).equals(myFmt.format(time))) {
            return true;
        }
        return false;
    }
}
