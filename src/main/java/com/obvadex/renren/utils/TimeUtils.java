/*
 * Gives time texts and day checks for epoch-millisecond values. Most public methods forward their
 * arguments unchanged to the library class of the same name and return its result. getTodayEndTime
 * and the three clock and duration formatters compute here with Calendar, SimpleDateFormat and
 * String.format. Nothing is kept between calls, and each formatter builds its own format object
 * per call.
 */
package com.obvadex.renren.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts and day checks. The day checks and list texts are those of
 * {@link com.obvadex.renren.android.lib.base.utils.TimeUtils}; this class adds the clock and
 * duration texts.
 */
public final class TimeUtils {

    /**
     * Private, so this class of static methods is never instantiated.
     */
    private TimeUtils() {
    }

    public static String getVisitTime(long submitTime) {
        return com.obvadex.renren.android.lib.base.utils.TimeUtils.getVisitTime(submitTime);
    }

    public static String formateTime2(long createTime) {
        return com.obvadex.renren.android.lib.base.utils.TimeUtils.formateTime2(createTime);
    }

    public static String formateTime5(long createTime) {
        return com.obvadex.renren.android.lib.base.utils.TimeUtils.formateTime5(createTime);
    }

    public static String formateTime7(long createTime) {
        return com.obvadex.renren.android.lib.base.utils.TimeUtils.formateTime7(createTime);
    }

    public static String formatePhotoTime(long createTime) {
        return com.obvadex.renren.android.lib.base.utils.TimeUtils.formatePhotoTime(createTime);
    }

    public static String getMsgTime(long time) {
        return com.obvadex.renren.android.lib.base.utils.TimeUtils.getMsgTime(time);
    }

    public static boolean isDayOfMonth(long lastTime, long thisTime) {
        return com.obvadex.renren.android.lib.base.utils.TimeUtils.isDayOfMonth(lastTime, thisTime);
    }

    public static boolean isSameDay(long time) {
        return com.obvadex.renren.android.lib.base.utils.TimeUtils.isSameDay(time);
    }

    public static boolean isSameDayOfMillis(long millis1, long millis2) {
        return com.obvadex.renren.android.lib.base.utils.TimeUtils.isSameDayOfMillis(millis1, millis2);
    }

    public static boolean isMoreThanHours(long millis1, long millis2, int nHour) {
        return com.obvadex.renren.android.lib.base.utils.TimeUtils.isMoreThanHours(millis1, millis2, nHour);
    }

    public static Long getTodayStartTime() {
        return com.obvadex.renren.android.lib.base.utils.TimeUtils.getTodayStartTime();
    }

    /**
     * The last millisecond of today.
     */
    public static long getTodayEndTime() {
        // Calendar.getInstance starts from now in the default time zone, so setting only the time
        // fields gives 23:59:59.999 of the current local day and leaves the date alone.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTimeInMillis();
    }

    /**
     * The clock time of an epoch-millisecond moment, "HH:mm:ss".
     */
    public static String formateMinisToHHMMSS(long millis) {
        // The pattern is applied in the default time zone, so millis 0 gives 00:00:00 under UTC
        // and 08:00:00 under UTC+8; the date part is dropped.
        return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * A duration in seconds as "HH:mm:ss".
     */
    public static String formateTimeToHHMMSS(long seconds) {
        // Negative input prints as 00:00:00. Hours do not wrap at 24: 3725 gives 01:02:05, and
        // 90061 gives 25:01:01.
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /**
     * A duration in milliseconds as "mm:ss".
     */
    public static String formateTimeToMMSS(long millis) {
        // Division truncates toward zero, so 999 ms and any negative input give 00:00. Minutes do
        // not wrap at 60: 3725000 ms is 3725 s, which gives 62:05.
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
