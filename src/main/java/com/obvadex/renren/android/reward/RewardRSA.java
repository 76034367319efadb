/*
 * Encrypts a string with an RSA public key supplied as Base64 text of an X.509-encoded key, using
 * PKCS#1 v1.5 padding. The UTF-8 bytes are cut into 117-byte blocks and each block is encrypted on
 * its own. The ciphertexts are joined in order and Base64-encoded. getPublicKey turns the key text
 * into the PublicKey that encrypt uses.
 */
package com.obvadex.renren.android.reward;

import com.obvadex.renren.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RewardRSA {
    private static final int DECRYPT_UNIT_LENGTH_IN_BYTE = 128;
    private static final int ENCRYPT_UNIT_LENGTH_IN_BYTE = 117;
    private static final String DEFAULT_CHARSET = "UTF-8";

    public RewardRSA() {
    }

    public static String encrypt(String password, String key) throws Exception {
        PublicKey publicKey = getPublicKey(key);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        InputStream is = new ByteArrayInputStream(password.getBytes("UTF-8"));
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        int bufferLen;
        byte[] targetBytes;
        // Encrypt in 117-byte blocks, the PKCS1 limit for a 1024-bit key
        while((bufferLen = is.read(targetBytes = new byte[ENCRYPT_UNIT_LENGTH_IN_BYTE])) != -1) {
            // The last block is usually short, so it is copied into an array of exactly bufferLen
            // bytes to avoid encrypting trailing zeros. For example, 300 bytes split into blocks
            // of 117, 117 and 66, which a 1024-bit key turns into 3 × 128 = 384 output bytes.
            if(targetBytes.length != bufferLen) {
                byte[] unitBytes = new byte[bufferLen];

                for(int i = 0; i < bufferLen; ++i) {
                    unitBytes[i] = targetBytes[i];
                }

                targetBytes = unitBytes;
            }

            byte[] encryptedBytes = cipher.doFinal(targetBytes);
            os.write(encryptedBytes);
        }

        return Base64.base64Encode(os.toByteArray());
    }

    /**
     * Decodes the Base64 text and parses it as an X.509 key; key bytes that are not a valid RSA
     * key make this throw.
     */
    public static PublicKey getPublicKey(String publickey) throws Exception {
        byte[] keyBytes = Base64.base64Decode(publickey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }
}
