/*
 * Returns the MD5 digest of the bytes as lowercase hex; each byte is masked to 0..255 before
 * formatting, so -1 prints "ff" and the result is always 32 characters.
 */
package com.obvadex.sdkutils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（小写十六进制），用于请求签名。
 */
public class MD5 {

    public static String getMD5(byte[] source) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(source);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
