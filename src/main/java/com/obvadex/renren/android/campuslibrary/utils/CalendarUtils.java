package com.obvadex.renren.android.campuslibrary.utils;

import java.util.Calendar;

/** Month arithmetic of the campus activity calendar; months are 0-based as in Calendar. */
public class CalendarUtils {

    /** Number of days of the month. */
    public static int getMonthDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Day of the week (Calendar.SUNDAY = 1 … SATURDAY = 7) of the first day of the month. */
    public static int getFirstDayWeek(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /** Today moved by the given number of months (negative: back). */
    public static Calendar plusDate(int months) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        return c;
    }
}
