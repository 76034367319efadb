/*
 * Turns a count of seconds into mm:ss, or hh:mm:ss once at least one hour is present.
 */
package com.obvadex.renren.android.shortvideo.pics;

public class VideoUtils {
    public static String mChangeTime(int time) {
        String outTime = "";
        int hour = time / 60 / 60;
        time -= hour * 60 * 60;
        int mine = time / 60;
        time -= mine * 60;
        int second = time % 60;
        // Hours above 24 wrap, e.g. 90000 s is 25 h and prints 01:00:00, while exactly 24 h stays
        // 24:00:00.
        if (hour > 24) {
            hour = hour % 24;
        }
        if (hour > 0 && hour < 10) {
            outTime += "0" + hour + ":";
        } else if (hour <= 0) {
            outTime += "";
        } else {
            outTime += hour + ":";
        }
        if (mine < 10) {
            outTime += "0" + mine;
        } else {
            outTime += mine + "";
        }
        outTime += ":";
        if (second < 10) {
            outTime += "0" + second;
        } else {
            outTime += second + "";
        }
        return outTime;
    }
}
