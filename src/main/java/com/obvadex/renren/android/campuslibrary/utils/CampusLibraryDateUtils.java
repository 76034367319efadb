/*
 * Static helpers for timestamps: one tells whether a begin/end pair spans a whole day, the other
 * whether a timestamp lies in the future.
 */
package com.obvadex.renren.android.campuslibrary.utils;

import android.text.TextUtils;

import com.obvadex.base.utils.DateUtils;

public class CampusLibraryDateUtils {
    public static boolean isAllDay(int beginSecond, int endSecond){
        int bh = getIntTime(DateUtils.instance().getStringDate(beginSecond, "HH"));
        int bm = getIntTime(DateUtils.instance().getStringDate(beginSecond, "mm"));
        int bs = getIntTime(DateUtils.instance().getStringDate(beginSecond, "ss"));
        int eh = getIntTime(DateUtils.instance().getStringDate(endSecond, "HH"));
        int em = getIntTime(DateUtils.instance().getStringDate(endSecond, "mm"));
        int es = getIntTime(DateUtils.instance().getStringDate(endSecond, "ss"));

        // This is true only when the begin is exactly 00:00:00 and the end is exactly 23:59:59 as
        // DateUtils formats them; the calendar dates are never compared.
        if(bh == 0 && bm == 0 && bs == 0 && eh == 23 && em == 59 && es == 59) {
            return true;
        }
        return false;
    }

    public static int getIntTime(String time){
        // Null or empty gives 0; any other non-numeric text throws NumberFormatException.
        if(TextUtils.isEmpty(time)){
            return 0;
        }else{
            return Integer.parseInt(time);
        }
    }

    /**
     * 是否大于当前时间
     * @param utcDate 时间戳
     */
    public static boolean isPlusNowDate(long utcDate) {
        // Ten digits or fewer is read as seconds, so 1700000000 becomes 1700000000000 before it is
        // compared with the millisecond clock.
        if(String.valueOf(utcDate).length() <= 10) {
            return utcDate * 1000L > System.currentTimeMillis();
        }else{
            return utcDate > System.currentTimeMillis();
        }
    }
}
