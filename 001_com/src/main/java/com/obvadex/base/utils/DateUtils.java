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
     * 毫秒时间按 pattern 格式化
     */
    public String getStringDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public int getNowYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
