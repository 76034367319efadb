package com.obvadex.renren.android.common.config;

import java.io.File;

/**
 * Folders of the app's own files (edited pictures, saved pictures, recorded videos, shared
 * files), each under the app's root folder and ending with a separator.
 */
public class Constant {

    public static final String RootPath = com.obvadex.renren.common.config.Constant.RootPath;

    /** Pictures written by the picture editor (file names without extension) */
    public static final String EditPath = RootPath + "edit" + File.separator;

    /** Pictures composed and saved by the editors */
    public static final String ImagePath = RootPath + "image" + File.separator;

    /** Videos recorded by the media recorder */
    public static final String VideoPath = RootPath + "video" + File.separator;

    /** Files made for sharing; cleared when the app starts */
    public static final String SharePath = RootPath + "share" + File.separator;

    static {
        for (String path : new String[]{EditPath, ImagePath, VideoPath, SharePath}) {
            new File(path).mkdirs();
        }
    }
}
