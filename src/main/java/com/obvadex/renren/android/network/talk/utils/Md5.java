/*
 * Turns a string into its MD5 digest as 32 lowercase hex characters, encoding the text as UTF-8
 * first. Null input gives null.
 */
package com.obvadex.renren.android.network.talk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5算法工具类
 * 
 */
public final class Md5 {

    /**
     * 根据原始字符串得到MD5值
     * 
     * @param url
     * @return
     */
    public static String toMD5(String url) {
        if (url == null) {
            return null;
        }
        try {
            return Md5.encrypt(url.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * MD5算法
     * 
     * @param data
     * @return
     */
    private synchronized static String encrypt(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();

            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(data);
            byte[] digest = messagedigest.digest();
            for (byte element : digest) {
                // OR-ing with 0xffffff00 forces eight hex digits, and substring(6) keeps the last
                // two, so each byte is zero-padded. For example, byte 0x0A becomes "ffffff0a" and
                // then "0a".
                s.append(Integer.toHexString(((element & 0xff) | 0xffffff00))
                        .substring(6));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
