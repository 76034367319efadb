/*
 * Builds a token from the shared AppInfo singleton and a timestamp supplied by the caller. The
 * HMAC key is made by combining uuid1, the SDK version and the timestamp text with one of five
 * rules picked by timestamp % 5, then hashing the result with MD5. That key is used for an
 * HMAC-MD5 over a pipe-joined string of OS version, uuid2, uuid3, build id and timestamp, and the
 * 16-byte result is Base64-encoded. Every member is static and keeps no state, so equal inputs
 * always produce the same token.
 */
package com.obvadex.renren.android.newsfeed.monitor.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MCUtils {
    /**
     * Operation codes understood by bitsOperation; with any other value the overlapping bytes of
     * its result stay zero.
     */
    private final static int OPERATE_AND = 1;
    private final static int OPERATE_OR = 2;
    private final static int OPERATE_XOR = 3;
    /*
     * key 算法（按 timestamp % 5 选择），参数依次为 uuid1、sdkVersion、timestamp：
     * 0: 按位与
     * 1: 按位或
     * 2: 按位异或
     * 3: 顺序拼接
     * 4: 各自反转后拼接
     * 结果再做 MD5
     * */
    private static final String HMAC_MD5 = "HmacMD5";

    /**
     * The timestamp both chooses the key rule and is the last hashed field, so a recomputation
     * must use the exact same value. The output is 24 characters: 16 digest bytes Base64-encoded
     * with two '=' pad characters.
     */
    public static String generateMC(long timestamp) {
        AppInfo appInfo = AppInfo.getInstance();

        byte[] key = getMCKey(timestamp, appInfo.getUuid1(), appInfo.getSdkVersion());

        //生成Hmac_MD5和BASE64
        byte[] hashData = getHashData(appInfo.getOsVersion(), appInfo.getUuid2(), appInfo.getUuid3(), appInfo.getBuildId(), String.valueOf(timestamp));
        byte[] bytes = md5HMAC(key, hashData);
        return SecureKit.base64Encode(bytes);
    }

    private static byte[] getMCKey(long timestamp, String appSDKUUIDKey, String appSDKUUID) {
        //按规则生成相应的key
        byte[] key = null;
        // After the modulo, a non-negative timestamp gives 0 to 4; for example, 1234 % 5 = 4
        // selects the reverse-then-join rule. Each rule gets uuid1, the SDK version and the
        // timestamp's decimal text, in that order.
        switch ((int) (timestamp % 5)) {
            case 0:
                key = and(appSDKUUIDKey, appSDKUUID, String.valueOf(timestamp));
                break;

            case 1:
                key = or(appSDKUUIDKey, appSDKUUID, String.valueOf(timestamp));
                break;
            case 2:
                key = xor(appSDKUUIDKey, appSDKUUID, String.valueOf(timestamp));
                break;
            case 3:
                key = stringSequence(appSDKUUIDKey, appSDKUUID, String.valueOf(timestamp));
                break;
            case 4:
                key = stringReverse(appSDKUUIDKey, appSDKUUID, String.valueOf(timestamp));
                break;
        }

        // Whatever length the chosen rule produces, MD5 reduces it to a fixed 16-byte HMAC key.
        return SecureKit.getMD5(key);
    }

    private static byte[] getHashData(String... args) {
        byte[] data = null;
        // Exactly five values are expected, and fewer would make String.format throw; for example,
        // ("9","a","b","c","12") becomes "9|a|b|c|12".
        String hashData = String.format("%s|%s|%s|%s|%s", args);

        try {
            data = hashData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Checked JCE failures are rethrown unchecked, so this step never returns null: generateMC
     * either returns a token or throws.
     */
    private static byte[] md5HMAC(byte[] key, byte[] data) {
        try {

            Mac mac = Mac.getInstance(HMAC_MD5);

            SecretKeySpec secretKey = new SecretKeySpec(key, HMAC_MD5);

            mac.init(secretKey);


            return mac.doFinal(data);

        } catch (NoSuchAlgorithmException e) {

            throw new RuntimeException(e);

        } catch (InvalidKeyException e) {

            throw new RuntimeException(e);

        }

    }


    /*
     * 按位与：然后转byte[]
     * */
    private static byte[] and(String... source) {
        byte[] bytes = new byte[0];
        try {
            bytes = source[0].getBytes("UTF-8");
            // Starting at index 0 first ANDs source[0] with itself, which leaves it unchanged, so
            // the result is all inputs folded left to right.
            for (int i = 0; i < source.length; i++) {
                byte[] temp = source[i].getBytes("UTF-8");
                bytes = bitsOperation(bytes, temp, OPERATE_AND);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    private static byte[] or(String... source) {
        byte[] bytes = new byte[0];
        try {
            bytes = source[0].getBytes("UTF-8");
            // As in and, the first pass ORs source[0] with itself, which changes nothing.
            for (int i = 0; i < source.length; i++) {
                byte[] temp = source[i].getBytes("UTF-8");
                bytes = bitsOperation(bytes, temp, OPERATE_OR);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    private static byte[] xor(String... source) {
        byte[] bytes = new byte[0];
        try {
            bytes = source[0].getBytes("UTF-8");
            // Starts at 1 because XORing source[0] with itself would zero it out.
            for (int i = 1; i < source.length; i++) {
                byte[] temp = source[i].getBytes("UTF-8");
                bytes = bitsOperation(bytes, temp, OPERATE_XOR);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    private static byte[] stringSequence(String... source) {
        StringBuilder sb = new StringBuilder();
        // Inputs are joined with no separator; for example, "ab", "7", "12" becomes "ab712".
        for (int i = 0; i < source.length; i++) {
            sb.append(source[i]);
        }
        byte[] temp = new byte[0];
        try {
            temp = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return temp;
    }

    private static byte[] stringReverse(String... source) {
        StringBuilder sb = new StringBuilder();
        // Each input is reversed on its own before joining; for example, "ab", "cd", "12" becomes
        // "badc21".
        for (int i = 0; i < source.length; i++) {
            StringBuffer stringBuffer = new StringBuffer(source[i]);
            stringBuffer.reverse();
            sb.append(stringBuffer.toString());
        }
        byte[] temp = new byte[0];
        try {
            temp = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /*
     * 对应位进行 | 或 & 或 ^ 操作,长度不一致时多出部分取较长数组的值
     * */
    private static byte[] bitsOperation(byte[] source, byte[] target, int operate) {
        //取最长和最短的长度
        int maxLen = source.length > target.length ? source.length : target.length;
        int minLen = source.length < target.length ? source.length : target.length;
        // The result has the longer length. Indexes below minLen get the combined byte, and the
        // rest are copied from the longer array. For example, AND of {0x0F,0x33} with {0x01} gives
        // {0x01,0x33}.
        byte[] bytes = new byte[maxLen];
        switch (operate) {
            case OPERATE_AND:
                for (int i = 0; i < minLen; i++) {
                    bytes[i] = toByte(source[i] & target[i]);
                }
                break;

            case OPERATE_OR:
                for (int i = 0; i < minLen; i++) {
                    bytes[i] = toByte(source[i] | target[i]);
                }
                break;

            case OPERATE_XOR:
                for (int i = 0; i < minLen; i++) {
                    bytes[i] = toByte(source[i] ^ target[i]);
                }
                break;
        }
        // When both lengths are equal, neither tail copy runs.
        if (source.length < target.length) {
            for (int i = minLen; i < maxLen; i++) {
                bytes[i] = target[i];
            }
        } else if (source.length > target.length) {
            for (int i = minLen; i < maxLen; i++) {
                bytes[i] = source[i];
            }
        }
        return bytes;
    }

    private static byte toByte(int temp) {
        // Shifting by zero changes nothing; the cast keeps the low 8 bits of the int that the
        // bitwise operator produced.
        return (byte) (temp >> 0);
    }

}
