/*
 * Appends timestamped text entries to a log file kept per user and per day under external storage.
 * The static block records today's date, creates the directory and creates the file. Each save
 * first checks whether the date changed or the file was removed and recreates it if so. It then
 * opens the file for append, writes one entry and closes it. The formatting save also echoes the
 * message through T.v, and writes nothing if the last file creation failed.
 */
package com.obvadex.renren.android.network.talk.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.obvadex.renren.android.network.talk.TalkManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * 保存log到文件中
 *
 */
public class TLog {
    /**
     * 根据日期命名的文件
     */
    static File T_LOG_F;

    /**
     * 判断文件是否已经被创建
     */
    static Boolean isTLogFCreated;

    /**
     * Whether the other logs (Vlog, HttpLog) are written to files.
     */
    public static boolean isRecordLog = false;

    static String date;

    static String dirPath;

    static {
        date = getDate();
        dirPath = Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/com.obvadex.renren.android/cache/talk_log/";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        createFile();
    }

    /**
     * 获得当前日志文件夹
     */
    public static File getLogDir() {
        return new File(dirPath);
    }

    private static String getFileName(String date) {
        return "talk_log" + "_" + TalkManager.INSTANCE.getUserId() + "_" + date
                + ".txt";
    }

    private static void createFile() {
        // The name is talk_log_, then the user id, then the date, then .txt; the user id is read
        // at creation time.
        T_LOG_F = new File(dirPath + "/" + getFileName(date));
        if (!T_LOG_F.exists()) {
            try {
                T_LOG_F.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The formatting save checks this flag and skips writing when creation failed.
        isTLogFCreated = T_LOG_F.exists();
    }

    public static void save(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        checkFile();
        FileOutputStream fos = null;
        try {
            // The second argument opens the file in append mode, so earlier entries from the same
            // day are kept.
            fos = new FileOutputStream(T_LOG_F, true);
            T.CAL.setTimeInMillis(System.currentTimeMillis());
            fos.write(String.format("time:%s \n\t%s\n",
                    T.CAL.getTime().toString(), info).getBytes());
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    // 日期变化或文件被删除时重新创建日志文件
    private static void checkFile() {
        String tempDate = getDate();
        // A different date string means the day has rolled over, so writing moves to a fresh file
        // named for the new date.
        if (TextUtils.isEmpty(date) || !date.equals(tempDate)
                || !T_LOG_F.exists()) {
            date = tempDate;
            createFile();
        }
    }

    private static String getDate() {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy_MM_dd");
        long cTime = System.currentTimeMillis();
        return dateformat.format(cTime);
    }

    /**
     * 保存log
     *
     * @param info
     */
    public static void save(String info, Object... args) {
        T.v(info, args);
        if (!isTLogFCreated) {
            return;
        }

        if (TextUtils.isEmpty(info)) {
            return;
        }
        save(String.format(info, args));

    }

}
