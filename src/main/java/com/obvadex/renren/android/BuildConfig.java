package com.obvadex.renren.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.obvadex.renren.android";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "qijian_test";
    public static final int VERSION_CODE = 9040309;
    public static final String VERSION_NAME = "10.0.8";
}
