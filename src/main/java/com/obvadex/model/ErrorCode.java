package com.obvadex.model;

/**
 * 上报用的错误码。
 */
public class ErrorCode {

    /** 广告服务器应答 result 不为 1（没有广告来源） */
    public static final String error_9003 = "9003";
}
