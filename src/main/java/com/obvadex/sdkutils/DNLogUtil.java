/*
 * A thin plugin-side facade over ObvaDexLogUtil: each method forwards at once, so output follows
 * that class's switch, and writeUpLoadLog joins its arguments as "event: content" under the tag
 * UpLoadLog.
 */
package com.obvadex.sdkutils;

import com.obvadex.b.ObvaDexLogUtil;

/**
 * 插件侧日志，跟随宿主 ObvaDexLogUtil 的开关。
 */
public class DNLogUtil {

    public static void d(String msg) {
        ObvaDexLogUtil.d(msg);
    }

    public static void d(String tag, String msg) {
        ObvaDexLogUtil.e(tag, msg);
    }

    public static void e(String msg) {
        ObvaDexLogUtil.e(msg);
    }

    public static void e(String tag, String msg) {
        ObvaDexLogUtil.e(tag, msg);
    }

    /**
     * 记录一条上报相关的日志（事件名与内容）。
     */
    public static void writeUpLoadLog(String event, String content) {
        ObvaDexLogUtil.e("UpLoadLog", event + ": " + content);
    }
}
