/*
 * Computes MD5 digests of strings, raw bytes or file content, and hex turns each into 32
 * lower-case hex characters. toMD5 and getMD5 hash UTF-8 bytes through encrypt, while
 * getFileMD5String streams the file in 8 KB blocks into one digest. Null input, or a file argument
 * that is no regular file, gives null.
 */
package com.obvadex.renren.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text.
 */
public final class Md5 {

    /**
     * MD5 of the UTF-8 bytes of text; null for null.
     */
    public static String toMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Every Java platform must support UTF-8, so the catch below is not expected to run.
            return encrypt(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String getMD5(String text) {
        return toMD5(text);
    }

    /**
     * MD5 of a file's content; null for no file. A read failure is thrown to the caller.
     */
    public static String getFileMD5String(File file) throws IOException {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // Feeding blocks one by one gives the same digest as hashing the whole file at once,
            // without loading the file into memory.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String encrypt(byte[] data) {
        try {
            // A new MessageDigest on each call keeps calls from different threads from sharing one
            // digest's state.
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hex(md.digest(data));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String hex(byte[] digest) {
        StringBuilder s = new StringBuilder();
        for (byte b : digest) {
            // The masks stop the sign extension of negative bytes and keep leading zeros. For
            // example, byte 0xA3 gives high nibble a and low nibble 3, so "a3", and 0x05 gives
            // "05".
            s.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return s.toString();
    }
}
