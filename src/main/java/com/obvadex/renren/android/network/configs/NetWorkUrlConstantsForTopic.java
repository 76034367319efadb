/*
 * Supplies the topic URLs for following, detail, and the hot and newest lists, each being the
 * TOPIC prefix with a method name appended.
 */
package com.obvadex.renren.android.network.configs;

public class NetWorkUrlConstantsForTopic {

    public static final String followList = NetWorkUrlConfig.TOPIC + "followList";
    public static final String follow = NetWorkUrlConfig.TOPIC + "follow";
    public static final String detail = NetWorkUrlConfig.TOPIC + "detail";
    public static final String hotList = NetWorkUrlConfig.TOPIC + "hotList";
    public static final String newsList = NetWorkUrlConfig.TOPIC + "newsList";
}
