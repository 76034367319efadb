package com.obvadex.renren.android.network.configs;

/**
 * <p>
 * Description: 动态相册相关的接口
 */
public class NetWorkUrlConstantsForFeed {
    /**
     * 获取朋友圈相册列表
     */
    public final static String albums = NetWorkUrlConfig.FEED + "albums";

    /**
     * 获取某一个相册详情
     */
    public final static String album = NetWorkUrlConfig.FEED + "album";
}
