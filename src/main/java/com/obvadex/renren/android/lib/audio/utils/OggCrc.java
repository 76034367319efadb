/*
 * A table-driven, most-significant-bit-first CRC: the static block builds a 256-entry table once,
 * and checksum folds in bytes so that a running value can be chained across buffers.
 */
package com.obvadex.renren.android.lib.audio.utils;

/**
 * Ogg 页校验和（CRC-32，多项式 0x04c11db7，不反射，初值由调用者给出）
 */
public class OggCrc {

    private static final int[] CRC_TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int r = i << 24;
            for (int j = 0; j < 8; j++) {
                if ((r & 0x80000000) != 0) {
                    r = (r << 1) ^ 0x04c11db7;
                } else {
                    r <<= 1;
                }
            }
            CRC_TABLE[i] = r;
        }
    }

    /**
     * 在 crc 的基础上继续计算 data[offset, offset+length) 的校验和
     */
    public static int checksum(int crc, byte[] data, int offset, int length) {
        int end = offset + length;
        for (; offset < end; offset++) {
            // The 0xff masks stop sign extension, so each table index stays within 0 to 255.
            crc = (crc << 8) ^ CRC_TABLE[((crc >>> 24) & 0xff) ^ (data[offset] & 0xff)];
        }
        return crc;
    }
}
