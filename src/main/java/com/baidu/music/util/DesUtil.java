/*
 * Encrypts text with DES in ECB mode with PKCS5 padding under a fixed key and writes the
 * ciphertext as lowercase hex. decrypt parses the hex back into bytes and reverses the encryption.
 */
package com.baidu.music.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Hides song ids handed out in play lists (PlayinglistManager.enCodeMusicList) and reads them back
 * (PlayinglistManager.play): DES of the id's text, written as hex digits.
 */
public class DesUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "bdmusdk1".getBytes(UTF8);

    private static Cipher cipher(int mode) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // A fresh Cipher is built on each call, so calls share no cipher state.
        cipher.init(mode, factory.generateSecret(new DESKeySpec(KEY)));
        return cipher;
    }

    public static String encrypt(String text) throws Exception {
        // Padding rounds up to 8-byte blocks, so a six-digit id yields 8 bytes, which is 16 hex
        // digits.
        byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF8));
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // High nibble first: byte 0xA3 becomes "a3", and masking with 0xf drops the sign bits
            // of negative bytes.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static String decrypt(String hex) throws Exception {
        // Each two hex digits make one byte, and an odd trailing digit is left out.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), UTF8);
    }
}
