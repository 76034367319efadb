/*
 * Converts a Calendar date into Chinese lunar fields once, in the constructor, through ICU's
 * ChineseCalendar, then formats them as Chinese text. The year name comes from its place in the
 * 60-year cycle, and the day name picks its prefix by range.
 */
package com.obvadex.renren.android.video.utils;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * The Chinese lunar date of a day (through the platform's Chinese calendar): the year by its
 * stem-branch name with the month ("丁酉年八月"), and the day ("初五", "廿三").
 */
public class Lunar {

    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final int mCycleYear;
    private final int mMonth;
    private final boolean mLeapMonth;
    private final int mDay;

    public Lunar(Calendar date) {
        ChineseCalendar chinese = new ChineseCalendar(date.getTime());
        mCycleYear = chinese.get(ChineseCalendar.YEAR);
        // ICU months count from 0, so 1 is added here, and MONTHS is read at mMonth - 1.
        mMonth = chinese.get(ChineseCalendar.MONTH) + 1;
        // A leap month reuses the previous month's number, so this flag is what adds 闰.
        mLeapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        mDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
    }

    /** Year of the 60-year cycle (1 = 甲子). */
    public int getCycleYear() {
        return mCycleYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDay() {
        return mDay;
    }

    public String getLunarYearAndMonth() {
        // Stems repeat every 10 years and branches every 12. For example, cycle year 34 gives
        // index 33, which is stem 3 丁 and branch 9 酉, so 丁酉.
        int index = (mCycleYear - 1) % 60;
        return STEMS[index % 10] + BRANCHES[index % 12] + "年" + (mLeapMonth ? "闰" : "") + MONTHS[mMonth - 1] + "月";
    }

    public String getLunarDay() {
        return dayName(mDay);
    }

    /**
     * Days run from 1 to 30: 10 is 初十, 15 is 十五 and 23 is 廿三.
     */
    static String dayName(int day) {
        if (day <= 10) {
            return "初" + DIGITS[day - 1];
        }
        if (day < 20) {
            return "十" + DIGITS[day - 11];
        }
        if (day == 20) {
            return "二十";
        }
        if (day < 30) {
            return "廿" + DIGITS[day - 21];
        }
        return "三十";
    }
}
