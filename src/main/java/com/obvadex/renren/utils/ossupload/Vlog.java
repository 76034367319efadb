/*
 * Appends encrypted, timestamped video log entries to a per-user, per-day file in a logcat
 * subdirectory. Class loading creates the directory and the current day's file. Each save(String)
 * checks the record flag and empty input, lets checkFile switch files when the yyyyMMdd string
 * changes or the file is gone, then appends. All state is static and shared by every caller.
 */
package com.obvadex.renren.utils.ossupload;

import android.os.Handler;
import android.text.TextUtils;

import com.obvadex.renren.android.base.managers.FilePathManage;
import com.obvadex.renren.android.network.talk.utils.TLog;
import com.obvadex.renren.qrcode.utils.AESUtils;
import com.obvadex.renren.android.utils.Variables;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class Vlog {
    static String date = getDate();
    static File V_LOG_F;
    static String dirPath = FilePathManage.getInstance().getBasicsDirPath("logcat")  + "/renren_video_log/";
    final static Calendar CAL = Calendar.getInstance(TimeZone.getDefault());
    static Boolean isTLogFCreated;
    static long DELAYTIME = 5 * 60 * 1000;
    static SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    static Handler mHandler;
    static Thread mThread;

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

    private static String getFileName(String date) {
        return "video_log_" + Variables.user_id + "_" + date + ".log";
    }


    /**
     * createNewFile failures are only printed, and the flag records whether the file exists
     * afterwards, not whether this call created it.
     */
    private static void createFile() {
        V_LOG_F = new File(dirPath + "/" + getFileName(date));
        if (!V_LOG_F.exists()) {
            try {
                V_LOG_F.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        isTLogFCreated = V_LOG_F.exists();
    }

    public static void save(String str) {
        if (!TLog.isRecordLog) {
            return;
        }

        if (TextUtils.isEmpty(str)) {
            return;
        }
        checkFile();
        FileOutputStream fos = null;
        try {
            // Append mode keeps earlier entries, so each day's file grows with every save.
            fos = new FileOutputStream(V_LOG_F, true);
            CAL.setTimeInMillis(System.currentTimeMillis());

            String time = ff.format(System.currentTimeMillis());
            // Each entry is a line of the form "time:<stamp> " followed by a tab-indented message
            // line, and the whole string is encrypted before it is written; the file therefore
            // holds encrypted entries back to back, encoded with the platform default charset.
            String s = String.format("time:%s \n\t%s\n", time, str);
            s = AESUtils.getInstance().encrypt(s);
            fos.write(s.getBytes());
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } finally {
            // Closing happens in finally so the stream is released even when a write fails; close
            // errors are ignored.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private static void checkFile() {
        String newDate = getDate();

        // The file is reused only while the day string is unchanged and the file still exists;
        // otherwise the date is updated and a new file is built.
        if ((!TextUtils.isEmpty(date) && date.equals(newDate)) && V_LOG_F.exists()) {
            return;
        }
        date = newDate;
        createFile();
    }

    private static String getDate() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        return f.format(System.currentTimeMillis());
    }

    public static void save(String format, Object... args) {
        // This varargs form stops when the file flag is false or the format is empty, and after
        // those checks it neither formats nor writes anything.
        if (!isTLogFCreated) {
            return;
        }
        if (TextUtils.isEmpty(format)) {
            return;
        }
    }
}
