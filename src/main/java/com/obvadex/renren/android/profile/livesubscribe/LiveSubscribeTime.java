/*
 * Holds a time as hour, minute and a dayTime index into days, where TODAY and TOMORROW name the
 * indexes.
 */
package com.obvadex.renren.android.profile.livesubscribe;

public class LiveSubscribeTime {
    public static String days[] = {"今天","明天"};
    public int minutes;
    public int hour;
    public int minute;
    public int dayTime = 0;


    public static final int TODAY = 0;
    public static final int TOMORROW = 1;

    public LiveSubscribeTime() {

    }
    public LiveSubscribeTime(int hour, int minute, int dayTime) {
        this.hour = hour;
        this.minute = minute;
        this.dayTime = dayTime;
        // Total minutes since midnight; for example, hour 9 and minute 5 give 545.
        this.minutes = this.hour * 60 + minute;
    }
}
