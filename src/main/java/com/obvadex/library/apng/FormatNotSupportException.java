package com.obvadex.library.apng;

/**
 * 文件不是 APNG（不是 PNG，或没有 acTL）
 */
public class FormatNotSupportException extends Exception {

    public FormatNotSupportException(String message) {
        super(message);
    }
}
