package com.obvadex.renren.qrcode.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 二维码内容的加解密（AES/ECB/PKCS5Padding，结果为 Base64 文本）。
 * 生成与识别找回账号二维码的都是本程序，所以两端用同一个由程序包名生成的密钥。
 */
public class AESUtils {

    private static final String SEED = "com.obvadex.renren.android";

    private static AESUtils sInstance;

    private AESUtils() {
    }

    public static AESUtils getInstance() {
        if (sInstance == null) {
            synchronized (AESUtils.class) {
                if (sInstance == null) {
                    sInstance = new AESUtils();
                }
            }
        }
        return sInstance;
    }

    private static SecretKeySpec key() throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(SEED.getBytes("UTF-8")), "AES");
    }

    /**
     * @return 加密后的 Base64 文本，失败时为空串
     */
    public String encrypt(String text) {
        if (text == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key());
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @return 明文，不是本程序加密的内容时为空串
     */
    public String decrypt(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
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
