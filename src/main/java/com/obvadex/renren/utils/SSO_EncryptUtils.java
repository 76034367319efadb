package com.obvadex.renren.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the secret handed to an app that signs in through this one (single sign-on): AES of
 * the UTF-8 text with a key made from the MD5 of the shared key, as Base64.
 */
public final class SSO_EncryptUtils {

    private SSO_EncryptUtils() {
    }

    public static String Encrypt(String data, String key) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return Base64.base64Encode(cipher.doFinal(data.getBytes("UTF-8")));
    }
}
