// Stand-in for the Kingsoft KS3 object-storage SDK (com.ksyun.ks3): the client stores objects in a
// local folder (the app files dir, ks3/<bucket>/<key>) instead of the KS3 service.
package com.ksyun.ks3.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * today as yyyy-MM-dd
     */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
