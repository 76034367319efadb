/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters, through
 * one lazily created shared instance.
 */
package com.obvadex.renren.common.utils;

import java.security.MessageDigest;

/**
 * MD5实现加密算法
 */
public class Md5Utils {

    private static Md5Utils sInstance = null;

    private Md5Utils() {
    }

    public static Md5Utils getInstance() {
        if (sInstance == null) {
            synchronized (Md5Utils.class) {
                if (sInstance == null) {
                    sInstance = new Md5Utils();
                }
            }
        }

        return sInstance;
    }

    //32位小写MD5加密
    public String getMD5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same text can hash differently on
            // devices whose defaults differ.
            digest.update(str.getBytes());
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // 16进制数字
                String s = Integer.toHexString(b & 0xff);
                // 如果是一位的话，补0
                if (s.length() == 1) {
                    // Pads bytes below 16, e.g. 0x0a gives "a", to "0a" so every byte takes
                    // exactly two characters.
                    sb.append("0");
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when hashing throws, including for a null input, so callers can receive null.
        return null;
    }
}
