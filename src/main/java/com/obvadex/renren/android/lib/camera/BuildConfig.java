package com.obvadex.renren.android.lib.camera;

/**
 * Build settings of the camera module (what the Android build generates for a library module).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.obvadex.renren.android.lib.camera";
}
