/*
 * Hashes bytes with MD5 and returns 32 lowercase hex characters.
 */
package com.obvadex.morethreads.tool;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5（小写十六进制），用作下载文件名与未上报事件的文件名。
 */
public class MD5Util {

    public static String MD5(String text) {
        // getBytes uses the platform default charset, so non-ASCII text can hash differently under
        // another default.
        return getFileMD5(text.getBytes());
    }

    public static String getFileMD5(byte[] data) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // %02x keeps the leading zero, so 0x0a becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
