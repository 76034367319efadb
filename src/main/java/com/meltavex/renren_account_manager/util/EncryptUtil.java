/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, using the caller's raw
 * key bytes. Ciphertext travels as hex: Encrypt emits lowercase digits, and Decrypt accepts either
 * case through hex2byte. Key or cipher errors are rethrown as RuntimeException, and string-to-byte
 * conversions use the platform default charset.
 */
package com.meltavex.renren_account_manager.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {

    /**
     * Example: a 5-byte plaintext pads to one 16-byte block, giving 32 hex characters. Any key
     * length AES rejects surfaces as a RuntimeException.
     */
    public static String Encrypt(String sSrc, byte[] bKey) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(bKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(sSrc.getBytes());
            return byte2hex(encrypted).toLowerCase();
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * An odd-length input throws IllegalArgumentException from hex2byte, and a non-hex pair throws
     * NumberFormatException. The decrypted bytes go through the default charset and back before
     * being read as UTF-8.
     */
    public static String Decrypt(String sSrc, byte[] bKey) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(bKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encrypted1 = hex2byte(sSrc.getBytes());
            byte[] original = cipher.doFinal(encrypted1);
            String originalString = new String(original);
            return new String(originalString.getBytes(), "UTF-8");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each two-character pair parses as base 16: "3f" gives 0x3f, and "ff" gives 255, which the
     * cast turns into byte -1.
     */
    private static byte[] hex2byte(byte[] b) {
        if ((b.length % 2) != 0)
            throw new IllegalArgumentException("length is not even");
        byte b2[] = new byte[b.length / 2];
        for (int n = 0; n < b.length; n += 2) {
            String item = new String(b, n, 2);
            b2[n / 2] = (byte) Integer.parseInt(item, 16);
        }
        return b2;
    }

    private static String byte2hex(byte[] b) {

        String hs = "";

        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF avoids sign extension: byte -1 becomes "ff" instead of "ffffffff",
            // and one-digit results such as "a" are padded to "0a".
            String stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = hs + stmp;
            }
        }

        return hs.toUpperCase();

    }
}
