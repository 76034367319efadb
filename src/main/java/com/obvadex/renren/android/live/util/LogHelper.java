package com.obvadex.renren.android.live.util;

import android.content.Context;

import com.obvadex.renren.android.base.RenrenApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Diagnostic logs of the live rooms. Lines are collected in memory per log and appended to a file
 * named after the log in the app's cache folder ("live_logs") by doLast().
 */
public enum LogHelper {
    INSTANCE, BUG10490FIX, GIFTSENDINSTANCE;

    private final StringBuilder mLines = new StringBuilder();

    public synchronized void logForFile(String info) {
        mLines.append(System.currentTimeMillis()).append("  ").append(info).append('\n');
    }

    public synchronized void logForRetryLogic(String info) {
        mLines.append(info).append('\n');
    }

    /** Writes what was collected since the last call and starts over. */
    public synchronized void doLast() {
        if (mLines.length() == 0) {
            return;
        }
        Context context = RenrenApplication.getContext();
        if (context != null) {
            File dir = new File(context.getCacheDir(), "live_logs");
            if (dir.isDirectory() || dir.mkdirs()) {
                FileWriter writer = null;
                try {
                    writer = new FileWriter(new File(dir, name().toLowerCase() + ".log"), true);
                    writer.write(mLines.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }
        mLines.setLength(0);
    }
}
