package com.obvadex.renren.android.common.config;

/**
 * Build type: a release build talks to the release hosts, a debug build to the test hosts.
 */
public class IsRelase {
    public static boolean isRelase = true;
    public static boolean isDebug = !isRelase;
}
