/*
 * Logs elapsed milliseconds against two static marks: beginCaculateTime sets both, and each
 * endCaculateTime logs the time since the previous checkpoint and since the start, then moves the
 * checkpoint forward. Example: begin at 1000 and end at 1300 logs 300 and 300; a second end at
 * 1500 logs 200 and 500. A null name is logged as an empty string.
 */
package com.obvadex.renren.android.live;

import com.obvadex.renren.android.base.Log;

public class CaculateTimeUtil {

    private static String TAG = "计时";

    public static long beginTime;
    private static long before;

    public static void beginCaculateTime(String appeServeName) {
        if (appeServeName == null) {
            appeServeName = "";
        }
        beginTime = System.currentTimeMillis();
        before = beginTime;
        Log.v(TAG, appeServeName + "开始：" + beginTime);
    }

    public static void endCaculateTime(String apiName) {
        if (apiName == null) {
            apiName = "";
        }
        long current = System.currentTimeMillis();
        long interval1 = current - before;
        Log.v(TAG, "上一阶段计时：" + apiName + "结束：" + interval1 + "毫秒");
        long interval = current - beginTime;
        Log.v(TAG, "起始阶段计时：" + apiName + "结束：" + interval + "毫秒");
        before = current;
    }

    public static long getEndTime() {
        return System.currentTimeMillis() - beginTime;
    }

}
