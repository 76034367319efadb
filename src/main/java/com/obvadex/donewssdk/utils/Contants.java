package com.obvadex.donewssdk.utils;

/**
 * 运行时状态：上报用的 token 及其获取时间
 */
public class Contants {

    /** 上报 token，获取前为空 */
    public static String token = "";

    /** 获取 token 的时间（毫秒） */
    public static long getTokenTime;
}
