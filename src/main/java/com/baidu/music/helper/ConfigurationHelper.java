package com.baidu.music.helper;

import android.os.Environment;

import java.io.File;

/**
 * Default folders of the SDK on shared storage.
 */
public class ConfigurationHelper {

    public static String getDefaultLyricPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "baidu" + File.separator + "musicsdk" + File.separator + "lyric";
    }
}
