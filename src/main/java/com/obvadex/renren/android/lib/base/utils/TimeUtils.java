/*
 * Turns millisecond timestamps into display text, mostly relative labels for chat and message
 * lists, and parses date strings back into timestamps. It also tests whether two instants share a
 * day, month or year. All calendar math and formatting use the default time zone and locale at the
 * time of the call. A few methods are reached through a lazily built shared instance and the rest
 * are static. The relative-label methods read the clock themselves and test the day helpers in a
 * fixed order, so an earlier bucket always wins over a later one. Parse errors are caught and
 * turned into a fallback value: 0, the current time or an empty string.
 */
package com.obvadex.renren.android.lib.base.utils;

import com.obvadex.base.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * The product is 86,400,000, which fits in int before widening to long. The day-bucket code
     * subtracts multiples of it from a local midnight, so it treats every day as exactly 24 hours.
     */
    public static final long MILLIS_IN_DAY = 24 * 60 * 60 * 1000;
    public static final int SECONDS_IN_DAY = 24 * 60 * 60;

    private static TimeUtils mTimeUtils = null;

    private TimeUtils() {
    }

    /**
     * Only the instance methods (getLongTimeText, getLongTime, getDateByChat, getStringToDate)
     * need this object. The null check is repeated inside the lock, so two threads that both pass
     * the first check still construct it only once.
     */
    public static TimeUtils getInstance() {
        if (mTimeUtils == null) {
            synchronized (TimeUtils.class) {
                if (mTimeUtils == null) {
                    mTimeUtils = new TimeUtils();
                }

            }

        }
        return mTimeUtils;
    }

    /**
     * Millis to m:ss text; 0 gives "". Examples: 5000 gives "0:05", 75000 gives "1:15" and 65000
     * gives "1:05".
     */
    public String getLongTimeText(long time) {
        if (time == 0) {
            return "";
        }
        long times = time / 1000;
        String text;
        if (times < 60) {
            if (times < 10) {
                text = "0:0" + times;
            } else {
                text = "0:" + times;
            }
        } else {
            // Minutes have no upper limit and never roll into hours: 3,700,000 ms is 3700 s, which
            // gives 61 minutes and 40 seconds, "61:40".
            text = (int) times / 60 + ":" + (times % 60 < 10 ? "0" : "") + times % 60;
        }
        return text;
    }


    /**
     * Any exception, from a bad pattern or from text that does not match it, leaves date null and
     * yields 0. A caller therefore cannot tell a failure apart from the epoch.
     */
    public long getLongTime(String time, String pattern) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            date = sdf.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date == null) {
            return 0;
        }
        return date.getTime();
    }

    private static final String YESTERDAY = "昨天";
    private static final String DAY_BEFORE_YESTERDAY = "前天";

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四",
            "星期五", "星期六"};

    public String getDateByChat(long timestamp) {
        long now = System.currentTimeMillis();
        // A timestamp later than now skips the relative buckets and is shown with its full date
        // and time.
        if (now - timestamp < 0) {
            return DateUtils.instance().getStringDate(new Date(timestamp).getTime(), "yyyy-MM-dd HH:mm");
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // This is the start of the current day in the default zone, and every bucket below is
        // measured back from it.
        long today = calendar.getTimeInMillis();
        calendar.setTimeInMillis(timestamp);
        if (timestamp > today) {
            return DateUtils.instance().getStringDate(calendar.getTime().getTime(), "HH:mm");
        } else if (timestamp > today - MILLIS_IN_DAY) {
            return YESTERDAY + DateUtils.instance().getStringDate(calendar.getTime().getTime(), "HH:mm");
        } else if (timestamp > today - 2 * MILLIS_IN_DAY) {
            return DAY_BEFORE_YESTERDAY + DateUtils.instance().getStringDate(calendar.getTime().getTime(), "HH:mm");
        } else if (timestamp > today - 6 * MILLIS_IN_DAY) {
            // DAY_OF_WEEK counts from Sunday as 1, so subtracting 1 indexes WEEK_DAYS, which
            // starts with Sunday.
            return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1] + DateUtils.instance().getStringDate(calendar.getTime().getTime(), "HH:mm");
        } else {
            return DateUtils.instance().getStringDate(calendar.getTime().getTime(), "yyyy-MM-dd HH:mm");
        }
    }

    public final String IM_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public long getStringToDate(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat(IM_TIME_FORMAT);
        // Starting from the current time means a ParseException returns the moment of the call
        // rather than 0.
        Date date = new Date();
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 获取今天零点的时间戳
     *
     * @return
     */
    public static Long getTodayStartTime() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime().getTime();
    }

    /**
     * 比较是否是同一天
     *
     * @param millis1
     * @param millis2
     * @return
     */
    public static boolean isSameDayOfMillis(final long millis1, final long millis2) {
        final long interval = millis1 - millis2;
        // The interval test quickly rejects pairs that are a full day or more apart. toDay then
        // compares their local calendar days.
        boolean is = interval < MILLIS_IN_DAY
                && interval > -1L * MILLIS_IN_DAY
                && toDay(millis1) == toDay(millis2);
        return is;
    }

    private static long toDay(long millis) {
        // The zone offset at that instant is added before dividing, so day numbers follow local
        // midnight. With a +8h offset, 15:30 and 16:30 UTC on the same UTC day give different
        // results, because 16:30 plus 8h crosses midnight.
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }

    /**
     * 时间间隔（按整小时计）大于等于nHour时，返回true
     *
     * @param millis1 大时间
     * @param millis2 小时间
     * @param nHour
     * @return
     */
    public static boolean isMoreThanHours(final long millis1, final long millis2, int nHour) {

        final long interval = millis1 - millis2;

        // The long division truncates to whole hours, so this is true when whole hours >= nHour:
        // with 119 minutes and nHour 2, the whole hours are 1, 1 < 1 is false.
        return nHour - 1 < Math.abs((interval) / (1000 * 60 * 60));
    }

    public static boolean isMoreThanHours(final long millis1, final long millis2, double nHour) {

        final double interval = millis1 - millis2;

        // There is no truncation here, so this is true when the fractional hours exceed nHour - 1:
        // with 65 minutes and nHour 2, 1.083 > 1 is true.
        return nHour - 1 < Math.abs(interval / (1000 * 60 * 60));
    }


    /**
     * 时间格式化  MM月 yyyy
     *
     * @param createTime
     * @return
     */
    public static String formatePhotoTime(long createTime) {
        // Each formatter in this class is created per call, so no SimpleDateFormat instance, which
        // is not thread-safe, is shared.
        SimpleDateFormat format = new SimpleDateFormat("MM月 yyyy");
        return format.format(new Date(createTime));
    }

    /**
     * 传入两个时间戳，判定两者是否为同一月份
     *
     * @param lastTime 上一操作的时间，具体到时分秒
     * @param thisTime 现在操作的时间，如点击按钮
     * @return
     */
    public static boolean isDayOfMonth(long lastTime, long thisTime) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(new Date(lastTime));
        cal2.setTime(new Date(thisTime));
        if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 转换时间
     */
    public static String getVisitTime(long submitTime) {
        String timeResult = "";
        // Zero or negative input gives an empty string before the clock is read.
        if (submitTime <= 0) {
            return timeResult;
        }
        long curTime = System.currentTimeMillis();
        // The difference is signed, so a timestamp in the future also falls into this first
        // bucket.
        if (curTime - submitTime <= 1 * 60 * 1000) {           // 一分钟内
            timeResult = "刚刚";
        } else if (!isMoreThanHours(curTime, submitTime, 1)) { // 一小时内
            // Reached only when fewer than one whole hour has passed, e.g. 45 minutes 30 seconds
            // gives 45.
            timeResult = ((curTime - submitTime) / 1000 / 60) + "分钟前";
        } else if (isSameDayOfMillis(curTime, submitTime)) {    // 同一天内
            timeResult = ((curTime - submitTime) / 1000 / 60 / 60) + "小时前";
        } else if (isYesterday(submitTime, -1)) {               // 昨天
            timeResult = "昨天 " + formateTime1(submitTime);
        } else if (isYesterday(submitTime, -2)) {               // 前天
            timeResult = "前天 " + formateTime1(submitTime);
        } else if (isSameYear(new Date(curTime), new Date(submitTime))) {     // 同一年
            timeResult = formateTime2(submitTime);
        } else {
            timeResult = formateTime3(submitTime);
        }

        return timeResult;
    }

    public static String getTimeStr(long submitTime) {
        String timeResult = "";
        long curTime = System.currentTimeMillis();
        // Unlike getVisitTime, zero and negative input are not rejected here. 0 is the epoch, so
        // it usually falls through to the full year format.
        if (isSameDayOfMillis(curTime, submitTime)) {    // 同一天内
            timeResult = "今天";
        } else if (isYesterday(submitTime, -1)) {               // 昨天
            timeResult = "昨天";
        } else if (isYesterday(submitTime, -2)) {               // 前天
            timeResult = "前天";
        } else if (isSameYear(new Date(curTime), new Date(submitTime))) {
            timeResult = formateTime2(submitTime);
        } else {
            timeResult = formateTime3(submitTime);
        }

        return timeResult;
    }


    /**
     * 判断两个时间是否为同一年
     */
    private static boolean isSameYear(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    /**
     * 判断时间是否在同一年内与今天相差daycount天
     *
     * @param day
     * @param daycount
     * @return
     */
    @SuppressWarnings("deprecation")
    private static boolean isYesterday(long day, int daycount) {
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);

        Calendar cal = Calendar.getInstance();
        Date date = new Date(day);
        cal.setTime(date);
        // Days in different years never match, whatever the gap.
        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);

            // daycount is the signed difference from today, so -1 means the day before today and
            // -2 the day before that.
            if (diffDay == daycount) {

                return true;
            }
        }
        return false;
    }

    /**
     * 时间格式化  HH:mm
     *
     * @param createTime
     * @return
     */
    private static String formateTime1(long createTime) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(createTime));
    }

    /**
     * 时间格式化  M月d日 HH:mm
     *
     * @param createTime
     * @return
     */
    public static String formateTime2(long createTime) {
        SimpleDateFormat format = new SimpleDateFormat("M月d日 HH:mm");
        return format.format(new Date(createTime));
    }

    /**
     * 时间格式化  yyyy年M月d日 HH:mm
     *
     * @param createTime
     * @return
     */
    public static String formateTime3(long createTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日 HH:mm");
        return format.format(new Date(createTime));
    }

    /**
     * 时间格式化  yyyy年MM月dd日 HH:mm:ss
     *
     * @param createTime
     * @return
     */
    public static String formateTime4(long createTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        return format.format(new Date(createTime));
    }

    /**
     * 时间格式化  yyyy
     *
     * @param createTime
     * @return
     */
    public static String formateTime5(long createTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        return format.format(new Date(createTime));
    }

    /**
     * 时间格式化  yyyyMMdd
     *
     * @param createTime
     * @return
     */
    public static String formateTime6(long createTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(new Date(createTime));
    }

    /**
     * 时间格式化 yyyy-M-d
     *
     * @param createTime
     * @return
     */
    public static String formateTime7(long createTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
        return format.format(new Date(createTime));
    }

    /**
     * 获取消息列表显示的时间
     *
     * @param time
     * @return
     */
    public static String getMsgTime(long time) {
        Date date = new Date(time);
        if (isSameDay(date)) {
            long difference = System.currentTimeMillis() - time;
            // Up to and including 30 minutes the age is shown: under 60 seconds as just now,
            // otherwise in whole minutes. From 31 minutes on it switches to the clock time.
            if (difference <= 30 * 60 * 1000) {
                if (difference < 60 * 1000) {
                    return "刚刚";
                }
                return (difference / (60 * 1000)) + "分钟前";
            }
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            return format.format(date);
        }
        // Any other day, including one in a different year, shows only month and day.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd");
        return format.format(date);
    }

    /**
     * 获取日期文本：今天、昨天或 yyyy/MM/dd
     */
    public static String getDayText(long time) {
        Date date = new Date(time);
        if (isSameDay(date)) {
            return "今天";
        }
        // This overload works from local midnight, so unlike the day-count version it also matches
        // across a year boundary.
        if (isYesterday(time)) {
            return "昨天";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return format.format(date);
    }

    public static boolean isYesterday(long time) {
        boolean yes = false;
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String nows = sdf.format(new Date());
            // Formatting now to a date-only string and parsing it back gives local midnight of
            // today.
            Date date = sdf.parse(nows);
            long n = date.getTime();
            // Both bounds are exclusive, so a time exactly at yesterday's midnight or today's
            // midnight returns false.
            if ((time < n) && (time > (n - 24 * 60 * 60 * 1000))) {
                yes = true;
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return yes;
    }


    public static boolean isSameDay(long time) {
        Date date = new Date(time);
        return isSameDay(date);
    }

    public static boolean isSameDay(Date date) {
        // A null date gives false rather than being compared with today.
        if (date == null) {
            return false;
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date());
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                && cal1.get(Calendar.DAY_OF_MONTH) == cal2
                .get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取时间所在日期零点的时间戳，同一天的时间得到相同的值
     *
     * @param time
     * @return
     */
    public static long getId(long time) {
        // The time part after the day in the formatted text is left unparsed, because parse stops
        // once the pattern is matched. This gives local midnight, and 0 if parsing fails.
        String timeString = formateTime3(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            Date date = simpleDateFormat.parse(timeString);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getHeadId(String time) {
        String currentTime = time;
        try {
            // Dashes become slashes before the deprecated Date.parse reads the text. Any
            // exception, including one from null input, gives 0.
            currentTime = currentTime.replace("-", "/");
            long timestamp = Date.parse(currentTime);
            return getId(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getHeadDay(String time) {
        String currentTime = time;
        try {
            // This is the same conversion as getHeadId but returns day text, and an empty string
            // on any failure.
            currentTime = currentTime.replace("-", "/");
            long timestamp = Date.parse(currentTime);
            return getDayText(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
