/*
 * Singleton date helper that formats timestamps given in either seconds or milliseconds and reads
 * the current year.
 */
package com.obvadex.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    private static DateUtils sInstance;

    private DateUtils() {
    }

    public static DateUtils instance() {
        if (sInstance == null) {
            synchronized (DateUtils.class) {
                if (sInstance == null) {
                    sInstance = new DateUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 时间按 pattern 格式化：10 位以内按秒，更长按毫秒（同 CampusLibraryDateUtils.isPlusNowDate）
     */
    public String getStringDate(long time, String pattern) {
        // Whether the value is in seconds is decided by its decimal length. Example: 1700000000
        // has 10 digits and is multiplied by 1000, while 1700000000000 has 13 digits and is used
        // as is. A new formatter is made on every call, in the default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(String.valueOf(time).length() <= 10 ? time * 1000L : time));
    }

    public int getNowYear() {
        // Year in the default time zone and calendar of the device.
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
