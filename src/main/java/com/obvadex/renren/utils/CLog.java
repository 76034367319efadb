package com.obvadex.renren.utils;

/**
 * log (logging is disabled; calls do nothing)
 */
public final class CLog {

    public static void p(String info) {
    }
}
