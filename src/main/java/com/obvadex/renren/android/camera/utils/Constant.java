package com.obvadex.renren.android.camera.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where the camera saves its videos and photos, and a time unit.
 */
public class Constant {

    public static final long NANO_IN_ONE_MILLI_SECOND = 1000000L;

    /** Videos recorded with the camera (the public camera folder). */
    public static final String cameraFilePath = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";

    /** Photos taken with the camera. */
    public static final String photoFilePath = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "renren";
}
