package com.obvadex.renren.android.log;

import android.content.Context;

import com.obvadex.renren.android.base.RenrenApplication;

import java.io.File;
import java.io.IOException;

/**
 * Collects the device log (logcat) of a live or flash-chat session into a file of the app's
 * cache folder ("logcat"), from start() until stop(); cleanCache() deletes the collected files.
 */
public enum LogcatCollector {
    INSTANCE;

    private Process mProcess;

    public synchronized void start(String name) {
        stop();
        File dir = getDir();
        if (dir == null) {
            return;
        }
        File file = new File(dir, name + "_" + System.currentTimeMillis() + ".log");
        try {
            mProcess = new ProcessBuilder("logcat", "-v", "time", "-f", file.getAbsolutePath()).start();
        } catch (IOException e) {
            mProcess = null;
        }
    }

    public synchronized void stop() {
        if (mProcess != null) {
            mProcess.destroy();
            mProcess = null;
        }
    }

    public static void cleanCache() {
        File dir = getDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private static File getDir() {
        Context context = RenrenApplication.getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "logcat");
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
