package com.obvadex.renren.android.lib.im.utils;

import java.util.Locale;

/**
 * 时长显示
 */
public class TimeUtils {

    /**
     * 秒数转为“分:秒”，满一小时为“时:分:秒”，如 65 为 "01:05"，3725 为 "1:02:05"
     */
    public static String second2Time(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
