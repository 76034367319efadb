package com.obvadex.renren.android.publisher.photo;

import java.util.Locale;

/**
 * Small number helpers.
 */
public class MathUtil {

    /**
     * A duration in milliseconds as "mm:ss", or "hh:mm:ss" from one hour on; e.g. 65000 gives
     * "01:05". Negative values count as 0.
     */
    public static String changeTimeToString(int millis) {
        int total = Math.max(0, millis) / 1000;
        int hours = total / 3600;
        int minutes = total % 3600 / 60;
        int seconds = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
