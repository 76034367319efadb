/*
 * Fetches an RSA public key (exponent and modulus as hex strings) and a session key from a login
 * server on a background thread, and keeps them in static fields. It also RSA-encrypts a password
 * to a hex string and computes MD5 hex digests. The fields start null and are written only by
 * init's thread, so getE, getN and getRkey return null until that thread has finished. Callers
 * then pass getN and getE to encryptPassword.
 */
package com.obvadex.renren.login.utils;

import com.obvadex.base.utils.SPUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URL;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密与MD5工具包
 */

public class RSAUtils {
    public static int RSA_OR_MD5;

    /**
     * 请求
     */
    private static String result;
    /**
     * 公钥指数
     */
    public static String e;
    /**
     * 模
     */
    public static String n;
    /**
     * sessionkey
     */
    public static volatile String rkey;

    /**
     * SP 中登录服务器（取加密公钥）根地址的 key
     */
    public static final String LOGIN_BASE_URL_KEY = "LOGIN_BASE_URL";


    /**
     * Returns at once. If the request fails, returns null, or the reply cannot be split, the
     * exception is only printed and the fields keep their previous values.
     */
    public static void init() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    result = requestByHttp();
                    if (result != null) {
                        // The reply is split on colons, and the exponent is the third piece up to
                        // its first comma. Each value is trimmed, then substring(1, length - 1)
                        // drops its first and last characters, so "\"ab12\"" becomes ab12. A reply
                        // with too few pieces throws ArrayIndexOutOfBoundsException, which the
                        // catch below handles.
                        String e = result.split(":")[2].split(",")[0].trim();// 得到公钥指数
                        String n = result.split(":")[3].split(",")[0].trim();// 得到模
                        // The session key is the sixth colon piece, cut at the first closing brace
                        // instead of at a comma.
                        String rkey = result.split(":")[5].split("\\}")[0].trim();// 得到sessionkey
                        RSAUtils.e = e.substring(1, e.length() - 1);
                        RSAUtils.n = n.substring(1, n.length() - 1);
                        RSAUtils.rkey = rkey.substring(1, rkey.length() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static String getRkey() {
        return rkey;
    }

    public static String getE() {
        return e;
    }

    public static String getN() {
        return n;
    }

    /**
     * 生成公钥
     *
     * @param modulus 模
     * @param publicExponent 公钥指数
     * @return RSAPublicKey
     * @throws Exception 密钥生成异常
     */
    private static RSAPublicKey generateRSAPublicKey(String modulus,
                                                     String publicExponent) throws Exception {
        KeyFactory keyFactory;
        RSAPublicKey pubKey = null;
        RSAPublicKeySpec rsaPublicKeySpec;
        // Both strings are read as base-16 numbers, so "10001" gives the exponent 65537. A non-hex
        // string throws NumberFormatException, which is not wrapped. An InvalidKeySpecException is
        // rethrown as a plain Exception that keeps only its message.
        try {
            keyFactory = KeyFactory.getInstance("RSA");
            rsaPublicKeySpec =
                    new RSAPublicKeySpec(new BigInteger(modulus, 16),
                            new BigInteger(publicExponent, 16));
            pubKey = (RSAPublicKey) keyFactory.generatePublic(rsaPublicKeySpec);
            return pubKey;
        } catch (InvalidKeySpecException e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 通过HTTP请求返回结果信息
     *
     * @return msg
     * @throws Exception 获取信息异常
     */
    private static String requestByHttp() throws Exception {
        String MSG = null;
        // The system property renren.setting.LOGIN_BASE_URL, when set, goes before the SP value (as in ConstantUrl).
        URL url = new URL(System.getProperty("renren.setting." + LOGIN_BASE_URL_KEY,
                SPUtil.getString(LOGIN_BASE_URL_KEY, " https://login.example")) + "/ajax/getEncryptKey");
        // Only the first line of the GB2312-decoded body is returned, or null for an empty body.
        // The stream is closed in finally even if reading throws.
        InputStream inputStream = url.openStream();
        try {
            BufferedReader msgStream =
                    new BufferedReader(new InputStreamReader(inputStream, "GB2312"));
            MSG = msgStream.readLine();
            msgStream.close();
        } finally {
            inputStream.close();
        }
        if (MSG != null) {
            return MSG;
        }
        return null;
    }

    private static String byteArrayToHexString(final byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Adding 0x100 makes every value three hex digits, so substring(1) keeps two with a
            // leading zero: byte 0x0A gives "10a", which becomes "0a".
            sb.append(Integer.toString((b[i] & 0xFF) + 0x100, 16)
                    .substring(1));
        }
        return sb.toString();
    }

    /**
     * 加密密码
     *
     * @param password 密码
     * @param modulus 模
     * @param publicExponent 公钥指数
     * @return String
     * @throws Exception 加密异常
     */
    public static String encryptPassword(String password, String modulus, String publicExponent)
            throws Exception {
        Cipher cipher;
        cipher = Cipher.getInstance("RSA");
        RSAPublicKey pubKey = generateRSAPublicKey(modulus, publicExponent);
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        // The password is turned into bytes with the platform default charset. The result has two
        // lowercase hex digits per cipher byte.
        byte[] cipherData = cipher.doFinal(password.getBytes());
        return byteArrayToHexString(cipherData);
    }


    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex digits, or null for null input.
     */
    public static String toMD5(final String info) {
        if (info != null) {
            try {
                return encrypt(info.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private static synchronized String encrypt(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);

            bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // OR-ing with 0xFFFFFF00 makes toHexString always give eight digits, so
                // substring(6) keeps the last two: byte 0x05 gives "ffffff05", which becomes "05".
                String s = Integer.toHexString(0xFF & bytes[i] | 0xFFFFFF00);
                sb.append(s.substring(6));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

}
