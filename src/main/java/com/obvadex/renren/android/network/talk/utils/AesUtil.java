package com.obvadex.renren.android.network.talk.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short texts kept on the phone (a remembered password, a draft) with AES; the key is
 * made from the app's package name. Results are Base64 text.
 */
public final class AesUtil {
    private static final String SEED = "com.obvadex.renren.android";

    private AesUtil() {
    }

    private static SecretKeySpec key() throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(SEED.getBytes("UTF-8")), "AES");
    }

    /**
     * The encrypted text; "" for null or when encryption fails.
     */
    public static String encrypt(String text) {
        if (text == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key());
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The plain text of encrypt's result; "" for null or text that doesn't decrypt.
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null || encrypted.length() == 0) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key());
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
