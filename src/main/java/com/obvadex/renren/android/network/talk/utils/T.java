/*
 * Debug logger for the talk code; every public entry point returns at once unless Config.isDebug()
 * is true. Each message is prefixed with the calling thread's id, goes to logcat under one tag and
 * is appended with a timestamp to a text file on external storage. The static block prepares that
 * file once, and sIsLogFileCreated decides whether file writes are attempted. format and
 * multiString pretty-print XML for such logs.
 */
package com.obvadex.renren.android.network.talk.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Logger
 *
 */
public final class T {

    final static String PACKAGE_NAME = "com.obvadex.renren.android";

    static final String TAG = "talk_log";
    /**
     * Net 流量
     */
    public static long NET_FLOW = 0L;

    /**
     * Shared by all threads, so it is set and read only inside synchronized (CAL).
     */
    static final Calendar CAL = Calendar.getInstance(TimeZone.getDefault());

    static File LOG_F;

    // 文件是否创建
    static Boolean sIsLogFileCreated = false;

    static {
        // Runs once when the class loads. If the directory or file can't be created, file logging
        // stays off for the life of the process, while logcat output goes on.
        String dirPath = Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/com.obvadex.renren.android/cache/talk_log/";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        LOG_F = new File(dirPath + "/talk_net_log.txt");
        if (!LOG_F.exists()) {
            try {
                LOG_F.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        sIsLogFileCreated = LOG_F.exists();
    }

    /**
     * verbose 级别
     *
     * @param format
     * @param args
     */
    public static void v(String format, Object... args) {
        // Checked before formatting, so calls made with logging off do no String.format work.
        if (!Config.isDebug()) {
            return;
        }
        print(Log.VERBOSE, String.format(format, args));
    }

    /**
     * debug级别
     *
     * @param format
     * @param args
     */
    public static void d(String format, Object... args) {
        if (!Config.isDebug()) {
            return;
        }
        print(Log.DEBUG, String.format(format, args));
    }

    /**
     * info
     *
     * @param format
     * @param args
     */
    public static void i(String format, Object... args) {
        if (!Config.isDebug()) {
            return;
        }
        print(Log.INFO, String.format(format, args));
    }

    /**
     * warn
     *
     * @param format
     * @param args
     */
    public static void w(String format, Object... args) {
        if (!Config.isDebug()) {
            return;
        }
        print(Log.WARN, String.format(format, args));
    }

    /**
     * error
     *
     * @param format
     * @param args
     */
    public static void e(String format, Object... args) {
        if (!Config.isDebug()) {
            return;
        }
        print(Log.ERROR, String.format(format, args));
    }

    /**
     * 打印异常
     *
     * @param t
     */
    public static void exception(Throwable t) {
        if (!Config.isDebug()) {
            return;
        }
        printException(t);
    }

    /**
     * 打印变量值
     *
     * @param args
     */
    public static void vars(Object... args) {
        if (!Config.isDebug()) {
            return;
        }
        // For vars("a", 3) the text is "arg[0]:a,\targ[1]:3,\t", logged at INFO level.
        final StringBuilder sb = new StringBuilder();
        final int len = args.length;
        for (int i = 0; i < len; i++) {
            sb.append("arg[");
            sb.append(i);
            sb.append("]:");
            sb.append(args[i]);
            sb.append(",\t");
        }
        print(Log.INFO, sb.toString());
    }

    /**
     * Http流量统计
     *
     * @param data
     */
    public static void net(String data) {
        if (!Config.isDebug()) {
            return;
        }
        // NET_FLOW grows only while debug is on. The text itself is logged at INFO and appended to
        // the file, like print output.
        NET_FLOW += (data.length() - 7);
        String logout = String.format("%d:%s", Thread.currentThread().getId(),
                data);
        Log.println(Log.INFO, TAG, logout);
        saveLog2File(logout);
    }

    /**
     * 输出
     *
     * @param level
     * @param data
     */
    static void print(int level, String data) {
        if (!Config.isDebug()) {
            return;
        }
        // For thread 12 and the text "hi", the line is "12:hi".
        String logout = String.format("%d:%s", Thread.currentThread().getId(),
                data);
        Log.println(level, TAG, logout);
        saveLog2File(logout);
    }

    /**
     * 输出异常
     *
     * @param t
     */
    static void printException(Throwable t) {
        if (!Config.isDebug()) {
            return;
        }
        String logout = String.format("%d:%s", Thread.currentThread().getId(),
                t.getMessage());
        // The message goes to logcat first, then the full stack trace, and the trace is also
        // appended to the file.
        Log.w(TAG, logout);
        Log.w(TAG, t);
        saveLog2File(t);
    }

    /**
     * 保存到文件里边
     *
     * @param info
     */
    static void saveLog2File(String info) {
        if (!Config.isDebug()) {
            return;
        }
        // File writes are skipped when the static block could not create the log file.
        if (!sIsLogFileCreated) {
            return;
        }
        FileOutputStream fos = null;
        try {
            // A new stream is opened in append mode for each entry and closed in finally. I/O
            // failures are swallowed.
            fos = new FileOutputStream(LOG_F, true);
            String time;
            synchronized (CAL) {
                CAL.setTimeInMillis(System.currentTimeMillis());
                time = CAL.getTime().toString();
            }
            // Each entry is a "time:" line followed by the tab-indented text.
            fos.write(String.format("time:%s \n\t%s\n",
                    time, info).getBytes());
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

    /**
     * 保存到文件里边
     *
     * @param t
     */
    static void saveLog2File(Throwable t) {
        // Unlike the String overload, this does not check Config.isDebug itself; its caller
        // printException does.
        if (!sIsLogFileCreated) {
            return;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(LOG_F, true);
            String time;
            synchronized (CAL) {
                CAL.setTimeInMillis(System.currentTimeMillis());
                time = CAL.getTime().toString();
            }
            // The stack trace is written before the time line, the reverse of the String
            // overload's layout.
            t.printStackTrace(new PrintStream(fos));
            fos.write(String.format("time:%s \n", time)
                    .getBytes());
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

    /**
     * 根据当前栈帧返回String输出
     *
     * @param i
     *            : 从0开始
     * @return
     */
    static String getStackString(int i) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // An index past the end is clamped to the deepest frame.
        StackTraceElement elem = elements[Math.min(i, elements.length - 1)];
        final String fullClsName = elem.getClassName();
        // "com.x.Foo" yields "Foo", and the result looks like "[12]Foo.bar(34)".
        final String clsName = fullClsName.substring(fullClsName
                .lastIndexOf(".") + 1);
        return String.format("[%d]%s.%s(%d)", Thread.currentThread().getId(),
                clsName, elem.getMethodName(), elem.getLineNumber());
    }

    //用于xml打印 格式化
    public static String format(String xml) {
        // Splits on "<" and puts each tag on its own line, indented by six spaces plus two per
        // depth. For "<a><b>x</b></a>" the lines are "      <a>", "        <b>x</b>" and "
        // </a>".
        StringBuilder formatted = new StringBuilder();
        String[] arr = xml.split("<");
        int tabCount = 0;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].length() == 0) {
                continue;
            }
            // Text before the first tag is kept as a line of its own.
            if (i == 0 && xml.charAt(0) != '<') {
                formatted.append(arr[i]).append('\n');
                continue;
            }
            String processedString = "<" + arr[i].trim();
            if (!processedString.startsWith("</")) {
                formatted.append(multiString(" ", 6)).append(multiString("  ", tabCount++)).append(processedString).append("\n");
            } else {
                if (processedString.startsWith("<")) {
                    // The character before the trailing newline shows whether the last line ended
                    // in text. If so, the closing tag joins that line, as in "<b>x</b>"; otherwise
                    // it gets its own line one level out.
                    if (formatted.charAt(formatted.length() - 2) != '>') {
                        formatted.delete(formatted.length() - 1, formatted.length());
                        formatted.append(processedString).append("\n");
                        tabCount--;
                    } else {
                        formatted.append(multiString(" ", 6)).append(multiString("  ", --tabCount)).append(processedString).append("\n");
                    }
                }
            }
            // A self-closing tag takes back the depth its opening line added.
            if (formatted.toString().trim().endsWith("/>")) {
                tabCount--;
            }
        }
        return formatted.toString();
    }

    /**
     * num of zero or less gives an empty string.
     */
    public static String multiString(String content, int num) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < num; i++) {
            sb.append(content);
        }
        return sb.toString();
    }
}
