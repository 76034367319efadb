/*
 * Sets up a method-log directory under the logcat base path when the class loads, and exposes that
 * directory and a log file reference. createFile has an empty body, so HTTP_LOG_FILE and
 * isHttpLogFileCreated keep their null defaults. save(String) stops on a cleared record flag or
 * empty text and writes nothing after that. The varargs save formats only when
 * isHttpLogFileCreated is Boolean.TRUE.
 */
package com.obvadex.renren.utils.ossupload;

import android.text.TextUtils;

import com.obvadex.renren.android.base.managers.FilePathManage;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.utils.TLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class HttpLog {
    /**
     * The day string is in yyyy_MM_dd form and is compared in checkFile to detect a day change.
     */
    static String date = getDate();
    static File HTTP_LOG_FILE;
    static String dirPath = FilePathManage.getInstance().getBasicsDirPath("logcat") + File.separator + "renren_method_log" + "/";
    final static Calendar CAL = Calendar.getInstance(TimeZone.getDefault());
    static Boolean isHttpLogFileCreated;
    static SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    static {
        File f = new File(dirPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        createFile();
    }

    public static File getLogDir() {
        return new File(dirPath);
    }

    public static File getHttpLogFile() {
        return HTTP_LOG_FILE;
    }

    /**
     * The name combines the current user id from TalkManager with the day string, so each user
     * gets one file per day.
     */
    private static String getFileName(String date) {
        return "method_log_" + TalkManager.INSTANCE.getUserId() + "_" + date + ".txt";
    }


    private static void createFile() {
    }

    public static void save(String str) {
        if (!TLog.isRecordLog) {
            return;
        }

        if (TextUtils.isEmpty(str)) {
            return;
        }
    }

    private static void checkFile() {
        String newDate = getDate();

        // The current file is kept only while the day string is unchanged and the file exists;
        // otherwise the new day is stored and createFile runs.
        if ((!TextUtils.isEmpty(date) && date.equals(newDate)) && HTTP_LOG_FILE.exists()) {
            return;
        }
        date = newDate;
        createFile();
    }

    private static String getDate() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy_MM_dd");
        return f.format(System.currentTimeMillis());
    }

    public static void save(String format, Object... args) {
        if (!Boolean.TRUE.equals(isHttpLogFileCreated)) {
            return;
        }
        if (TextUtils.isEmpty(format)) {
            return;
        }
        save(String.format(format, args));
    }
}
