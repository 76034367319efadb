/*
 * Reads a channel name from the app's own installed APK by opening it as a zip and looking for an
 * entry whose name starts with the channel prefix.
 */
package com.obvadex.renren.common.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppChannelUtils {

    private static AppChannelUtils instance;

    private AppChannelUtils() {
    }

    public static AppChannelUtils getInstance() {
        if (instance == null) {
            synchronized (AppChannelUtils.class) {
                if (instance == null) {
                    instance = new AppChannelUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 从apk中获取渠道信息
     */
    public String getChannelFromApk(Context context) {
        String channel = "";
        final String CHANNEL_KEY = "META-INF/cztchannel_";
        //从apk包中获取
        String sourceDir = context.getApplicationInfo().sourceDir;
        //渠道文件放在META-INF/里
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            // Stops at the first matching entry; if the zip cannot be read or no entry matches,
            // channel stays empty.
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(CHANNEL_KEY)) {
                    channel = entryName;
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returns everything after the first underscore: an entry named META-INF/cztchannel_abc_1
        // splits into three parts and yields abc_1. An empty channel, or a name ending right after
        // the prefix, splits into one part and returns an empty string.
        String[] split = channel.split("_");
        if (split != null && split.length >= 2) {
            return channel.substring(split[0].length() + 1);
        }
        return "";
    }
}
