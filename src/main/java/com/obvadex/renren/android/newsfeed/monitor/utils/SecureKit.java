/*
 * Groups static cryptography and encoding helpers: chunked RSA encryption under a public key read
 * from an X.509 certificate, a hand-written Base64 codec, MD5 as hex text or raw bytes, HMAC-MD5,
 * DES-CBC encryption and decryption, a composite desEncrypt that chains XOR, Base64 and DES, and a
 * random 16-character alphanumeric key generator. MCUtils relies on base64Encode for its output
 * and on getMD5(byte[]) for its HMAC key. Nothing is kept between calls. Most failures become null
 * or an empty string, while desDataEncrypt and HMACEncrypt let exceptions propagate.
 */
package com.obvadex.renren.android.newsfeed.monitor.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureKit {
    /**
     * Number of characters creatDESSecretKey generates.
     */
    private static final int KEY_LEN = 16;
    /**
     * Eight bytes, the DES block size. Both DES methods use it as the CBC IV, so desDecrypt
     * reverses desDataEncrypt when given the same key.
     */
    private static final byte[] DEFAULT_SALT = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    static final String DES_KEY_ALGORITHM = "DES/CBC/PKCS5Padding";
    static final String RSA_KEY_ALGORITHM = "RSA/None/PKCS1Padding";
    /**
     * PKCS#1 v1.5 padding takes 11 bytes, so 117 is the largest plaintext chunk for a 128-byte
     * (1024-bit) modulus.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * 使用证书中的 RSA 公钥分段加密（每段最多 MAX_ENCRYPT_BLOCK 字节），失败返回 null
     *
     * @param data    待加密数据
     * @param binCert X509 证书
     */
    public static byte[] RSAPublicEncrypt(byte[] data, byte[] binCert) {
        if (data == null || binCert == null) {
            return null;
        }
        // Returns null if the certificate does not parse; any exception from the cipher steps
        // below is caught and produces a null result.
        PublicKey publicKey = RSAGetPublicKey(binCert);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Cipher ci = Cipher.getInstance(RSA_KEY_ALGORITHM);
            ci.init(Cipher.ENCRYPT_MODE, publicKey);

            int inputLen = data.length;
            int offSet = 0;
            int i = 0;
            byte[] cache;

            // Each chunk is encrypted separately and the ciphertext blocks are concatenated. For
            // example, 250 bytes are split into chunks of 117, 117 and 16, giving three RSA
            // blocks. Empty data skips the loop and yields an empty array.
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                    cache = ci.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = ci.doFinal(data, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * MAX_ENCRYPT_BLOCK;
            }

            byte[] encryptedData = out.toByteArray();
            return encryptedData;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
    }

    public static PublicKey RSAGetPublicKey(byte[] binCert) {

        PublicKey key = null;
        try {
            // Any parse error is logged and null is returned, so callers must check the result.
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            InputStream in = new ByteArrayInputStream(binCert);
            Certificate cer = cf.generateCertificate(in);
            key = cer.getPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    public final static byte[] base64Decode(String data) {
        // Uses the platform default charset; a null input gives a null output.
        return data == null ? null : base64Decode(data.getBytes());
    }

    /**
     * Base64解码（会修改传入的数组）
     */
    public final static byte[] base64Decode(byte[] d) {
        // Trailing '=' characters are counted off so that len is the number of real Base64
        // characters. The index arithmetic below assumes a non-empty input whose length is a
        // multiple of four.
        int len = d.length;
        while (d[len - 1] == '=') {// -- Ignore '=' .
            len--;
        }

        // Every four characters produce three bytes, so the output length is the real characters
        // minus one per group. For example, "TWE=" has 3 real characters and length 4, which gives
        // 3 - 1 = 2 bytes.
        byte[] decoded = new byte[len
                - (d.length / 4)];// -- Remove '=' & Calc len to send Only major
        // word .

        // -- Set all included in base64 . All not included in base64 are set 0
        for (int i = 0; i < d.length; i++) {
            // Characters are replaced in place by their 6-bit values: 'A'-'Z' become 0-25, 'a'-'z'
            // become 26-51 (subtract 71), '0'-'9' become 52-61 (add 4), '+' becomes 62, '/'
            // becomes 63 and '=' becomes 0.
            if (d[i] == '=')
                d[i] = 0;
            else if (d[i] == '/')
                d[i] = 63;
            else if (d[i] == '+')
                d[i] = 62;
            else if (d[i] >= '0' && d[i] <= '9')
                d[i] += 4;
            else if (d[i] >= 'a' && d[i] <= 'z')
                d[i] -= 71;
            else if (d[i] >= 'A' && d[i] <= 'Z')
                d[i] -= 65;
        }

        // -- Merge base64 data to ascii . Remove '=' this 2 cycle makes 3 octet
        // .
        int i, j;
        // Each pass packs four 6-bit values into three bytes, and the loop stops before a final
        // partial group.
        for (i = 0, j = 0; j < decoded.length - 2; j += 3, i += 4) {
            decoded[j] = (byte) (((d[i] << 2) & 0xff) | ((d[i + 1] >>> 4) & 3));
            decoded[j + 1] = (byte) (((d[i + 1] << 4) & 0xff) | ((d[i + 2] >>> 2) & 0xf));
            decoded[j + 2] = (byte) (((d[i + 2] << 6) & 0xff) | (d[i + 3] & 0x3f));
        }

        // -- Duplicated codes in above cycle . But This make fast.
        if (j < decoded.length) {
            // Fills the one or two bytes left over from a padded group. For "TWE=" (values
            // 19,22,4,0), decoded[0] = (19<<2)|(22>>>4) = 76|1 = 77 'M', then decoded[1] =
            // ((22<<4)&0xff)|(4>>>2) = 96|1 = 97 'a', giving "Ma".
            decoded[j] = (byte) (((d[i] << 2) & 0xff) | ((d[i + 1] >>> 4) & 3));
        }

        if (++j < decoded.length) {
            decoded[j] = (byte) (((d[i + 1] << 4) & 0xff) | ((d[i + 2] >>> 2) & 0xf));
        }

        return decoded;
    }

    public static final String base64Encode(byte[] buf) {
        if (buf == null) {
            return null;
        }

        int i = 0, j, k;
        // The two extra zero bytes let the loop read cPad[i+1] and cPad[i+2] past the end of buf
        // safely. res has length (n+2)/3*4, the padded Base64 length.
        byte cPad[] = new byte[buf.length + 2];
        System.arraycopy(buf, 0, cPad, 0, buf.length);

        byte res[] = new byte[(cPad.length / 3) * 4];

        for (j = 0; i < buf.length; i += 3, j += 4) {/* -- Do this job 3bit => char 4 -- */
            // Masking with 0x3f keeps each value to 6 bits even though bytes are sign-extended
            // when shifted.
            res[j] = (byte) ((cPad[i] >>> 2) & 0x3f);
            res[j + 1] = (byte) (((cPad[i + 1] >>> 4) & 0xf) | ((cPad[i] << 4) & 0x3f));
            res[j + 2] = (byte) (((cPad[i + 2] >>> 6) & 3) | ((cPad[i + 1] << 2) & 0x3f));
            res[j + 3] = (byte) (cPad[i + 2] & 0x3f);
        }

        for (i = 0; i < res.length; i++) {/* -- set ascii number to base64 ascii . -- */
            // Maps 6-bit values onto the alphabet: 0-25 to 'A'-'Z', 26-51 to 'a'-'z', 52-61 to
            // '0'-'9', 62 to '+' and 63 to '/'.
            if (res[i] < 26)
                res[i] += 'A';
            else if (res[i] < 52)
                res[i] += ('a' - 26);
            else if (res[i] < 62)
                res[i] += ('0' - 52);
            else if (res[i] < 63)
                res[i] = '+';
            else
                res[i] = '/';
        }

        /* == Length of ascii must be 4*n . so short piece be plused '=' == */
        for (k = res.length - 1; k > buf.length * 4 / 3; k--) {
            // Positions past n*4/3 hold only zero padding and are set to '='. For "Ma" (n=2), only
            // k=3 is greater than 8/3 = 2, so the output is "TWE="; a 16-byte input ends in two
            // '='.
            res[k] = '=';
        }

        return new String(res);
    }

    /**
     * Returns the MD5 of val's default-charset bytes as 32 lowercase hex characters, or null if
     * MD5 is unavailable.
     */
    public static String getMD5(String val) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(val.getBytes());
            return getHashString(md5);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getHashString(MessageDigest digest) {
        StringBuilder builder = new StringBuilder();
        // Each byte becomes two hex digits, high nibble first, so leading zeros are kept: 0x0a
        // becomes "0a", not "a".
        for (byte b : digest.digest()) {
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString((b & 0xf)));
        }
        return builder.toString();
    }

    /**
     * Returns the raw 16-byte MD5, or null if the algorithm is missing. MCUtils uses it to derive
     * its HMAC key.
     */
    public static byte[] getMD5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            hash = digest.digest(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return hash;
    }

    /**
     * Computes the same HmacMD5 as MCUtils.md5HMAC, but returns null for null inputs and lets JCE
     * exceptions propagate.
     */
    public static byte[] HMACEncrypt(byte[] data, byte[] key) throws Exception {
        if (data == null || key == null) {
            return null;
        }
        SecretKey secretKey = new SecretKeySpec(key, "HmacMD5");
        Mac mac = Mac.getInstance(secretKey.getAlgorithm());
        mac.init(secretKey);
        return mac.doFinal(data);
    }

    public static byte[] desDataEncrypt(byte[] data, byte[] key) throws Exception {
        if (data == null || key == null) {
            return null;
        }
        // DESKeySpec uses only the first 8 bytes of key and throws if there are fewer.
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(dks);
        IvParameterSpec iv = new IvParameterSpec(DEFAULT_SALT);

        Cipher cipher = Cipher.getInstance(DES_KEY_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        // PKCS5 padding always adds 1 to 8 bytes, so the output is the next multiple of 8 above
        // the input length; for example, 13 bytes become 16 and 16 bytes become 24.
        return cipher.doFinal(data);
    }

    public static byte[] desDecrypt(byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        byte[] decryptedData = null;
        try {
            DESKeySpec dks = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            IvParameterSpec iv = new IvParameterSpec(DEFAULT_SALT);

            Cipher cipher = Cipher.getInstance(DES_KEY_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // A wrong key, IV or padding ends in a caught exception and a null result.
            decryptedData = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedData;
    }

    /**
     * None of the string arguments may be null. append is XORed with path, inBody is XORed with
     * that result and Base64-encoded, time's decimal text is prepended, and the whole is
     * Base64-encoded, DES-encrypted with the bytes of key + time, then Base64-encoded again.
     */
    public static String desEncrypt(String append, String path, String inBody, String key, long time) {
        String content = null;

        byte[] appendKey = append.getBytes();
        byte[] pathStr = path.getBytes();
        byte[] appendKey_pathStr = xor(appendKey, pathStr);

        byte[] pathStrInBody = inBody.getBytes();
        byte[] timeBase64 = base64Encode((time + base64Encode(xor(pathStrInBody, appendKey_pathStr))).getBytes()).getBytes();
        byte[] dataKey = (key + time).getBytes();
        try {
            // Decoding the Base64 built just above yields exactly the bytes of time followed by
            // the inner Base64 text, so that string is the DES plaintext. Only the first 8 bytes
            // of dataKey act as the DES key.
            byte[] encrypted = desDataEncrypt(base64Decode(timeBase64), dataKey);
            content = base64Encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure produces an empty string rather than null.
        return content == null ? "" : content;
    }

    private static byte[] xor(byte[] bts, byte[] keys) {
        byte[] ret = new byte[bts.length];
        int idx = 0;
        for (byte b : bts) {
            // keys repeat cyclically, and an empty key copies bts unchanged. The output is always
            // as long as bts; for example, {1,2,3} with {1} gives {0,3,2}.
            ret[idx] = (byte) (keys.length == 0 ? b : (b ^ keys[idx % keys.length]));
            idx++;
        }
        return ret;
    }

    public static byte[] creatDESSecretKey() {
        String key = "";

        char str = 0;
        int num = 0;

        String flag = "";

        Random random = new SecureRandom();
        for (int k = 0; k < KEY_LEN; k++) {
            // A fair coin chooses letter or digit for each of the 16 positions. A letter is then
            // upper case (65 plus 0-25) or, with 32 added, lower case.
            int temp = random.nextInt(2);
            flag = temp % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(flag)) {
                temp = random.nextInt(2);

                str = (char) (65 + random.nextInt(26) + (temp % 2 == 0 ? 0 : 32));

                key += (str);
            } else if ("num".equalsIgnoreCase(flag)) {
                num = random.nextInt(10);

                key += String.valueOf(num);
            }
        }

        // Every character is ASCII, so the default-charset encoding gives exactly 16 bytes.
        return key.getBytes();
    }
}
